/*
 * Serializable shop record with a getter and setter per field and no logic beyond identity.
 * Equality and hashing depend on ShopId alone, so two instances with the same id count as one in a
 * HashSet or in List.contains even when every other field differs. Unlike ShopInfo, Distance, Lat,
 * Lng and ServiceArea are kept as strings and CommitTime as a double, so values cannot move
 * between the two beans without conversion.
 */
package com.talvelio.bproject.client.bean;

public class ConcernShop extends BaseBean {

	/**
	 * The only field read by equals and hashCode; changing it after an instance is put in a hashed
	 * collection leaves it in the wrong bucket.
	 */
	private int ShopId;            //店铺ID
	private String ShopName;       //店铺名称
	private double MinDeliverPrice;//起送价
	private String Distance;       //与客户间的距离
	private double CommitTime;      //承诺配送时间
	private String Address;        //店铺地址
	private String ShopTime;       //营业时间
	private String HeadPicture;   //店头图
	private boolean AllowBonus;     //是否支持优惠
	private String DeliverBeginTime;//配送时间段起始时刻
	private String DeliverEndTime;  //配送时间段结束时刻
	/**
	 * Stored only; this class never reads it together with DeliverBeginTime or DeliverEndTime.
	 */
	private boolean IsDeliverTimeOrSpan;//是否为配送时间段
	private boolean HasPromotion;   //是否有活动
	private String ServiceArea;    //服务范围
	private boolean HasInvoice;     //是否有发票
	/**
	 * Coordinates are held as text here; no parsing happens in this class.
	 */
	private String Lat;        //纬度
	private String Lng;       //经度
	private double Score;    //评分
	private String ShopNo;  //门店编号
	private int ShopKeeperId;//掌柜id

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

	public double getMinDeliverPrice() {
		return MinDeliverPrice;
	}

	public void setMinDeliverPrice(double minDeliverPrice) {
		MinDeliverPrice = minDeliverPrice;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public double getCommitTime() {
		return CommitTime;
	}

	public void setCommitTime(double commitTime) {
		CommitTime = commitTime;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getShopTime() {
		return ShopTime;
	}

	public void setShopTime(String shopTime) {
		ShopTime = shopTime;
	}

	public String getHeadPicture() {
		return HeadPicture;
	}

	public void setHeadPicture(String headPicture) {
		HeadPicture = headPicture;
	}

	public boolean isAllowBonus() {
		return AllowBonus;
	}

	public void setAllowBonus(boolean allowBonus) {
		AllowBonus = allowBonus;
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

	public boolean isHasInvoice() {
		return HasInvoice;
	}

	public void setHasInvoice(boolean hasInvoice) {
		HasInvoice = hasInvoice;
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

	public double getScore() {
		return Score;
	}

	public void setScore(double score) {
		Score = score;
	}

	public String getShopNo() {
		return ShopNo;
	}

	public void setShopNo(String shopNo) {
		ShopNo = shopNo;
	}

	public int getShopKeeperId() {
		return ShopKeeperId;
	}

	public void setShopKeeperId(int shopKeeperId) {
		ShopKeeperId = shopKeeperId;
	}

	/**
	 * Hash is 31 * 1 + ShopId, e.g. ShopId 7 gives 38, matching equals since both use only ShopId.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ShopId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance or a ShopInfo with the same ShopId is
		// never equal to this.
		if (getClass() != obj.getClass())
			return false;
		ConcernShop other = (ConcernShop) obj;
		// Names, prices and every other field are ignored: the same ShopId means equal.
		if (ShopId != other.ShopId)
			return false;
		return true;
	}

}
