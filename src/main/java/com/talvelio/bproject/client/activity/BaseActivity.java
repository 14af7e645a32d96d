/*
 * Abstract base for the app's screens: onCreate hides the title bar, registers the activity in a
 * static list shared by all instances, records the screen size and then calls the subclass hooks
 * in a fixed order. onStart tries auto login every time the activity starts. The class also offers
 * helpers for toasts, string and int conversion, push setup, network and service checks, phone
 * identifiers and view focus. Each instance lazily creates one loading dialog and one wake lock.
 * Both are reused until they are dismissed or released.
 */
package com.talvelio.bproject.client.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.app.Domain;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.NetworkUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;

/**
 * Activity 基类
 * 
 * @Filename:  BaseActivity.java
 * @Package:   com.talvelio.bproject.client.activity
 *
 */
public abstract class BaseActivity extends InstrumentedActivity  {
	
	private static final String TAG = LogUtil.makeLogTag("BProject.client", BaseActivity.class);

	/**
	 * Shared by every instance of every subclass: each activity adds itself in onCreate and
	 * removes itself in onDestroy, so the list holds activities that were created and not yet
	 * destroyed.
	 */
	private static List<Activity> mActivitys = new ArrayList<Activity>();

	public void stopAllService(){};

	public void quit() {
		finishAllActivitys();
	}

	/**
	 * Calls finish on each registered activity; entries are not removed here but in each
	 * activity's own onDestroy.
	 */
	public void finishAllActivitys() {
		for (Activity obj : mActivitys) {
			obj.finish();
		}
	}

	protected int mScreenWidth;// 屏幕宽
	protected int mScreenHeight;// 屏幕高
	private Activity mActivity;
	private boolean isActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any content is added, which is why it comes ahead of the setContentView
		// hook; requesting a window feature after content exists throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mActivity = this;
		mActivitys.add(this);
		
