/*
 * Paging values for listing the user's own purchase demands.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取我的购买需求的参数（分页）。
 */
public class MyDemendParam extends BaseBean {

    /**
     * Counts items, not pages: after three pages of Size 10, the next call sets Index 30.
     */
    private int Index; // 起始位置（已加载条数）
    private int Size; // 每页条数

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }
}
