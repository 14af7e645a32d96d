/*
 * Holds one order as it arrives in the order list, with its goods as a list of OrderGoods objects.
 * The list row is drawn from a different Order type read from the local table, which holds the
 * goods as JSON text instead. So a change to the goods here must also be made in that stored form.
 */
package com.talvelio.bproject.client.bean;

import java.util.List;

/**
 * 订单（GetUserOrderList 的一行）。本地保存时转换为 db.query.order.Order。
 */
public class Order extends BaseBean {

    private int OrderId; // 订单ID
    /**
     * ShopId is a String while OrderId is an int.
     */
    private String ShopId; // 店铺ID
    private String ShopName; // 店铺名称
    private String OrderTime; // 下单时间
    private int State; // 订单状态
    private String StateName; // 订单状态名称
    /**
     * Amount and TotalAmount are separate values; the order list row shows the amount field of the
     * stored order.
     */
    private double Amount; // 订单金额
    /**
     * The order-level count; the list row uses the stored order's count only when its goods
     * quantities add up to 0.
     */
    private int Qty; // 商品数量
    private double TotalAmount; // 商品总价
    /**
     * Null until set; the setter keeps the given list without copying it.
     */
    private List<OrderGoods> GoodsList; // 商品列表

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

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

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public List<OrderGoods> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(List<OrderGoods> goodsList) {
        GoodsList = goodsList;
    }
}
