/*
 * Represents one page of goods listed under a category: the category's name and id, a total count
 * and the list of goods entries. TotalCount is an ordinary field set independently of GoodsList,
 * so it can differ from the list's size, for example when the list holds only one page. Goods
 * entries define equality and hashing on GoodsId alone, so collections such as HashSet treat two
 * entries with the same id as one item even if their other fields differ.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class GetCategoryGoodsListResult extends BaseBean {
    private String CategoryName;
    private String CategoryId;
    /**
     * Set independently of GoodsList; nothing here keeps TotalCount equal to GoodsList.size().
     */
    private int TotalCount;
    private List<CategoryGoodsList> GoodsList;

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<CategoryGoodsList> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(List<CategoryGoodsList> goodsList) {
        GoodsList = goodsList;
    }

    /**
     * Inner class, so creating an entry outside this class needs an enclosing result, for example
     * result.new CategoryGoodsList().
     */
    public class CategoryGoodsList{
        private String GoodsId;
        private String GoodsName;
        private String ShopId;
        private double Price;
        private double OriPrice;
        private String Promotion;
        private int SalesVolume;
        private String TinyPicture;
        private int PromotionType;//促销信息的类型
        private int ApplicationSystem;//平台

        public double getOriPrice() {
            return OriPrice;
        }

        public void setOriPrice(double oriPrice) {
            OriPrice = oriPrice;
        }

        public String getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(String goodsId) {
            GoodsId = goodsId;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public String getShopId() {
            return ShopId;
        }

        public void setShopId(String shopId) {
            ShopId = shopId;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public int getSalesVolume() {
            return SalesVolume;
        }

        public void setSalesVolume(int salesVolume) {
            SalesVolume = salesVolume;
        }

        public String getPromotion() {
            return Promotion;
        }

        public void setPromotion(String promotion) {
            Promotion = promotion;
        }

        public int getPromotionType() {
            return PromotionType;
        }

        public void setPromotionType(int promotionType) {
            PromotionType = promotionType;
        }

        public String getTinyPicture() {
            return TinyPicture;
        }

        public void setTinyPicture(String tinyPicture) {
            TinyPicture = tinyPicture;
        }

        public int getApplicationSystem() {
            return ApplicationSystem;
        }

        public void setApplicationSystem(int applicationSystem) {
            ApplicationSystem = applicationSystem;
        }

        private GetCategoryGoodsListResult getOuterType() {
            return GetCategoryGoodsListResult.this;
        }

        /**
         * Only GoodsId feeds the hash, matching equals: a null id gives 31 * 1 + 0 = 31, and id
         * "7" (String hash 55) gives 31 * 1 + 55 = 86 whatever the price or name.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((GoodsId == null) ? 0 : GoodsId.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Uses getClass rather than instanceof, so an instance of a subclass is never equal to
            // a plain CategoryGoodsList even with the same GoodsId.
            if (getClass() != obj.getClass())
                return false;
            CategoryGoodsList other = (CategoryGoodsList) obj;
            // A null GoodsId is handled explicitly so equals never calls a method on null; two
            // entries without an id count as equal.
            if (GoodsId == null) {
                if (other.GoodsId != null)
                    return false;
            } else if (!GoodsId.equals(other.GoodsId))
                return false;
            return true;
        }
    }
}
