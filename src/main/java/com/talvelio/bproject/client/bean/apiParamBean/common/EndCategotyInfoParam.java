/*
 * Holds one end-category id string as a request bean, stored in a capitalized field and passed
 * through unchanged, with no null or format check.
 */
package com.talvelio.bproject.client.bean.apiParamBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

public class EndCategotyInfoParam extends BaseBean {

    private static final long serialVersionUID = -3902584981128146724L;

    private String EndCategoryId;

    public String getEndCategoryId() {
        return EndCategoryId;
    }

    public void setEndCategoryId(String endCategoryId) {
        EndCategoryId = endCategoryId;
    }
}
