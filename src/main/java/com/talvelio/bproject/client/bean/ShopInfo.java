/*
 * Serializable shop record that can also act as a merged entry grouping other shops. When isMerage
 * is true the record stands for a group and shopList holds its members, with merageGroup as the
 * group number; these three are only stored here, so whatever builds the groups must keep them
 * consistent. getLatLng turns the numeric Lat and Lng into a map LatLng, and equality and hashing
 * depend on ShopId alone.
 */
package com.talvelio.bproject.client.bean;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class ShopInfo extends BaseBean
{

	private int ShopId;            //店铺ID
	private String ShopName;       //店铺名称
	private String State;          //状态
	private boolean HasPromotion; //是否有活动
	private double Distance;      //与客户间的距离
	private double MinDeliverPrice;//起送价
	private int CommitTime;        //承诺配送时间
	private boolean HasInvoice;    //是否有发票
	private double Lng;       //经度
	private double Lat;        //纬度
	private String Address;        //店铺地址
	private double Score;    //评分
	private String ShopTime;       //营业时间
	private String HeadPicture;   //店头图
	private boolean AllowBonus;     //是否支持优惠
	private String DeliverBeginTime;//配送时间段起始时刻
	private String DeliverEndTime;  //配送时间段结束时刻
	private boolean IsDeliverTimeOrSpan;//是否为配送时间段
	private double ServiceArea;    //服务范围
	/**
	 * Plain int with default 0; nothing here assigns groups, so 0 is also what an unset record
	 * reports.
	 */
	private int merageGroup;       //合并的分组
	/**
	 * Public and also reachable through isMerage() and setMerage(); both paths touch the same
	 * field, which starts false.
	 */
	public boolean isMerage = false;//当前是否是合并信息

	/**
	 * Starts as an empty list so callers can add at once; setShopList stores the given list
	 * itself, so later changes by the caller show here and null can replace it.
	 */
	public ArrayList<ShopInfo> shopList = new ArrayList<ShopInfo>();

	public boolean isHasPromotion()
	{
		return HasPromotion;
	}

	public void setHasPromotion(boolean hasPromotion)
	{
		HasPromotion = hasPromotion;
	}

	/**
	 * Builds a new LatLng on every call, latitude first; an unset record yields (0.0, 0.0) since
	 * both fields default to zero.
	 */
	public LatLng getLatLng()
	{
		return new LatLng(Lat, Lng);
	}

	public String getShopName()
	{
		return ShopName;
	}

	public void setShopName(String shopName)
	{
		ShopName = shopName;
	}

	public int getShopId()
	{
		return ShopId;
	}

	public void setShopId(int shopId)
	{
		this.ShopId = shopId;
	}

	public double getLng()
	{
		return Lng;
	}

	public void setLng(double lng)
	{
		this.Lng = lng;
	}

	public double getLat()
	{
		return Lat;
	}

	public void setLat(double lat)
	{
		this.Lat = lat;
	}

	public double getDistance()
	{
		return Distance;
	}

	public void setDistance(double distance)
	{
		Distance = distance;
	}

	public String getState()
	{
		return State;
	}

	public void setState(String state)
	{
		State = state;
	}

	public double getServiceArea()
	{
		return ServiceArea;
	}

	public void setServiceArea(double serviceArea)
	{
		ServiceArea = serviceArea;
	}

	public double getMinDeliverPrice()
	{
		return MinDeliverPrice;
	}

	public void setMinDeliverPrice(double minDeliverPrice)
	{
		MinDeliverPrice = minDeliverPrice;
	}

	public int getCommitTime()
	{
		return CommitTime;
	}

	public void setCommitTime(int commitTime)
	{
		CommitTime = commitTime;
	}

	public boolean isHasInvoice()
	{
		return HasInvoice;
	}

	public void setHasInvoice(boolean hasInvoice)
	{
		HasInvoice = hasInvoice;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String address)
	{
		Address = address;
	}

	public double getScore()
	{
		return Score;
	}

	public void setScore(double score)
	{
		Score = score;
	}

	public String getShopTime()
	{
		return ShopTime;
	}

	public void setShopTime(String shopTime)
	{
		ShopTime = shopTime;
	}

	public String getHeadPicture() {
		return HeadPicture;
	}

	public void setHeadPicture(String headPicture) {
		HeadPicture = headPicture;
	}

	public boolean isMerage()
	{
		return isMerage;
	}

	public void setMerage(boolean isMerage)
	{
		this.isMerage = isMerage;
	}

	public int getMerageGroup()
	{
		return merageGroup;
	}

	public void setMerageGroup(int merageGroup)
	{
		this.merageGroup = merageGroup;
	}

	public ArrayList<ShopInfo> getShopList()
	{
		return shopList;
	}

	public void setShopList(ArrayList<ShopInfo> shopList)
	{
		this.shopList = shopList;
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

	/**
	 * Same scheme as ConcernShop: 31 + ShopId, so ShopId 12 hashes to 43.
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
		// The getClass check keeps ShopInfo and ConcernShop apart even when their ShopId values
		// match.
		if (getClass() != obj.getClass())
			return false;
		// Only ShopId is compared, so a merged record and a plain record with the same id are
		// equal regardless of shopList.
		ShopInfo other = (ShopInfo) obj;
		if (ShopId != other.ShopId)
			return false;
		return true;
	}
}
