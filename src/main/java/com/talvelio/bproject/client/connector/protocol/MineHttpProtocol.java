/*
 * Builds the request parameters for the app's account, address, followed goods and shops, orders,
 * wallet and region endpoints, and sends each one through a single shared post helper. Each public
 * method fills a LinkedHashMap with named fields, picks a fixed endpoint, and calls minePost.
 * minePost hands the url, map, an int type and the callback to the BaseApiManager instance's
 * asynPost and returns its long result unchanged. GetOrderDetail, GetUserWallet and ChangePhoneNo
 * read the current user id through getUserId instead of taking it as an argument. The class
 * declares no fields, and replies reach callers only through the HttpCallBack.
 */
package com.talvelio.bproject.client.connector.protocol;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiManager;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CryptoUtil;

import java.util.LinkedHashMap;

/**
 * Every member is static, so callers never create an instance; the class serves only as a
 * namespace for endpoint calls.
 */
public class MineHttpProtocol extends HttpProtocol {

    /**
     * Reads the id from the GlobalVal obtained for this context, so the result reflects whatever
     * GlobalVal holds at call time.
     */
    public static String getUserId(Context context) {
        GlobalVal global = GlobalVal.getGlobalVal(context);
        return global.getUserId();
}

    /**
     * The single point where requests leave this class. Note the argument order: minePost takes
     * the callback before the type, but asynPost receives type third and callback fourth. The type
     * is passed on untouched, and some methods fix it at 0 or 1 while others pass the caller's
     * value through.
     */
    public static long minePost(Context context, String url, LinkedHashMap<String, Object> map, HttpCallBack callback, int type) {
        return BaseApiManager.getInstance(context).asynPost(url, map, type, callback);
    }
    //账号安全 基础功能
    public static long GetEnumList(Context mActivity, final HttpCallBack callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The Key value names the enum whose entries the server is asked to list; it is the
        // request's only field.
        map.put("Key", "Bproject.Bproject.OrderStateEnum");
        String url = "http://bc.shopapp.example/Basics/SystemVirtualImp/GetEnumList";
        return minePost(mActivity, url, map, callback, 0);
    }

