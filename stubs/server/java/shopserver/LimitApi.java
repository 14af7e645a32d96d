/* Part of the replacement for the shop's backend (used by tests and the start command): requests, public goods, group buying (issue 8). */
package shopserver;

final class LimitApi {

	private LimitApi() {
	}

	static void register(ShopServer s) {
	}
}
