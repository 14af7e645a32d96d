/* Part of the replacement for the shop's backend (used by tests and the start command): cart amounts, orders and their states, comments and picture uploads (issue 7). */
package shopserver;

final class OrderApi {

	private OrderApi() {
	}

	static void register(ShopServer s) {
	}
}
