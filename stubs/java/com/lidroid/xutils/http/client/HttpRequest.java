/* Stand-in for the xUtils 2 library (not served here): holds the request method enum used by HttpUtils.send. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only POST here. The library's enum also has GET, PUT, DELETE, HEAD and other methods.
		 */
		POST
	}
}
