/*
 * Holds the values for creating a purchase demand from only a position, an intended unit price, a
 * quantity and a public goods item, with no delivery address or time. Every field is a plain
 * getter/setter pair with no checks.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 新建购买需求的参数（只有坐标、价格、数量与商品）。
 */
public class CustomerDemendParam extends BaseBean {

    private String Lat; // 纬度
    private String Lng; // 经度
    /**
     * Primitive fields default to 0, so an unset price or quantity still holds 0.
     */
    private double Price; // 意向单价
    private int PublicGoodsId; // 公共商品ID
    private int Qty; // 意向数量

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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getPublicGoodsId() {
        return PublicGoodsId;
    }

    public void setPublicGoodsId(int publicGoodsId) {
        PublicGoodsId = publicGoodsId;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }
}
