/*
 * Callback with one no-argument method, so it passes no data to the listener.
 */
package com.talvelio.bproject.client.myinterface;

/** 全局的监听回调 */
public interface GlobalCallBack {

    public void onGlobal();
}
