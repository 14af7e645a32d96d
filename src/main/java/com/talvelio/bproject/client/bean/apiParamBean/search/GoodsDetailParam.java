/*
 * Holds what is sent to fetch one goods item's detail: which item, for which user and from what
 * position.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取商品详情的参数。
 */
public class GoodsDetailParam extends BaseBean {

    private String UserId; // 用户ID
    /**
     * A String here, while MedicineDetailParam keeps GoodsId as an int, so a value taken from one
     * cannot be set on the other without conversion.
     */
    private String GoodsId; // 商品ID
    private String Lat; // 纬度
    private String Lng; // 经度

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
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
