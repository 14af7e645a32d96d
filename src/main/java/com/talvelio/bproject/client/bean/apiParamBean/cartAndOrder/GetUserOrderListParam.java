/*
 * Holds the filter and paging values for listing a user's orders: a state string, a page size and
 * index, and a last-update time string, all passed through unchanged.
 */
package com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;

public class GetUserOrderListParam extends BaseBean {
    private static final long serialVersionUID = 7294085352019706770L;
    private String State;
    /**
     * Size and Index are primitive ints, so both read as 0 until set, and nothing here bounds
     * them.
     */
    private int Size;
    private int Index;
    private String LastUpdateTime;

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }
}
