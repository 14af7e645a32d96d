/*
 * Binds followed shops to list rows showing name, address, hours, service badges, score, delivery
 * terms, distance and a round head image loaded by xUtils BitmapUtils. Child views are cached in a
 * ViewHolder kept as the row tag. Each row also carries its shop id as a string under R.id.tag_id,
 * for code that handles the row view.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.ConcernShop;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ConcernShopAdapter extends BaseAdapter {

	private List<ConcernShop> shopList;
	private LayoutInflater inflater;
	private BitmapUtils utils;

	/**
	 * Takes a raw List, so elements are only checked as ConcernShop when getView reads them.
	 */
	public ConcernShopAdapter(Context context, LayoutInflater inflater, List list) {
		this.inflater = inflater;
		this.shopList = list;
		utils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		ViewHolder holder ; 
		
		if (view == null) {
			view = inflater.inflate(R.layout.mine_connern_shop_item, null);
			holder = new ViewHolder();
			initView(holder, view);
			view.setTag(holder);
		} else {
			holder=(ViewHolder)view.getTag();
		}
		final ConcernShop tempShop = shopList.get(i);

		//超市名
		holder.shop_name.setText(tempShop.getShopName());
		//超市地址
		holder.address.setText(tempShop.getAddress());
		//营业时间
		holder.accept_time.setText(tempShop.getShopTime());
		//是否支持积分
		holder.supportBonus.setVisibility(tempShop.isAllowBonus()?View.VISIBLE:View.GONE);
		//是否有活动
		holder.hasPromotion.setVisibility(tempShop.isHasPromotion()?View.VISIBLE:View.GONE);
		//是否有发票
		holder.support_invoice.setVisibility(tempShop.isHasInvoice()?View.VISIBLE:View.GONE);

		// Scores above 5.0 are capped and shown as plain "5.0" with no points suffix. Other values
		// keep the suffix, so 6.2 shows "5.0" and 4.5 shows "4.5分".
		holder.tvScore.setText(tempShop.getScore() > 5.0 ? "5.0" :
				tempShop.getScore()+"分");

		// When the shop's flag is set, the row shows a begin-end delivery window and the label
		// reads as delivery. Otherwise it shows the commit time formatted by
		// StringUtil.formatDouble with the minutes suffix, and the label reads as arrival.
		holder.commit_time.setText(tempShop.isIsDeliverTimeOrSpan() ? tempShop.getDeliverBeginTime() + "-" + tempShop.getDeliverEndTime()
				: StringUtil.formatDouble(tempShop.getCommitTime(),0) + "分钟");
		holder.commit_time_text.setText(tempShop.isIsDeliverTimeOrSpan() ? "配送" : "送达");
		// The minimum order gets the yuan suffix. The distance is formatted by
		// StringUtil.formatMertre and gets the metres suffix.
		holder.min_deliver_price.setText( StringUtil.formatDouble(tempShop.getMinDeliverPrice(),0) + "元");
		holder.distance.setText(StringUtil.formatMertre(tempShop.getDistance()) +"米");

		utils.display(holder.shop_icon, "http://cdn.example/"
								+ tempShop.getHeadPicture()+"?w=168",
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView imageView, String arg1,
														Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom arg4) {
								imageView.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
								// On failure the shop's no-photo drawable becomes the image,
								// replacing any bitmap left from a recycled row.
								arg0.setImageResource(
										R.drawable.khd_shop_nophoto_);
							}
						});
		// Converted to a string, so readers of this tag get a String, while the goods adapter
		// stores the whole bean under the same key.
		view.setTag(R.id.tag_id,tempShop.getShopId()+"");
		return view;
	}

	/**
	 * Runs only for newly inflated rows. Recycled rows get these views back from the holder tag.
	 */
	private void initView(ViewHolder holder,View view) {
		holder.shop_name = (TextView) view.findViewById(R.id.shop_name);
		holder.min_deliver_price = (TextView) view.findViewById(
				R.id.min_deliver_price);
		holder.commit_time = (TextView) view.findViewById(R.id.commit_time);
		holder.distance = (TextView) view.findViewById(R.id.distance);
		holder.address = (TextView) view.findViewById(R.id.address);
		holder.accept_time = (TextView) view.findViewById(R.id.accept_time);
		holder.shop_icon = (CircleImageView) view.findViewById(R.id.shop_icon);
		holder.supportBonus = (TextView) view.findViewById(R.id.support_bouns);
		holder.hasPromotion = (TextView) view.findViewById(R.id.support_hasPromotion);
		holder.commit_time_text = (TextView) view.findViewById(R.id.commit_time_text);
		holder.tvScore = (TextView)view.findViewById(R.id.score);
		holder.support_invoice = (TextView) view.findViewById(R.id.support_invoice);
	}


	class ViewHolder {
		TextView shop_name;
		CircleImageView shop_icon;
		TextView min_deliver_price;
		TextView commit_time;
		TextView distance;
		TextView address;
		TextView accept_time;
		TextView supportBonus;
		TextView hasPromotion;
		TextView commit_time_text;
		TextView tvScore;
		TextView support_invoice;
	}
}
