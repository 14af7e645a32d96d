/*
 * Holds one int group-buying detail id as a request bean; unset, it reads as 0, and the setter
 * accepts any int without checks.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class CancleActivityParam extends BaseBean {
    private int GroupBuyingDetailId;

    public int getGroupBuyingDetailId() {
        return GroupBuyingDetailId;
    }

    public void setGroupBuyingDetailId(int groupBuyingDetailId) {
        GroupBuyingDetailId = groupBuyingDetailId;
    }
}
