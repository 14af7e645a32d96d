/*
 * Holds a user id and a list of cart goods entries as a request bean for calculating a goods
 * amount. It only stores and returns what callers set, with no checks or calculation.
 */
package com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.bean.CartGoodsInfo;

import java.util.List;

public class CalcGoodsAmountParam extends BaseBean {
    private static final long serialVersionUID = -8441741150039809268L;
    private String UserId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    private List<CartGoodsInfo> GoodsList;

    public List<CartGoodsInfo> getGoodsList() {
        return GoodsList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getGoodsList.
     */
    public void setGoodsList(List<CartGoodsInfo> goodsList) {
        GoodsList = goodsList;
    }
}
