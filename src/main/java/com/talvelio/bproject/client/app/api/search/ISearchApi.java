/*
 * Declares the search-side network calls the app makes, covering goods and drug search, shop
 * lookup, wallet, addresses, messages, comments, purchase requirements and group buying. Every
 * method has the same shape: an arbitrary request object of type T, the class the reply should be
 * built into, a BaseCallBack for the result, and a void return. SearchApiImpl supplies the
 * endpoint for each one.
 */
package com.talvelio.bproject.client.app.api.search;

import com.talvelio.bproject.client.app.api.BaseCallBack;

/**
 * Every method has the same parameter list, so swapping one call for another compiles without
 * complaint. The request object and responseClsType must therefore be chosen to match the endpoint
 * behind each method, since the compiler checks neither. T is unbounded, so any object is
 * accepted, including one built for a different endpoint. Results arrive only through the
 * callback, so a caller cannot read them from a return value and must handle every outcome there.
 */
public interface ISearchApi {
    //筛选商品
    <T> void searchGoods(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //商品自动补全
    <T> void goodsAutoComplete(T createRequest,Class<?> responseClsType,BaseCallBack callback);


    //获取类别列表
    <T> void getCategoryList(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //查询品类详情
    <T> void searchCategoryDetail(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取附近活动商品
    <T> void getPromotionGoodsList(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取分类商品列表SHOP
    <T> void getCategoryGoodsList(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取商品详情
    <T> void getGoodsDetail(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取钱包可用资产
    <T> void getWalletUsable(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取用户地址列表
    <T> void getAddressList(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取优惠劵详情
    <T> void getCashCouponDetail(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取会员卡详情
    <T> void getVipCardDetail(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取消息中心列表
    <T> void getMessageList(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //删除消息
    <T> void deleteMessage(T createRequest,Class<?> responseClsType,BaseCallBack callback);


    //搜索店铺（地图）
    <T> void searchShop(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    //搜索店铺详情
    <T> void searchShopDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback);

    //搜索店铺列表
    <T> void searchShopForList(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //删除收货地址信息
    <T> void deleteAddressInfo(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取评论信息
    <T> void getComments(T createRequest,Class<?> responseClsType,BaseCallBack callback);


    //获取未读消息列表
    <T> void getMessageUnRead(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取药品商品详情
    <T>void getMedicinalGoodsDetail(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //搜索药品
    <T>void searchDrug(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取店铺广播
    <T>void getShopBroadcast(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取店铺资质
    <T>void getShopQualificationsForApp(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    // 新建购买需求
    <T>void newRequirement(T createRequest,Class<?> responseClsType,BaseCallBack callback);
    //获取我的购买需求
    <T>void myRequirement(T createRequest,Class<?> responseClsType,BaseCallBack callback);
    //获取我的拼团列表
    <T>void myCustomerGroupBuying(T createRequest,Class<?> responseClsType,BaseCallBack callback);
    //获取附近的拼团列表
    <T>void nearGroupBuying(T createRequest,Class<?> responseClsType,BaseCallBack callback);
    //加入拼团
    <T>void joinGroupBuying(T createRequest,Class<?> responseClsType,BaseCallBack callback);
    //退出拼团
    <T>void QuitGroupBuying(T createRequest,Class<?> responseClsType,BaseCallBack callback);

    //获取购买需求详情
    <T>void getRequirementDetail(T createRequest,Class<?> responseClsType,BaseCallBack callback);
}
