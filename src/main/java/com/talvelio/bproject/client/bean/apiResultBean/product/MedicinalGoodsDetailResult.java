/*
 * Holds the detail record of one medicinal goods item: its delivery window, descriptive drug
 * texts, prices and promotion data, its shop's details, and lists of extended category entries,
 * SKU name-value pairs, comments and picture strings. Every accessor only reads or writes its own
 * field, with no checks, conversion or derived values, so a getter returns exactly what was last
 * set. Fields never set keep Java defaults: 0 for numbers, false for flags and null for strings
 * and lists. The three nested types are inner rather than static classes, so each of their
 * instances is bound to one instance of this outer class.
 */
package com.talvelio.bproject.client.bean.apiResultBean.product;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class MedicinalGoodsDetailResult extends BaseBean {
    /**
     * GoodsId is an int here, but in the search list result beans GoodsId is a String, so copying
     * an id between them needs a conversion such as String.valueOf or Integer.parseInt.
     */
    private int GoodsId;
    /**
     * Both delivery times are kept as raw text; nothing here parses them or checks that the begin
     * time comes before the end time.
     */
    private String DeliverBeginTime;
    private String DeliverEndTime;
    private boolean IsDeliverTimeOrSpan;

    private String GoodsName;
    private String ShortName;
    private String Indications;
    private String PackingSpecifications;
    /**
     * Nothing enforces MinDurableDays ≤ MaxDurableDays; an unset pair reads as 0 and 0.
     */
    private int MaxDurableDays;
    private int MinDurableDays;
    private String AvailablePeriod;
    private String UntowardReaction;
    private String Dosage;
    private String Contraindication;
    private String Instructions;
    private String Manufacturer;
    private String ManufacturerSize;

    /**
     * Price and OriPrice are binary doubles, so arithmetic on them can drift: adding 0.1 and 0.2
     * yields 0.30000000000000004, not 0.3.
     */
    private double Price;
    private double OriPrice;
    private String PromotionInfo;
    /**
     * A plain int code whose values are not defined in this class; 0 is also what an unset field
     * reads as, so 0 cannot tell "unset" from a real code 0.
     */
    private int PromotionType;
    /**
     * This bean spells the field and accessors SaleVolumn, while the list result beans use
     * SalesVolume, so code copying between them must map the two names by hand.
     */
    private int SaleVolumn;
    private int CartQty;

    /**
     * ShopId is an int here, while CashCouponDetailResult and the list results hold ShopId as a
     * String.
     */
    private int ShopId;
    private String ShopName;
    private String ShopAddress;
    private String ShopTime;
    private String ShopPicture;
    /**
     * Score is a float, unlike the double price fields, so mixing them in one expression widens
     * Score to double.
     */
    private float Score;
    private boolean IsConcern;
    private double MinDeliverPrice;
    private String CommitTime;
    /**
     * Distance is held as text rather than a number, so sorting or comparing distances needs
     * parsing first.
     */
    private String Distance;

    /**
     * The field has the same name as the nested type; Java resolves the name by context, so in
     * type positions such as List<ExtendCategoryInfos> it means the class and in expressions it
     * means this field.
     */
    private List<ExtendCategoryInfos> ExtendCategoryInfos;
    private List<SkuInfo> SkuInfoList;
    /**
     * As with ExtendCategoryInfos, the field and the nested Comments type share one name and are
     * told apart only by context.
     */
    private List<Comments> Comments;
    private List<String> Pictures;
    private String ShopRemark;
    private String GoodsRemark;

    private boolean HasInvoice;
    private boolean AllowBonus;

    private boolean HasPromotion;

    private boolean IsPrescription;

    private double DeliverFee;
    private int ApplicationSystem;

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int goodsId) {
        GoodsId = goodsId;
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
     * Under JavaBeans naming this getter exposes a boolean property named isDeliverTimeOrSpan, not
     * deliverTimeOrSpan, because the prefix "is" is stripped only once; the same holds for
     * isIsConcern and isIsPrescription.
     */
    public boolean isIsDeliverTimeOrSpan() {
        return IsDeliverTimeOrSpan;
    }

    public void setIsDeliverTimeOrSpan(boolean isDeliverTimeOrSpan) {
        IsDeliverTimeOrSpan = isDeliverTimeOrSpan;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getIndications() {
        return Indications;
    }

    public void setIndications(String indications) {
        Indications = indications;
    }

    public String getPackingSpecifications() {
        return PackingSpecifications;
    }

    public void setPackingSpecifications(String packingSpecifications) {
        PackingSpecifications = packingSpecifications;
    }

    public int getMaxDurableDays() {
        return MaxDurableDays;
    }

    public void setMaxDurableDays(int maxDurableDays) {
        MaxDurableDays = maxDurableDays;
    }

    public int getMinDurableDays() {
        return MinDurableDays;
    }

    public void setMinDurableDays(int minDurableDays) {
        MinDurableDays = minDurableDays;
    }

    public String getAvailablePeriod() {
        return AvailablePeriod;
    }

    public void setAvailablePeriod(String availablePeriod) {
        AvailablePeriod = availablePeriod;
    }

    public String getUntowardReaction() {
        return UntowardReaction;
    }

    public void setUntowardReaction(String untowardReaction) {
        UntowardReaction = untowardReaction;
    }

    public String getDosage() {
        return Dosage;
    }

    public void setDosage(String dosage) {
        Dosage = dosage;
    }

    public String getContraindication() {
        return Contraindication;
    }

    public void setContraindication(String contraindication) {
        Contraindication = contraindication;
    }

    public String getInstructions() {
        return Instructions;
    }

    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getManufacturerSize() {
        return ManufacturerSize;
    }

    public void setManufacturerSize(String manufacturerSize) {
        ManufacturerSize = manufacturerSize;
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

    public int getSaleVolumn() {
        return SaleVolumn;
    }

    public void setSaleVolumn(int saleVolumn) {
        SaleVolumn = saleVolumn;
    }

    public int getCartQty() {
        return CartQty;
    }

    public void setCartQty(int cartQty) {
        CartQty = cartQty;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopAddress() {
        return ShopAddress;
    }

    public void setShopAddress(String shopAddress) {
        ShopAddress = shopAddress;
    }

    public String getShopTime() {
        return ShopTime;
    }

    public void setShopTime(String shopTime) {
        ShopTime = shopTime;
    }

    public String getShopPicture() {
        return ShopPicture;
    }

    public void setShopPicture(String shopPicture) {
        ShopPicture = shopPicture;
    }

    public float getScore() {
        return Score;
    }

    public void setScore(float score) {
        Score = score;
    }

    public boolean isIsConcern() {
        return IsConcern;
    }

    public void setIsConcern(boolean isConcern) {
        IsConcern = isConcern;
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

    public List<ExtendCategoryInfos> getExtendCategoryInfos() {
        return ExtendCategoryInfos;
    }

    /**
     * The setter stores the caller's list reference itself, with no copy, so later changes to that
     * list show through getExtendCategoryInfos; the other list setters below behave the same way.
     */
    public void setExtendCategoryInfos(List<ExtendCategoryInfos> extendCategoryInfos) {
        ExtendCategoryInfos = extendCategoryInfos;
    }

    /**
     * Returns null if no list was ever set, so callers that loop over it must check for null
     * first; the same applies to getComments and getPictures.
     */
    public List<SkuInfo> getSkuInfoList() {
        return SkuInfoList;
    }

    public void setSkuInfoList(List<SkuInfo> skuInfoList) {
        SkuInfoList = skuInfoList;
    }

    public List<Comments> getComments() {
        return Comments;
    }

    public void setComments(List<Comments> comments) {
        Comments = comments;
    }

    public List<String> getPictures() {
        return Pictures;
    }

    public void setPictures(List<String> pictures) {
        Pictures = pictures;
    }

    public String getShopRemark() {
        return ShopRemark;
    }

    public void setShopRemark(String shopRemark) {
        ShopRemark = shopRemark;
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

    public boolean isHasPromotion() {
        return HasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        HasPromotion = hasPromotion;
    }

    public void setAllowBonus(boolean allowBonus) {
        AllowBonus = allowBonus;
    }

    public boolean isIsPrescription() {
        return IsPrescription;
    }

    public void setIsPrescription(boolean isPrescription) {
        IsPrescription = isPrescription;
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

    /**
     * Inner, non-static class: creating one outside the outer class needs an enclosing instance,
     * for example detail.new ExtendCategoryInfos(), since its constructor implicitly takes that
     * instance.
     */
    public class ExtendCategoryInfos{
        private String EndCategoryName;
        private String ExtendCategoryNames;

        public String getEndCategoryName() {
            return EndCategoryName;
        }

        public void setEndCategoryName(String endCategoryName) {
            EndCategoryName = endCategoryName;
        }

        public String getExtendCategoryNames() {
            return ExtendCategoryNames;
        }

        public void setExtendCategoryNames(String extendCategoryNames) {
            ExtendCategoryNames = extendCategoryNames;
        }
    }

    /**
     * One SKU attribute as a name-value pair; nothing keeps names unique across SkuInfoList, so
     * two entries may share a Name.
     */
    public class SkuInfo{
        private String Name;
        private String Value;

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
     * Each instance holds a single comment entry despite the plural type name; like the other
     * nested types it is an inner class that needs an outer instance.
     */
    public class Comments{
        private int CommentId;
        private String CommentPerson;
        private String Content;
        private String CommentTime;
        /**
         * The three scores are independent floats; no combined or average score is computed in
         * this class.
         */
        private float SpeedScore;//速度分
        private float QualityScore;//质量分
        private float ServiceScore;//服务分

        public int getCommentId() {
            return CommentId;
        }

        public void setCommentId(int commentId) {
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

        public float getSpeedScore() {
            return SpeedScore;
        }

        public void setSpeedScore(float speedScore) {
            SpeedScore = speedScore;
        }

        public float getQualityScore() {
            return QualityScore;
        }

        public void setQualityScore(float qualityScore) {
            QualityScore = qualityScore;
        }

        public float getServiceScore() {
            return ServiceScore;
        }

        public void setServiceScore(float serviceScore) {
            ServiceScore = serviceScore;
        }
    }
}
