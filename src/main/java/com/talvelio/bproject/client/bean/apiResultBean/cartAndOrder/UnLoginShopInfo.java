/*
 * Holds the shop details kept with a cart item added before login. These are ID and name, minimum
 * order price, promised time, distance, delivery fee and the delivery window. Values are only
 * stored. The class never compares a total with MinDeliverPrice or checks the time window, so any
 * such rule belongs to whoever reads these fields.
 */
package com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 未登录时加入购物车的商品所属店铺（写入本地购物车，见 CartDataResult.setUnLoginCartData）。
 */
public class UnLoginShopInfo extends BaseBean {

    private String ShopId; // 店铺ID
    private String ShopName; // 店铺名称
    private double MinDeliverPrice; // 起送价
    /**
     * Minutes as an int; 0 when unset.
     */
    private int CommitTime; // 承诺送达时间（分钟）
    /**
     * A String, so it keeps whatever units or formatting it was set with.
     */
    private String Distance; // 距离
    private double DeliverFee; // 配送费
    /**
     * Begin and end are kept as text; nothing here parses them or checks that begin comes before
     * end.
     */
    private String DeliverBeginTime; // 配送时间段起始时刻
    private String DeliverEndTime; // 配送时间段结束时刻
    /**
     * A primitive boolean, so it reads false unless set.
     */
    private boolean IsDeliverTimeOrSpan; // 是否为配送时间段

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public int getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(int commitTime) {
        CommitTime = commitTime;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public double getDeliverFee() {
        return DeliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        DeliverFee = deliverFee;
    }

    public String getDeliverBeginTime() {
        return DeliverBeginTime;
    }

    public void setDeliverBeginTime(String deliverBeginTime) {
        DeliverBeginTime = deliverBeginTime;
    }

    public String getDeliverEndTime() {
        return DeliverEndTime;
    }

    public void setDeliverEndTime(String deliverEndTime) {
        DeliverEndTime = deliverEndTime;
    }

    public boolean isIsDeliverTimeOrSpan() {
        return IsDeliverTimeOrSpan;
    }

    public void setIsDeliverTimeOrSpan(boolean isDeliverTimeOrSpan) {
        IsDeliverTimeOrSpan = isDeliverTimeOrSpan;
    }
}
