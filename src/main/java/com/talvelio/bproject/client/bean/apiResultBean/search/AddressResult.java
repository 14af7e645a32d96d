/*
 * Holds one saved delivery address of the user with its receiver, phone, full address text,
 * default flag and delivery mode. There is no behaviour beyond the getter/setter pairs and no
 * equals override, so finding an address in a list means comparing AddressInfoId explicitly.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 用户的一个收货地址（GetAddressList 的一行）。
 */
public class AddressResult extends BaseBean {

    private String AddressInfoId; // 地址ID
    private String Name; // 收货人
    private String Phone; // 联系电话
    private String Address; // 详细地址
    /**
     * This is a primitive boolean, so a new instance is not the default address until the setter
     * is called.
     */
    private boolean IsDefault; // 是否默认地址
    private int DeliverType; // 配送方式：100001801 送货上门，100001802 到店自提
    /**
     * This name is not derived from DeliverType. Both are set independently, so they can disagree
     * if only one is updated.
     */
    private String DeliverTypeName; // 配送方式名称

    public String getAddressInfoId() {
        return AddressInfoId;
    }

    public void setAddressInfoId(String addressInfoId) {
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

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
