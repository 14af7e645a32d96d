/*
 * Holds one coupon's id, spending threshold and face value; WalletAdapter treats a threshold of 0
 * or less as usable without a minimum.
 */
package com.talvelio.bproject.client.bean;

/**
 * 现金券（下单时随订单提交的券，字段同钱包可用资产中的券）。
 */
public class CashCoupon extends BaseBean {

    /**
     * The id is a String, unlike the int ids of Address and ConcernGoods.
     */
    private String CashCouponId; // 现金券ID
    private double ConditionPrice; // 满多少可用
    private double Price; // 面额

    public String getCashCouponId() {
        return CashCouponId;
    }

    public void setCashCouponId(String cashCouponId) {
        CashCouponId = cashCouponId;
    }

    public double getConditionPrice() {
        return ConditionPrice;
    }

    public void setConditionPrice(double conditionPrice) {
        ConditionPrice = conditionPrice;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }
}
