/*
 * Holds one goods line of an order. OrderListAdapter parses a list of these from stored JSON text,
 * sums Qty over the list for the row's count, and shows the first entry's name and TinyPicture.
 */
package com.talvelio.bproject.client.bean;

/**
 * 订单中的一个商品。
 */
public class OrderGoods extends BaseBean {

    /**
     * A String id here, while ConcernGoods keeps GoodsId as an int.
     */
    private String GoodsId; // 商品ID
    private String GoodsName; // 商品名称
    private String TinyPicture; // 缩略图
    private double Price; // 单价
    /**
     * Summed over all entries for the list row; an entry with 0 adds nothing.
     */
    private int Qty; // 数量
    private int ApplicationSystem; // 所属系统：100003001 为药品

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getTinyPicture() {
        return TinyPicture;
    }

    public void setTinyPicture(String tinyPicture) {
        TinyPicture = tinyPicture;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public int getApplicationSystem() {
        return ApplicationSystem;
    }

    public void setApplicationSystem(int applicationSystem) {
        ApplicationSystem = applicationSystem;
    }
}
