/*
 * Binds each locally stored order to a reused row view and opens that order's details for a result
 * when the row is tapped. getView inflates a row only once and caches its views in a ViewHolder
 * kept in the row's tag. It fills shop, state, time and amount straight from the Order. It then
 * parses the order's goods JSON text to get the goods line, the picture and the item count.
 * getCount treats a null list as empty, but getItem and getView expect a non-null list.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.mine.OrderDetails;
import com.talvelio.bproject.client.bean.OrderGoods;
import com.talvelio.bproject.client.db.query.order.Order;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Rows of the order list (orders from the local order table): shop, state, time, the first
 * goods' picture and name, the goods count and the amount. Tapping a row opens
 * {@link OrderDetails} for a result, so the hosting activity can switch tabs afterwards. The
 * adapter keeps the caller's list, so adding to it and notifying is enough to refresh.
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Built once and shared by every row so Gson can read the stored goods text as a generic
	 * List<OrderGoods>; a plain List.class would lose the element type and yield untyped maps.
	 */
	private static final Type GOODS_LIST_TYPE = new TypeToken<List<OrderGoods>>() {
	}.getType();

	private Activity mActivity;

	private LayoutInflater mInflater;

	private List<Order> mList;

	private BitmapUtils mBitmapUtils;

	/**
	 * The activity is kept so a tap can start the details screen for a result; the list reference
	 * is stored as given, not copied.
	 */
	public OrderListAdapter(Activity activity, List<Order> list) {
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mList = list;
		this.mBitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder already
		// stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_list, parent, false);
			holder = new ViewHolder();
			holder.shopName = (TextView) convertView.findViewById(R.id.order_shop_name);
			holder.stateName = (TextView) convertView.findViewById(R.id.order_state_name);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.order_goods_icon);
			holder.goodsName = (TextView) convertView.findViewById(R.id.order_goods_name);
			holder.goodsQty = (TextView) convertView.findViewById(R.id.order_goods_qty);
			holder.amount = (TextView) convertView.findViewById(R.id.order_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Order order = mList.get(position);
		holder.shopName.setText(order.getShopName());
		holder.stateName.setText(order.getStateName());
		holder.time.setText(order.getOrderTime());
		holder.amount.setText("¥" + StringUtil.formatDoubleMinDigit(order.getAmount()));

		// Goods text that fails to parse is treated like missing text: goods stays null, the row
		// shows no name or picture, and the count falls back to the order's own Qty.
		List<OrderGoods> goods = null;
		if (!StringUtil.isEmpty(order.getGoodsListString())) {
			try {
				goods = GsonUtil.fromGson(order.getGoodsListString(), GOODS_LIST_TYPE);
			} catch (RuntimeException e) {
				goods = null;
			}
		}
		// Count example: goods with quantities 2 and 3 give 5; a list whose quantities sum to 0,
		// or no list at all, uses order.getQty() instead.
		int count = 0;
		if (goods != null) {
			for (OrderGoods g : goods) {
				count += g.getQty();
			}
		}
		if (count == 0) {
			count = order.getQty();
		}
		if (goods != null && goods.size() > 0) {
			OrderGoods first = goods.get(0);
			// With more than one goods, " 等" is appended to the first goods' name, so two goods
			// named A and B show as "A 等".
			holder.goodsName.setText(goods.size() > 1 ? first.getGoodsName() + " 等" : first.getGoodsName());
			if (!StringUtil.isEmpty(first.getTinyPicture())) {
				mBitmapUtils.display(holder.goodsIcon, "http://image.shop.example/"
						+ first.getTinyPicture() + "?w=168");
			} else {
				// Clearing the image matters because a recycled row would otherwise keep the
				// previous order's picture.
				holder.goodsIcon.setImageDrawable(null);
			}
		} else {
			holder.goodsName.setText("");
			holder.goodsIcon.setImageDrawable(null);
		}
		holder.goodsQty.setText("共" + count + "件商品");

		// A new listener is set on every bind and captures this row's order, so a recycled view
		// always opens the order it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetails.launchForResult(mActivity, order);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView shopName;
		TextView stateName;
		TextView time;
		ImageView goodsIcon;
		TextView goodsName;
		TextView goodsQty;
		TextView amount;
	}
}
