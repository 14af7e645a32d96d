/*
 * Request parameter carrying one dictionary key; the key is null until setKey is called.
 */
package com.talvelio.bproject.client.bean.apiParamBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取版本列表 / 数据字典的参数。
 */
public class EnumParam extends BaseBean {

    private String Key; // 字典键，空字符串表示全部

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}
