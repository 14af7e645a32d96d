/*
 * Holds one location fix: coordinates as ints, a full and a short address, and the fix time, with
 * plain getters and setters.
 */
package com.talvelio.bproject.client.bean;

/**
 * 当前定位信息。经纬度以微度（度 × 1E6，取整）保存。
 */
public class GeoData extends BaseBean {

    /**
     * Example: 39.9 degrees is stored as 39900000; even 180 degrees, 180000000, fits well within
     * int.
     */
    private int Lat; // 纬度（微度）
    private int Lng; // 经度（微度）
    private String Address; // 地址
    private String SimpleAddress; // 简短地址（城市）
    /**
     * A long, because millisecond time values exceed the int range.
     */
    private long CurrentTime; // 定位时间（毫秒）

    public int getLat() {
        return Lat;
    }

    public void setLat(int lat) {
        Lat = lat;
    }

    public int getLng() {
        return Lng;
    }

    public void setLng(int lng) {
        Lng = lng;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getSimpleAddress() {
        return SimpleAddress;
    }

    public void setSimpleAddress(String simpleAddress) {
        SimpleAddress = simpleAddress;
    }

    public long getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(long currentTime) {
        CurrentTime = currentTime;
    }
}
