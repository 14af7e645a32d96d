/* Stand-in for the xUtils 2 library (not served here): the checked error of every DbUtils operation. */
package com.lidroid.xutils.exception;

/**
 * The library's class also has no-argument and (message, cause) constructors, absent here.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
