/*
 * Holds one purchase requirement of the customer (goods name, picture, intended unit price and
 * quantity) behind getter/setter pairs, with identity defined by RequirementId alone.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 我的一个购买需求（MyRequirement 的一行）。
 */
public class MyDemendResult extends BaseBean {

    private int RequirementId; // 需求ID
    private String GoodsName; // 商品名称
    private String Url; // 商品图片
    /**
     * Only unit price and quantity are kept; no total is stored or derived from them here.
     */
    private double Price; // 意向单价
    private int Qty; // 数量

    public int getRequirementId() {
        return RequirementId;
    }

    public void setRequirementId(int requirementId) {
        RequirementId = requirementId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    /**
     * Equality and hashing use RequirementId only, so list de-duplication keeps one entry per RequirementId.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash is 31 + RequirementId, so id 12 gives 43, and it reads nothing that equals
        // ignores.
        result = prime * result + RequirementId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This is an exact class match, so a subclass instance is never equal even with the same
        // RequirementId. A null or foreign object returns false before the cast.
        if (getClass() != obj.getClass())
            return false;
        MyDemendResult other = (MyDemendResult) obj;
        if (RequirementId != other.RequirementId)
            return false;
        return true;
    }
}
