/*
 * Wraps a list of SyncCartRequest entries, each a goods id with a quantity, as the body of a cart
 * sync request.
 */
package com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class SyncCartParam extends BaseBean {


    private static final long serialVersionUID = -5036206703428050651L;
    private List<SyncCartRequest> Request;

    public List<SyncCartRequest> getRequest() {
        return Request;
    }

    public void setRequest(List<SyncCartRequest> request) {
        Request = request;
    }

    /**
     * Non-static inner class, so each entry is created through a SyncCartParam instance, e.g.
     * param.new SyncCartRequest(); Qty reads as 0 until set.
     */
    public class SyncCartRequest{

        private String GoodsId;
        private int Qty;

        public String getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(String goodsId) {
            GoodsId = goodsId;
        }

        public int getQty() {
            return Qty;
        }

        public void setQty(int qty) {
            Qty = qty;
        }
    }
}
