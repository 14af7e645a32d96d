/*
 * Gives the column names shared by Order's annotations and OrderImpl's queries, so a rename must
 * keep both in step with the table's existing columns. The spare TB_EXTRA_* columns are named by
 * literals in Order and OrderImpl, not here.
 */
package com.talvelio.bproject.client.db.query.order;

/**
 * 订单列表数据库字段常量类，注意，字段变更时请慎重
 *
 */
public class OrderPo {

	public static final String TB_ORDER_ID = "TB_ORDER_ID";//订单主键

	public static final String TB_USER_ID = "TB_USER_ID";//所属用户ID
	
	public static final String TB_SHOP_NAME = "TB_SHOP_NAME";//店铺名称
	
	public static final String TB_ORDER_NO = "TB_ORDER_NO";//订单号
	
	public static final String TB_ORDER_TIME = "TB_ORDER_TIME";//订单时间
	
	public static final String TB_IS_READ = "TB_IS_READ";//是否已读取
	
	public static final String TB_STATE = "TB_STATE";//订单状态
	
	public static final String TB_STATE_NAME = "TB_STATE_NAME";//订单状态说明
	
	public static final String TB_AMOUNT = "TB_AMOUNT";//订单金额
	
	public static final String TB_QTY = "TB_QTY";//药品数量
	
	public static final String TB_GOODS_LIST_STRING = "TB_GOODS_LIST_STRING";//商品
	
	public static final String TB_CREATION_TIME = "TB_CREATION_TIME";//创建时间
	
	public static final String TB_UPDATE_TIME = "TB_UPDATE_TIME";//更新时间
	
}
