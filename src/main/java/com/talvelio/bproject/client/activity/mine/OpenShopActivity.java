/*
 * Screen that promotes the shop app and offers to download it. The download button opens a
 * confirmation dialog. Confirming hands a fixed APK address to AppUpgradeService, shows a toast
 * and closes the dialog; cancel and back only close it. The back image finishes the activity.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.upgrade.AppUpgradeService;
import com.talvelio.bproject.client.view.DialogManager;

/**
 * 开通商铺界面
 * 
 */
public class OpenShopActivity extends BaseActivity implements View.OnClickListener {
	private Button btnDownLoad;//下载按钮
	private FrameLayout backImg;//返回按钮
	/**
	 * This activity, set in init and used as the context for the dialog, the download service and
	 * the toast.
	 */
	private OpenShopActivity mActivity;
	
	public static void actionActivity(Activity fromActivity) {
		Intent intent = new Intent(fromActivity, OpenShopActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_open_shop);
	}

	@Override
	public void init() {
		btnDownLoad = (Button) findViewById(R.id.open_shop_btn_down_load);
		backImg = (FrameLayout) findViewById(R.id.open_shop_back_img);
		mActivity = OpenShopActivity.this;
	}

	@Override
	public void initListeners() {
		btnDownLoad.setOnClickListener(this);
		backImg.setOnClickListener(this);
	}

	@Override
	public void start() {
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.open_shop_back_img:
			this.finish();
			break;
		case R.id.open_shop_btn_down_load:
			showDialog();
			break;
		default:
			break;
		}
	}
	//弹出提示框是否要下载商铺App
	private void showDialog(){

		// Final local, so the anonymous callbacks can close this same dialog.
		final DialogManager dManager = new DialogManager(mActivity);
		dManager.initDialog(0, new DialogInterface() {
			@Override
			public void clickLeftBtn() {
				dManager.cancelDialog();
			}

			@Override
			public void clickRightBtn() {
				String mLatestVersionDownloadUrl = "https://app.shop-download.example/android/shop/shopapp.apk";
				// The download is handed to AppUpgradeService with this activity as context; the
				// toast that follows tells the user that fetching has begun.
				AppUpgradeService.action(mActivity, mLatestVersionDownloadUrl);
				Toast.makeText(mActivity, getResources().getString(R.string.msg_get_new_version),
						Toast.LENGTH_SHORT).show();
				dManager.cancelDialog();
			}

			@Override
			public void back() {
				dManager.cancelDialog();
			}
		});
		// The text and button labels are set after initDialog and before showDialog, so they are
		// in place when the dialog appears.
		dManager.setContent(rString(R.string.open_shop_dialog_txt));
		dManager.setLeftBtnString(rString(R.string.open_shop_dialog_cancel));
		dManager.setRightBtnString(rString(R.string.open_shop_dialog_confirm));
		dManager.showDialog();
	}
	
}
