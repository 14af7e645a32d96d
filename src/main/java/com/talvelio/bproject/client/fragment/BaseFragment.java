/*
 * Base android.app Fragment that gives subclasses shared helpers: cached screen size, short
 * toasts, string lookup, a network check and one reusable loading dialog. onAttach must run first,
 * because it stores the Activity that the toast, network and UI-thread helpers use. Every
 * showLoading overload builds or reuses the single dialog field, and closeLoading dismisses it but
 * keeps it for the next show.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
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
 * @description 基本的fragment类
 */
public class BaseFragment extends Fragment {

	protected int mScreenWidth;
	protected int mScreenHeight;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	private ProgressDialog dialog;

	/**
	 * Caches the host Activity and the display size in pixels, e.g. 1080 and 1920 on a 1080x1920
	 * screen; both stay zero until attach.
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
		// Skips the toast silently when there is no Activity or msg is empty, so late callbacks
		// after detach do nothing.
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
		// When the fragment is not added, no resource lookup is made and an empty string is
		// returned.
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
		// A state of 0 is treated as offline and reported with a toast; any other value counts as
		// connected.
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
		// Posts the toast to the UI thread so worker threads may call this; mActivity must already
		// be set by onAttach.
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
			// Created once and kept; later calls only reset cancelability and show the same dialog
			// again.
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
				// The layout is set after show() because the progress dialog builds its own
				// content when first shown, which would replace a layout set earlier.
				dialog.setContentView(R.layout.loadinglayout);
				ImageView iv = (ImageView) dialog
						.findViewById(R.id.loadingImageView);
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
	 * Like showLoading() but the caller picks cancelability, applied on every call.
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
		// Keeps the instance for reuse; dismiss failures are swallowed.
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