    /**
     * Phone, code and new password go into the map exactly as passed in, with no transformation
     * here, and are posted with type fixed at 1.
     */
    public static long ResetPwd(Context mActivity, final HttpCallBack callback, String Phone, String VCode, String Password) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Phone", Phone);
        map.put("VCode", VCode);
        map.put("Password", Password);
        String url = "https://cc.shopapp.example/Customer/CustomerVirtualImp/ResetPwd";
        return minePost(mActivity, url, map, callback, 1);
    }

    /**
     * The old and new passwords travel together with the phone, and type is fixed at 1 like
     * ResetPwd.
     */
    public static long ChangePwd(Context mActivity, final HttpCallBack callback, String Phone, String OldPassword, String Password) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Phone", Phone);
        map.put("OldPassword", OldPassword);
        map.put("Password", Password);
        String url = "https://cc.shopapp.example/Customer/CustomerVirtualImp/ChangePwd";
        return minePost(mActivity, url, map, callback, 1);
    }

    //获得验证码
    public static long getMsgCode(Context mActivity, String Phone, String Action, int type, HttpCallBack httpCallback) {
        // Phone and Action are the only fields sent, and the post always uses type 0.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Phone", Phone);
        map.put("Action", Action);
        String url = "http://cc.shopapp.example/Customer/CustomerVirtualImp/SendVCode";
        return minePost(mActivity, url, map, httpCallback, 0);
    }

    /**
     * 获取收获地址
     */
    public static long getAddress(Context mActivity, String UserId, int type, HttpCallBack httpCallback) {
        // The caller supplies both the UserId and the type, which are forwarded as given.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("UserId", UserId);
        String url = "http://cc.shopapp.example/Customer/CustomerVirtualImp/GetAddressList";
        return minePost(mActivity, url, map, httpCallback, type);
    }

    /**
     * //新增收获地址
     * ContentType：json
     * Parameters： <parm name="AddressInfoId" dataType="Int32" remark="地址编号：新增：0，更新：真实值"/>
     * <parm name="Name" dataType="String" remark="收货人姓名"/>
     * <parm name="Phone" dataType="String" remark="收货人电话号码"/>
     * <parm name="ProvinceCode" dataType="String" remark="收货人省份编码"/>
     * <parm name="CityCode" dataType="String" remark="收货人城市编码"/>
     * <parm name="AreaCode" dataType="String" remark="收货人地区编码"/>
     * <parm name="Address" dataType="String" remark="收货详细地址描述"/>
     * <parm name="Lng" dataType="Double" remark="收货详细地址经度"/>
     * <parm name="Lat" dataType="Double" remark="收货详细地址纬度"/>
     * <parm name="IsDefault" dataType="Boolean" remark="是否默认收货人"/>
     * <parm name="DeliverType" dataType="Int32" remark="送货路线？"/>
     */
    public static long createAddressInfo(Context mActivity, int type, HttpCallBack httpCallback, int AddressInfoId,
                                         String Name, String Phone, String ProvinceCode, String CityCode, String AreaCode,
                                         String Address, double Lng, double Lat, boolean IsDefault, int DeliverType) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The map holds Object, so the int, double and boolean arguments are autoboxed to Integer,
        // Double and Boolean before asynPost sees them.
        map.put("AddressInfoId", AddressInfoId);
        map.put("Name", Name);
        map.put("Phone", Phone);
        map.put("ProvinceCode", ProvinceCode);
        map.put("CityCode", CityCode);
        map.put("AreaCode", AreaCode);
        map.put("Address", Address);
        map.put("Lng", Lng);
        map.put("Lat", Lat);
        map.put("IsDefault", IsDefault);
        map.put("DeliverType", DeliverType);
        String url = "http://cc.shopapp.example/Customer/CustomerVirtualImp/CreateAddressInfo";
        return minePost(mActivity, url, map, httpCallback, type);
    }

    // 获取用户关注商品信息列表
    public static long ConcernGoodsList(Context mActivity, int type, HttpCallBack httpCallback, String UserId, int Size, int Index) {
        // Size and Index form the paging pair; the post always uses type 0.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Size", Size);
        map.put("Index", Index);
        String url = "http://cc.shopapp.example/Customer/CustomerVirtualImp/ConcernGoodsList";
        return minePost(mActivity, url, map, httpCallback, 0);
    }

    // 获取用户关注店铺信息列表
    public static long ConcernShopList(Context mActivity, int type, HttpCallBack httpCallback, String UserId, int Size, int Index, String Lng, String Lat) {
        // Unlike createAddressInfo, the coordinates here are Strings and are sent as text rather
        // than numbers.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("UserId", UserId);
        map.put("Size", Size);
        map.put("Index", Index);
        map.put("Lng", Lng);
        map.put("Lat", Lat);
        String url = "http://sc.shopapp.example/Shop/ShopVirtualImp/ConcernShopList";
        return minePost(mActivity, url, map, httpCallback, 0);
    }
    //关注（取消）商品
    public static long ConcernGoods(Context mActivity, int type, HttpCallBack httpCallback, String UserId,boolean IsConcern,int DataId) {
        // IsConcern selects follow (true) or unfollow (false) for the item named by DataId.
        // ConcernShop below builds the identical map and differs only in its endpoint.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("UserId", UserId);
        map.put("IsConcern", IsConcern);
        map.put("DataId", DataId);
        String url = "http://cc.shopapp.example/Customer/CustomerVirtualImp/ConcernGoods";
        return minePost(mActivity, url, map, httpCallback, 0);
    }
    //关注（取消）店铺
    public static long ConcernShop(Context mActivity, int type, HttpCallBack httpCallback, String UserId,boolean IsConcern,int DataId) {
        // Same fields as ConcernGoods; here DataId is taken as a shop, judging by the endpoint.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("UserId", UserId);
        map.put("IsConcern", IsConcern);
        map.put("DataId", DataId);
        String url = "http://sc.shopapp.example/Shop/ShopVirtualImp/ConcernShop";
        return minePost(mActivity, url, map, httpCallback, 0);
    }

    // 获取用户信息
    public static long GetUserInfo(Context mActivity, final HttpCallBack callback, int type, String UserId) {
        // Unlike GetOrderDetail, this method takes the user id from the caller rather than reading
        // it from GlobalVal.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("UserId", UserId);
        String url = "http://cc.shopapp.example/Customer/CustomerVirtualImp/GetUserInfo";
        return minePost(mActivity, url, map, callback, type);
    }

    // 获取我的订单
    public static long GetUserOrderList(Context mActivity, int type, HttpCallBack httpCallback, String UserId, int State, int Size, int Index) {
        // State is sent alongside the paging pair Size and Index; its accepted values are set by
        // the server.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("UserId", UserId);
        map.put("Size", Size);
        map.put("Index", Index);
        map.put("State", State);
        String url = "http://ws.shopapp.example/ShopingCar/ShopOrderVirtualImp/GetUserOrderList";
        return minePost(mActivity, url, map, httpCallback, type);
    }

    /**
     * 取消订单
     */
    public static long CustomerCancelOrder(Context mActivity, final HttpCallBack callback,int OrderId, String cancelRemark) {
        // The Java parameter is lower-case cancelRemark, but the map key must stay CancelRemark
        // because the server matches keys as written.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("OrderId", OrderId);
        map.put("CancelRemark", cancelRemark);
        String url = "http://ws.shopapp.example/ShopingCar/ShopOrderVirtualImp/CustomerCancelOrder";
        return minePost(mActivity, url, map, callback, 0);
    }

    /**
     * 确认收货
     */
    public static long ConfirmOrder(Context mActivity, int type, HttpCallBack httpCallback, int OrderId) {
        // OrderId is the only field, and the caller's type is forwarded.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("OrderId", OrderId);
        String url = "http://ws.shopapp.example/ShopingCar/ShopOrderVirtualImp/ConfirmOrder";
        return minePost(mActivity, url, map, httpCallback, type);
    }

    /**
     * 订单详情
     */
    public static long  GetOrderDetail(Context mActivity, HttpCallBack callback, int type, int OrderId) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The user id comes from GlobalVal, so callers pass only the order id. Whatever getUserId
        // returns, empty or null included, is put in the map as is.
        map.put("UserId", getUserId(mActivity));
        map.put("OrderId", OrderId);
        String url = "http://ws.shopapp.example/ShopingCar/ShopOrderVirtualImp/GetOrderDetail";
        return minePost(mActivity, url, map, callback, type);
    }

    /**
     *   评论
     */
    public static long CommentOrder(Context mActivity, final HttpCallBack callback,int OrderId,String CommentPerson,String Content,int SpeedScore,int QualityScore,int ServiceScore) {
        // The three scores are separate int fields, with no range check here. The post uses type
        // 1, the same as the password calls.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("OrderId", OrderId);
        map.put("CommentPerson", CommentPerson);
        map.put("Content", Content);
        map.put("SpeedScore", SpeedScore);
        map.put("QualityScore", QualityScore);
        map.put("ServiceScore", ServiceScore);
        String url = "http://ws.shopapp.example/ShopingCar/ShopOrderVirtualImp/CommentOrder";
        return minePost(mActivity, url, map, callback, 1);
    }

    /**
     * 用户账户（红包）情况说明
     * @param mActivity
     * @param callback
     * @return
     */
    public static long GetUserWallet(Context mActivity, final HttpCallBack callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The user id again comes from GlobalVal rather than an argument, so this call depends on
        // it having been stored first.
        map.put("UserId", getUserId(mActivity));
        String url = "http://cc.shopapp.example/Customer/CustomerVirtualImp/GetUserWallet";
        return minePost(mActivity, url, map, callback, 0);
    }

    public static long GetAreas(Context mActivity, final HttpCallBack callback, int level) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // This key is lower-case, unlike the capitalised keys elsewhere; renaming it changes what
        // the server receives.
        map.put("level", level);
        String url = "http://bc.shopapp.example/Basics/SystemVirtualImp/GetAreas";
        return minePost(mActivity, url, map, callback, 0);
    }
    public static long GetAreaChildren(Context mActivity, final HttpCallBack callback,int Id) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // A single area Id is the whole request.
        map.put("Id", Id);
        String url = "http://bc.shopapp.example/Basics/SystemVirtualImp/GetAreaChildren";
        return minePost(mActivity, url, map, callback, 0);
    }

    /**
     * 更换手机号
     * @param OldPhoneNo
     * @param NewPhoneNo
     * @param OldVCode
     * @param NewVCode
     * @return
     */
    public static long ChangePhoneNo(Context mActivity, final HttpCallBack callback,
                                             String OldPhoneNo,String NewPhoneNo,String OldVCode,String NewVCode) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The user id is read from GlobalVal, while both phone numbers and both verification codes
        // come from the caller.
        map.put("UserId", getUserId(mActivity));
        map.put("OldPhoneNo", OldPhoneNo);
        map.put("NewPhoneNo", NewPhoneNo);
        map.put("OldVCode", OldVCode);
        map.put("NewVCode", NewVCode);
        String url = "https://cc.shopapp.example/Customer/CustomerVirtualImp/ChangePhoneNo";
        return minePost(mActivity, url, map, callback, 0);
    }

    /**
     * 注册接口
     */
    public static long getRegister(Context mActivity, String Vcode, HttpCallBack httpCallback, String phone) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // The map keeps insertion order, so Phone, Password, VCode and Name reach asynPost in that
        // order.
        map.put("Phone", "01234567890");
        try {
            // The password is produced by CryptoUtil.EncryptAsDoNet. If it throws, the empty catch
            // leaves Password out of the map, and the request is still sent without it.
            map.put("Password", CryptoUtil.EncryptAsDoNet("1", null, null));
        } catch (Exception e) {
        }
        map.put("VCode", Vcode);
        map.put("Name", "二货");
        String url = "http://192.168.13.52:3007/Shop/ShopUserVirtualImp/Register";
        // The post uses type 1, like the other credential calls in this class.
        return minePost(mActivity, url, map, httpCallback, 1);
    }
}
