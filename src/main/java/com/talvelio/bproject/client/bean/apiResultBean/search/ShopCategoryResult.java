/*
 * Holds one goods category of a shop as an int Id and a Name. With no equals override, lookups
 * must compare getId values.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 店铺的一个商品分类（Id -1 为客户端自加的“促销商品”）。
 */
public class ShopCategoryResult extends BaseBean {

    private int Id; // 分类ID
    private String Name; // 分类名称

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
