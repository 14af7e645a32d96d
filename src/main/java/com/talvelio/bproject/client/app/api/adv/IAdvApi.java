/*
 * Declares the single main-page call that AdvApiImpl forwards to the network layer.
 */
package com.talvelio.bproject.client.app.api.adv;

import com.talvelio.bproject.client.app.api.BaseCallBack;

public interface IAdvApi {
    <T> void getMainPage(T createRequest,Class<?> responseClsType,BaseCallBack callback);
}
