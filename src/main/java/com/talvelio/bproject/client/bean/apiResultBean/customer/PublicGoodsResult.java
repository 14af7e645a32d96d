/*
 * Describes one public goods item: id, name, two image URLs, end category and brand names, a sort
 * code with its name, price and delivery fee ranges, and a shop count. Values are stored as given,
 * and equality and hashing are based on Id alone.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class PublicGoodsResult extends BaseBean{

    private int Id;
    private String GoodsName;
    /**
     * PicUrl and ImgUrl are separate fields with their own accessors, so setting one leaves the
     * other unchanged.
     */
    private String PicUrl;
    private String EndCategoryName;
    private String BrandName;
    /**
     * Sort and SortName are set separately, so the number and its name are not kept in step here.
     */
    private int Sort;
    private String SortName;
    private String ImgUrl;
    /**
     * Each min and max pair is stored independently, and nothing ensures MinPrice is at most
     * MaxPrice or MinDeliverFee at most MaxDeliverFee.
     */
    private double MaxPrice;
    private double MinPrice;
    private double MinDeliverFee;
    private double MaxDeliverFee;
    private int ShopCount;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getEndCategoryName() {
        return EndCategoryName;
    }

    public void setEndCategoryName(String endCategoryName) {
        EndCategoryName = endCategoryName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public String getSortName() {
        return SortName;
    }

    public void setSortName(String sortName) {
        SortName = sortName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.ImgUrl = imgUrl;
    }

    public double getMaxDeliverFee() {
        return MaxDeliverFee;
    }

    public void setMaxDeliverFee(double maxDeliverFee) {
        MaxDeliverFee = maxDeliverFee;
    }

    public double getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        MaxPrice = maxPrice;
    }

    public double getMinDeliverFee() {
        return MinDeliverFee;
    }

    public void setMinDeliverFee(double minDeliverFee) {
        MinDeliverFee = minDeliverFee;
    }

    public double getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(double minPrice) {
        MinPrice = minPrice;
    }

    public int getShopCount() {
        return ShopCount;
    }

    public void setShopCount(int shopCount) {
        ShopCount = shopCount;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash comes from Id alone, consistent with equals. Id 12 gives 31 * 1 + 12 = 43.
        result = prime * result + this.Id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        PublicGoodsResult other = (PublicGoodsResult) obj;

        // Items with the same Id are equal even if their prices or names differ, so a HashSet
        // keeps only the first one added.
        if (this.Id != other.Id)
            return false;
        return true;
    }
}
