/*
 * Shows one page of the first-launch guide, choosing its image from a type from 1 to 4. Only page
 * 4 shows a start button, and that button marks the guide as seen, opens the home page and closes
 * the hosting LeadActivity.
 */
package com.talvelio.bproject.client.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LeadActivity;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.LogUtil;

public class LeadFragment extends Fragment {
	private View rootView;
	private LeadActivity mActivity;
	private int type;
	private ImageView view;
	private AppPreferences pref;
	private Button btn_start;
	private static final String ISFIRST = "ISFIRST";
	private int mScreenHeight ;
	private int mScreenWidth;
	private int maginHeight;

	public int getType() {
		return type;
	}

	/**
	 * Must be called before the view is created, because init reads the type only once, in
	 * onCreateView.
	 */
	public void setType(int type) {
		this.type = type;
		isAdded();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_lead, container, false);
		// Restores the page type after recreation; the value is saved under the same key in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", type);
		}
		init();
		initListener();
		return rootView;
	}

	public void init() {
		// The cast requires the host to be a LeadActivity, otherwise ClassCastException.
		mActivity = (LeadActivity) getActivity();
		pref = new AppPreferences(getActivity());
		view = (ImageView) rootView.findViewById(R.id.pager);
		btn_start = (Button) rootView.findViewById(R.id.btn_start);

		if (getType() == 1){
			 view.setBackgroundResource(R.drawable.guidepage_01);
		}
		
		if (getType() == 2){
			view.setBackgroundResource(R.drawable.guidepage_02);
		}
		
		if (getType() == 3){
			view.setBackgroundResource(R.drawable.guidepage_03);
		}
		if (getType() == 4) {
			view.setBackgroundResource(R.drawable.guidepage_04);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
			
			// The bottom margin is scaled to screen height, for example 0.0625 × 1920 = 120
			// pixels.
			maginHeight = (int) (0.0625*mScreenHeight);
			
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) btn_start.getLayoutParams(); //取按钮当前的布局参数
			linearParams.bottomMargin = maginHeight; // 按屏幕高度设置按钮的下边距
			LogUtil.i("..........", String.valueOf(maginHeight));
			btn_start.setLayoutParams(linearParams);
			btn_start.setVisibility(View.VISIBLE);
		}
	}

	public void initListener() {
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stores true under ISFIRST before navigating, then finishes the guide activity so
				// Back does not return to it.
				pref.setIsFirst(true, ISFIRST);
				HomePageActivity.actionActivity(getActivity());
				mActivity.finish();
			}
		};
		btn_start.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}
}
