/*
 * Opens a category screen and keeps the category ID passed in the intent, exposing it through a
 * getter and setter. The click handler and the start and listener hooks do nothing.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;

public class ClassificationActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = LogUtil.makeLogTag("BProject.client", ClassificationActivity.class);
	public static final String CATEGORY_ID = "CATEGORY_ID";

	private String categoryId = "";

	/**
	 * 启动[分类页面]
	 * @param fromActivity  --传过来的Activity
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, ClassificationActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen
		// in the task instead of stacking another copy on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	public static void actionActivity(Activity fromActivity, String categoryId) {
		Intent i = new Intent(fromActivity, ClassificationActivity.class);
		i.putExtra(CATEGORY_ID, categoryId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_classification);
	}

	@Override
	public void init() {
		// The field starts as an empty string, but getStringExtra returns null when the extra is
		// absent, so after the one-argument actionActivity this holds null.
		categoryId = getIntent().getStringExtra(CATEGORY_ID);
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void start() {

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
