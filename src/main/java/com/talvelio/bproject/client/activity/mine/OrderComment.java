/*
 * Collects a three-part star rating (speed, quality, service) plus free text for one order and
 * posts it to the server. A caller first stores the order with appendOrderData and then opens the
 * screen with launch or launchForResult. The order sits in a static field, so every instance
 * shares it and it outlives the screen. The rating bars start at 5, and their listeners keep the
 * integer score fields current. The confirm button runs vali and then CommentOrder, and the server
 * reply arrives through the HttpCallBack methods, which close the loading indicator opened before
 * the request.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.db.query.order.Order;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;

/**
* 评价
*/
public class OrderComment extends BaseActivity implements
		HttpCallBack, View.OnClickListener{

	
	private TextView title_name;
	
	GlobalVal gv;

	private RatingBar speedRatingBar;
	private RatingBar qualityRatingBar;
	private RatingBar serviceRatingBar;
	private EditText content_evaluate;
	private CheckBox anonymous_button;
	private Button confirm_button;
	private LinearLayout anonymous_frameout;
	
	/**
	 * Name sent with the review; it holds either the full nickname or its masked form, depending
	 * on the anonymous box.
	 */
	private String user_name;
	private String content;
	private int qualityScore;
	private int speedScore;
	private int serviceScore;
	
	/**
	 * Order under review; it must be set through appendOrderData before confirm is pressed,
	 * because CommentOrder reads its ID directly.
	 */
	private static Order myOrder=null;
	
	public static void appendOrderData(Order order){
		// A null argument is ignored, so the previously stored order stays in place.
		if (order!=null) {
			myOrder=order;
		}
	}
	
	public static void launch(Context ctx){
		Intent it=new Intent(ctx,OrderComment.class);
		ctx.startActivity(it);
	}
	
	public static void launchForResult(Activity ctx){
		Intent it=new Intent(ctx,OrderComment.class);
		// Same as launch, but started for a result under a fixed request code.
		ctx.startActivityForResult(it,444444);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.mine_order_comment);
	}

	@Override
	public void init() {

		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.comment_title);
		
		gv=GlobalVal.getGlobalVal(this);
		
		user_name=gv.getNickName();
		
		speedRatingBar=(RatingBar) findViewById(R.id.speedRatingBar);
		qualityRatingBar=(RatingBar) findViewById(R.id.qualityRatingBar);
		serviceRatingBar=(RatingBar) findViewById(R.id.serviceRatingBar);
		content_evaluate=(EditText) findViewById(R.id.content_evaluate);
		anonymous_button=(CheckBox) findViewById(R.id.anonymous_button);
		confirm_button=(Button) findViewById(R.id.confirm_button);
		
		// Every bar starts at full marks, and the score fields are read back at once so they match
		// the bars even if the user never touches them.
		speedRatingBar.setRating(5);
		qualityRatingBar.setRating(5);
		serviceRatingBar.setRating(5);

		speedScore=(int) speedRatingBar.getRating();
		qualityScore=(int) qualityRatingBar.getRating();
		serviceScore=(int) serviceRatingBar.getRating();
		
		anonymous_frameout=(LinearLayout) findViewById(R.id.anonymous_frameout);
	}

	@Override
	public void initListeners() {
		
		speedRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is truncated to int, so a half-star value such as 3.5 is stored
				// as 3.
				speedScore=(int) rating;
			}
		});
		
		qualityRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				qualityScore=(int) rating;
			}
		});
		
		serviceRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				serviceScore=(int) rating;
			}
		});
		
		anonymous_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Masking keeps only the first character, so "abc" becomes "a***". Unchecking
				// reloads the nickname from gv because the masked characters are gone. A null or
				// empty nickname is left as it is.
				if (isChecked) {
					if (user_name!=null && user_name.length()>0) {
						user_name=user_name.substring(0, 1)+"***";
					}
				} else {
					user_name=gv.getNickName();
				}
			}			
		});
		
		confirm_button.setOnClickListener(this);
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		// Clicking anywhere in the surrounding row flips the checkbox, which in turn fires the
		// masking listener above.
		anonymous_frameout.setOnClickListener(this);
	}

	@Override
	public void start() {
	}

	@Override
	public void onGeneralSuccess(String result, long flag) {
		closeLoading();
		LogUtil.d(this.getClass().getSimpleName(), result);
		alertToast(rString(R.string.comment_success));
		// On success the user is sent to the order list and this screen is closed.
		MineOrderActivity.actionActivity(OrderComment.this);
		finish();
	}

	@Override
	public void onGeneralError(String e, long flag) {
		closeLoading();
		// The callback's error text is shown as is, and the form stays open for another try.
		alertToast(e);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.anonymous_frameout:
			anonymous_button.setChecked(!anonymous_button.isChecked());
			break;
		case R.id.confirm_button:
			showDialog();
			break;
		default:
			break;
		}
	}
	
	public void CommentOrder(){
		content=content_evaluate.getText().toString();
		
		showLoading(false);
		// The order ID is converted with Integer.valueOf, and the scores and user_name are
		// whatever the listeners last left in the fields.
		MineHttpProtocol.CommentOrder(this, this, 
				Integer.valueOf(myOrder.getOrderId()),user_name, content, speedScore, qualityScore, serviceScore);
	}
	
	public boolean vali(){
		boolean flag = false;
		content=content_evaluate.getText().toString().trim();
		
		// Checks run in the order speed, quality, service, and only the first zero score produces
		// a toast. A score of 0 comes from any rating below 1, since truncation turns 0.5 into 0.
		if(speedScore==0.0){
			alertToast(rString(R.string.delivery_speed_is_null));
		}else if(qualityScore==0.0){
			alertToast(rString(R.string.product_quality_is_null));
		}else if(serviceScore==0.0){
			alertToast(rString(R.string.service_attitude_is_null));
		}else{
			flag = true;
		}
		return flag;
	}
	
	public void showDialog(){
		// The request goes out only when vali accepts all three scores.
		if(vali()){
			CommentOrder();
		}
	}
	
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
}
