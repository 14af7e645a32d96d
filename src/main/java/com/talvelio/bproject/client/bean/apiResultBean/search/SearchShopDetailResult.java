/*
 * Describes one shop for its detail view: identity, state, picture, score, hours, phones, address
 * and coordinates, delivery terms, feature flags, counts, follow flag and qualifications. Every
 * member is a stored value behind a getter/setter pair, and nothing is computed or validated. Some
 * numbers arrive as Strings and others as doubles. The booleans and doubles are primitives, so a
 * missing value reads as false or 0.0.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺详情（经 Intent 以 Serializable 传递）。
 */
public class SearchShopDetailResult extends BaseBean {

    private String ShopId; // 店铺ID
    private String ShopName; // 店铺名称
    /**
     * State is text, so it must be matched with String.equals; a null state matches no code.
     */
    private String State; // 状态，"100000102" 为营业中
    private String HeadPicture; // 店头图
    private double Score; // 评分
    private String ShopTime; // 营业时间
    /**
     * Splitting on ',' gives one element for a single number, and an empty Phone still yields one
     * element, the empty string. A null Phone must be checked before splitting.
     */
    private String Phone; // 电话，多个以逗号分隔
    private String Address; // 店铺地址
    /**
     * Primitive coordinates default to 0.0, so an absent position cannot be told apart from a real
     * point at latitude or longitude 0.
     */
    private double Lat; // 纬度
    private double Lng; // 经度
    /**
     * This is kept as a String although it holds minutes. Integer.parseInt on it, or on
     * ServiceArea, throws NumberFormatException for empty or non-numeric text.
     */
    private String CommitTime; // 承诺送达时间（分钟）
    private double MinDeliverPrice; // 起送价
    private double DeliverFee; // 配送费
    private double Distance; // 与客户间的距离
    private String ServiceArea; // 服务范围（米）
    private String DeliverBeginTime; // 配送时间段起始时刻
    private String DeliverEndTime; // 配送时间段结束时刻
    /**
     * Nothing here checks that DeliverBeginTime and DeliverEndTime are set, well formed or in
     * order when this flag is true.
     */
    private boolean IsDeliverTimeOrSpan; // 是否为配送时间段
    private String Remark; // 店铺介绍
    private boolean AllowBonus; // 是否支持红包
    private boolean HasInvoice; // 是否有发票
    private boolean HasPromotion; // 是否有活动
    /**
     * These counts are Strings, so they are shown as received and need parsing for any arithmetic.
     */
    private String PromotionCount; // 促销商品数
    private String CategoryCount; // 商品数
    private String CommentCount; // 评论数
    private boolean IsConcern; // 是否已关注
    /**
     * This may be null if never set. The setter stores the reference it gets, so later changes to
     * that list show through here.
     */
    private List<QualificationList> Qualifications; // 资质列表

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getHeadPicture() {
        return HeadPicture;
    }

    public void setHeadPicture(String headPicture) {
        HeadPicture = headPicture;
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

    public String getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(String commitTime) {
        CommitTime = commitTime;
    }

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public double getDeliverFee() {
        return DeliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        DeliverFee = deliverFee;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getServiceArea() {
        return ServiceArea;
    }

    public void setServiceArea(String serviceArea) {
        ServiceArea = serviceArea;
    }

    public String getDeliverBeginTime() {
        return DeliverBeginTime;
    }

    public void setDeliverBeginTime(String deliverBeginTime) {
        DeliverBeginTime = deliverBeginTime;
    }

    public String getDeliverEndTime() {
        return DeliverEndTime;
    }

    public void setDeliverEndTime(String deliverEndTime) {
        DeliverEndTime = deliverEndTime;
    }

    public boolean isIsDeliverTimeOrSpan() {
        return IsDeliverTimeOrSpan;
    }

    public void setIsDeliverTimeOrSpan(boolean isDeliverTimeOrSpan) {
        IsDeliverTimeOrSpan = isDeliverTimeOrSpan;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public boolean isAllowBonus() {
        return AllowBonus;
    }

    public void setAllowBonus(boolean allowBonus) {
        AllowBonus = allowBonus;
    }

    public boolean isHasInvoice() {
        return HasInvoice;
    }

    public void setHasInvoice(boolean hasInvoice) {
        HasInvoice = hasInvoice;
    }

    public boolean isHasPromotion() {
        return HasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        HasPromotion = hasPromotion;
    }

    public String getPromotionCount() {
        return PromotionCount;
    }

    public void setPromotionCount(String promotionCount) {
        PromotionCount = promotionCount;
    }

    public String getCategoryCount() {
        return CategoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        CategoryCount = categoryCount;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public boolean isIsConcern() {
        return IsConcern;
    }

    public void setIsConcern(boolean isConcern) {
        IsConcern = isConcern;
    }

    public List<QualificationList> getQualifications() {
        return Qualifications;
    }

    public void setQualifications(List<QualificationList> qualifications) {
        Qualifications = qualifications;
    }

    /**
     * 一项资质。
     */
    public class QualificationList implements Serializable {

        /**
         * QualificationList is a non-static inner class, so Java serialization of an instance also
         * writes its hidden reference to the enclosing SearchShopDetailResult, which must then be
         * serializable as well.
         */
        private String Name; // 资质名称

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
