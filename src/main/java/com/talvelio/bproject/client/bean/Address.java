/*
 * Holds one delivery address: receiver, phone, province, city and area codes with their names,
 * street text, coordinates, default flag and delivery type. The class only stores and returns
 * values and checks nothing, so a code and its name are kept exactly as given. Unset numbers stay
 * 0 and the boolean stays false.
 */
package com.talvelio.bproject.client.bean;

/**
 * 收货地址：地址列表中的一行（MineHttpProtocol.getAddress 的结果，经 Intent 以 Serializable 传递）。
 */
public class Address extends BaseBean {

    /**
     * Integer id, while CashCoupon and OrderGoods keep their ids as Strings.
     */
    private int AddressInfoId; // 地址ID
    private String Name; // 收货人
    private String Phone; // 联系电话
    private String ProvinceCode; // 省编码
    private String ProvinceName; // 省名称
    private String CityCode; // 市编码
    private String CityName; // 市名称
    private String AreaCode; // 区编码
    private String AreaName; // 区名称
    /**
     * The field shares the class name; in expressions such as the setter below, the bare name
     * Address refers to this String field.
     */
    private String Address; // 详细地址
    /**
     * Coordinates are doubles here, unlike GeoData, which keeps them as ints.
     */
    private double Lat; // 纬度
    private double Lng; // 经度
    /**
     * Its getter is named getIsDefault rather than the usual boolean form isIsDefault.
     */
    private boolean IsDefault; // 是否默认地址
    private int DeliverType; // 配送方式：100001801 送货上门，100001802 到店自提
    private String DeliverTypeName; // 配送方式名称

    public int getAddressInfoId() {
        return AddressInfoId;
    }

    public void setAddressInfoId(int addressInfoId) {
        AddressInfoId = addressInfoId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        ProvinceCode = provinceCode;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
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

    public boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    /**
     * DeliverType and DeliverTypeName are set separately, and no setter keeps them in step.
     */
    public int getDeliverType() {
        return DeliverType;
    }

    public void setDeliverType(int deliverType) {
        DeliverType = deliverType;
    }

    public String getDeliverTypeName() {
        return DeliverTypeName;
    }

    public void setDeliverTypeName(String deliverTypeName) {
        DeliverTypeName = deliverTypeName;
    }
}
