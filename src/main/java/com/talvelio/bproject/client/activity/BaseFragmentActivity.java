/*
 * Abstract base for fragment-hosting screens, following the same start-up flow as the plain
 * activity base. onCreate hides the title, records the screen size and fetches the user API and
 * global values, then runs the subclass hooks. onStart tries auto login each time. Each instance
 * has one loading dialog, created on first show and reused by every showLoading overload. Unlike
 * the other base class, it keeps no list of open activities and has no restore hook.
 */
package com.talvelio.bproject.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.StringUtil;

public abstract class BaseFragmentActivity extends FragmentActivity{
	
	/**
	 * Both this and mIUserApi are fetched in onCreate before the hooks run, so subclasses can use
	 * them from init onwards.
	 */
	protected GlobalVal mGlobalVal;
	protected IUserApi mIUserApi;
	protected int mScreenWidth;// 屏幕宽
	protected int mScreenHeight;// 屏幕高
	private Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the setContentView hook, since window features cannot be requested once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mActivity = this;
		
		// 屏幕设置
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric); 
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		
		// 获取api
		mIUserApi = ApiFactory.getUserInstance(mActivity);
		mGlobalVal = GlobalVal.getGlobalVal(mActivity);
		
		// 生命周期调用
		setContentView();
		// The layout is set before init so views can be found; there is no onRestore step, so a
		// subclass that needs savedInstanceState has to override onCreate.
		init();
		initListeners();
		start();
	}
	
	public abstract void setContentView();
	public abstract void init();
	public abstract void initListeners();
	public abstract void start();
	
	private boolean isActive = true;
	@Override
	public void onStart() {
		// Runs on every start, so auto login is attempted whenever this screen becomes visible
		// again.
		super.onStart();
		//自动登录
		LoginHomeActivity.autoLogin(getApplicationContext(), null, false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/*
	 * alertToast
	 */
	public void alertToast(String msg) {
		if (!StringUtil.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	/*
	 * alertToast 指定显示时长
	 */
	public void alertToast(String msg, int longtimes) {
		if (!StringUtil.isEmpty(msg)) {
			// longtimes is passed straight to Toast.makeText as the duration, normally
			// Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
			Toast.makeText(this, msg, longtimes).show();
		}
	}
	
	public void alertToast(int id) {
		alertToast(rString(id));
	}
	
	/**
	 * 取对应字符串资源
	 * @param stringId
	 * @return
	 */
	protected String rString(int stringId){
		return getResources().getString(stringId);
	}
	
	/**
	 * 取对应颜色资源
	 * @param stringId
	 * @return
	 */
	protected int rColor(int stringId){
		return getResources().getColor(stringId);
	}
	
	/**
	 * mString
	 * @param s
	 * @return
	 */
	 protected String mString(Object s) {  
	     return s == null ? "" : s.toString();  
	 }
	
	protected void showMessageOnUiThread(final String msg) {
		runOnUiThread( new Runnable() {
			public void run() {
				alertToast(msg);
			}
		});
	}
	
	

	/**loading**********/
	private ProgressDialog dialog;

	/**
	 * 缺省显示loading
	 * :可以点击手机返回键取消
	 */
	public void showLoading() {
		// The dialog is built once and reused, so whichever overload runs first fixes its layout,
		// text and animation.
		if (dialog == null) {
			dialog = new ProgressDialog(BaseFragmentActivity.this,R.style.loading);
			dialog.setCancelable(true);
			dialog.getWindow().getAttributes().gravity=Gravity.CENTER;    //这里决定dialog的位置
			// show comes before setContentView because the dialog installs its own layout on first
			// show, which would replace a custom one set earlier.
			dialog.show();

			dialog.setContentView(R.layout.loadinglayout);
			ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
			AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
			animationDrawable.start();
		} else {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示带文字的loading
	 * 
	 * @param cancelable
	 *            是否可取消
	 */
	public void showLoading(boolean cancelable, String strTxt) {
		if (dialog == null) {
			dialog = new ProgressDialog(BaseFragmentActivity.this,R.style.loading);
			dialog.setCancelable(cancelable);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 这里决定dialog的位置
			dialog.show();
			dialog.setContentView(R.layout.loadinglayout);
			TextView tv = (TextView)dialog.findViewById(R.id.loading_text);
			tv.setText(strTxt);
			ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
			// Only this overload makes the text visible; a dialog first built by another overload
			// never shows text.
			tv.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
			animationDrawable.start();
		} else {
			// On reuse only cancelability is updated; the text passed now is not applied.
			dialog.setCancelable(cancelable);
			dialog.show();
		}
	}
	public void showLoading(boolean cancelable) {
		if (dialog == null) {
			dialog = new ProgressDialog(BaseFragmentActivity.this,R.style.loading);
			dialog.setCancelable(cancelable);
			dialog.getWindow().getAttributes().gravity=Gravity.CENTER;    //这里决定dialog的位置
			dialog.show();
			dialog.setContentView(R.layout.loadinglayout);
			ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
			AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
			animationDrawable.start();
		} else {
			dialog.setCancelable(cancelable);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 参数未使用，显示缺省loading
	 * 
	 * @param stringId
	 */
	public void showLoading(int stringId) {
		showLoading();
	}
	
	/**
	 * 参数未使用，显示缺省loading
	 * 
	 * @param message
	 */
	public void showLoading(String message) {
		showLoading();
	}
	
	
	/**
	 * 关闭loading
	 */
	public void closeLoading() {
		// Dismisses only a showing dialog and keeps it for reuse; exceptions from dismiss are
		// ignored.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
