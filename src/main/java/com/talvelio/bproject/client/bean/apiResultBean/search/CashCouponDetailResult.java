/*
 * Carries one cash coupon's data: its id, the owning shop's id and name, a price, a condition
 * price and start and end times kept as text. Accessors only read or write their field; nothing
 * checks that StartTime precedes EndTime or relates ConditionPrice to Price.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class CashCouponDetailResult extends BaseBean{
    /**
     * Under Java serialization this value is matched against the stream's recorded version;
     * changing it makes earlier serialized coupons fail to deserialize.
     */
    private static final long serialVersionUID = -6548617899240064196L;
    private String CashCouponId;
    /**
     * ShopId is a String here, while MedicinalGoodsDetailResult stores ShopId as an int.
     */
    private String ShopId;
    private double Price;
    private double ConditionPrice;
    private String ShopName;
    private String StartTime;
    private String EndTime;

    public String getCashCouponId() {
        return CashCouponId;
    }

    public void setCashCouponId(String cashCouponId) {
        CashCouponId = cashCouponId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getConditionPrice() {
        return ConditionPrice;
    }

    public void setConditionPrice(double conditionPrice) {
        ConditionPrice = conditionPrice;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
}
