/* Part of the replacement for the shop's backend (used by tests and the start command): goods, drug and category search, goods and drug details, comments and follows of goods (issue 4). */
package shopserver;

final class SearchApi {

	private SearchApi() {
	}

	static void register(ShopServer s) {
	}
}
