/*
 * Holds the detail view of one goods item: the item itself, its shop, prices, delivery window and
 * promotion flags, plus three lists of spec name/value pairs (SkuInfo), customer comments
 * (Comment) and picture strings. It computes nothing. Each getter returns the stored field and
 * each setter overwrites it, so a list handed to a setter is the same list later returned by its
 * getter, and edits made through either reference show in both. SkuInfo and Comment are non-static
 * inner classes, so Java code must create them through an existing instance, as in detail.new
 * SkuInfo().
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

/**
 * 商品详情View
 * 
 */
public class GoodsDetailResult extends BaseBean {

    /**
     * Java serialization compares this value when reading an object back, so changing it makes
     * instances written with the old value fail to load.
     */
    private static final long serialVersionUID = -1408628112413711274L;

    private String GoodsId;// 商品id

    private String GoodsName;// 商品名

    private String PromotionInfo;// 促销信息
    
    /**
     * A numeric code kept apart from the PromotionInfo text. This class never reads or interprets
     * it, and it defaults to 0 when unset.
     */
    private int PromotionType;

    /**
     * SaleVolumn, CartQty, Distance and CommitTime are held as text rather than numbers, so
     * sorting or arithmetic on them needs parsing first. SearchDrugListResult holds the matching
     * values as int or double.
     */
    private String SaleVolumn;// 月销售量

    private String CartQty;// 购物车数量

    private String ShopId;// 商家id

    private String ShopName;// 商家名

    private String ShopPicture;// 商家图片

    /**
     * The accessor pair is isIsConcern/setIsConcern, so tools that derive bean property names from
     * accessors see the property as isConcern rather than IsConcern.
     */
    private boolean IsConcern;// 是否已关注

    /**
     * Prices are binary doubles, so sums can carry rounding error (0.1 + 0.2 gives
     * 0.30000000000000004). Round or format them before showing them.
     */
    private double Price;// 现价

    private double OriPrice;// 原价

    private double MinDeliverPrice;// 起送价

    private String CommitTime;// 承诺送达时间

    private String Distance;// 距离

    /**
     * Null until set, like Comments and Pictures below. Callers should check for null before
     * iterating.
     */
    private List<SkuInfo> SkuInfoList;// 商家规格参数

    private List<Comment> Comments;// 评论

    private List<String> Pictures;// 图片(大图)

    /**
     * A float here, but a double in SearchGoodsResult, so copying a score from there into this
     * field needs a narrowing cast.
     */
    private float Score;// 综合评分
    
    private String ShopTime;//营业时间
    
    private String ShopAddress;//营业地址
    
    private String GoodsRemark;//备注
    
    private boolean HasInvoice;//发票
    
    private boolean AllowBonus;//红包
    
    private double DeliverFee;//配送费
    
    /**
     * An integer code with no meaning given in this class. It is stored and returned unchanged.
     */
    private int ApplicationSystem;
    
    private String DeliverBeginTime;//配送开始时间
    
    private String DeliverEndTime;//配送结束时间
    
    /**
     * Stored independently of DeliverBeginTime and DeliverEndTime. Nothing here checks that the
     * two times agree with this flag.
     */
    private boolean IsDeliverTimeOrSpan;//是否是时间段
    
    /**
     * Kept separately from PromotionInfo and PromotionType, so the flag can be true while those
     * are empty, or the reverse, unless the caller keeps them in step.
     */
    private boolean HasPromotion;//是否有促销
    
    private String ServiceArea;//服务范围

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

    public String getPromotionInfo() {
        return PromotionInfo;
    }

    public void setPromotionInfo(String promotionInfo) {
        PromotionInfo = promotionInfo;
    }
    
    public int getPromotionType() {
		return PromotionType;
	}

	public void setPromotionType(int promotionType) {
		PromotionType = promotionType;
	}

	public String getSaleVolumn() {
        return SaleVolumn;
    }

    public void setSaleVolumn(String saleVolumn) {
        SaleVolumn = saleVolumn;
    }

    public String getCartQty() {
        return CartQty;
    }

