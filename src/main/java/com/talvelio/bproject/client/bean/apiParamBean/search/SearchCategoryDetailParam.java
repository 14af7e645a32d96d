/*
 * Holds the user and the category sent to query a category's detail.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 查询品类详情的参数。
 */
public class SearchCategoryDetailParam extends BaseBean {

    private String UserId; // 用户ID
    /**
     * A String here, while the list parameter classes hold CategoryId as an int.
     */
    private String CategoryId; // 分类ID

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }
}
