/*
 * Holds a key and its display text, both fixed by the constructor; there are no setters.
 * ScreenExpandableAdapter tags child rows with one built from the end-category id and name.
 */
package com.talvelio.bproject.client.bean;

/**
 * 键值对：筛选菜单的一项（key 为 ID，value 为显示文字；key "0" 表示“全部”）。
 */
public class Dict extends BaseBean {

    private String Key; // 键
    private String Value; // 值

    public Dict(String key, String value) {
        Key = key;
        Value = value;
    }

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }
}
