/*
 * Binds search goods results to grid cells, one cell per list entry, reusing cells through a
 * ViewHolder kept in each view's tag. Each bind sizes the image from the screen width read once in
 * the constructor and starts an asynchronous image load through one shared BitmapUtils. It then
 * fills the name, promotion icon, days-left label, struck-through original price, current price
 * and sales volume. Tapping a cell opens one of two detail screens for that item. replaceAll
 * refills the same list object the constructor received and then asks the grid to redraw.
 */
package com.talvelio.bproject.client.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.search.DrugGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchGoodsResult;
import com.talvelio.bproject.client.customview.gridview.ImageLayout;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private BaseActivity context;
	/**
	 * Shared with the caller: replaceAll clears and refills this exact list, so it must be
	 * non-null and mutable by then, while getCount treats null as zero items.
	 */
	private List<SearchGoodsResult> data;
	/**
	 * Screen width in pixels, read once at construction and used by getView to derive image
	 * height.
	 */
	protected int mScreenWidth;
	BitmapUtils utils;

	public GridViewAdapter(BaseActivity context, List<SearchGoodsResult> data) {
		this.context = context;
		this.data = data;
		//大小适配
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		inflater = LayoutInflater.from(context);
		utils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one inflated cell's child views so a recycled cell skips the findViewById lookups; it
	 * is stored as the cell's tag.
	 */
	private class ViewHolder {
		private LinearLayout gridViewLay;
		private ImageView iv;	//商品图片
		private TextView tvName;	//商品名称
		private TextView tvOldPrice;//原价
		private TextView tvBuyNum;	//已经购买的数量
		private TextView tvPrice;	//价格
		private TextView tvLimit;	//限制抢购时间
		private TextView tvLimitTime;
		private TextView tvPoint;
		private ImageView icon_special;
		private ImageLayout lay;
		private TextView tvLimitDay;
	}

	/**
	 * Copies into the existing list rather than swapping the reference, so passing null just
	 * leaves the grid empty after the redraw.
	 */
	public void replaceAll(List<SearchGoodsResult> data) {
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only new cells are inflated and looked up; a recycled convertView already carries its
		// holder from setTag below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, null);

			holder = new ViewHolder();

			holder.iv = (ImageView) convertView.findViewById(R.id.grid_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.grid_tv);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.sale_price);
			holder.tvOldPrice = (TextView) convertView.findViewById(R.id.old_price);
			holder.tvBuyNum = (TextView) convertView.findViewById(R.id.buy_num);
			holder.tvLimit = (TextView) convertView.findViewById(R.id.tv_limit);
			holder.tvPoint= (TextView) convertView.findViewById(R.id.sale_price_text);
			holder.gridViewLay = (LinearLayout) convertView.findViewById(R.id.grid_lay);
			holder.tvLimitTime = (TextView) convertView.findViewById(R.id.tv_limit2);
			holder.icon_special = (ImageView) convertView.findViewById(R.id.icon_special);
			holder.lay = (ImageLayout) convertView.findViewById(R.id.lay);
			holder.tvLimitDay = (TextView) convertView.findViewById(R.id.tv_limit_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//给GridView的Item 设置高度。受控件参数影响，恒定宽度
		int height = (int) (mScreenWidth * (4d / 9d));
		WidgetUtil.setInitLayoutHeight(holder.iv,height);

		//消除异步的问题
		final SearchGoodsResult item = this.data.get(position);
		// The URL joins the tiny picture path to the image host with width 640; any Exception or
		// OutOfMemoryError raised while starting the load is caught, so the text fields are still
		// bound.
		try{
			utils.display(holder.iv,"http://images.shop.example/" + item.getTinyPicture()+ "?w=640",
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							((ImageView) container).setImageBitmap(bitmap);
						}
						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
							((ImageView) container).setBackgroundResource(R.drawable.photo_default);
						}
					});
		}catch(Exception | OutOfMemoryError e){
		}

		holder.tvName.setText(item.getGoodsName());

		// Only promotion type 100001502 gets the special icon; every other value shows the
		// discount icon.
		int icon = item.getPromotionType() == 100001502 ? R.drawable.list_ico_special: R.drawable.list_ico_discount;	//先判断促销类型
		holder.icon_special.setImageResource(icon);	//通过id来设置图片

		String temp = "<span><br>" + item.getRestTime() + "</span>";	//打标签

		// Rest time picks the text and left margin: 0 shows one day left with 11dp, 1–9 show the
		// number with 11dp, 10–90 use 8dp, and anything above 90 is capped, so 120 displays 90
		// days; negative values change neither label.
		if (item.getRestTime() == 0) {
			holder.tvLimit.setText("仅剩1天");
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvLimit.getLayoutParams();
			params.leftMargin = AppUtil.dip2px(context, 11.0f);
			holder.tvLimit.setLayoutParams(params);
			holder.tvLimit.setVisibility(View.VISIBLE);
			holder.tvLimitDay.setVisibility(View.GONE);
		} else if (item.getRestTime() > 0) {
			if (item.getRestTime() <= 90) {
				if (item.getRestTime() >= 10) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvLimit.getLayoutParams();
					params.leftMargin = AppUtil.dip2px(context, 8.0f);
					holder.tvLimit.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvLimit.getLayoutParams();
					params.leftMargin = AppUtil.dip2px(context, 11.0f);
					holder.tvLimit.setLayoutParams(params);
				}
				holder.tvLimit.setText("仅剩" + item.getRestTime() + "天");
			} else {
				holder.tvLimit.setText("仅剩" +  90 + "天");
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tvLimit.getLayoutParams();
				params.leftMargin = AppUtil.dip2px(context, 8.0f);
				holder.tvLimit.setLayoutParams(params);
			}
			holder.tvLimit.setVisibility(View.VISIBLE);
			holder.tvLimitDay.setVisibility(View.GONE);
		}
		holder.tvOldPrice.setText("¥" + StringUtil.formatDoubleMinDigit(item.getOriginalPrice()));	//商品原价
		holder.tvBuyNum.setText(item.getSalesVolume());	//购买人数
		holder.tvPrice.setText("¥" + StringUtil.formatDoubleMinDigit(item.getPrice()));	//商品现价
		// 中划线
		holder.tvOldPrice.getPaint().setAntiAlias(true);
		// setFlags replaces the paint's whole flag set, so anti-aliasing is listed again next to
		// the strike-through flag.
		holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		holder.gridViewLay.setOnClickListener(new View.OnClickListener() {	//商品详情的点击事件的监听
			@Override
			public void onClick(View v)
			{
				// Nothing opens when the goods id is empty; application system 100003001 goes to
				// the drug detail screen and any other value to the general goods detail screen.
				if(!StringUtil.isEmpty(item.getGoodsId())){
					if (item.getApplicationSystem() == 100003001){
						DrugGoodsDetailActivity.actionActivity(context, item.getGoodsId());
					}else{
						GetGoodsDetailActivity.actionActivity(context, item.getGoodsId());
					}
				}
			}
		});

		holder.lay.setVisibility(View.VISIBLE);
		return convertView;
	}

}
