/*
 * Shows four swipeable MineActivityFragment pages under a four-label tab bar with an underline a
 * quarter of the screen wide. onCreate runs init, which finds the views, sizes the underline and
 * creates the four fragments. It then runs initListeners, which wires the tab and back areas and
 * builds the adapter and page listener, and only after that attaches the adapter to the pager.
 * Swiping slides the underline and recolours the labels, and tapping a label area selects its page
 * and recolours the labels at once.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.fragment.mine.MineActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class MineJoinActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Starts this screen from the given activity. FLAG_ACTIVITY_CLEAR_TOP clears the activities
	 * above an existing instance in the task instead of stacking a second copy.
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, MineJoinActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * Pages in tab order: all, grouping, recevicing and receviced at indices 0 to 3. onClick and
	 * resetTextView use the same indices.
	 */
	private List<MineActivityFragment> mFragments = new ArrayList<MineActivityFragment>();
	private TextView all, grouping, recevicing, receviced, titleName;
	private FragmentPagerAdapter mAdapter;
	private ViewPager viewPager;
	private MineActivityFragment allFragment, groupFragment,
			recevicingFragment, recevicedFragment;

	private int currentIndex;//当前页卡编
	private int screenWidth;//屏幕宽
	private ImageView mTabLine;//动画图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_join);
		init();
		initListeners();
		// Must come after initListeners, because mAdapter is only created there. Calling it
		// earlier would attach null.
		viewPager.setAdapter(mAdapter);
	}

	public void init() {
		all = (TextView) findViewById(R.id.mine_join_all);
		grouping = (TextView) findViewById(R.id.mine_join_grouping);
		recevicing = (TextView) findViewById(R.id.mine_join_recevicing);
		receviced = (TextView) findViewById(R.id.mine_join_receviced);
		viewPager = (ViewPager) findViewById(R.id.join_viewpager);
		mTabLine = (ImageView)findViewById(R.id.id_join_line);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.mine_join_title);
		
		initTabLine();

		// A separate instance per page, because one fragment instance cannot occupy two pager
		// positions. Nothing here configures them differently.
		allFragment = new MineActivityFragment();
		groupFragment = new MineActivityFragment();
		recevicingFragment = new MineActivityFragment();
		recevicedFragment = new MineActivityFragment();
		mFragments.add(allFragment);
		mFragments.add(groupFragment);
		mFragments.add(recevicingFragment);
		mFragments.add(recevicedFragment);
	}
	
	public void initTabLine()
	{
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		// One quarter of the screen, the width of one tab; for example, 1080 pixels gives 270. The
		// cast requires id_join_line's parent to be a LinearLayout.
		lp.width = screenWidth / 4;
		mTabLine.setLayoutParams(lp);
	}

	public void initListeners() {
		findViewById(R.id.mine_join_all_ly).setOnClickListener(this);
		findViewById(R.id.mine_join_grouping_ly).setOnClickListener(this);
		findViewById(R.id.mine_join_recevicing_ly).setOnClickListener(this);
		findViewById(R.id.mine_join_receviced_ly).setOnClickListener(this);
		findViewById(R.id.title_back_layout).setOnClickListener(this);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}

		};

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				resetTextView(position);
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Both branches put the line at (position + positionOffset) × width/4. For
				// example, with width 1080, currentIndex 2, position 1 (dragging back) and offset
				// 0.6: -(0.4 × 270) + 540 = 432, which equals 1.6 × 270.
				if (currentIndex - position == 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (positionOffset
							* ((screenWidth * 1.0 / 4)) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);
				} else {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (-(1 - positionOffset)
							* ((screenWidth * 1.0 / 4)) + currentIndex
							* (screenWidth / 4));
					mTabLine.setLayoutParams(lp);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(0);
	}

	/**
	 * Each label area selects its page and recolours the labels right away instead of waiting for
	 * onPageSelected, and the back area finishes the activity. Any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_join_all_ly:
			viewPager.setCurrentItem(0);
			resetTextView(0);
			break;
		case R.id.mine_join_grouping_ly:
			viewPager.setCurrentItem(1);
			resetTextView(1);
			break;
		case R.id.mine_join_recevicing_ly:
			viewPager.setCurrentItem(2);
			resetTextView(2);
			break;
		case R.id.mine_join_receviced_ly:
			viewPager.setCurrentItem(3);
			resetTextView(3);
			break;
		case R.id.title_back_layout:
			finish();
			break;
		}
	}

	/**
	 * Resets all four labels to m_999999, then marks only the one at position with m_df3d3e. A
	 * position outside 0 to 3 leaves none marked.
	 */
	protected void resetTextView(int position) {
		all.setTextColor(getResources().getColor(R.color.m_999999));
		grouping.setTextColor(getResources().getColor(R.color.m_999999));
		recevicing.setTextColor(getResources().getColor(R.color.m_999999));
		receviced.setTextColor(getResources().getColor(R.color.m_999999));
		switch (position) {
		case 0:
			all.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 1:
			grouping.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 2:
			recevicing.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 3:
			receviced.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		}
	}
}
