/*
 * Holds a single order id string in a BaseBean subclass. It stays null until the setter runs, and
 * nothing checks it.
 */
package com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 生成订单
 *
 */
public class CreateOrderResult extends BaseBean {

    private static final long serialVersionUID = 1555898478060472642L;
    private String OrderId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

}
