/*
 * Carries a single integer, the group-buying detail id, through a getter and setter. It is 0 until
 * set.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class CustomerJoinResult extends BaseBean{

    private int GroupBuyingDetailId;

    public int getGroupBuyingDetailId() {
        return GroupBuyingDetailId;
    }

    public void setGroupBuyingDetailId(int groupBuyingDetailId) {
        GroupBuyingDetailId = groupBuyingDetailId;
    }
}
