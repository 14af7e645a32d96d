/*
 * Holds one bonus's id and position as two doubles, and builds a map-library LatLng from them on
 * request.
 */
package com.talvelio.bproject.client.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个红包：ID 与坐标。
 */
public class Bonus extends BaseBean {

    private int BonusId; // 红包ID
    private double Lat; // 纬度
    private double Lng; // 经度

    public int getBonusId() {
        return BonusId;
    }

    public void setBonusId(int bonusId) {
        BonusId = bonusId;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    /**
     * 红包所在位置
     */
    public LatLng latlng() {
        // A new LatLng is built on every call with latitude first, so values changed through
        // setLat or setLng show up in the next result.
        return new LatLng(Lat, Lng);
    }
}
