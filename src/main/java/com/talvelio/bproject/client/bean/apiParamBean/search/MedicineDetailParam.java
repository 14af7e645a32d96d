/*
 * Holds the medicine item and the position sent to fetch a medicine detail.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取药品详情的参数。
 */
public class MedicineDetailParam extends BaseBean {

    private String Lat; // 纬度
    private String Lng; // 经度
    /**
     * An int, unlike the String GoodsId of GoodsDetailParam, so leaving it unset gives 0.
     */
    private int GoodsId; // 商品ID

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

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int goodsId) {
        GoodsId = goodsId;
    }
}
