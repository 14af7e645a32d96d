/*
 * Holds one int requirement id as a request bean; the primitive field reads as 0 until
 * setRequirementId is called.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class CancelDemendParam extends BaseBean {

    private int requirementId;

    public int getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(int requirementId) {
        this.requirementId = requirementId;
    }
}
