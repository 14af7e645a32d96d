/*
 * Shows the drug classification layout and holds a category id and an end category id. These come
 * from intent extras and can be read or replaced through the public getters and setters. StatUtil
 * is told of each resume and pause.
 */
package com.talvelio.bproject.client.activity.drugs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;

public class DrugsClassificationActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = LogUtil.makeLogTag(
			"BProject.client", DrugsClassificationActivity.class);

	public static final String CATEGORY_ID = "CATEGORY_ID";

	public static final String ENDCATEGORY_ID = "ENDCATEGORY_ID";

	/**
	 * The "" default lasts only until init, which assigns the result of getStringExtra; that
	 * result is null when the extra is absent.
	 */
	private String categoryId = "";

	private String endCategoryId = "";

	/**
	 * Adds no category extras, so both ids become null in init.
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, DrugsClassificationActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * Either id may be null; it is stored in the intent as given.
	 */
	public static void actionActivity(Activity fromActivity, String categoryId,
			String endCategoryId) {
		Intent i = new Intent(fromActivity, DrugsClassificationActivity.class);
		i.putExtra(CATEGORY_ID, categoryId);
		i.putExtra(ENDCATEGORY_ID, endCategoryId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_drug_classification);
	}

	@Override
	public void init() {

		// Runs each time the activity is created, so a value set through the setters is replaced
		// by the extra again on the next creation.
		categoryId = getIntent().getStringExtra(CATEGORY_ID);

		endCategoryId = getIntent().getStringExtra(ENDCATEGORY_ID);
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getEndCategoryId() {
		return endCategoryId;
	}

	public void setEndCategoryId(String endCategoryId) {
		this.endCategoryId = endCategoryId;
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void start() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatUtil.onPause below, so each visible period is reported as a start and an
		// end.
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}

}
