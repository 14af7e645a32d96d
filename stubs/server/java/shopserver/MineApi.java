/* Part of the replacement for the shop's backend (used by tests and the start command): addresses, messages, wallet, feedback and the app update files (issue 6). */
package shopserver;

final class MineApi {

	private MineApi() {
	}

	static void register(ShopServer s) {
	}
}
