/* Stand-in for the iFlytek speech SDK (not served here): told when an engine is ready. */
package com.iflytek.cloud;

public interface InitListener {
	/** code 0 means success. */
	void onInit(int code);
}
