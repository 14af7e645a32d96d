/*
 * Shows a drug's instruction text, passed as HTML in the launching intent, in a scrollable
 * TextView. The screen has two back controls, and both close it.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.util.StringUtil;

public class DrugImageTextDetailActivity extends BaseActivity implements View.OnClickListener{

	private static final String INSTRUCTION = "INSTRUCTION";

	private FrameLayout frameLayout;
	private ImageView mIvBack;

	private TextView mTvInstruction;

	private String instruction;

	/**
	 * 启动[药品图文详情页面]
	 *
	 * @param fromActivity
	 *            --传过来的Activity
	 */
	public static void actionActivity(Activity fromActivity, String instruction) {
		Intent i = new Intent(fromActivity, DrugImageTextDetailActivity.class);
		i.putExtra(INSTRUCTION, instruction);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_drug_image_text_detail);
	}

	@Override
	public void init() {
		frameLayout = (FrameLayout)findViewById(R.id.text_detail_back_layout);
		mIvBack = (ImageView)findViewById(R.id.text_detail_back_ib);
		mTvInstruction = (TextView)findViewById(R.id.drug_instruction);
		// Lets the TextView itself scroll when the instruction is longer than the view.
		mTvInstruction.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void initListeners() {
		frameLayout.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void start() {
		instruction = getIntent().getStringExtra(INSTRUCTION);
		// A <br> is put before each 【 so that every bracketed heading starts on a new line after
		// HTML parsing: "x【A】y【B】z" becomes "x<br>【A】y<br>【B】z". When StringUtil.isEmpty reports
		// the instruction empty, an empty string is shown and no HTML is parsed.
		mTvInstruction.setText(StringUtil.isEmpty(instruction)?"":Html.fromHtml(instruction.replace("【","<br>【")));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.text_detail_back_layout:
				finish();
				break;
			case R.id.text_detail_back_ib:
				finish();
				break;
		}
	}
}
