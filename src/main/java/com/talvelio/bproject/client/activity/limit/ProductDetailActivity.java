/*
 * Shows one product's details. A caller packs a PublicGoodsResult into the Intent through
 * actionActivity. init sizes the image pager from the screen width and reads that result back, and
 * setGoodInfo fills the name, category and brand texts before passing the image list to showImage.
 * showImage installs a GoodsDetailViewPager adapter and builds one indicator dot per page, keeping
 * the dots in step with the pager's stored old and current index. Each page loads its image
 * through the shared BitmapUtils, and a loaded image opens ViewPagerActivity when tapped.
 */
package com.talvelio.bproject.client.activity.limit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;
import com.talvelio.bproject.client.customview.viewpager.WrapContentHeightViewPager;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

/** 商品明细 */
public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private BaseActivity mActivity;
	private BitmapUtils utils;
	private TextView title,mGoodName,mClassification,mBrand;
	private WrapContentHeightViewPager mGoodsPic;
	private int width,height;
	private static final String GOODS = "GOODS";
	private static final String TYPE = "PRODUCT";
	

	/**
	 * The result travels as a Serializable extra under GOODS, which init reads back with
	 * getSerializableExtra. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
	 * instance of this screen in the task.
	 */
	public static void actionActivity(Context activity, PublicGoodsResult publicGoodsResult) {
		Intent intent = new Intent(activity, ProductDetailActivity.class);
		intent.putExtra(GOODS, publicGoodsResult);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.fm_product_detail);

	}

	@Override
	public void init() {
		mActivity = this;
		mGoodsPic = (WrapContentHeightViewPager) findViewById(R.id.goods_detail_viewpager);
		mIndicater = (LinearLayout) findViewById(R.id.indicater_layout);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("商品明细");
		utils = new BitmapUtils(this);
		 mGoodName = (TextView) findViewById(R.id.goods_description);
		 mClassification = (TextView) findViewById(R.id.classification_description);
		 mBrand = (TextView) findViewById(R.id.sale_price);
		// The height is the screen width times 0.618, truncated to int, so a 1080 px wide screen
		// gives 667 px. The width is the screen width less AppUtil.dip2px of 30.
		height = (int)(0.618 * mScreenWidth);
		width = mScreenWidth - AppUtil.dip2px(this, 30.0F);
		WidgetUtil.setLayoutWidth(mGoodsPic, width);
		WidgetUtil.setLayoutHeight(mGoodsPic, height);
		
		// The views and utils above must be set up before setGoodInfo runs, because it writes into
		// them and showImage uses mGoodsPic and mIndicater.
		PublicGoodsResult goodsResult = (PublicGoodsResult) getIntent().getSerializableExtra(GOODS);
		if(goodsResult != null) {
			setGoodInfo(goodsResult);
		}
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
	}

	public void start() {

	}
	/**
	 * The list holds at most one entry, the image URL path. With no URL it stays empty, and
	 * showImage then adds no dots and sets no page listener. The brand name goes into the view
	 * with id sale_price.
	 */
	public void setGoodInfo(PublicGoodsResult results) {
		if(results != null) {
			mGoodName.setText(results.getGoodsName());
			mClassification.setText(results.getSortName());
			mBrand.setText(results.getBrandName());
			ArrayList<String> pic = new ArrayList<String>();
			if(results !=null && results.getImgUrl() != null) {
				pic.add(results.getImgUrl());
			}
			showImage(pic);
		}
	}
	
private LinearLayout mIndicater;
	
	/**
	 * The adapter count decides how many ad_bottom_item views are added to mIndicater. Child i is
	 * the dot for page i, which is why the first child is highlighted at once and why
	 * onPageSelected can index children by page position.
	 */
	public void showImage(ArrayList<String> tempList) {
		mGoodsPic.setAdapter(new GoodsDetailViewPager(tempList));
		int count = mGoodsPic.getAdapter().getCount();
		if(count > 0){
			LayoutInflater inflater = LayoutInflater.from(this);
			for(int i = 0; i < count; i ++){
				mIndicater.addView(inflater.inflate(R.layout.ad_bottom_item, null));
			}
			mIndicater.getChildAt(0).findViewById(R.id.ad_item_v).setBackgroundResource(R.drawable.dot_selected_hot);
			mGoodsPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					
					// Here the pager's old index still points at the previous page, so that dot is
					// reset before the new one is highlighted, and only then does the old index
					// move forward. For example, going from page 0 to 1 resets dot 0, lights dot 1
					// and stores 1.
					mGoodsPic.setCurIndex(position);
					mIndicater.getChildAt(mGoodsPic.getOldIndex()).findViewById(R.id.ad_item_v).setBackgroundResource(R.drawable.dot_selected);
					mIndicater.getChildAt(mGoodsPic.getCurIndex()).findViewById(R.id.ad_item_v).setBackgroundResource(R.drawable.dot_selected_hot);
					mGoodsPic.setOldIndex(mGoodsPic.getCurIndex());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
				
			});
			
		}
	}
	

	/**
	 * Each page object returned by instantiateItem is the ImageView itself, which is what
	 * destroyItem removes and what isViewFromObject compares by identity.
	 */
	class GoodsDetailViewPager extends PagerAdapter {

		private ArrayList<String> list = new ArrayList<String>();
		
		public GoodsDetailViewPager(ArrayList<String> tempList){
			 list = tempList;
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			ImageView photoView = new ImageView(container.getContext());
			// The list entry is a path appended to a fixed image host with a 640 px width query.
			// The tap listener is set only once the bitmap arrives, so a page that is still
			// loading or has failed opens nothing. A tap passes the whole list, this page's entry
			// and TYPE to ViewPagerActivity.
			utils.display(photoView, "http://image.example/"+ list.get(position)+"?w=640", new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container,
						String arg1, Bitmap bitmap,
						BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
					container.setImageBitmap(bitmap);
					container.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 ViewPagerActivity.actionActivityForPosition(mActivity, list, list.get(position), TYPE, false, false, false);
						}
					});
				}
				
				@Override
				public void onLoadFailed(ImageView container, String arg1,
						Drawable arg2) {
					// A failed load shows the goods_detail_default drawable in place of the image.
					container.setImageResource(R.drawable.goods_detail_default);
				}
			});

			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			container.addView(photoView);
			return photoView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the title bar's back area is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		}

	}
}
