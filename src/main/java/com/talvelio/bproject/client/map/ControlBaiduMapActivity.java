/*
 * Activity subclass whose four BaseActivity hooks are all empty, so it sets no layout, views,
 * listeners or start behaviour.
 */
package com.talvelio.bproject.client.map;

import com.talvelio.bproject.client.activity.BaseActivity;

public class ControlBaiduMapActivity extends BaseActivity {
	@Override
	public void setContentView() {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void start() {
		
	}
}
