/*
 * Holds the phone number and the purpose sent to request a verification code.
 */
package com.talvelio.bproject.client.bean.apiParamBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 发送验证码的参数。
 */
public class VCodeParam extends BaseBean {

    private String Phone; // 手机号码
    /**
     * The purpose codes are numbers, but this field is a String, so they are set as text.
     */
    private String Action; // 用途：100001601 注册/新手机，100001602 找回密码，100001603 验证原手机

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }
}
