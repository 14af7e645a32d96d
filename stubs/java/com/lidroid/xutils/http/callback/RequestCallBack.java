/* Stand-in for the xUtils 2 library (not served here): the callback of HttpUtils.send. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Both methods run on the Android main thread. Exactly one of them is called per request.
 */
public abstract class RequestCallBack<T> {

	/** Called for a 2xx response. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * Called for a non-2xx response (msg is the reason phrase, never null) or a transport error
	 * (msg is "java.net.SocketTimeoutException" for a timeout, else error.getMessage()).
	 */
	public abstract void onFailure(HttpException error, String msg);
}
