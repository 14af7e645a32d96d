/*
 * Wraps the login phone number and password in a nested Request object instead of the top level,
 * so callers build the inner object first and then attach it.
 */
package com.talvelio.bproject.client.bean.apiParamBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 客户登录。登录信息放在 Request 中。
 */
public class LoginParam extends BaseBean {

    /**
     * Null until setRequest is called.
     */
    private LoginRequestParam Request; // 登录信息

    public LoginRequestParam getRequest() {
        return Request;
    }

    public void setRequest(LoginRequestParam request) {
        Request = request;
    }

    /**
     * Inner, non-static: create it as outer.new LoginRequestParam().
     */
    public class LoginRequestParam {

        /**
         * Kept as set; nothing here checks the phone number's format.
         */
        private String Phone; // 手机号码
        private String Password; // 密码（已加密）

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }
    }
}
