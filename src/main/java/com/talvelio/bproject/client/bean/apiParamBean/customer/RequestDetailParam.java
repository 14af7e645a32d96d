/*
 * Holds one int requirement id as a request bean, the same shape as CancelDemendParam; unset, it
 * reads as 0.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class RequestDetailParam extends BaseBean {

    private int requirementId;

    public int getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(int requirementId) {
        this.requirementId = requirementId;
    }
}
