/*
 * Gathers every paging, sort and filter value for searching the shop list around a position.
 * Filters come in two kinds. Int fields use 0 to mean no filter, and Boolean fields use null to
 * mean no filter. Because the int fields are primitives, an unset one still holds 0. Sorting is
 * split into a numeric SortField and a text SortOrder, and the two are set separately.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 搜索店铺列表的参数。
 * HasInvoice、AllowBonus、HasPromotion 为 Boolean：不筛选时为 null，不随请求发送。
 */
public class SearchShopForListParam extends BaseBean {

    /**
     * Coordinates are doubles here, not the Strings used by the other parameter classes, so an
     * unset position is 0.0.
     */
    private double Lat; // 纬度
    private double Lng; // 经度
    private int Size; // 每页条数
    /**
     * Item offset: with Size 10, once 30 shops are loaded the next request uses Index 30.
     */
    private int Index; // 起始位置（已加载条数）
    private int ShopTypeId; // 店铺类型ID，0 为全部
    private String Name; // 店铺名称关键字
    /**
     * Only the listed codes have a stated meaning; nothing here rejects other numbers.
     */
    private int SortField; // 排序字段：0 默认，3 送达最快，5 起送价最低，6 评分最高
    private String SortOrder; // 排序方向："ASC" 或 "DESC"
    private int CategoryId; // 分类ID，0 为全部
    private int EndCategoryId; // 末级分类ID，0 为全部
    /**
     * Boxed so it can be null; Boolean.FALSE is a real value and is not the same as leaving the
     * field null.
     */
    private Boolean HasInvoice; // 只看有发票的
    /**
     * An int, so unlike the Boolean filters it cannot be left out; when unset it is 0.
     */
    private int ShopStatus; // 店铺状态，0 为全部，100000102 为营业中
    private Boolean AllowBonus; // 只看支持红包的
    private Boolean HasPromotion; // 只看有活动的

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

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public int getShopTypeId() {
        return ShopTypeId;
    }

    public void setShopTypeId(int shopTypeId) {
        ShopTypeId = shopTypeId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getSortField() {
        return SortField;
    }

    public void setSortField(int sortField) {
        SortField = sortField;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public int getEndCategoryId() {
        return EndCategoryId;
    }

    public void setEndCategoryId(int endCategoryId) {
        EndCategoryId = endCategoryId;
    }

    public Boolean getHasInvoice() {
        return HasInvoice;
    }

    public void setHasInvoice(Boolean hasInvoice) {
        HasInvoice = hasInvoice;
    }

    public int getShopStatus() {
        return ShopStatus;
    }

    public void setShopStatus(int shopStatus) {
        ShopStatus = shopStatus;
    }

    public Boolean getAllowBonus() {
        return AllowBonus;
    }

    public void setAllowBonus(Boolean allowBonus) {
        AllowBonus = allowBonus;
    }

    public Boolean getHasPromotion() {
        return HasPromotion;
    }

    public void setHasPromotion(Boolean hasPromotion) {
        HasPromotion = hasPromotion;
    }
}
