/*
 * Shows promotion goods held as string-keyed maps and counts quantities per list position in its
 * own cartMap instead of a cart object. getView binds the "GoodsName", "SalesVolume", "Price",
 * "TinyPicture" and "GoodsId" entries and tags both quantity buttons with the row holder. The
 * adapter itself is the click listener for those buttons. onClick uses the holder's position to
 * update cartMap and the static goodsNum and goodsAmount totals, then posts a ChangeShopCartEvent
 * and rebinds the list.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionGoodsAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List<Map<String, Object>> goodsList;
	private Activity mContext;
	/**
	 * Overwritten on every getView call; click handling reads the holder from the button tag, not
	 * from this field.
	 */
	private ViewHolder holder;
	/**
	 * Quantity per list position; a position that was never added has no entry and shows "0".
	 */
	private Map<Integer, Integer> cartMap = new HashMap<Integer, Integer>();
	/**
	 * Static totals shared across all instances: goodsNum counts added units and goodsAmount sums
	 * their parsed prices.
	 */
	public static int goodsNum = 0;
	public static double goodsAmount = 0;
	private BitmapUtils xutils;

	public PromotionGoodsAdapter(Activity context, List list) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		goodsList = list;
		xutils = new BitmapUtils(mContext);
		EventBus.getInstatnce().register(mContext);
	}

	public int getCount() {
		// The list must be non-null before the list view asks for a count.
		return goodsList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_search_shop_promotion, null);
			holder = new ViewHolder();
			initView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> goods = goodsList.get(position);

		// Each map needs non-null values under these keys, since toString is called on them
		// directly.
		holder.goods_name.setText(goods.get("GoodsName").toString());
		holder.sales_volume.setText("已售  " + goods.get("SalesVolume").toString() + "份");
		holder.price.setText("¥ " + goods.get("Price").toString());
		// Stores the bound position so that the shared onClick can find this row's cartMap entry
		// and price.
		holder.position = position;

		if (cartMap.containsKey(position)) {
			holder.cart_count.setText("" + String.valueOf(cartMap.get(position)));
		} else {
			holder.cart_count.setText("0");
		}

		// Both buttons carry the holder because one listener serves every row.
		holder.reduceButton.setTag(holder);
		holder.addButton.setTag(holder);

		holder.addButton.setOnClickListener(this);
		holder.reduceButton.setOnClickListener(this);

		holder.goods_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetGoodsDetailActivity.actionActivity(mContext, goods.get("GoodsId").toString());
			}
		});
		xutils.display(holder.goods_icon,
				"http://image.goods-cdn.example/" + goods.get("TinyPicture"), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
						container.setImageResource(R.drawable.load_fail_goods_default_image);
					}
				});
		return convertView;
	}

	private void initView(ViewHolder holder, View rootView) {
		// 初始化界面
		holder.goods_icon = (ImageView) rootView.findViewById(R.id.goods_icon);
		holder.goods_name = (TextView) rootView.findViewById(R.id.goods_name);
		holder.sales_volume = (TextView) rootView.findViewById(R.id.sales_volume);
		holder.reduceButton = (ImageView) rootView.findViewById(R.id.reduce_button);
		holder.addButton = (ImageView) rootView.findViewById(R.id.add_button);
		holder.cart_count = (TextView) rootView.findViewById(R.id.cart_count);
		holder.goods_price = (TextView) rootView.findViewById(R.id.goods_price);
		holder.cart_ly = (LinearLayout) rootView.findViewById(R.id.cart_ly);
		holder.price = (TextView) rootView.findViewById(R.id.price);
	}

	/**
	 * Only swaps the list; callers must call notifyDataSetChanged for the rows to redraw.
	 */
	public void changeList(List<Map<String, Object>> list) {
		this.goodsList = list;
	}

	@Override
	public void onClick(View view) {
		ViewHolder vh;
		switch (view.getId()) {
		case R.id.reduce_button:
			vh = (ViewHolder) view.getTag();
			if (cartMap.containsKey(vh.position)) {
				int num = cartMap.get(vh.position);
				if (cartMap.get(vh.position) != 0) {
					cartMap.put(vh.position, num - 1);
					Map<String, Object> goods = goodsList.get(vh.position);
					goodsNum--;
					goodsAmount -= Double.parseDouble(goods.get("Price").toString());
				}
			}
			EventBus.getInstatnce().post( new Event.ChangeShopCartEvent(true));

			notifyDataSetChanged();// 更新整个listView的数据源
			break;
		case R.id.add_button:
			vh = (ViewHolder) view.getTag();
			if (cartMap.containsKey(vh.position)) {
				int num = cartMap.get(vh.position);
				cartMap.put(vh.position, num + 1);
				goodsNum++;
				Map<String, Object> goods = goodsList.get(vh.position);
				goodsAmount += Double.parseDouble(goods.get("Price").toString());
			} else {
				goodsNum++;
				Map<String, Object> goods = goodsList.get(vh.position);
				goodsAmount += Double.parseDouble(goods.get("Price").toString());
				cartMap.put(vh.position, 1);
			}
			EventBus.getInstatnce().post( new Event.ChangeShopCartEvent(true));

			notifyDataSetChanged();// 更新整个listView的数据源
			break;
		}
	}

	/**
	 * position is rewritten on each bind, so a recycled view always points at the row it currently
	 * shows.
	 */
	class ViewHolder {
		int position;
		ImageView addButton;
		ImageView reduceButton;
		TextView cart_count;
		TextView goods_name;
		TextView min_deliver_price;
		TextView sales_volume;
		TextView distance;
		ImageView goods_icon;
		TextView commit_time;
		LinearLayout cart_ly;
		TextView goods_price;
		TextView price;
	}
}
