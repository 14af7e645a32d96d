/*
 * Sends the caller's request object to the GetMainPage endpoint through the inherited
 * mBaseApiManager using exeNonArray; nothing is returned, so the outcome reaches the caller only
 * through the supplied callback.
 */
package com.talvelio.bproject.client.app.api.adv;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiImpl;
import com.talvelio.bproject.client.app.api.BaseCallBack;

public class AdvApiImpl extends BaseApiImpl implements IAdvApi {
    public AdvApiImpl(Context cxt) {
        super(cxt);
    }

    @Override
    public <T> void getMainPage(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetMainPage";
        mBaseApiManager.exeNonArray("http://oc.mall-app.example/Operation/AdvertisementVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }
}
