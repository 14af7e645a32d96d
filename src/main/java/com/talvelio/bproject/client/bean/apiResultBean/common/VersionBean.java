/*
 * Holds one name/value pair from a version list; Value is a String, so any numeric comparison of
 * versions needs a conversion first.
 */
package com.talvelio.bproject.client.bean.apiResultBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 版本列表的一项，如 Name "Enum" 为数据字典的版本。
 */
public class VersionBean extends BaseBean {

    private String Name; // 名称
    private String Value; // 版本

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
