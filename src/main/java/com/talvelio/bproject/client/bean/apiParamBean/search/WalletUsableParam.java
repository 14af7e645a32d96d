/*
 * Holds the user and the shop sent to ask which wallet assets can be used at that shop; both IDs
 * are Strings and stay null when unset.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取钱包在某店铺可用资产的参数。
 */
public class WalletUsableParam extends BaseBean {

    private String UserId; // 用户ID
    private String ShopId; // 店铺ID

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }
}
