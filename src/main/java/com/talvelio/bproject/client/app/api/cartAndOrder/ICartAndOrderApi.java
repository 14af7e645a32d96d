/*
 * Lists the cart and order operations, each taking an arbitrary request object, the class the
 * reply should be turned into, and a callback for the result.
 */
package com.talvelio.bproject.client.app.api.cartAndOrder;

import com.talvelio.bproject.client.app.api.BaseCallBack;

/**
 * Every method returns void, so callers learn the outcome only through the callback argument.
 */
public interface ICartAndOrderApi {
    <T> void getCartData(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void SyncCart(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void CalcGoodsAmount(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void CreateOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void GetUserOrderList(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void CustomerCancelOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void ConfirmOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    <T> void CommentOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback);

}
