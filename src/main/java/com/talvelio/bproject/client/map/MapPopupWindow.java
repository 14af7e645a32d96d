/*
 * Shows a popup listing the shops attached to a tapped map marker, anchored on the activity's
 * filter tab view. The constructor and setMapPopupWindow both rebuild the list through init() and
 * initListener(), then setPopLocation() measures every row to choose the popup height and the
 * isOverScreen flag, which decides between centered and top-pinned placement. Tapping a row hands
 * the shop to the owning LocationBaiduMapActivity, dismisses this popup and has the activity draw
 * at the marker. popShopWindown shows a separate full-width popup with one shop's details.
 */
package com.talvelio.bproject.client.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.adapter.MapPopShopAdapter;
import com.talvelio.bproject.client.bean.ShopInfo;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 弹出窗口类
 * 
 */
@SuppressWarnings("deprecation")
public class MapPopupWindow extends PopupWindow{
	private View parent;
	private ListView listView;
	private MapPopShopAdapter mpAdapter;
	private LayoutInflater inflater;
	private LocationBaiduMapActivity activity;
	private View contentView;
	private TextView shop_name;
	private TextView accept_time;
	private TextView commit_time;
	private TextView service_area;
	private TextView min_deliver_price;
	private CircleImageView  shop_icon;
	private LinearLayout shop_desc_ly;
	private BitmapUtils utils;
	private Marker marker;
	private TextView address;

	private List<ShopInfo> shopList;
	/**
	 * Written by setPopLocation: true when the measured rows are too tall to sit centered, which
	 * switches placement to top-center.
	 */
	private boolean isOverScreen = false;
	/**
	 * Screen height and width in pixels; the thresholds in setPopLocation are derived from h.
	 */
	int h, w;
	public MapPopupWindow(LocationBaiduMapActivity context,List<ShopInfo> shopList,Marker marker) {
		// 设置布局的参数
		this.marker = marker;
		activity = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.map_list_shop_popview, null);
		utils = new BitmapUtils(this.activity);
		this.shopList = shopList;
		if(null != shopList){
			init();
			initListener();
		}
		//获取window高度
		DisplayMetrics dm = new DisplayMetrics();
        // The display size is read before setPopLocation runs, because its thresholds subtract
        // from h and would be negative if h were still 0.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        h = dm.heightPixels;
        w = dm.widthPixels;
        
		setContentView(contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setPopLocation();
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);
		
