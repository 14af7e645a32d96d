/*
 * Paging and position values for listing group buys near a point; the item offset picks the page
 * and the coordinates pick the area.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取附近拼团的参数（分页，带坐标）。
 */
public class NearbyActivityParam extends BaseBean {

    /**
     * Offset in items: after two pages of Size 10, the next request uses Index 20.
     */
    private int Index; // 起始位置（已加载条数）
    private int Size; // 每页条数
    /**
     * Coordinates are Strings here, so the caller chooses their text format.
     */
    private String Lat; // 纬度
    private String Lng; // 经度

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

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }
}
