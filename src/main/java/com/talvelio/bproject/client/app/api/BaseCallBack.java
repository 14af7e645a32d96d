/*
 * Receives a request's lifecycle: onStart, then onComplete or onError, then onFinal. Only
 * onComplete(Object) and onError(HttpException, String) must be implemented; the other hooks do
 * nothing by default.
 */
package com.talvelio.bproject.client.app.api;

import com.lidroid.xutils.exception.HttpException;

public abstract class BaseCallBack {
	
	public void onStart(){};

	public abstract void onComplete(Object result);

	public void onComplete(Object result,String hostDate){}
	
	public void onFinal(){};

    public abstract void onError(HttpException error, String msg);
    public void onError(HttpException error, String msg, String code){
    }

    public void onErrorFinal() {
    };
}
