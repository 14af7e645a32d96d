/*
 * Holds one shop entry from a shop search: its id, name, address and coordinates, distance, state,
 * delivery terms, score, opening hours and a picture string. Every field is a plain private value
 * with a matching getter and setter, and no setter checks or converts what it is given. The only
 * derived value is getLatLng, which packs the stored latitude and longitude into a map point for
 * the Baidu map SDK.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.baidu.mapapi.model.LatLng;
import com.talvelio.bproject.client.bean.BaseBean;

/**
 * Fields keep their capitalized names, and any mapper that fills this bean by matching field names
 * depends on that exact spelling, so renaming a field changes which value ends up in it.
 */
public class SearchShopForListResult extends BaseBean {
    // 	商家Id	int
    private int ShopId;
    // 商家名称	string
    private String ShopName;
    //商家地址（冗余，方便用）		string
    private String Address;
    //商家地址,经度		double
    private double Lng;
    //商家地址,纬度		double
    private double Lat;
    //距离用户		double
    private double Distance;
    // 商家状态	string
    private String State;
    // 送货方式	int
    private int ServiceArea;
    // 配送价格	double
    private double MinDeliverPrice;
    //承诺配送时间（分钟）		int
    private int CommitTime;
    //评分		double
    private double Score;
    //营业时间（有两台时，两个段以逗号分隔）		string
    private String ShopTime;

    private String HeadPicture;

    /**
     * Builds a fresh LatLng on every call from the current Lat and Lng, so a later setLat or
     * setLng shows up in the next result and nothing is cached; for example Lat 31.2 and Lng 121.5
     * give LatLng(31.2, 121.5).
     */
    public LatLng getLatLng() {
        // LatLng takes latitude first, so the arguments run Lat then Lng, the reverse of the field
        // order above; swapping them would place the point somewhere else.
        return new LatLng(Lat,Lng);
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public int getServiceArea() {
        return ServiceArea;
    }

    public void setServiceArea(int serviceArea) {
        ServiceArea = serviceArea;
    }

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public int getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(int commitTime) {
        CommitTime = commitTime;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public String getShopTime() {
        return ShopTime;
    }

    public void setShopTime(String shopTime) {
        ShopTime = shopTime;
    }

    public String getHeadPicture() {
        return HeadPicture;
    }

    public void setHeadPicture(String headPicture) {
        HeadPicture = headPicture;
    }
}
