/*
 * Holds the user and the text typed so far, sent to get name completions for goods.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 商品名称自动补全的参数。
 */
public class GoodsAutoCompleteParam extends BaseBean {

    private String UserId; // 用户ID
    /**
     * Kept as set; nothing here trims it or requires it to be non-empty.
     */
    private String SearchText; // 已输入的文字

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
    }
}
