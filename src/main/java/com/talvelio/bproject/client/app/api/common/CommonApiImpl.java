/*
 * Forwards shared lookup calls to several remote service bases: system data, categories, hot
 * words, device info and keyed resources. Each method only builds a URL from a fixed base plus an
 * endpoint name. It then passes the untouched request, response class and callback to the
 * inherited mBaseApiManager, choosing exeArray or exeNonArray per endpoint. No state is kept here,
 * so the methods may be called in any order.
 */
package com.talvelio.bproject.client.app.api.common;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiImpl;
import com.talvelio.bproject.client.app.api.BaseCallBack;

public class CommonApiImpl extends BaseApiImpl implements ICommonApi {

    /**
     * Only hands the Context to BaseApiImpl, which supplies the mBaseApiManager used by every
     * method below.
     */
    public CommonApiImpl(Context cxt) {
        super(cxt);
    }


    @Override
    public <T> void getEnums(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetEnumList";
        mBaseApiManager.exeNonArray("http://bc.mall-app.example/Basics/SystemVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getVersionList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetVersionList";
        mBaseApiManager.exeArray("http://bc.mall-app.example/Basics/SystemVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getCategoryTree(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetCategoryTree";
        mBaseApiManager.exeArray("http://gc.mall-app.example/Goods/CategoryVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getEndCategoryInfo(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetEndCategotyInfo";
        // The endpoint literal is sent exactly as written, so any edit to it changes the path
        // requested from the server.
        mBaseApiManager.exeNonArray("http://gc.mall-app.example/Goods/EndCategoryVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getHotWords(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetHotWordsByCoordinate";
        // getHotWords and getHotWordsOld share a service base and both use exeArray; only the
        // endpoint name differs, so moving a caller between them changes just the path requested.
        mBaseApiManager.exeArray("http://oc.mall-app.example/Operation/AdvertisementVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getHotWordsOld(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetHotWords";
        mBaseApiManager.exeArray("http://oc.mall-app.example/Operation/AdvertisementVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void sendMobileInfo(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/MobileSystem";
        // sendMobileInfo goes to the same system service base as getEnums and getVersionList, via
        // exeNonArray.
        mBaseApiManager.exeNonArray("http://bc.mall-app.example/Basics/SystemVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getShopEndCategorys(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetShopEndCategorys";
        // Although it sits beside the category calls, this one targets the goods service base
        // rather than either category base.
        mBaseApiManager.exeArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getExtendCategoryInfo(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetIdAndNamesByEndCategoryId";
        mBaseApiManager.exeArray("http://gc.mall-app.example/Goods/EndCategoryVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getResourceByKey(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetResourceByKey";
        // Unlike the other bases here, this one ends directly in a service name, so the path is
        // that base followed by GetResourceByKey.
        mBaseApiManager.exeNonArray("http://bc.mall-app.example/ResourceService" + endUrl, createRequest, responseClsType, callback);
    }


}
