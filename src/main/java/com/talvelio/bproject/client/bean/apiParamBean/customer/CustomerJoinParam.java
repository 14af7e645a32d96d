/*
 * Holds the values for joining a group buy: a group-buying id, a quantity, a delivery address id
 * and a bonus amount, all stored and returned unchanged.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class CustomerJoinParam extends BaseBean {
    private int GroupBuyingId;
    /**
     * Qty and Bonus are primitives, so unset values read as 0 and 0.0, and no range is enforced on
     * either.
     */
    private int Qty;
    private String DeliverAddressId;
    private double Bonus;

    public int getGroupBuyingId() {
        return GroupBuyingId;
    }

    public void setGroupBuyingId(int groupBuyingId) {
        GroupBuyingId = groupBuyingId;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getDeliverAddressId() {
        return DeliverAddressId;
    }

    public void setDeliverAddressId(String deliverAddressId) {
        DeliverAddressId = deliverAddressId;
    }

    public double getBonus() {
        return Bonus;
    }

    public void setBonus(double bonus) {
        Bonus = bonus;
    }
}
