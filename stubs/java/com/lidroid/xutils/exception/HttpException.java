/* Stand-in for the xUtils 2 library (not served here): the error handed to RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

/**
 * An HTTP request failure: either a response whose status is not 2xx (the exception code is that
 * status) or a transport error such as a timeout (the code is 0 and the cause is kept).
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	/**
	 * The library also offers other constructors, such as (int), (String) and (int, Throwable),
	 * absent here.
	 */
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** A transport error; the message is cause.toString(). */
	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status code of a non-2xx response, or 0 when no response was received. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
