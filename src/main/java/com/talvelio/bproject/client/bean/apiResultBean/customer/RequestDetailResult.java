/*
 * Holds the detail of one purchase requirement: receiver, goods name and picture, remark, delivery
 * time, unit price, quantity, total and whether it has expired. Every field is a stored value;
 * none is computed from another. Because equals and hashCode are not overridden here, comparison
 * uses whatever is inherited.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 购买需求详情。
 */
public class RequestDetailResult extends BaseBean {

    private String ReceiverName; // 收货人
    private String ReceiverPhone; // 收货人电话
    private String ReceiverAddress; // 收货地址
    private String PublicGoodsName; // 商品名称
    private String Remark; // 备注
    /**
     * The delivery time stays as the text received. Nothing here parses or validates it, so a null
     * or empty value is passed through unchanged.
     */
    private String DeliverTime; // 送达时间
    private double Price; // 单价
    private double TotalAmount; // 总金额
    private int Qty; // 数量
    /**
     * This is a primitive boolean, so a newly created instance reads as not expired until the
     * setter is called.
     */
    private boolean IsExpire; // 是否已过期
    private String Url; // 商品图片

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        ReceiverAddress = receiverAddress;
    }

    public String getPublicGoodsName() {
        return PublicGoodsName;
    }

    public void setPublicGoodsName(String publicGoodsName) {
        PublicGoodsName = publicGoodsName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        DeliverTime = deliverTime;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    /**
     * The accessor pair is named isIsExpire / setIsExpire, keeping the field's own Is prefix.
     */
    public boolean isIsExpire() {
        return IsExpire;
    }

    public void setIsExpire(boolean isExpire) {
        IsExpire = isExpire;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
