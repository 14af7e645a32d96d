/*
 * Wraps a nested request object rather than holding the registration fields directly, so a caller
 * builds a RegisterRequestParam, fills its phone, password, verification code and name, and passes
 * it to setRequest. The outer bean and the inner request both stay plain data holders with no
 * validation or defaults.
 */
package com.talvelio.bproject.client.bean.apiParamBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 客户注册
 *
 */
public class RegisterParam extends BaseBean {

    private static final long serialVersionUID = 6387082670066791120L;
    private RegisterRequestParam Request;

    public RegisterRequestParam getRequest() {
        return Request;
    }

    public void setRequest(RegisterRequestParam request) {
        Request = request;
    }

    /**
     * Non-static inner class, so an instance must be created through an existing RegisterParam
     * (param.new RegisterRequestParam()) and keeps a hidden reference to it.
     */
    public class RegisterRequestParam {
        private String Phone;// 手机号码
        private String Password;// 密码
        private String VCode;// 验证码
        private String Name;// 姓名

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

        public String getVCode() {
            return VCode;
        }

        public void setVCode(String vCode) {
            VCode = vCode;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

    }
}
