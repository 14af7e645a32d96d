/*
 * Request parameter naming a resource by key and type; unset fields stay null and 0.
 */
package com.talvelio.bproject.client.bean.apiParamBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 按键获取资源的参数。
 */
public class GetResourceParam extends BaseBean {

    private String Key; // 资源键，如 "CapriciousBuy"
    private int Type; // 资源类型

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
