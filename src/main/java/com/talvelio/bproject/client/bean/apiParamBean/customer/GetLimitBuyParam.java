/*
 * Builds a search-style request as an outer bean wrapping one LimitBuyParam. That inner bean
 * carries location as Lat and Lng strings, free text and a barcode, a sort field and direction,
 * and paging by Size and Index. It also filters on end category, brand, shop, a list of SKU value
 * ids and three optional yes-or-no flags. LimitBuyParam is a non-static inner class, so it is
 * created through an outer instance, as in param.new LimitBuyParam(), before setRequest stores it.
 * Every accessor passes its value through unchanged.
 */
package com.talvelio.bproject.client.bean.apiParamBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class GetLimitBuyParam extends BaseBean {

    private LimitBuyParam Request;

    public LimitBuyParam getRequest() {
        return Request;
    }

    public void setRequest(LimitBuyParam request) {
        Request = request;
    }

    /**
     * Every field starts as null for object types or 0 for ints until its setter is called.
     */
    public class LimitBuyParam{
        private String Lat;
        private String Lng;
        private String SearchText;
        private String SortField;
        private String SortType;
        /**
         * Size, Index and ShopId are primitive ints, so an unset value reads as 0 and cannot be
         * told apart from an explicit 0, unlike the String ids, which stay null.
         */
        private int Size;
        private int Index;
        private String EndCategoryId;
        private String BrandId;
        /**
         * The setter stores the caller's list reference, so later changes to that list show up in
         * this request.
         */
        private List<String> SkuValueIdList;
        private int ShopId;
        private String Barcode;
        /**
         * Boxed Boolean rather than boolean, so each of these three filters has three states:
         * true, false, or null when never set.
         */
        private Boolean HasInvoice;
        private Boolean AllowBonus;
        private Boolean HasPromotion;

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

        public String getSearchText() {
            return SearchText;
        }

        public void setSearchText(String searchText) {
            SearchText = searchText;
        }

        public String getSortField() {
            return SortField;
        }

        public void setSortField(String sortField) {
            SortField = sortField;
        }

        public String getSortType() {
            return SortType;
        }

        public void setSortType(String sortType) {
            SortType = sortType;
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

        public String getEndCategoryId() {
            return EndCategoryId;
        }

        public void setEndCategoryId(String endCategoryId) {
            EndCategoryId = endCategoryId;
        }

        public String getBrandId() {
            return BrandId;
        }

        public void setBrandId(String brandId) {
            BrandId = brandId;
        }

        public List<String> getSkuValueIdList() {
            return SkuValueIdList;
        }

        public void setSkuValueIdList(List<String> skuValueIdList) {
            SkuValueIdList = skuValueIdList;
        }

        public int getShopId() {
            return ShopId;
        }

        public void setShopId(int shopId) {
            ShopId = shopId;
        }

        public String getBarcode() {
            return Barcode;
        }

        public void setBarcode(String barcode) {
            Barcode = barcode;
        }

        public Boolean getHasInvoice() {
            return HasInvoice;
        }

        public void setHasInvoice(Boolean hasInvoice) {
            HasInvoice = hasInvoice;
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
}
