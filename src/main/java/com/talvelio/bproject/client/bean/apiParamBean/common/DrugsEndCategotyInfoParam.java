/*
 * Holds one end-category id string as a request bean. Its field is camelCase, unlike the
 * capitalized field in EndCategotyInfoParam, though the accessor names match.
 */
package com.talvelio.bproject.client.bean.apiParamBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

public class DrugsEndCategotyInfoParam extends BaseBean {

    private static final long serialVersionUID = -3902584981128146724L;

    private String endCategoryId;

    public String getEndCategoryId() {
        return endCategoryId;
    }

    public void setEndCategoryId(String endCategoryId) {
        this.endCategoryId = endCategoryId;
    }
}
