/*
 * Holds one request row: ids for the request and the public goods, a URL, a name, a price, a
 * quantity, request and delivery times, and an expiry flag. Equality and hashing use only
 * RequirementId, so two objects with the same id count as the same request even when their other
 * fields differ.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class MyRequestResult extends BaseBean{
    private int RequirementId;
    private int PublicGoodsId;
    private String Url;
    private String PublicGoodsName;
    private double Price;
    private int Qty;
    private String RequireTime;
    private boolean IsExpire;
    private String DeliverTime;

    public int getRequirementId() {
        return RequirementId;
    }

    public void setRequirementId(int requirementId) {
        RequirementId = requirementId;
    }

    public int getPublicGoodsId() {
        return PublicGoodsId;
    }

    public void setPublicGoodsId(int publicGoodsId) {
        PublicGoodsId = publicGoodsId;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getPublicGoodsName() {
        return PublicGoodsName;
    }

    public void setPublicGoodsName(String publicGoodsName) {
        PublicGoodsName = publicGoodsName;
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

    public String getRequireTime() {
        return RequireTime;
    }

    public void setRequireTime(String requireTime) {
        RequireTime = requireTime;
    }

    /**
     * Because the accessor is named isIsExpire, bean tools see the property as isExpire.
     */
    public boolean isIsExpire() {
        return IsExpire;
    }

    public void setIsExpire(boolean isExpire) {
        IsExpire = isExpire;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        DeliverTime = deliverTime;
    }

    @Override
    public int hashCode() {
        // The hash is built from RequirementId alone, which matches equals. With id 7 it gives 31
        // * 1 + 7 = 38.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.RequirementId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance with the same id is never equal
        // to this one.
        if (getClass() != obj.getClass())
            return false;

        MyRequestResult other = (MyRequestResult) obj;

        if (this.RequirementId != other.RequirementId)
            return false;
        return true;
    }
}
