/*
 * Support-library Fragment base that offers the same helpers as the platform variant: screen size
 * cached at attach, toasts, string lookup, a network check and a single loading dialog. The
 * Activity captured in onAttach backs the toast, network and UI-thread methods, so they need the
 * fragment to have been attached. All showLoading overloads share one dialog field that
 * closeLoading only dismisses, so repeated show and close cycles reuse the same dialog.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.util.NetworkUtil;
import com.talvelio.bproject.client.util.StringUtil;

/**
 * 
 * @description 1. 基本的Fragment (support v4). <br>
 *              2. 封装加载动画, 封装Toast, Server Error Msg 操作; <br>
 *              3. 封装网络连接检查; <br>
 *
 */
public class BaseV4Fragment extends Fragment {

	protected int mScreenWidth;
	protected int mScreenHeight;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private ProgressDialog dialog;

	/**
	 * Stores the host Activity and display metrics; for a 720x1280 screen mScreenWidth becomes 720
	 * and mScreenHeight 1280.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
	}

	/**
	 * @description 提示Toast信息
	 */
	public void alertToast(String msg) {
		// No toast is shown without an Activity or with an empty message, which keeps calls after
		// detach harmless.
		if (getActivity() != null
				&& !StringUtil.isEmpty(msg)) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @description 获取字符串资源
	 */
	public String rString(int stringId) {
		String str = "";
		// Returns an empty string instead of reading resources while the fragment is not added.
		if(isAdded()){
			str = getResources().getString(stringId);
		}
		return str;
	}

	/**
	 * @description 网络访问处理
	 */
	public boolean handleNetworkConnection() {
		boolean isConnection = false;
		// Only the value 0 means no network and triggers the toast; every other state returns
		// true.
		if (NetworkUtil.getNetworkState(mActivity) == 0) {
			alertToast(rString(R.string.msg_network_no_available));
		} else {
			isConnection = true;
		}
		return isConnection;
	}

	/**
	 * @description 提示服务器错误
	 */
	public void showServerError() {
		showMessageOnUiThread(rString(R.string.msg_server_error));
	}

	/**
	 * @description 获取服务器错误提示信息
	 */
	public String getServerError() {
		return rString(R.string.msg_server_error);
	}

	/**
	 * @description 主线程中使用
	 */
	public void showMessageOnUiThread(final String msg) {
		// Safe to call from a background thread because the toast is run on the UI thread;
		// requires onAttach to have set mActivity.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertToast(msg);
			}
		});
	}

	/**
	 * @description 显示加载对话框 <br>
	 */
	public void showLoading() {
		if (getActivity() != null) {
			// First call builds and animates the dialog; later calls just reapply cancelability
			// and show it.
			if (dialog == null) {
				dialog = new ProgressDialog(getActivity(), R.style.loading);
				dialog.setCancelable(true);
				WindowManager.LayoutParams layoutParams = dialog.getWindow()
						.getAttributes();
				layoutParams.gravity = Gravity.CENTER;
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Replacing the content must follow show(), since the progress dialog sets up its
				// own view on first show and would overwrite an earlier layout.
				dialog.setContentView(R.layout.loadinglayout);
				ImageView iv = (ImageView) dialog
						.findViewById(R.id.loadingImageView);
				// The loading image background is cast to AnimationDrawable and started only when
				// the dialog is first built.
				AnimationDrawable animationDrawable = (AnimationDrawable) iv
						.getBackground();
				animationDrawable.start();
			} else {
				dialog.setCancelable(true);
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same flow as showLoading(), with the cancel flag taken from the caller each time.
	 */
	public void showLoading(boolean canceable) {
		if (getActivity() != null) {
			if (dialog == null) {
				dialog = new ProgressDialog(getActivity(), R.style.loading);
				dialog.setCancelable(canceable);
				WindowManager.LayoutParams layoutParams = dialog.getWindow()
						.getAttributes();
				layoutParams.gravity = Gravity.CENTER;
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.setContentView(R.layout.loadinglayout);
				ImageView iv = (ImageView) dialog
						.findViewById(R.id.loadingImageView);
				AnimationDrawable animationDrawable = (AnimationDrawable) iv
						.getBackground();
				animationDrawable.start();
			} else {
				dialog.setCancelable(canceable);
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void showLoading(int stringId) {
		showLoading();
	}

	public void showLoading(String msg) {
		showLoading();
	}

	/**
	 * @description 关闭加载对话框 <br>
	 */
	public void closeLoading() {
		// Dismisses only a showing dialog and keeps the instance; exceptions from dismiss are
		// ignored.
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

}
