/*
 * Shows one posted requirement and lets the user cancel it. actionActivity passes the requirement
 * id as an intent extra, and init reads it, binds the views and calls getDetail. The getDetail
 * callback fills the screen and only then attaches the cancel button's click listener. A cancel
 * tap passes the isClick guard to deleteRequest, which on success closes the screen and posts a
 * RequestEvent on the app EventBus. The activity registers on that bus in start and unregisters in
 * onDestroy.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.CancelDemendParam;
import com.talvelio.bproject.client.bean.apiParamBean.customer.RequestDetailParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.RequestDetailResult;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

/***
 * Description:抢单详情类
 * 
 ***/
public class GrabDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Views looked up in init; apart from titleName, they get their content only from the detail
	 * response in getDetail.
	 */
	private TextView titleName,userName,userPhone,userAddress,
					tvTime,tvPayWay,tvRemark,tvState,tvTotal,tvName,tvPrice,tvQty;
	private RectImageView imageView;
	private Button btnCancel;
	private Activity mActivity;
	private ISearchApi mISearchApi;
	/**
	 * Holds the latest detail response and stays null until getDetail's callback runs.
	 */
	private RequestDetailResult requestDetailResult;
	private BitmapUtils xUtils;
	/**
	 * Intent extra key, written by actionActivity and read by init.
	 */
	private static final String REQUIREMENT_ID = "REQUIREMENT_ID";
	/**
	 * Starts at -1; init overwrites it with the intent extra, which is read with a default of 0
	 * when absent.
	 */
	private int requirementId = -1;
	/**
	 * True while a cancel request is in flight, so repeated taps on the cancel button send only
	 * one request; deleteRequest's onFinal sets it back to false.
	 */
	private boolean isClick=false;
	
	public static void actionActivity(Context fromActivity,int requirementId) {
		Intent i = new Intent(fromActivity, GrabDetailActivity.class);
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// cleared instead of another copy being stacked on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(REQUIREMENT_ID, requirementId);
		fromActivity.startActivity(i);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_grab_detail);
	}

	@Override
	public void init() {
		mActivity=this;
		xUtils=new BitmapUtils(mActivity);
		mISearchApi = ApiFactory.getSearchInstance(mActivity);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("需求详情");
		userName = (TextView) findViewById(R.id.grab_user_name_tv);
		userPhone = (TextView) findViewById(R.id.grab_phone_tv);
		userAddress = (TextView) findViewById(R.id.grab_address_tv);
		tvTime = (TextView) findViewById(R.id.grab_arrivalTime_textView);
		tvPayWay = (TextView) findViewById(R.id.grab_pay_mode_textView);
		tvRemark = (TextView) findViewById(R.id.grab_remark_et);
		tvState = (TextView) findViewById(R.id.grab_state);
		tvTotal = (TextView) findViewById(R.id.grab_total);
		imageView= (RectImageView) findViewById(R.id.grab_goods_img);
		tvName = (TextView) findViewById(R.id.grab_goods_name);
		tvPrice = (TextView) findViewById(R.id.grab_goods_price);
		tvQty = (TextView) findViewById(R.id.grab_goods_qty);
		btnCancel = (Button) findViewById(R.id.grab_cancel_btn);
		// A missing extra yields 0, so getDetail still runs unless the caller explicitly passed
		// -1.
		requirementId=getIntent().getIntExtra(REQUIREMENT_ID, 0);
		if (requirementId!=-1) {
			getDetail();
		}
	}

	@Override
	public void initListeners() {
		// Only the back button is wired here; the cancel button gets its listener in getDetail's
		// onComplete, so taps on it do nothing until a detail result has arrived.
		findViewById(R.id.title_back_layout).setOnClickListener(this);	
	}

	@Override
	public void start() {
		// Paired with unregister in onDestroy so the bus drops its reference when the activity is
		// destroyed.
		EventBus.getInstatnce().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_layout:
			this.finish();
			break;
		case R.id.grab_cancel_btn:
			// Lets only the first tap through until deleteRequest's onFinal clears the flag.
			if (!isClick) {
				isClick=true;
				deleteRequest(requirementId);
			}
			break;

		default:
			break;
		}
	}
	/***
	 * Description: 获取Detail
	 * 
	 ***/
	public void getDetail(){
		// Requests the requirement by requirementId; the loading indicator opens in onStart and
		// closes in onFinal, and errors only show a toast with the message.
		RequestDetailParam param = new RequestDetailParam();
		param.setRequirementId(requirementId);
		mISearchApi.getRequirementDetail(param, RequestDetailResult.class, new BaseCallBack() {
			
			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			};
			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
			}
			@Override
			public void onComplete(Object result) {
				requestDetailResult=(RequestDetailResult) result;
				// A null result leaves the screen unfilled and the cancel button without a
				// listener.
				if (requestDetailResult!=null) {
					btnCancel.setOnClickListener(GrabDetailActivity.this);
					userName.setText(requestDetailResult.getReceiverName());
					userPhone.setText(CommonFunction.CoverPhone(requestDetailResult.getReceiverPhone()));
					userAddress.setText(requestDetailResult.getReceiverAddress());
					tvName.setText(requestDetailResult.getPublicGoodsName());
					tvRemark.setText(requestDetailResult.getRemark());
					tvTime.setText(requestDetailResult.getDeliverTime());
					// Price and total are shown with a ¥ prefix, and quantity as "× " plus the
					// number, e.g. a qty of 3 shows "× 3".
					tvPrice.setText("¥"+StringUtil.formatDoubleMinDigit(requestDetailResult.getPrice()));
					tvTotal.setText("¥"+StringUtil.formatDoubleMinDigit(requestDetailResult.getTotalAmount()));
					tvQty.setText("× "+requestDetailResult.getQty());
					// Expired requirements show the expired label in blue and hide the cancel
					// button; otherwise the waiting-to-be-grabbed label is shown in red and the
					// button stays visible.
					if (requestDetailResult.isIsExpire()) {
						tvState.setText("已过期");
						tvState.setTextColor(Color.parseColor("#0000ff"));
					}else {
						tvState.setText("待抢单");
						tvState.setTextColor(Color.parseColor("#df3d3e"));
					}
					btnCancel.setVisibility(requestDetailResult.isIsExpire()?View.GONE:View.VISIBLE);
					// The image URL is the fixed image host plus the requirement's url plus a
					// "?w=168" query; on failure the default photo is set as the view's background
					// rather than as its bitmap.
					xUtils.display(imageView,
							"http://image.shop.example/"+requestDetailResult.getUrl()
							+"?w=168",
							new BitmapLoadCallBack<View>() {
								
								@Override
								public void onLoadCompleted(View container, String uri,
										Bitmap bitmap, BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									((ImageView)container).setImageBitmap(bitmap);
								}
								
								@Override
								public void onLoadFailed(View container, String uri,
										Drawable drawable) {
									((ImageView)container).setBackgroundResource(R.drawable.photo_default);
								}
							});
				}
				
			}
		});
		
	}
	/***
	 * Description: 删除需求
	 * 
	 ***/
	public void deleteRequest(final int requirementId) {
		// Cancels the requirement through the user API; here the loading indicator is shown
		// directly before the call instead of in onStart.
		CancelDemendParam param = new CancelDemendParam();
		param.setRequirementId(requirementId);
		showLoading();
		ApiFactory.getUserInstance(mActivity).deleteRequirement(param,
				String.class, new BaseCallBack() {
					@Override
					public void onError(HttpException error, String msg) {
						closeLoading();
						alertToast(msg);
					}

					@Override
					public void onFinal() {
						super.onFinal();
						// Re-enables cancel taps once the request has ended.
						isClick=false;
						closeLoading();
					}
					@Override
					public void onComplete(Object s) {
						closeLoading();
						alertToast("成功");
						// The screen finishes first, then RequestEvent(true) is posted so other
						// bus subscribers can react to the cancellation.
						finish();
						EventBus.getInstatnce().post(new Event.RequestEvent(true));
					}
				});
	}

}
