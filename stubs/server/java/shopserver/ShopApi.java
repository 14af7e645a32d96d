/* Part of the replacement for the shop's backend (used by tests and the start command): shops, shop pages, shop goods, followed goods and shops, the shop map and the bonus radar (issue 5). */
package shopserver;

final class ShopApi {

	private ShopApi() {
	}

	static void register(ShopServer s) {
	}
}
