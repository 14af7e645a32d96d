/*
 * Implements ISearchApi by mapping each call to a remote endpoint. The endpoints sit on several
 * service bases: goods, customer, shop, message and shop-order, plus the requirement,
 * group-buying, qualification and medicinal services. Every method builds its URL as a fixed base
 * plus an endpoint name. It then passes the caller's request, response class and callback
 * unchanged to the inherited mBaseApiManager. The only choices per method are the base and whether
 * exeArray or exeNonArray is used. No state is held, so calls are independent and may run in any
 * order.
 */
package com.talvelio.bproject.client.app.api.search;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiImpl;
import com.talvelio.bproject.client.app.api.BaseCallBack;

public class SearchApiImpl extends BaseApiImpl implements ISearchApi {

    /**
     * The Context goes to BaseApiImpl; the mBaseApiManager used below comes from that superclass.
     */
    public SearchApiImpl(Context cxt) {
        super(cxt);
    }

    @Override
    public <T> void searchGoods(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/SearchGoods";
        // Goods search and the autocomplete call below share the goods service base and both go
        // through exeArray.
        mBaseApiManager.exeArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void goodsAutoComplete(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GoodsAutoComplete";
        mBaseApiManager.exeArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getCategoryList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetCategoryList";
        mBaseApiManager.exeArray(endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void searchCategoryDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/SearchCategoryDetail";
        // Category detail stays on the goods service base but uses exeNonArray, unlike the
        // list-style goods calls around it.
        mBaseApiManager.exeNonArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void searchShop(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/SearchShop";
        // Map shop search uses exeArray, while the shop-detail call just below it uses exeNonArray
        // on the same shop base.
        mBaseApiManager.exeArray("http://sc.mall-app.example/Shop/ShopVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }
    @Override
    public <T> void searchShopDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/SearchShopDetail";
        mBaseApiManager.exeNonArray("http://sc.mall-app.example/Shop/ShopVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getPromotionGoodsList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetPromotionGoodsList";
        // Promotion goods come from the goods service base via exeArray, the same pairing as
        // searchGoods.
        mBaseApiManager.exeArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getCategoryGoodsList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {

        String endUrl = "/GetCategoryGoodsList";
        // Same base and exeArray path as getPromotionGoodsList; only the endpoint name differs.
        mBaseApiManager.exeArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getGoodsDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetGoodsDetail";
        // Goods detail is sent through exeNonArray on the goods base; the medicinal variant
        // further down uses the same base and the same manager method.
        this.mBaseApiManager.exeNonArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getWalletUsable(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetWalletUsable";
        // Wallet usable assets, the address list and address deletion all target the customer
        // service base; of these, only the address list uses exeArray.
        mBaseApiManager.exeNonArray("http://cc.mall-app.example/Customer/CustomerVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getAddressList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetAddressList";
        mBaseApiManager.exeArray("http://cc.mall-app.example/Customer/CustomerVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getCashCouponDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetCashCouponDetail";
        this.mBaseApiManager.exeNonArray(endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getVipCardDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetVipCardDetail";
        this.mBaseApiManager.exeNonArray(endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getMessageList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetMessageList";
        // The message list and the unread list below both use exeArray on the message base, while
        // deleteMessage uses exeNonArray there.
        this.mBaseApiManager.exeArray("http://mc.mall-app.example/Message/MessageVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void deleteMessage(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/DeleteMessage";
        this.mBaseApiManager.exeNonArray("http://mc.mall-app.example/Message/MessageVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void searchShopForList(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/SearchShopForList";
        // The list form of shop search uses the same shop base and exeArray as searchShop,
        // differing only in the endpoint name.
        this.mBaseApiManager.exeArray("http://sc.mall-app.example/Shop/ShopVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }




    @Override
    public <T> void deleteAddressInfo(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/DeleteAddressInfo";
        // Deleting an address sends the request through exeNonArray; since nothing is returned,
        // the callback carries the outcome.
        this.mBaseApiManager.exeNonArray("http://cc.mall-app.example/Customer/CustomerVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getComments(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetComments";
        // Comments are fetched from the shop-order service base, the same one the cart-and-order
        // API uses for creating and listing orders.
        this.mBaseApiManager.exeNonArray("http://ws.mall-app.example/ShopingCar/ShopOrderVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getMessageUnRead(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetUnReadMessageList";
        // The interface calls this getMessageUnRead, but the endpoint requested is
        // GetUnReadMessageList.
        this.mBaseApiManager.exeArray("http://mc.mall-app.example/Message/MessageVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getMedicinalGoodsDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback) {

        String endUrl = "/GetMedicinalGoodsDetail";
        // The medicinal goods detail stays on the goods service base rather than the medicinal
        // service base used by searchDrug.
        this.mBaseApiManager.exeNonArray("http://gc.mall-app.example/Goods/GoodsVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void searchDrug(T createRequest, Class<?> responseClsType, BaseCallBack callback) {

        String endUrl = "/SearchDrug";
        // Drug search targets the medicinal service base with exeArray.
        this.mBaseApiManager.exeArray("http://gc.mall-app.example/MedicinalService" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getShopBroadcast(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetShopBroadcast";
        // The shop broadcast is read from the shop service base through exeNonArray.
        this.mBaseApiManager.exeNonArray("http://sc.mall-app.example/Shop/ShopVirtualImp" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void getShopQualificationsForApp(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetShopQualificationsForApp";
        // Qualifications come from a separate qualification service base and use exeArray.
        this.mBaseApiManager.exeArray("http://sc.mall-app.example/QualificationService" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void newRequirement(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/NewRequirement";
        // Creating a requirement and fetching its detail both use exeNonArray on the requirement
        // service base, while the user's requirement list uses exeArray.
        this.mBaseApiManager.exeNonArray("http://sc.mall-app.example/RequirementService" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void myRequirement(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/MyRequirement";
        this.mBaseApiManager.exeArray("http://sc.mall-app.example/RequirementService" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void myCustomerGroupBuying(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/MyCustomerGroupBuying";
        // The user's group-buying list and the nearby list both use exeArray on the group-buying
        // base.
        this.mBaseApiManager.exeArray("http://sc.mall-app.example/GroupBuyingService" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void nearGroupBuying(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/NearGroupBuying";
        this.mBaseApiManager.exeArray("http://sc.mall-app.example/GroupBuyingService" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void joinGroupBuying(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/JoinGroupBuying";
        // Joining and quitting share the group-buying base and both use exeNonArray; neither call
        // keeps local state, so repeated calls each send a new request.
        this.mBaseApiManager.exeNonArray("http://sc.mall-app.example/GroupBuyingService" + endUrl, createRequest, responseClsType, callback);
    }

    @Override
    public <T> void QuitGroupBuying(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/QuitGroupBuying";
        this.mBaseApiManager.exeNonArray("http://sc.mall-app.example/GroupBuyingService" + endUrl, createRequest, responseClsType, callback);
    }





    @Override
    public <T> void getRequirementDetail(T createRequest, Class<?> responseClsType, BaseCallBack callback) {
        String endUrl = "/GetRequirementDetailForCustomer";
        // The method is named getRequirementDetail, but the endpoint requested is
        // GetRequirementDetailForCustomer on the requirement base, via exeNonArray.
        this.mBaseApiManager.exeNonArray("http://sc.mall-app.example/RequirementService" + endUrl, createRequest, responseClsType, callback);
    }
}
