/*
 * Groups a shop id, an outer Index and Size pair, and a nested CategoryInfoParam that carries its
 * own InnerIndex, InnerSize and category id. The accessors sit above the fields they read. Nothing
 * here checks or links the two paging pairs, and int fields that were never set read as 0.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class GetCategoryGoodsListParam extends BaseBean {
    public String getShopId() {
        return ShopId;
    }
 
    public void setShopId(String shopId) {
        ShopId = shopId;
    }
 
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
 
    public CategoryInfoParam getCategoryInfo() {
        return CategoryInfo;
    }
 
    public void setCategoryInfo(CategoryInfoParam categoryInfo) {
        CategoryInfo = categoryInfo;
    }
 
    private String ShopId;
    private int Index;
    private int Size;
    private CategoryInfoParam CategoryInfo;
 
    /**
     * Non-static inner class, so each instance is tied to a GetCategoryGoodsListParam and is made
     * with outer.new CategoryInfoParam(). It is not attached to the outer object until
     * setCategoryInfo is called, and getCategoryInfo returns null before that.
     */
    public class CategoryInfoParam
    {
        private int InnerSize;
        private int InnerIndex;
        private String CategoryId;
 
        public int getInnerSize() {
            return InnerSize;
        }
 
        public void setInnerSize(int innerSize) {
            InnerSize = innerSize;
        }
 
        public int getInnerIndex() {
            return InnerIndex;
        }
 
        public void setInnerIndex(int innerIndex) {
            InnerIndex = innerIndex;
        }
 
        public String getCategoryId() {
            return CategoryId;
        }
 
        public void setCategoryId(String categoryId) {
            CategoryId = categoryId;
        }
    }
}
