/*
 * Request parameter carrying an area level; an unset level stays 0.
 */
package com.talvelio.bproject.client.bean.apiParamBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取地区列表的参数。
 */
public class GetAreasParam extends BaseBean {

    private int Level; // 地区级别，1 为省

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }
}
