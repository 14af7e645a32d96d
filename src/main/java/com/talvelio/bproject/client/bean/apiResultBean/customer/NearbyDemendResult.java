/*
 * Holds a summary row for one public goods item: its id and name, an average price, a quantity and
 * a count. It only stores values as set, so nothing here computes AvgPrice or relates Qty to
 * Count, and the class declares no equals or hashCode of its own.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class NearbyDemendResult extends BaseBean{

    private int PublicGoodsId;
    private String GoodsName;
    private double AvgPrice;
    private int Qty;
    private int Count;

    public int getPublicGoodsId() {
        return PublicGoodsId;
    }

    public void setPublicGoodsId(int publicGoodsId) {
        PublicGoodsId = publicGoodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public double getAvgPrice() {
        return AvgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        AvgPrice = avgPrice;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
