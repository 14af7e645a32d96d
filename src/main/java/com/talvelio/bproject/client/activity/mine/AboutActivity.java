/*
 * Shows an about screen with the app version and handles three tap targets: back closes the
 * screen, the score/setting row starts an upgrade check through AppUpgradeManager, and the phone
 * row opens a dialog that can place a call. BaseActivity drives setup through the overridden
 * setContentView, init, initListeners and start hooks. init must run ViewUtils.inject before any
 * injected field is touched, and initListeners depends on those fields being filled. onResume and
 * onPause report to StatUtil after the superclass call.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.upgrade.AppUpgradeManager;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by ViewUtils.inject in init from the matching layout ids, and they
     * stay null until then.
     */
    @ViewInject(R.id.title_name) private TextView tvMiddle;
    @ViewInject(R.id.title_back_layout) private FrameLayout title_back_layout;
    @ViewInject(R.id.rlScore_setting) private RelativeLayout rlScore_setting;
    @ViewInject(R.id.about_us_iv) private ImageView about_us_iv;
    @ViewInject(R.id.phone_ly) private RelativeLayout phoneCall;
    @ViewInject(R.id.version_tv) private TextView version_tv;
    private Activity mActivity;
    private Dialog dialog = null;
    // 跳转至下一activity
    public static void actionActivity(Activity fromActivity) {
        Intent i = new Intent(fromActivity, AboutActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if an AboutActivity is already in the task, the activities
        // above it are cleared instead of a second copy being stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.rlScore_setting:// 版本检测
                AppUpgradeManager manager = new AppUpgradeManager(mActivity, false);
                manager.startService();
                break;
            case R.id.phone_ly:// 电话
               showDialog();
				break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about_setting);
    }

    @Override
    public void init() {
        // Kept so the anonymous dialog callback and AppUpgradeManager can reach this Activity.
        mActivity = this;
        // 注入控件
        ViewUtils.inject(mActivity);
        title_back_layout.setVisibility(View.VISIBLE);
        tvMiddle.setText(rString(R.string.about));
        // The label is the literal prefix followed by the version name that AppUtil reads for this
        // app.
        version_tv.setText("For Android " + AppUtil.getAppVersionName(mActivity));
    }

    @Override
    public void initListeners() {
        title_back_layout.setOnClickListener(this);
        rlScore_setting.setOnClickListener(this);
        phoneCall.setOnClickListener(this);
    }

    @Override
    public void start() {
    }

    /**
     * 显示拨号询问对话框
     */
    private void showDialog() {
    	// The left button only closes the dialog. The right button closes it and then starts
    	// ACTION_CALL to the number in R.string.setting_about_phone, which dials straight away
    	// without a dialer step and needs the call-phone permission.
    	final DialogManager manager = new DialogManager((BaseActivity) mActivity);
    	manager.initDialog(9, DialogManager.CONTENT_CALL_SERVICE, new DialogInterface() {
			
			@Override
			public void clickLeftBtn() {
				manager.dismissDialog();
				super.clickLeftBtn();
			}

			@Override
			public void clickRightBtn() {
				manager.dismissDialog();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AboutActivity.this.getResources().getString(R.string.setting_about_phone)));
                AboutActivity.this.startActivity(intent);
				super.clickRightBtn();
			}
		});
    	manager.showDialog();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}
    
    @Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
}
