/*
 * Holds a shop id plus Size and Index for a comments request, all kept as strings. Callers pass
 * page values as text such as "20" and "0", and unset ones read as null rather than 0.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class GetCommentsParam extends BaseBean {
    private String ShopId;
    
    private String Size;
    
    private String Index;

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }
}
