/*
 * Keeps the signed-in user's orders in a local xUtils SQLite table, using the Order row type.
 * Outgoing beans pass through orderListToDb/orderToDb and incoming rows through
 * orderListFromDb/orderFromDb. These converters pack the shop id, total amount and goods JSON into
 * spare columns and unpack them again. insert adds orders not yet stored and, for orders already
 * stored, rewrites only their state columns and shop id. Reads are filtered by user and optional
 * state, paged and sorted. Most database errors are printed and turned into a null list, a zero
 * count or no change.
 */
package com.talvelio.bproject.client.db.query.order;

import android.content.Context;

import com.talvelio.bproject.client.bean.OrderGoods;
import com.talvelio.bproject.client.db.BaseDao;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.JavaUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单管理相关DB实现
 */
public class OrderImpl extends BaseDao implements OrderDao {
	public OrderImpl(Context context) {
		super(context);
	}

	/**
	 * Filters by userId, and by state only when the condition map has a non-empty "State" entry.
	 * Results are sorted by order time, newest first. Returns null when the query fails.
	 */
	@Override
	public List<Order> getOrderList(Map<String, String> condition, String userId, int numPerPage, int curpageNo) {
		List<Order> orderList = null;
		Selector selector = Selector.from(Order.class)
				.where(OrderPo.TB_USER_ID, "=", userId);
		if (condition != null) {
			if (!StringUtil.isEmpty(condition.get("State"))) {
				selector = selector.and(OrderPo.TB_STATE, "=", condition.get("State"));
			}
		}
		selector = selector.limit(numPerPage).offset(curpageNo).orderBy(OrderPo.TB_ORDER_TIME, true);
		try {
			orderList = this.dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return orderList;
	}

	@Override
	public void insert(String userId, List<com.talvelio.bproject.client.bean.Order> ordersDatas) {
		// Null beans are dropped by the conversion, so the loops below see only non-null rows.
		List<Order> orderList = orderListToDb(ordersDatas);
        //设置关联用户关系
        for(Order order : orderList){
        	order.setUserId(userId);
        }
        try {
        	//根据OrderId更新状态
        	List<Order> newOrders = new ArrayList<>();
        	// An order counts as new when no row has its id. Any user's row with that id counts as
        	// a match.
        	for(Order order : orderList){
        		if (this.dbUtils.count(Selector.from(Order.class)
        				.where(OrderPo.TB_ORDER_ID, "=", order.getOrderId())) == 0) {
        			newOrders.add(order);
        			continue;
        		}
        		// For an existing order only TB_STATE, TB_STATE_NAME and TB_EXTRA_FIR (the shop
        		// id) are rewritten. The amount, goods and other stored columns keep their old
        		// values.
        		this.dbUtils.update(
        				order,
        				WhereBuilder.b(OrderPo.TB_ORDER_ID, "=", order.getOrderId()),
        				OrderPo.TB_STATE, OrderPo.TB_STATE_NAME, "TB_EXTRA_FIR"
        				);
        	}
        	//保存订单列表
            this.dbUtils.saveAll(newOrders);
        } catch (DbException e) {
        } catch (Exception e) {
		}
	}

	@Override
	public void updateOrderState(String orderId, String state, String stateName) {
		Order order = new Order();
		order.setOrderId(orderId);
		// Integer.valueOf throws NumberFormatException on a null or non-numeric state. Only
		// DbException is caught here, so that exception reaches the caller.
		order.setState(Integer.valueOf(state));
		order.setStateName(stateName);
		try {
			// Naming the two columns keeps the otherwise empty Order from overwriting the row's
			// other fields.
			this.dbUtils.update(
					order,
					WhereBuilder.b(OrderPo.TB_ORDER_ID, "=", orderId),
					OrderPo.TB_STATE, OrderPo.TB_STATE_NAME
					);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 both when nothing matches and when the query fails.
	 */
	@Override
	public long countOrderByState(String state, String userId) {
		long count = 0l;
		Selector selector = Selector.from(Order.class)
				.where(OrderPo.TB_USER_ID, "=", userId)
				.and(OrderPo.TB_STATE, "=", state);
		try {
			count = this.dbUtils.count(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	private Order orderToDb(com.talvelio.bproject.client.bean.Order tempOrder){
		Order order = null; 
		if(tempOrder != null){
			try {
				order = new Order();
				// Fields the copy does not set correctly are assigned explicitly below. The id
				// becomes text, the total amount goes to ExtraSec, the shop id to ExtraFir, and
				// the goods list to JSON.
				JavaUtil.copyProperties(tempOrder, order);
				order.setOrderId(tempOrder.getOrderId() + "");
				//商品总价保存在ExtraSec字段
				order.setExtraSec(tempOrder.getTotalAmount() + "");
				//商户id保存在ExtraFir字段
				order.setExtraFir(tempOrder.getShopId());
				//商品列表
				order.setGoodsListString(GsonUtil.toGson(tempOrder.getGoodsList()));
			} catch (Exception e) {
				// The row was already created, so a failure here still returns it with whatever
				// fields were set before the exception.
				e.printStackTrace();
			}
		} 
		return order;
	}
	
	/**
	 * Reverses orderToDb. ExtraSec (the total amount) is not read back.
	 */
	private com.talvelio.bproject.client.bean.Order orderFromDb(Order order){
		com.talvelio.bproject.client.bean.Order tempOrder = new com.talvelio.bproject.client.bean.Order(); 
		if(order == null){
			// A null row maps to a null bean, which orderListFromDb then skips.
			tempOrder = null;
		} else {
			try {
				// If Integer.valueOf fails on a non-numeric id, the catch below returns the bean
				// with only the copied properties set.
				JavaUtil.copyProperties(order, tempOrder);
				//订单id
				tempOrder.setOrderId(Integer.valueOf(order.getOrderId()));
				//商户id保存在ExtraFir字段
				tempOrder.setShopId(order.getExtraFir());
				List<OrderGoods> goodsList = null;
				String goodsListString = order.getGoodsListString();
				if (!StringUtil.isEmpty(goodsListString)) {
					// A TypeToken supplies the element type, OrderGoods, which the generic List
					// type would otherwise lose at runtime.
					Type type = new TypeToken<List<OrderGoods>>(){}.getType();
					goodsList = GsonUtil.fromGson(goodsListString, type);
				}
				//商品列表
				tempOrder.setGoodsList(goodsList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tempOrder;
	}
	
	/**
	 * A null input gives an empty list, and beans that convert to null are left out.
	 */
	private List<Order> orderListToDb(List<com.talvelio.bproject.client.bean.Order> list){
		List<Order> orderList = new ArrayList<>();
		if(list != null){
			for(com.talvelio.bproject.client.bean.Order tempOrder : list){
				Order order = orderToDb(tempOrder);
				if(order != null){
					orderList.add(order);
				}
			}
		}
		return orderList;
	}
	
	private List<com.talvelio.bproject.client.bean.Order> orderListFromDb(List<Order> list){
		List<com.talvelio.bproject.client.bean.Order> orderList = new ArrayList<com.talvelio.bproject.client.bean.Order>();
		if(list != null){
			for(Order order : list){
				com.talvelio.bproject.client.bean.Order tempOrder = orderFromDb(order);
				if(tempOrder != null){
					orderList.add(tempOrder);
				}
			}
		}
		return orderList;
	}

	@Override
	public List<com.talvelio.bproject.client.bean.Order> getOrders(Map<String, String> condition, String userId, int numPerPage, int curpageNo) {
		// A null result from a failed query becomes an empty list through orderListFromDb.
		List<Order> orders = this.getOrderList(condition, userId, numPerPage, curpageNo);
		return orderListFromDb(orders);
	}

	@Override
	public void delAllOrder() {
		try {
			// Removes every stored order for all users, not only the current one.
			this.dbUtils.deleteAll(Order.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
