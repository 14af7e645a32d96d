/*
 * Binds a user's request records to list rows showing goods name, unit price, quantity, state,
 * required time, line total and a thumbnail. Tapping a row opens the grab detail screen for that
 * request. updateData swaps in a new list reference, using an empty list for null, and then
 * refreshes. getCount also treats a null list as empty. Rows are recycled through a ViewHolder
 * kept in the view's tag, and thumbnails load asynchronously through one shared BitmapUtils.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.mine.GrabDetailActivity;
import com.talvelio.bproject.client.bean.apiResultBean.customer.MyRequestResult;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public class MyRequestAdapter extends BaseAdapter{

	private List<MyRequestResult> myRequestResults ;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils utils;

	public MyRequestAdapter(Context context, List<MyRequestResult> myRequestResults) {
		this.context = context;
		this.myRequestResults = myRequestResults;
		utils = new BitmapUtils(context);
		this.inflater = LayoutInflater.from(context);
	}

	public void updateData(List<MyRequestResult> orderInfoResult) {
		this.myRequestResults = orderInfoResult == null ? new ArrayList<MyRequestResult>() : orderInfoResult;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return myRequestResults != null ? myRequestResults.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myRequestResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// New rows inflate the item layout and cache their child views; recycled rows take the
		// holder back from the tag.
		if(view == null) {
			view = inflater.inflate(R.layout.my_request_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.random_goods_name);
			holder.tvPrice = (TextView) view.findViewById(R.id.random_goods_price);
			holder.tvQty = (TextView) view.findViewById(R.id.random_goods_qty);
			holder.tvState = (TextView) view.findViewById(R.id.random_state_name);
			holder.tvTime = (TextView) view.findViewById(R.id.random_time);
			holder.tvTotal = (TextView) view.findViewById(R.id.random_total);
			holder.goodImageView = (RectImageView) view.findViewById(R.id.random_goods_img);
			holder.GrapLay = (LinearLayout) view.findViewById(R.id.grab_item);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		final MyRequestResult item = myRequestResults.get(position);
		// A null entry skips all text and image binding, leaving what the recycled row last
		// showed.
		if (item != null) {
			holder.tvName.setText(item.getPublicGoodsName());
			holder.tvPrice.setText("¥" + StringUtil.formatDoubleMinDigit(item.getPrice()));
			holder.tvQty.setText("× "+ item.getQty());
			// Expired requests read 已过期 in blue; all others read 待抢单 in red.
			if (item.isIsExpire()) {
				holder.tvState.setText("已过期");
				holder.tvState.setTextColor(Color.parseColor("#0000ff"));
			}else{
				holder.tvState.setText("待抢单");
				holder.tvState.setTextColor(Color.parseColor("#df3d3e"));
			}
			holder.tvTime.setText(item.getRequireTime());
			// Total is unit price times quantity before formatting, e.g. price 12.5 and quantity 3
			// give 37.5.
			holder.tvTotal.setText("¥" + StringUtil.formatDoubleMinDigit(item.getPrice() * item.getQty()));
			// Asks for a 168-pixel-wide thumbnail; on failure the default photo is set as the
			// image content, not as a background.
			utils.display(holder.goodImageView, "http://images.shop.example/"+item.getUrl() + "?w=168", new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					((ImageView) container).setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					((ImageView) container).setImageResource(R.drawable.photo_default);
				}
			});
		}
		// Rebuilt on every bind so the listener captures this position's item and its requirement
		// id.
		holder.GrapLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GrabDetailActivity.actionActivity(context,item.getRequirementId());
			}
		});
		return view;
	}

	private class ViewHolder{
		private RectImageView goodImageView;
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvQty;
		private TextView tvState;
		private TextView tvTime;
		private TextView tvTotal;
		private LinearLayout GrapLay;
	}
}
