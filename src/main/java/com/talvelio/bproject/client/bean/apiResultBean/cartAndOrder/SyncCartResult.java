/*
 * Holds one goods id with a cart count and a price as plain accessor pairs on a BaseBean subclass.
 * Count is an int and price a double, and none of the three values is validated.
 */
package com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 同步购物车，验证本地购物车商品是否有效（在售）、价格是否有变化
 *
 */
public class SyncCartResult extends BaseBean {

    private static final long serialVersionUID = 6112494376646323371L;
    private String GoodsId;
    private int ShoppingCartCount;
    private double Price;

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public int getShoppingCartCount() {
        return ShoppingCartCount;
    }

    public void setShoppingCartCount(int shoppingCartCount) {
        ShoppingCartCount = shoppingCartCount;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

}
