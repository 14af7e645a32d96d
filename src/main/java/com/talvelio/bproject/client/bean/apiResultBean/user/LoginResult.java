/*
 * Holds what login or registration returns (user id, phone, user name and token), each behind a
 * plain getter/setter pair.
 */
package com.talvelio.bproject.client.bean.apiResultBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 登录 / 注册的结果。
 */
public class LoginResult extends BaseBean {

    private String UserId; // 用户ID
    private String Phone; // 手机号码
    private String UserName; // 用户名
    /**
     * The token is stored exactly as received. Nothing here checks its format or expiry, so a null
     * or empty token is kept as is.
     */
    private String Token; // 令牌

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
