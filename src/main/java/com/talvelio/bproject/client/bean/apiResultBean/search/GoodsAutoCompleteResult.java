/*
 * Holds one autocomplete suggestion for goods: a goods name and a quantity, both as strings, with
 * plain accessors.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class GoodsAutoCompleteResult extends BaseBean {
    private static final long serialVersionUID = -4951916776695098593L;
    private String GoodsName;
    /**
     * Qty is text, so numeric use needs parsing, and Integer.parseInt throws NumberFormatException
     * on a null or non-digit value.
     */
    private String Qty;

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }
}
