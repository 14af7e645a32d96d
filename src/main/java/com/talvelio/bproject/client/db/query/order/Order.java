/*
 * Holds one locally stored order row, mapped to table columns through xUtils @Id and @Column
 * annotations whose names come mostly from OrderPo. OrderImpl builds these rows from the app's
 * order bean, reads them back, and turns them into beans again. Some values are packed into spare
 * text columns: ExtraFir holds the shop id, ExtraSec holds the total amount as text, and
 * goodsListString holds the goods list as JSON. CreationTime and UpdateTime are filled with the
 * current time when the object is created. They keep that value unless a setter or a copied
 * property replaces it.
 */
package com.talvelio.bproject.client.db.query.order;

import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 订单列表数据对象
 */
public class Order extends BaseBean {

	/**
	 * The primary key is text, although the bean keeps the order id as a number. OrderImpl writes
	 * it with tempOrder.getOrderId() + "", so 42 becomes "42", and reads it back with
	 * Integer.valueOf.
	 */
	@Id(column = OrderPo.TB_ORDER_ID)
	private String OrderId;// 订单主键

	@Column(column = OrderPo.TB_USER_ID)
	private String UserId;//所属用户ID

	@Column(column = OrderPo.TB_SHOP_NAME)
	private String ShopName;//店铺名称

	/**
	 * 订单时间
	 */
	@Column(column = OrderPo.TB_ORDER_TIME)
	private String OrderTime;

	/**
	 * 是否已读取
	 */
	@Column(column = OrderPo.TB_IS_READ)
	private boolean Read = false;

	@Column(column = OrderPo.TB_STATE)
	private int State;

	@Column(column = OrderPo.TB_STATE_NAME)
	private String StateName;
	
	@Column(column = OrderPo.TB_AMOUNT)
    private double Amount;      //订单金额

    @Column(column = OrderPo.TB_QTY)
    private int Qty;//药品数量
	
	/**
	 * Holds the goods list serialized to JSON by OrderImpl.orderToDb. An empty or null value is
	 * read back as a null goods list.
	 */
	@Column(column = OrderPo.TB_GOODS_LIST_STRING)
	private String goodsListString;
	
	/**
	 * Set once, when the object is constructed, so every new Order starts with the time of its
	 * creation.
	 */
	@Column(column = OrderPo.TB_CREATION_TIME)
    private String CreationTime = TimeUtil.getCurrentTime();   //创建时间

	@Column(column = OrderPo.TB_UPDATE_TIME)
    private String UpdateTime = TimeUtil.getCurrentTime();     //更新时间

	//备用字段
    @Column(column = "TB_EXTRA_FIR")
    private String ExtraFir;
    
    /**
     * OrderImpl.orderToDb stores the bean's total amount here as text. It is never read back into
     * the bean.
     */
    @Column(column = "TB_EXTRA_SEC")
    private String ExtraSec;
    
    @Column(column = "TB_EXTRA_THR")
    private String ExtraThr;
    
    /**
     * The field name and its column name differ (ExtraTor against TB_EXTRA_FOR). Its accessors
     * follow the field name.
     */
    @Column(column = "TB_EXTRA_FOR")
    private String ExtraTor;
    
    @Column(column = "TB_EXTRA_FIV")
    private String ExtraFiv;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getStateName() {
		return StateName;
	}

	public void setStateName(String stateName) {
		StateName = stateName;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public int getQty() {
		return Qty;
	}

	public void setQty(int qty) {
		Qty = qty;
	}

	public String getGoodsListString() {
		return goodsListString;
	}

	public void setGoodsListString(String goodsListString) {
		this.goodsListString = goodsListString;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	/**
	 * Defaults to false, so rows built from beans start as unread unless the property copy sets
	 * this.
	 */
	public boolean isRead() {
		return Read;
	}

	public void setRead(boolean read) {
		Read = read;
	}

	public String getExtraFir() {
		return ExtraFir;
	}

	public void setExtraFir(String extraFir) {
		ExtraFir = extraFir;
	}

	public String getExtraSec() {
		return ExtraSec;
	}

	public void setExtraSec(String extraSec) {
		ExtraSec = extraSec;
	}

	public String getExtraThr() {
		return ExtraThr;
	}

	public void setExtraThr(String extraThr) {
		ExtraThr = extraThr;
	}

	public String getExtraTor() {
		return ExtraTor;
	}

	public void setExtraTor(String extraTor) {
		ExtraTor = extraTor;
	}

	public String getExtraFiv() {
		return ExtraFiv;
	}

	public void setExtraFiv(String extraFiv) {
		ExtraFiv = extraFiv;
	}

	
}
