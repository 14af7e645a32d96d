/*
 * Holds one user id for a request parameter object; the setter stores the given string as is, null
 * included.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class CategoryListParam extends BaseBean {

	private static final long serialVersionUID = 1584765788675913528L;
	private String UserId;
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    
    
}
