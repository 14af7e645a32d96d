/*
 * Carries the values for one request that creates a purchase demand. These values are where the
 * customer is, where and when to deliver, which public goods item, how many and at what intended
 * price. The class only stores values behind plain getter/setter pairs. Nothing checks or links
 * the fields, so the caller fills every field the request needs before it is sent.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 新建购买需求（任性买）的参数，带收货地址与送达时间。
 */
public class AddRequestParam extends BaseBean {

    private String CustomerLat; // 客户纬度
    private String CustomerLng; // 客户经度
    /**
     * DeliverTime and DeliverAddressId are plain Strings, so their format is whatever the caller
     * sets; nothing here parses or validates them.
     */
    private String DeliverTime; // 送达时间
    private String Remark; // 备注
    /**
     * Price, PublicGoodsId and Qty are primitives, so a field that is never set still holds 0
     * rather than being absent.
     */
    private double Price; // 意向单价
    private String DeliverAddressId; // 收货地址ID
    private int PublicGoodsId; // 公共商品ID
    private int Qty; // 数量

    public String getCustomerLat() {
        return CustomerLat;
    }

    public void setCustomerLat(String customerLat) {
        CustomerLat = customerLat;
    }

    public String getCustomerLng() {
        return CustomerLng;
    }

    public void setCustomerLng(String customerLng) {
        CustomerLng = customerLng;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        DeliverTime = deliverTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getDeliverAddressId() {
        return DeliverAddressId;
    }

    public void setDeliverAddressId(String deliverAddressId) {
        DeliverAddressId = deliverAddressId;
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
