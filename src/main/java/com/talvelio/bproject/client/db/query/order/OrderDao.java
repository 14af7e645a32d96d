package com.talvelio.bproject.client.db.query.order;

import java.util.List;
import java.util.Map;

/**
 * 订单列表相关接口
 */
public interface OrderDao {

	/**
	 * 根据本地数据获取订单列表信息
	 * @param condition 查询条件
	 */
	List<Order> getOrderList(Map<String, String> condition, String userId, int numPerPage, int curpageNo);
	
	/**
	 * Returns the same rows as getOrderList, converted to client bean Orders. curpageNo goes into
	 * the query unchanged as a row offset.
	 */
	List<com.talvelio.bproject.client.bean.Order> getOrders(Map<String, String> condition, String userId, int numPerPage, int curpageNo);
	
	/**
	 * 保存订单列表信息接口
	 * @param userId 当前登录用户ID
	 */
	void insert(String userId, List<com.talvelio.bproject.client.bean.Order> datas);
	
	/**
	 * 修改订单状态
	 */
	void updateOrderState(String orderId, String state, String stateName);
	
	/**
	 * 根据OrderState统计状态
	 * @param state
	 * @param userId
	 */
	long countOrderByState(String state, String userId);
	
	/**
	 * 删除所有订单信息
	 */
	void delAllOrder();
}
