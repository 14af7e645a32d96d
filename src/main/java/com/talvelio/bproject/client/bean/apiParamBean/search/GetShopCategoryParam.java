/*
 * Holds the shop ID for fetching a shop's goods categories; the ID is an int, so an unset value is
 * 0.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取店铺商品分类的参数。
 */
public class GetShopCategoryParam extends BaseBean {

    private int ShopId; // 店铺ID

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }
}
