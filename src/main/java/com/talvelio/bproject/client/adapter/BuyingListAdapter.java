/*
 * Renders goods search results in search_goods_item rows. Each row shows the name with the search
 * text highlighted through StringUtil, an image loaded by BitmapUtils with a default picture on
 * failure, price and delivery-fee ranges, and the number of shops selling the item. update swaps
 * in new results and the current search text together. The buy button and the shop-count label
 * both send a logged-out user to the login screen and a logged-in user to BuyingDetailActivity for
 * that row's goods.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.limit.BuyingDetailActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public class BuyingListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<PublicGoodsResult> mResults;
	private String searchText;
	/**
	 * Colour passed with searchText to StringUtil.getSearchString when the goods name is built.
	 */
	public static final String SEARCH_TEXT_COLOR = "#0000ff";
	
	BitmapUtils utils;
	public BuyingListAdapter(Context context, List<PublicGoodsResult> mResults) {
		this.context = context;
		this.mResults = mResults;
		utils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Without a list, getCount is 0 until update is called, and searchText also stays null until
	 * then.
	 */
	public BuyingListAdapter(Context context) {
		this.context = context;
		utils = new BitmapUtils(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mResults !=null ? mResults.size() : 0;
	}
	/**
	 * Results and search text are replaced in one step, so every rebuilt row highlights against
	 * the same text. A null list becomes an empty one.
	 */
	public void update(List<PublicGoodsResult> results,String searchText) {
		mResults =  results == null ? new ArrayList<PublicGoodsResult>(): results;
		this.searchText=searchText;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.search_goods_item, null);
			holder = new ViewHolder();
			holder.btnBuy=(Button) convertView.findViewById(R.id.buying_btn);
			holder.goodsImageView=(RectImageView) convertView.findViewById(R.id.buying_product_image);
			holder.tvGoodsName=(TextView) convertView.findViewById(R.id.buying_product_name);
			holder.maxPrice=(TextView) convertView.findViewById(R.id.buying_sale_price_max);
			holder.maxPricePoint=(TextView) convertView.findViewById(R.id.buying_sale_price_max_text);
			holder.minPrice=(TextView) convertView.findViewById(R.id.buying_sale_price);
			holder.minPricePoin=(TextView) convertView.findViewById(R.id.buying_sale_price_text);
			holder.tvSendMoney=(TextView) convertView.findViewById(R.id.buying_send_min_money);
			holder.tvSaleShopCount=(TextView) convertView.findViewById(R.id.buying_sale_count);
			holder.searchLay=(LinearLayout) convertView.findViewById(R.id.search_item);
			holder. tvSendMoneyMax=(TextView) convertView.findViewById(R.id.buying_send_max_money);
			holder. buying_send_money_min_text=(TextView) convertView.findViewById(R.id.buying_send_money_min_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the recycled row's previous texts and image in place, although its
		// click listeners are still replaced below.
		final PublicGoodsResult item = mResults.get(position);
		if(item!=null){
			holder.tvGoodsName.setText(StringUtil.getSearchString(searchText, item.getGoodsName(), SEARCH_TEXT_COLOR));
			// Images are requested at width 168. On success the loaded bitmap is set; on failure
			// the default photo is set as the view's background instead.
			utils.display(holder.goodsImageView, "http://image.example/"+item.getPicUrl()+"?w=168", new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					((ImageView) container).setImageBitmap(bitmap);
				}
				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
					((ImageView) container).setBackgroundResource(R.drawable.photo_default);
				}
			});
			
			// Both branches set the same visibility and texts, so an item sold by one shop and one
			// sold by five render alike apart from the shop-count label.
			if(item.getShopCount()<=1){
				holder.tvSendMoneyMax.setVisibility(View.VISIBLE);
				// Prices show as a range: the minimum with a trailing tilde, then the maximum,
				// each prefixed with the ¥ sign and formatted by formatDoubleMinDigit. The two
				// point views are cleared.
				holder.minPrice.setText("¥"+StringUtil.formatDoubleMinDigit(item.getMinPrice())+"~");
				holder.maxPrice.setText("¥"+StringUtil.formatDoubleMinDigit(item.getMaxPrice()));
				holder.minPricePoin.setText("");
				holder.maxPricePoint.setText("");
				// Delivery fees follow the same minimum ~ maximum pattern. Each is formatted by
				// formatDouble and suffixed with 元, and the tilde goes in its own view.
				holder.tvSendMoney.setText(StringUtil.formatDouble(item.getMinDeliverFee())+"元");
				holder.tvSendMoneyMax.setText(StringUtil.formatDouble(item.getMaxDeliverFee())+"元");
				holder.buying_send_money_min_text.setText("~");
			}else{
				holder.tvSendMoneyMax.setVisibility(View.VISIBLE);
				holder.minPrice.setText("¥"+StringUtil.formatDoubleMinDigit(item.getMinPrice())+"~");
				holder.maxPrice.setText("¥"+StringUtil.formatDoubleMinDigit(item.getMaxPrice()));
				holder.minPricePoin.setText("");
				holder.maxPricePoint.setText("");
				holder.tvSendMoney.setText(StringUtil.formatDouble(item.getMinDeliverFee())+"元");
				holder.tvSendMoneyMax.setText(StringUtil.formatDouble(item.getMaxDeliverFee())+"元");
				holder.buying_send_money_min_text.setText("~");
			}
			// The shop count is followed by 家, so three shops show as 3家.
			holder.tvSaleShopCount.setText(item.getShopCount()+"家");
		}
		
		// Listeners are set on every bind, outside the null check, so a recycled row acts on the
		// item bound now.
		holder.tvSaleShopCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-out users go to the login screen instead of the detail page. The buy
				// button below applies the same check.
				if(!AppApplication.isLogin(context)){
					LoginHomeActivity.actionActivity(context,true);
				}else{
					BuyingDetailActivity.actionActivity(context,item);
				}
			}
		});
		holder.btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AppApplication.isLogin(context)){
					LoginHomeActivity.actionActivity(context,true);
				}else{
					BuyingDetailActivity.actionActivity(context,item);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private RectImageView  goodsImageView;
		private TextView tvGoodsName;
		private TextView maxPrice;
		private TextView minPrice;
		private TextView minPricePoin;
		private TextView maxPricePoint;
		private TextView tvSendMoney;
		private TextView tvSendMoneyMax;
		private TextView buying_send_money_min_text;
		private TextView tvSaleShopCount;
		private LinearLayout searchLay;
		private Button btnBuy;
		
	}
}
