/*
 * Wraps a goods search request: SearchGoodsParam holds one SearchGoodsRequest with location, text,
 * sort, paging, category, brand, SKU, shop and flag fields plus a user id. The request is a
 * non-static inner class, so it must be created from an outer instance and then passed to
 * setRequest before getRequest returns anything but null. Compared with SearchDrugParam's request,
 * Size and Index are ints here while EndCategoryId and BrandId are strings, and there is no
 * ExtendCategoryIds or ShopStatus.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class SearchGoodsParam extends BaseBean {

	/**
	 * Fixed Java serialization id; altering it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -5065944911388768947L;

	private SearchGoodsRequest Request;
    
    public SearchGoodsRequest getRequest() {
        return Request;
    }

    public void setRequest(SearchGoodsRequest request) {
        Request = request;
    }

    /**
     * Build with param.new SearchGoodsRequest(); each instance holds a hidden link to its outer
     * SearchGoodsParam.
     */
    public class SearchGoodsRequest
    {
        private String Lat;
        private String Lng;
        private String SearchText;
        private String SortField;
        private String SortType;
        /**
         * Int paging fields read as 0 when unset, so an untouched request carries Size 0 and Index
         * 0.
         */
        private int Size;
        private int Index;
        private String EndCategoryId;
        private String BrandId;
        /**
         * The setter keeps the given list itself, so edits the caller makes later are visible
         * through the getter.
         */
        private List<String> SkuValueIdList;
        /**
         * ShopId is a primitive int with a default of 0, unlike the string category and brand ids
         * above.
         */
        private int ShopId;
        private String Barcode;
        /**
         * Boolean wrappers start as null, separate from false, so an untouched flag is left unset.
         */
        private Boolean HasInvoice;
        private Boolean AllowBonus;
        private Boolean HasPromotion;
        private String UserId;
        
        public String getUserId() {
            return UserId;
        }
   
        public void setUserId(String userId) {
            UserId = userId;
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
