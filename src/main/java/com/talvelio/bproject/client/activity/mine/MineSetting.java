/*
 * Settings screen that offers cache clearing behind a confirmation dialog, an about page, and
 * logout. Logout clears the stored login name and password, marks the app as logged out and calls
 * quit. It then stops GetAllService and opens the home page. Usage statistics are reported on
 * resume and pause through StatUtil.
 */
package com.talvelio.bproject.client.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.service.GetAllService;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.view.DialogManager;

/**
 * 设置页面
 * 
 */
public class MineSetting extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the dialog built on the latest clean-cache click, so its button callbacks can dismiss
	 * it.
	 */
	private DialogManager dManager;

	@Override
	public void setContentView() {
		setContentView(R.layout.mine_setting);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title_name)).setText(rString(R.string.setting));
	}

	@Override
	public void initListeners() {
		this.findViewById(R.id.title_back_layout).setOnClickListener(this);
	}

	@Override
	public void start() {
	}

	/**
	 * Clears the application cache through AppApplication and confirms with a toast; it is called
	 * from the dialog's right button.
	 */
	public void clearCache() {
		AppApplication.clearCache(this);
		alertToast(rString(R.string.clean_cache_success));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			this.finish();
			break;
		case R.id.rlClean_setting:
			dManager = new DialogManager(MineSetting.this);
			// The left button and back only dismiss the dialog; the right button clears the cache
			// first and then dismisses it.
			dManager.initDialog(0, new DialogInterface() {
				@Override
				public void clickLeftBtn() {
					dManager.cancelDialog();
				}

				@Override
				public void clickRightBtn() {
					clearCache();
					dManager.cancelDialog();
				}

				@Override
				public void back() {
					dManager.cancelDialog();
				}
			});
			dManager.setContent(rString(R.string.clean_cache));
			dManager.setLeftBtnString(rString(R.string.negative));
			dManager.setRightBtnString(rString(R.string.positive));
			dManager.showDialog();
			break;
		case R.id.rlAbout_setting:
			AboutActivity.actionActivity(MineSetting.this);
			break;
		case R.id.rlLogout_setting:
			// Login data is cleared and the logged-out state is set before the service is stopped
			// and the home page is opened.
			GlobalVal.clearLoginNameAndPassword(this);
			AppApplication.setLogin(MineSetting.this, false);
			quit();
			GetAllService.stopService(this);
			HomePageActivity.actionActivity(MineSetting.this);
			break;
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		StatUtil.onResume(this);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		StatUtil.onPause(this);	
	}
}
