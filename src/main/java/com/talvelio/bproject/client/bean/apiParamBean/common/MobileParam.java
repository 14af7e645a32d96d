/*
 * Request parameter describing the device, the user's city and area, the phone number and the app
 * version for a report call. Every field is a String that starts as null, and nothing is filled in
 * automatically: the caller sets each value before sending.
 */
package com.talvelio.bproject.client.bean.apiParamBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 上报手机信息的参数。
 */
public class MobileParam extends BaseBean {

    private String PhoneId; // 设备标识
    /**
     * Inside this class the simple name System means this field, so a call such as
     * System.currentTimeMillis() here would not reach java.lang.System; write java.lang.System in
     * full.
     */
    private String System; // 系统版本
    private String Model; // 机型
    private String Brand; // 品牌
    /**
     * Only "C" is named for this field, and the class does not check the value.
     */
    private String ClientType; // 客户端类型，"C" 为客户端
    private String CityName; // 所在城市
    private String AreaName; // 所在区县
    private String PhoneNumber; // 手机号码
    /**
     * A String, while BaseApplication keeps the installed version as the int mVersionCode.
     */
    private String AppVersion; // 应用版本

    public String getPhoneId() {
        return PhoneId;
    }

    public void setPhoneId(String phoneId) {
        PhoneId = phoneId;
    }

    public String getSystem() {
        return System;
    }

    public void setSystem(String system) {
        System = system;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getClientType() {
        return ClientType;
    }

    public void setClientType(String clientType) {
        ClientType = clientType;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }
}
