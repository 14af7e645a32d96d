/*
 * Holds a shop id and int Index and Size values. Because the numbers are primitives, an object
 * whose setters were never called carries 0 for both rather than leaving them empty.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取优惠商品列表请求参数类
 */
public class GetPromotionGoodsListParam extends BaseBean {
    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    private String ShopId;

    private int Index;

    private int Size;
}
