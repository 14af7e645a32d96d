/*
 * Holds a user id and a VIP card id as strings for a card detail request, each null until its
 * setter is called.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class VipCardDetailParam extends BaseBean {
 
	/**
	 * Fixed Java serialization id for this class.
	 */
	private static final long serialVersionUID = -8102180365067908510L;

	private String UserId;
    
    private String VIPCardId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getVIPCardId() {
        return VIPCardId;
    }

    public void setVIPCardId(String vIPCardId) {
        VIPCardId = vIPCardId;
    }
}
