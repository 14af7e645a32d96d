/*
 * Holds one phone number string as a request bean built on BaseBean, with a plain getter and
 * setter and no checks.
 */
package com.talvelio.bproject.client.bean.apiParamBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 检查手机号码是否已被注册
 *
 */
public class ExistPhoneParam extends BaseBean {

    private static final long serialVersionUID = 2864551932897828136L;
    private String Phone;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

}
