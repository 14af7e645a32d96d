/*
 * Wraps a drug search request: the outer SearchDrugParam holds one SearchDrugRequest, which
 * carries location, text query, sort, paging and filter fields. Because the request is a
 * non-static inner class, it is built from an existing outer object and then attached with
 * setRequest; getRequest returns null until that happens. Types are mixed: coordinates, Size and
 * Index are strings, category, brand and shop ids are ints, and the yes/no filters are Boolean
 * wrappers.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class SearchDrugParam extends BaseBean {
    /**
     * This is the only outer state. It is null until setRequest is called, so callers reading
     * nested fields must check it first.
     */
    private SearchDrugRequest Request;
    
    public SearchDrugRequest getRequest() {
        return Request;
    }

    public void setRequest(SearchDrugRequest request) {
        Request = request;
    }

    /**
     * Inner and non-static, so create it with param.new SearchDrugRequest(); each instance keeps a
     * hidden reference to that outer object.
     */
    public class SearchDrugRequest
    {
        /**
         * Latitude and longitude are plain strings; no parsing or range check happens here.
         */
        private String Lat;
        private String Lng;
        private String SearchText;
        private String SortField;
        private String SortType;
        /**
         * Paging values are strings here, unlike the int Size and Index in SearchGoodsParam's
         * request.
         */
        private String Size;
        private String Index;
        /**
         * Primitive ints default to 0, so an unset EndCategoryId, BrandId or ShopId cannot be told
         * apart from an explicit 0.
         */
        private int EndCategoryId;
        private int BrandId;
        /**
         * The setter stores both lists by reference rather than copying them, so the caller and
         * this object share them.
         */
        private List<String> ExtendCategoryIds;
        private List<String> SkuValueIdList;
        private int ShopId;
        private String Barcode;
        /**
         * Boolean wrappers default to null, which stays distinct from false, so each of these
         * filters can be left unset.
         */
        private Boolean HasInvoice;
        private Boolean AllowBonus;
        private String ShopStatus;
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
  
        public String getSize() {
          return Size;
        }
  
        public void setSize(String size) {
          Size = size;
        }
  
        public String getIndex() {
          return Index;
        }
  
        public void setIndex(String index) {
          Index = index;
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
  
        public List<String> getExtendCategoryIds() {
            return ExtendCategoryIds;
        }
   
        public void setExtendCategoryIds(List<String> extendCategoryIds) {
            ExtendCategoryIds = extendCategoryIds;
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
   
        public String getShopStatus() {
            return ShopStatus;
        }
   
        public void setShopStatus(String shopStatus) {
            ShopStatus = shopStatus;
        }
   
        public Boolean getHasPromotion() {
            return HasPromotion;
        }
   
        public void setHasPromotion(Boolean hasPromotion) {
            HasPromotion = hasPromotion;
        }
    }
}
