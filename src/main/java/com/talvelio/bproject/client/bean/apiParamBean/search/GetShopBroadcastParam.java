/*
 * Holds only the shop ID for fetching that shop's broadcast; the ID is a String here, unlike the
 * int ShopId in GetShopCategoryParam.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取店铺广播的参数。
 */
public class GetShopBroadcastParam extends BaseBean {

    private String ShopId; // 店铺ID

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }
}
