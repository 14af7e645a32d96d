/*
 * Holds one int area id as a request bean; an unset id reads as 0 because the field is primitive.
 */
package com.talvelio.bproject.client.bean.apiParamBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

public class GetAreasChildrenParam extends BaseBean {
    private static final long serialVersionUID = 7313933468579266126L;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int Id) {
        this.id = Id;
    }
}
