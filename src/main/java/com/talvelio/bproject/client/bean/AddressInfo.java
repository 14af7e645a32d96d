/*
 * Holds one map address search result with its keyword, city, district, text and position. The
 * class has no logic of its own. Latlng is filled only through setLatlng, so callers must check it
 * for null before using the position.
 */
package com.talvelio.bproject.client.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图地址搜索的一项：检索关键字、城市、区县、地址与坐标（坐标未知时为 null，需要再做地理编码）。
 */
public class AddressInfo extends BaseBean {

    private String GeoCoderKey; // 地理编码用的关键字
    private String City; // 城市
    private String District; // 区县
    private String Address; // 地址
    /**
     * Unlike Address and Bonus, which keep two doubles, the position here is a single map-library
     * object.
     */
    private LatLng Latlng; // 坐标

    public String getGeoCoderKey() {
        return GeoCoderKey;
    }

    public void setGeoCoderKey(String geoCoderKey) {
        GeoCoderKey = geoCoderKey;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public LatLng getLatlng() {
        return Latlng;
    }

    public void setLatlng(LatLng latlng) {
        Latlng = latlng;
    }
}
