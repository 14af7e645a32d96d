/*
 * Binds MyActivityResult entries to rows of activity_list_item and loads each row's image through
 * xUtils BitmapUtils. Rows are recycled through a ViewHolder kept in the view tag. The image
 * height is derived from the screen width captured at construction. Tapping a row opens
 * MyActivityDetailActivity for that entry. Data arrives either through the two-argument
 * constructor or through update, which also refreshes the list.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.limit.MyActivityDetailActivity;
import com.talvelio.bproject.client.bean.apiResultBean.customer.MyActivityResult;
import com.talvelio.bproject.client.customview.gridview.ProgressBar;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per group-buy entry of the last update(). The item layout is inflated for each row and
 * its image is sized from the screen width.
 */
public class ActivityAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MyActivityResult> mResults;
	private BitmapUtils xUtils;
	/**
	 * Screen width in pixels, read once from the display metrics in the constructor and not read
	 * again afterwards.
	 */
	protected int mScreenWidth;

	/**
	 * Leaves mResults null, so getCount reports 0 and no row is built until update supplies a
	 * list.
	 */
	public ActivityAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		xUtils = new BitmapUtils(context);
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
	}

	public ActivityAdapter(Activity context, List<MyActivityResult> mResults) {
		this.context = context;
		this.mResults = mResults;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		inflater = LayoutInflater.from(context);
		xUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return mResults != null ? mResults.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A null argument becomes an empty list, so getItem and getView do not meet a null list after
	 * this call.
	 */
	public void update(List<MyActivityResult> results) {
		mResults =  results == null ? new ArrayList<MyActivityResult>(): results;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_list_item, null);
			holder = new ViewHolder();
			init(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The height is roughly four ninths of the width, truncated to whole pixels. For example,
		// a 1000-pixel-wide screen gives 444.
		int height = (int) (mScreenWidth * 0.4444444444444444);
		WidgetUtil.setInitLayoutHeight(holder.imageView, height);
		
		final MyActivityResult item = mResults.get(position);
		// The URL is built from a fixed host, the entry's relative path and a width query of 640.
		xUtils.display(holder.imageView, "http://image.shop.example/" + item.getUrl() + "?w=640");
		holder.tvProductName.setText(item.getGoodsName());
		holder.tvPrice.setText("¥" + StringUtil.formatDoubleMinDigit(item.getPrice()));
		holder.tvLimitTime.setText(item.getStatusName());

		holder.tvOldPrice.getPaint().setAntiAlias(true); // 去锯齿
		// setFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is ORed in again. Otherwise the
		// setAntiAlias call above would be lost.
		holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置贯穿线
		
		holder.progressBar.setMaxCount(100);
		holder.progressBar.setCurrentCount(30);
		
		// A new listener is set on every bind, so a recycled row opens the entry bound now, which
		// the final item captures.
		holder.activity_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast holds because both constructors accept only an Activity as context.
				MyActivityDetailActivity.actionActivity((Activity) context, item);
			}
		});
		
		return convertView;
	}

	/**
	 * Runs once per inflated row. Later binds reuse these references through the view tag.
	 */
	private void init(ViewHolder holder, View v) {
		holder.imageView = (RectImageView) v.findViewById(R.id.activity_grid_iv);
		holder.tvProductName = (TextView) v.findViewById(R.id.activity_grid_tv);
		holder.tvPrice = (TextView) v.findViewById(R.id.activity_sale_price);
		holder.tvTextView = (TextView) v.findViewById(R.id.activity_sale_price_text);
		holder.tvLimitTime = (TextView) v.findViewById(R.id.activity_tv_limit);
		holder.tvOldPrice = (TextView) v.findViewById(R.id.activity_old_price);
		holder.progressBar = (ProgressBar) v.findViewById(R.id.activity_buy_people);
		holder.activity_lay = (LinearLayout) v.findViewById(R.id.activity_lay);

	}

	private class ViewHolder {
		private RectImageView imageView;
		private TextView tvProductName;
		private TextView tvPrice;
		private TextView tvTextView;
		private TextView tvLimitTime;
		private TextView tvOldPrice;
		private ProgressBar progressBar;
		private LinearLayout activity_lay;
		
	}

}
