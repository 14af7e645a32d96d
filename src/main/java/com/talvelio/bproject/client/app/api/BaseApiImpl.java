/*
 * Base for API implementations; each holds the shared request manager.
 */
package com.talvelio.bproject.client.app.api;

import android.content.Context;

public class BaseApiImpl {

	protected BaseApiManager mBaseApiManager;
	
	public BaseApiImpl(Context context) {
		mBaseApiManager = BaseApiManager.getInstance(context);
	}
}
