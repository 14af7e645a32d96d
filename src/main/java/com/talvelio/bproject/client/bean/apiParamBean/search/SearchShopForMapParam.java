/*
 * Holds map shop search input: a user position, a map position and a search distance as doubles, a
 * name, several int ids and status values, and three Boolean flags. The accessors are plain stores
 * and reads with no checks. Doubles and ints start at 0, and the String and Boolean fields start
 * at null.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class SearchShopForMapParam extends BaseBean {
    /**
     * Declared apart from the other two Boolean fields; like them, it starts as null, which is
     * distinct from false.
     */
    private Boolean hasPromotion;
    public Boolean getHasPromotion() {
        return hasPromotion;
    }
 
    public void setHasPromotion(Boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    /**
     * User and map coordinates are separate pairs; setting one pair leaves the other at 0.0.
     */
    private double UserLng;
    
    private double UserLat;
    
    private double MapLng;
    
    private double MapLat;
    
    /**
     * No unit or bound is applied to the distance here, so negative values are stored as given.
     */
    private double SearchDistance;
    
    private String Name;
    
    /**
     * Int ids and status start at 0 when not set, so 0 is what an untouched object holds.
     */
    private int ShopTypeld;
    
    private int shopStatus;
    
    private int categoryId;
    
    private int endCategoryId;
    
    private Boolean hasInvoice;
    
    private Boolean allowBonus;

    public double getUserLng() {
        return UserLng;
    }

    public void setUserLng(double userLng) {
        UserLng = userLng;
    }

    public double getUserLat() {
        return UserLat;
    }

    public void setUserLat(double userLat) {
        UserLat = userLat;
    }

    public double getMapLng() {
        return MapLng;
    }

    public void setMapLng(double mapLng) {
        MapLng = mapLng;
    }

    public double getMapLat() {
        return MapLat;
    }

    public void setMapLat(double mapLat) {
        MapLat = mapLat;
    }

    public double getSearchDistance() {
        return SearchDistance;
    }

    public void setSearchDistance(double searchDistance) {
        SearchDistance = searchDistance;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getShopTypeld() {
        return ShopTypeld;
    }

    public void setShopTypeld(int shopTypeld) {
        ShopTypeld = shopTypeld;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getEndCategoryId() {
        return endCategoryId;
    }

    public void setEndCategoryId(int endCategoryId) {
        this.endCategoryId = endCategoryId;
    }

    public Boolean getHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(Boolean hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    public Boolean getAllowBonus() {
        return allowBonus;
    }

    public void setAllowBonus(Boolean allowBonus) {
        this.allowBonus = allowBonus;
    }
}
