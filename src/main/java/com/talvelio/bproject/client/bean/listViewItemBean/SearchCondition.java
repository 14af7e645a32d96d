/*
 * Describes one sort option for search results, built with its id, name and direction; the
 * selected flag is changed afterwards through setCheck.
 */
package com.talvelio.bproject.client.bean.listViewItemBean;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 搜索结果的一个排序条件：ID、名称、是否升序与是否选中。
 */
public class SearchCondition extends BaseBean {

    private String Id; // 条件ID
    private String Name; // 名称
    private boolean Asc; // 是否升序
    /**
     * The constructor does not set this, so every new condition starts unchecked (false).
     */
    private boolean Check; // 是否选中

    /**
     * This is the only constructor, so the class has no no-arg constructor.
     */
    public SearchCondition(String id, String name, boolean asc) {
        Id = id;
        Name = name;
        Asc = asc;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isAsc() {
        return Asc;
    }

    public void setAsc(boolean asc) {
        Asc = asc;
    }

    public boolean isCheck() {
        return Check;
    }

    public void setCheck(boolean check) {
        Check = check;
    }
}
