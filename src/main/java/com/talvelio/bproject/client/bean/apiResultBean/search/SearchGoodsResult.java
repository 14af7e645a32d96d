/*
 * Holds one goods row from a search: ids and names, shop, distance and promised time, prices, cart
 * count, sales text, promotion details with their time window and remaining time, the delivery
 * window and a score. Besides plain accessors, it defines equality by GoodsId alone. Two results
 * with the same goods id therefore count as one object in HashSet, as HashMap keys and in contains
 * or remove, whatever their other fields hold.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 商品查询返回实体
 * 
 * 
 */
public class SearchGoodsResult extends BaseBean {

    private static final long serialVersionUID = -598702399997658313L;

    private String GoodsId;// 商品id

    private String GoodsName;// 商品名称

    private String ShopId;// 商家id

    private String ShopName;// 商家名称

    private String Distance;// 距离

    private String CommitTime;// 承诺时间

    private double MinDeliverPrice;// 最小配送价

    private double Price;// 现价

    private int CartCount;// 购物车数量

    private String SalesVolume;// 月销售量

    private String Promotion;// 促销描述

    private String TinyPicture;// 小缩略图

    private int PromotionType;

    private String PromotionName;
    
    private boolean HasInvoice;//发票
    
    private boolean AllowBonus;//红包
    
    private int ApplicationSystem;
    
    private String PromotionBeginTime;//促销开始时间
    
    private String PromotionEndTime;//促销结束时间
        
    /**
     * Stored independently of PromotionBeginTime and PromotionEndTime. Nothing here recomputes it
     * from them, so it can disagree with that window if only one side is updated.
     */
    private int RestTime;//剩余促销时间
    
    /**
     * No relation to Price is enforced. A caller showing a discount must itself check that
     * OriginalPrice exceeds Price.
     */
    private double OriginalPrice;//原价
    
    private boolean IsDeliverTimeOrSpan;//是否是时间段
    
    private String DeliverBeginTime;//配送开始时间
    
    private String DeliverEndTime;//配送结束时间
    
    /**
     * A double here but a float in GoodsDetailResult, so copying a score into that class narrows
     * it.
     */
    private double Score;//综合评分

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

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getCartCount() {
        return CartCount;
    }

    public void setCartCount(int cartCount) {
        CartCount = cartCount;
    }

    public String getSalesVolume() {
        return SalesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        SalesVolume = salesVolume;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String promotion) {
        Promotion = promotion;
    }

    public String getTinyPicture() {
        return TinyPicture;
    }

    public void setTinyPicture(String tinyPicture) {
        TinyPicture = tinyPicture;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public boolean isHasInvoice() {
        return HasInvoice;
    }

    public void setHasInvoice(boolean hasInvoice) {
        HasInvoice = hasInvoice;
    }

    public boolean isAllowBonus() {
        return AllowBonus;
    }

    public void setAllowBonus(boolean allowBonus) {
        AllowBonus = allowBonus;
    }

	public int getApplicationSystem() {
		return ApplicationSystem;
	}

	public void setApplicationSystem(int applicationSystem) {
		ApplicationSystem = applicationSystem;
	}

	public String getPromotionBeginTime() {
		return PromotionBeginTime;
	}

	public void setPromotionBeginTime(String promotionBeginTime) {
		PromotionBeginTime = promotionBeginTime;
	}

	public String getPromotionEndTime() {
		return PromotionEndTime;
	}

	public void setPromotionEndTime(String promotionEndTime) {
		PromotionEndTime = promotionEndTime;
	}

	public int getRestTime() {
		return RestTime;
	}

	public void setRestTime(int restTime) {
		RestTime = restTime;
	}

	public double getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		OriginalPrice = originalPrice;
	}

	public boolean isIsDeliverTimeOrSpan() {
		return IsDeliverTimeOrSpan;
	}

	public void setIsDeliverTimeOrSpan(boolean isDeliverTimeOrSpan) {
		IsDeliverTimeOrSpan = isDeliverTimeOrSpan;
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

	public double getScore() {
		return Score;
	}

	public void setScore(double score) {
		Score = score;
	}

    /**
     * Hashes only GoodsId, consistent with equals: the result is 31 * 1 + GoodsId.hashCode(), or
     * 31 when GoodsId is null. Because GoodsId has a setter, changing it on an object already
     * inside a hash set or map sends later lookups to a different bucket, and they miss it. Set
     * the id before inserting.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((GoodsId == null) ? 0 : GoodsId.hashCode());
        return result;
    }

    /**
     * Two objects are equal when they have exactly the same class and the same GoodsId. For
     * example, id "121" from shop 1 and id "121" from shop 2 are equal, so adding both to a
     * HashSet keeps only the first. The getClass test means a subclass instance is never equal to
     * a plain SearchGoodsResult.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SearchGoodsResult other = (SearchGoodsResult) obj;
        // A null id equals only another null id. Otherwise String.equals decides, so the
        // comparison is case-sensitive.
        if (GoodsId == null) {
            if (other.GoodsId != null)
                return false;
        } else if (!GoodsId.equals(other.GoodsId))
            return false;
        return true;
    }

}
