/* Stand-in for the xUtils 2 library (not served here): the successful response handed to RequestCallBack.onSuccess. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/** The response body, decoded with the charset of its Content-Type (UTF-8 when none is given). */
	public final T result;

	/**
	 * The library's ResponseInfo also carries the status code, reason phrase, content type and
	 * content length, absent here.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
