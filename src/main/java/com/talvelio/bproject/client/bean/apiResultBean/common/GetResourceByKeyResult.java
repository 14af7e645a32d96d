/*
 * Holds the single value returned for a resource key; it is a String, so an image key is kept as
 * text.
 */
package com.talvelio.bproject.client.bean.apiResultBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 按键获取的资源。
 */
public class GetResourceByKeyResult extends BaseBean {

    private String Value; // 资源值，如图片的键

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
