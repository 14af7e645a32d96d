/*
 * Defines the shared lookup operations that CommonApiImpl sends to the network layer, each taking
 * any request object, the class for the reply and a callback.
 */
package com.talvelio.bproject.client.app.api.common;

import com.talvelio.bproject.client.app.api.BaseCallBack;

/**
 * No method returns a value, so a caller that needs the result has to act on it inside the
 * callback it passes in.
 */
public interface ICommonApi {
    <T> void getEnums(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getVersionList(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getCategoryTree(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getEndCategoryInfo(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getHotWords(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getHotWordsOld(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void sendMobileInfo(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getShopEndCategorys(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getExtendCategoryInfo(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void getResourceByKey(T createRequest, Class<?> responseClsType, BaseCallBack callback);

}
