/*
 * Holds the shop, the user and the position sent to fetch one shop's detail.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取店铺详情的参数。
 */
public class SearchShopDetailParam extends BaseBean {

    private String ShopId; // 店铺ID
    private String UserId; // 用户ID
    /**
     * Coordinates are Strings here, unlike the double Lat and Lng of SearchShopForListParam.
     */
    private String Lat; // 纬度
    private String Lng; // 经度

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }
}