		// 屏幕设置
		DisplayMetrics metric = new DisplayMetrics();
		// Pixel size of the default display, kept in fields so subclasses can size views from it.
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		
		// 生命周期调用
		setContentView();
		// The hooks run in this order: the layout is set first so init can find views, then
		// listeners are attached, then saved state goes to onRestore, and start runs last with
		// everything in place.
		init();
		initListeners();
		onRestore(savedInstanceState);
		start();
	}

	public static View getRootView(Activity context)
	{
	    // Returns the first child of the content frame, which is the root of the layout passed to
	    // setContentView; if no layout has been set the frame has no child and the result is null.
	    return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	/**
	 * Empty by default; savedInstanceState is null on a fresh launch and holds saved values only
	 * when the activity is recreated.
	 */
	public void onRestore(Bundle savedInstanceState){};

	public abstract void setContentView();

	public abstract void init();

	public abstract void initListeners();

	public abstract void start();
	
	/**
	 * Runs on every start, including a return from another screen, so auto login is tried each
	 * time this activity becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 自动登录
		LoginHomeActivity.autoLogin(getApplicationContext(), null, false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mActivitys.remove(this);
		super.onDestroy();
	}
	
	/**
	 * alertToast
	 * 
	 * @param msg
	 */
	public void alertToast(String msg) {
		// Any message that StringUtil.isEmpty rejects produces no toast, so callers may pass
		// unchecked values.
		if (!StringUtil.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * alertToast
	 * 
	 * @param id
	 */
	public void alertToast(int id) {
		alertToast(rString(id));
	}

	/**
	 * 取对应字符串资源
	 * 
	 * @param stringId
	 * @return
	 */
	public String rString(int stringId) {
		return getResources().getString(stringId);
	}

	/**
	 * mString
	 * 
	 * @param s
	 * @return
	 */
	public String mString(Object s) {
		return s == null ? "" : s.toString();
	}

	/**
	 * mInt
	 * 
	 * @param str
	 * @return
	 */
	public int mInt(String str) {
		int t = 0;
		// ObjectUtils.toString maps null to an empty string, so null and empty input both return 0
		// without parsing.
		String tempStr = ObjectUtils.toString(str);
		try {
			if (!tempStr.equals("")) {
				// Text that does not parse ends in the catch and returns 0, for example "12a" or
				// "3000000000", which is beyond int range; "42" returns 42.
				t = Integer.parseInt(tempStr);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return t;
	}

	// ------------------------------极光推送---------------------------------
	public void initJpush() {
		// 极光推送
		if (Domain.isTestMode()) {
			// Push library debug logging is switched on only in test mode; init runs in both
			// modes.
			JPushInterface.setDebugMode(true);
		}
		JPushInterface.init(getApplicationContext());
	}
	
	// --------------------------设置极光推送别名-----------------------------------
	public void setJpushAlias(String alias) {
		// The callback logs only when the response code is 0; any other code produces no log and
		// no retry.
		JPushInterface.setAlias(mActivity, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias,
					Set<String> tags) {
				if (responseCode == 0) {
					LogUtil.i(TAG, "setJpushAlias success");
				}
			}

		});
	}

	// --------------------------网络判断-----------------------------------
	/**
	 * 网络判断 handleNetworkConnection
	 * 
	 * @return
	 */
	public boolean handleNetworkConnection() {
		boolean isConnection = false;
		// 判断网络
		if (NetworkUtil.getNetworkState(this) != 0) {
			// Any state other than 0 from NetworkUtil counts as connected.
			isConnection = true;
		}
		return isConnection;
	}
	
	public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;  
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);  
        // Passing Integer.MAX_VALUE asks for all running services; each one's fully qualified
        // class name is then compared exactly with className, so "a.b.SyncService" matches only
        // that full name.
        List<ActivityManager.RunningServiceInfo> serviceList  = activityManager.getRunningServices(Integer.MAX_VALUE);  
        if (!(serviceList.size()>0)) {  
            return false;  
        }  
        for (int i=0; i<serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(className)) {  
                isRunning = true;  
                break;  
            }  
        }  
        return isRunning;  
    }

	public void showServerError() {
	}

	/**
	 * 
	 * showMessageOnUiThread
	 * 
	 * @param msg
	 */
	public void showMessageOnUiThread(final String msg) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				alertToast(msg);
			}
		});
	}

	/** loading **********/
	private ProgressDialog dialog;

	/**
	 * 缺省显示loading :可以点击手机返回键取消
	 */
	public void showLoading() {
		// One dialog per activity, built on the first call of any showLoading overload and reused
		// afterwards; later calls only show it again, so the layout, text and animation chosen on
		// that first call remain.
		if (dialog == null) {
			dialog = new ProgressDialog(BaseActivity.this, R.style.loading);
			dialog.setCancelable(true);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 这里决定dialog的位置
			try {
				// show runs before setContentView because the dialog builds its own layout on
				// first show, which would replace a custom layout set earlier.
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.setContentView(R.layout.loadinglayout);
			ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
			// The loading image's background must be an AnimationDrawable for this cast to
			// succeed; start begins its frame animation.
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
			dialog = new ProgressDialog(BaseActivity.this, R.style.loading);
			dialog.setCancelable(cancelable);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 这里决定dialog的位置
			dialog.show();
			dialog.setContentView(R.layout.loadinglayout);
			TextView tv = (TextView) dialog.findViewById(R.id.loading_text);
			tv.setText(strTxt);
			ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
			// The text view is made visible only in this overload, so a dialog first created by
			// another overload shows the animation alone.
			tv.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
			animationDrawable.start();
		} else {
			// On reuse only cancelability changes; strTxt is not applied, so the text from the
			// first creation stays.
			dialog.setCancelable(cancelable);
			dialog.show();
		}
	}

	public void showLoading(boolean cancelable) {
		if (dialog == null) {
			dialog = new ProgressDialog(BaseActivity.this, R.style.loading);
			dialog.setCancelable(cancelable);
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 这里决定dialog的位置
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

	/** 参数未使用，显示缺省loading **/
	public void showLoading(int stringId) {
		showLoading();
	}

	public void showLoading(String message) {
		showLoading();
	}

	/**
	 * 关闭 loading
	 */
	public void closeLoading() {
		// Dismisses only a dialog that is showing and keeps the instance for the next showLoading;
		// exceptions from dismiss are ignored.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**------------------------PowerManager.WakeLock--------------------*/
	private PowerManager.WakeLock wakeLock = null; 
	public void acquireWakeLock(String svcName) {
		// The lock is created and acquired only once; while it is held, further calls only write
		// the log line.
		if (wakeLock == null) { 
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE); 
			// PARTIAL_WAKE_LOCK keeps the CPU running with the screen allowed to turn off, and
			// svcName becomes the lock's tag.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,  svcName);
			if (wakeLock != null) {  
				wakeLock.setReferenceCounted(false); // 不计引用次数，一次 release 即可释放  
				wakeLock.acquire();  
			}  
		}
		LogUtil.d(TAG,"acquireWakeLock");
    }
  
	public void releaseWakeLock() {  
        if (wakeLock != null) {
			try {
				wakeLock.release();
				// Setting the field to null after release lets the next acquireWakeLock create a
				// new lock; if release throws, the field still holds the old lock.
				wakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }  
		LogUtil.d(TAG,"releaseWakeLock");
    } 

	/**
	 * 获取手机IMEI号
	 * @return
	 */
	public String getIMEI() {
		TelephonyManager tm=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		String tempString = ""; 
		try {
			// mString turns a null id into "", and any exception also leaves "", so the result is
			// never null.
			tempString = mString(tm.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempString;
	}

	/**
	 * 获得SIM卡的序列号
	 * @return
	 */
	public String getSimNumber() {
		TelephonyManager tm=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		String tempString = ""; 
		try {
			tempString = mString(tm.getSimSerialNumber());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempString;
	}

	/* (non-Javadoc)
	 * @Title: viewSetFocus
	 * @Description: 获得焦点，用于ViewFlipper定时滚动
	 * @param v    
	 * @return void    
	 */
	public void viewSetFocus(View v){
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);//如果不设置，则尝试聚焦子view
		// In touch mode requestFocus succeeds only on a view that is focusable in touch mode,
		// which is why both flags are set first.
		v.requestFocus();
	}
	/* (non-Javadoc)
	 * @Title: viewClearFocus
	 * @Description: 清除焦点
	 * @param v    
	 * @return void    
	 */
	public void viewClearFocus(View v){
		v.setFocusable(false);
		v.setFocusableInTouchMode(false);
		v.clearFocus();
	}
}
