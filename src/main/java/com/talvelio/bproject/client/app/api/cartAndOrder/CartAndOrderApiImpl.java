/*
 * Routes cart and order requests to remote endpoints. Each method joins a fixed service base with
 * an endpoint name and hands three things to the inherited mBaseApiManager: the request, the
 * expected response class and the callback. Cart calls use the shopping-cart service base, and
 * order calls use the shop-order base. Calls return nothing and results reach the caller only
 * through the callback, so callers must not expect data once the method returns.
 */
package com.talvelio.bproject.client.app.api.cartAndOrder;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiImpl;
import com.talvelio.bproject.client.app.api.BaseCallBack;

public class CartAndOrderApiImpl extends BaseApiImpl implements ICartAndOrderApi {

    /**
     * The Context is passed straight to BaseApiImpl; this class never assigns mBaseApiManager
     * itself, so it relies on the superclass constructor to provide it.
     */
    public CartAndOrderApiImpl(Context cxt) {
        super(cxt);
    }

    @Override
    public <T> void getCartData(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetCartData";
        mBaseApiManager.exeArray("http://ws.mall-app.example/ShopingCar/ShoppingCartVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void SyncCart(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/SyncCart";
        mBaseApiManager.exeArray("http://ws.mall-app.example/ShopingCar/ShoppingCartVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void CalcGoodsAmount(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/CalcGoodsAmount";
        // Unlike the cart fetch and sync calls, this one goes through exeNonArray rather than
        // exeArray, so responseClsType is handed to the non-array path.
        mBaseApiManager.exeNonArray("http://ws.mall-app.example/ShopingCar/ShoppingCartVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void CreateOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/CreateOrder";
        mBaseApiManager.exeNonArray("http://ws.mall-app.example/ShopingCar/ShopOrderVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void GetUserOrderList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetUserOrderList";
        this.mBaseApiManager.exeArray("http://ws.mall-app.example/ShopingCar/ShopOrderVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void CustomerCancelOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
    }

    @Override
    public <T> void ConfirmOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
    }

    @Override
    public <T> void CommentOrder(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
    }


}
