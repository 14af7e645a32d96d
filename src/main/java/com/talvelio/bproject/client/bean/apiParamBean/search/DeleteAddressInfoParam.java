/*
 * Holds the one address id a request names; until the setter runs, the getter returns null.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class DeleteAddressInfoParam extends BaseBean {
    private String AddressId;

    public String getAddressId() {
        return AddressId;
    }

    public void setAddressId(String addressId) {
        AddressId = addressId;
    }
}