		View view = context.findViewById(R.id.map_filtrate_tab);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Tall content is pinned popShowAsViewHeight pixels below the top; otherwise the popup is
		// centered on screen.
		if(isOverScreen)
		showAtLocation((View) context.findViewById(R.id.map_filtrate_tab), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, context.popShowAsViewHeight);
		else
		showAtLocation((View) context.findViewById(R.id.map_filtrate_tab), Gravity.CENTER, 0, 0);
			
	}
	
	/**
	 * 更改popupwindow
	 */
	public void setMapPopupWindow(List<ShopInfo> shopList,Marker marker){
		// Reuses this popup for another marker, then remeasures and shows it with the same
		// placement rule as the constructor.
		this.marker = marker;
		this.shopList = shopList;
		if(null != shopList){
			init();
			initListener();
		}
		setPopLocation();
		View view = activity.findViewById(R.id.map_filtrate_tab);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		if(isOverScreen)
		showAtLocation((View) activity.findViewById(R.id.map_filtrate_tab), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, activity.popShowAsViewHeight);
		else
		showAtLocation((View) activity.findViewById(R.id.map_filtrate_tab), Gravity.CENTER, 0, 0);
		
	}
	/**
	 * 初始化
	 */
	private void init(){
		listView = (ListView) contentView.findViewById(R.id.shopList);
		mpAdapter = new MapPopShopAdapter(inflater,shopList);
		listView.setAdapter(mpAdapter);
		listView.setFocusableInTouchMode(true);
		//商家描述
		shop_desc_ly = (LinearLayout) activity.findViewById(R.id.shop_desc_ly);
		shop_name = (TextView) activity.findViewById(R.id.shop_name);
		accept_time = (TextView) activity.findViewById(R.id.accept_time);
		commit_time = (TextView) activity.findViewById(R.id.commit_time);
		service_area = (TextView) activity.findViewById(R.id.service_area);
		address=(TextView) contentView.findViewById(R.id.address);
		min_deliver_price = (TextView) activity.findViewById(R.id.min_deliver_price);
	}
	
	/**
	 * 初始化监听事件
	 */
	private void initListener(){
		listView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// arg2 is the clicked row position, used directly as an index into shopList, so
				// adapter rows must stay in shopList order.
				ShopInfo shop = shopList.get(arg2);
				activity.new popShopWindwon(shop);
				// The popup is dismissed before the activity draws, and both drawings use the
				// tapped marker.
				popDismiss();
				//绘制商家配送区域
				activity.drawRange(marker.getPosition(), shop.getServiceArea());
				//绘制商家信息窗口
				activity.drawInfoWindow(marker, shop.getShopName());
			}
		});
	}
	
	/**
	 * 显示窗口
	 */
	public void showPopWindown(View view){
		// Refreshes the rows and stores view as parent, which popShopWindown later uses as its
		// anchor.
		mpAdapter.notifyDataSetChanged();
			parent = view;
			showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * 点击点列窗口
	 * @param shop 商家信息
	 */
	public void popShopWindown(ShopInfo shop){
		// Reassigns contentView to a freshly inflated shop item layout, and the description fields
		// below are rebound to views inside it.
		contentView = inflater.inflate(R.layout.mine_connern_shop_item, null);
		PopupWindow pw;
		pw = new PopupWindow(activity);
		pw.setContentView(contentView);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.showAtLocation(parent, Gravity.BOTTOM,0, 0);
		ColorDrawable dw = new ColorDrawable(0x00);
		pw.setBackgroundDrawable(dw);
		shop_desc_ly = (LinearLayout) contentView.findViewById(R.id.shop_layout);
		shop_name = (TextView) contentView.findViewById(R.id.shop_name);
		accept_time = (TextView) contentView.findViewById(R.id.accept_time);
		commit_time = (TextView) contentView.findViewById(R.id.commit_time);
		service_area = (TextView) contentView.findViewById(R.id.distance);
		min_deliver_price = (TextView) contentView.findViewById(R.id.min_deliver_price);
		shop_name.setText(shop.getShopName()+"");
		accept_time.setText(shop.getShopTime()+"");
		commit_time.setText(shop.getCommitTime()+"");
		// getDistance is multiplied by 1000 before formatting and the meter string is appended, so
		// a distance of 1.25 is passed as 1250.
		service_area.setText(StringUtil.formatMertre(shop.getDistance()*1000)+activity.rString(R.string.meter));
		min_deliver_price.setText(StringUtil.formatDouble(shop.getMinDeliverPrice(),0)+activity.rString(R.string.rmb));
		shop_icon = (CircleImageView) contentView.findViewById(R.id.shop_icon);
		// The image address is built from the shop's head picture name with width 110; a failed
		// load shows the no-photo drawable instead.
		utils.display((View)shop_icon, "http://image.shop-maps.example/"+shop.getHeadPicture()+"?w=110", new BitmapLoadCallBack<View>(){

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				((ImageView)container).setImageBitmap(bitmap);
				
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				((ImageView)container).setImageResource(R.drawable.khd_shop_nophoto_);
				
			}
			
		});
		// The shop id is kept as the layout's tag and read back with toString when tapped, to open
		// the shop detail screen for that id.
		shop_desc_ly.setTag(shop.getShopId());
		shop_desc_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShopDetailActivitiy.actionActivity(activity, arg0.getTag().toString());
			}
		});
		
	}
	public void popDismiss(){
		dismiss();
	}

	/**
	 * 设置弹出框的实际高度
	 */
	private void setPopLocation(){
		// Sums the heights of all rows, each built fresh by the adapter and measured with
		// unspecified size.
		int totalHeight = 0;
		for (int i = 0; i < mpAdapter.getCount(); i++) {
            // Get total height of all items
            View v = mpAdapter.getView(i, null, listView);
            v.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += v.getMeasuredHeight();
        }
		listView.getHeight();
		
		System.out.println("listview height:"+totalHeight);
		
		// if the items are taller than the space available on screen
		if(totalHeight >= (h - (activity.popShowAsViewHeight*2)-100)){
			
			if(totalHeight >= (h - activity.popShowAsViewHeight-100)){//做上缩进
			setHeight(h - activity.popShowAsViewHeight);
			isOverScreen = true;
			}else{
			setHeight(LayoutParams.WRAP_CONTENT);		
			isOverScreen = true;	
			}
		}else{// the items fit on screen
			setHeight(LayoutParams.WRAP_CONTENT);
			isOverScreen = false;
		}
	}
}
