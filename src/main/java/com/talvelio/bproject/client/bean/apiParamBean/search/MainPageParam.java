/*
 * Holds only the user ID sent to fetch home page content; an unset ID stays null.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取首页内容的参数。
 */
public class MainPageParam extends BaseBean {

    private String UserId; // 用户ID

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
