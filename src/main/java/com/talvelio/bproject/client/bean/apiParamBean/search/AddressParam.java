/*
 * Carries a single user id as a request parameter object built on BaseBean, read and written
 * through one accessor pair.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class AddressParam extends BaseBean {
	private static final long serialVersionUID = -7205670901398922168L;
	private String UserId;
    
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        this.UserId = userId;
    }
}
