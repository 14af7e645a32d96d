/*
 * Minimal screen that shows a layout holding a custom expandable list and binds that list to a
 * field through an annotation; it sets no data or listeners.
 */
package com.talvelio.bproject.client.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.customview.listview.CustomExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TestExpanActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.expanlistView)
	private CustomExpandableListView mCustomExpandableListView;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_expan_test);
	}

	@Override
	public void init() {
		// Injection must follow the setContentView hook, because the annotated field is looked up
		// by id in the current content.
		ViewUtils.inject(this);  //注入view和事件
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void start() {
	}

	@Override
	public void onClick(View v) {
	}
}
