/*
 * Bundles every filter, sort and paging value for listing public goods. These are a position, free
 * search text, category, end category and brand filters, a sort field with a direction, and an
 * item offset with a page size. Each field is independent. Nothing here checks that Sort names a
 * real field or that Order is a valid direction.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取公共商品列表的参数（筛选、排序、分页）。
 */
public class PublicGoodsListParam extends BaseBean {

    /**
     * Offset in items already loaded: with Size 20, the third page starts at Index 40.
     */
    private int Index; // 起始位置（已加载条数）
    private int Size; // 每页条数
    private String Lat; // 纬度
    private String Lng; // 经度
    private String Order; // 排序方向，如 "asc"
    private String Sort; // 排序字段
    private String SearchText; // 搜索文字
    /**
     * The int filters default to 0, which the field comments define as all, so leaving one unset
     * drops that filter instead of matching an ID of 0.
     */
    private int CategoryId; // 分类ID，0 为全部
    private int EndCategoryId; // 末级分类ID，0 为全部
    private int BrandId; // 品牌ID，0 为全部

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

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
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

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }
}