    public void setCartQty(String cartQty) {
        CartQty = cartQty;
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

    public String getShopPicture() {
        return ShopPicture;
    }

    public void setShopPicture(String shopPicture) {
        ShopPicture = shopPicture;
    }

    /**
     * Follows the bean is-prefix for booleans, which produces the doubled "isIs" name for a field
     * that already starts with Is.
     */
    public boolean isIsConcern() {
        return IsConcern;
    }

    public void setIsConcern(boolean isConcern) {
        IsConcern = isConcern;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getOriPrice() {
        return OriPrice;
    }

    public void setOriPrice(double oriPrice) {
        OriPrice = oriPrice;
    }

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public String getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(String commitTime) {
        CommitTime = commitTime;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public List<SkuInfo> getSkuInfoList() {
        return SkuInfoList;
    }

    public void setSkuInfoList(List<SkuInfo> skuInfoList) {
        SkuInfoList = skuInfoList;
    }

    public List<Comment> getComments() {
        return Comments;
    }

    public void setComments(List<Comment> comments) {
        Comments = comments;
    }

    public List<String> getPictures() {
        return Pictures;
    }

    public void setPictures(List<String> pictures) {
        Pictures = pictures;
    }

    /**
     * Its setter sits after the ShopTime accessors. Member order has no effect in Java.
     */
    public float getScore() {
        return Score;
    }
    
    public String getShopTime() {
		return ShopTime;
	}

	public void setShopTime(String shopTime) {
		ShopTime = shopTime;
	}

	public void setScore(float score) {
        Score = score;
    }
    
    public String getShopAddress() {
		return ShopAddress;
	}

	public void setShopAddress(String shopAddress) {
		ShopAddress = shopAddress;
	}

	public String getGoodsRemark() {
		return GoodsRemark;
	}

	public void setGoodsRemark(String goodsRemark) {
		GoodsRemark = goodsRemark;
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

	public double getDeliverFee() {
		return DeliverFee;
	}

	public void setDeliverFee(double deliverFee) {
		DeliverFee = deliverFee;
	}

	public int getApplicationSystem() {
		return ApplicationSystem;
	}

	public void setApplicationSystem(int applicationSystem) {
		ApplicationSystem = applicationSystem;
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

	/**
	 * Same doubled prefix as isIsConcern, so bean tools see this property as isDeliverTimeOrSpan.
	 */
	public boolean isIsDeliverTimeOrSpan() {
		return IsDeliverTimeOrSpan;
	}

	public void setIsDeliverTimeOrSpan(boolean isDeliverTimeOrSpan) {
		IsDeliverTimeOrSpan = isDeliverTimeOrSpan;
	}
	
	public boolean isHasPromotion() {
		return HasPromotion;
	}

	public void setHasPromotion(boolean hasPromotion) {
		HasPromotion = hasPromotion;
	}

	public String getServiceArea() {
		return ServiceArea;
	}

	public void setServiceArea(String serviceArea) {
		ServiceArea = serviceArea;
	}

	/**
     * sku info
     * 
     */
    public class SkuInfo {

        /**
         * One spec entry as a free-text name/value pair. Either part may be null if it was never
         * set.
         */
        private String Name;// key

        private String Value;// value

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }
    }

    /**
     * 评论内容
     * 
     */
    public class Comment {

        /**
         * Every Comment field is a String and none is checked or parsed here.
         */
        private String CommentId;// id

        private String CommentPerson;// 评论人

        private String Content;// 评论内容

        private String CommentTime;// 评论时间

        /**
         * SpeedScore, QualityScore and ServiceScore are strings, so averaging or comparing them
         * means parsing each one and handling null or non-numeric text.
         */
        private String SpeedScore;// 速度评分

        private String QualityScore;// 质量评分

        private String ServiceScore;// 服务评分

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String commentId) {
            CommentId = commentId;
        }

        public String getCommentPerson() {
            return CommentPerson;
        }

        public void setCommentPerson(String commentPerson) {
            CommentPerson = commentPerson;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getCommentTime() {
            return CommentTime;
        }

        public void setCommentTime(String commentTime) {
            CommentTime = commentTime;
        }

        public String getSpeedScore() {
            return SpeedScore;
        }

        public void setSpeedScore(String speedScore) {
            SpeedScore = speedScore;
        }

        public String getQualityScore() {
            return QualityScore;
        }

        public void setQualityScore(String qualityScore) {
            QualityScore = qualityScore;
        }

        public String getServiceScore() {
            return ServiceScore;
        }

        public void setServiceScore(String serviceScore) {
            ServiceScore = serviceScore;
        }
    }

}
