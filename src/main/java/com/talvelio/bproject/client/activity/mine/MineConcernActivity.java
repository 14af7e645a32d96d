/*
 * Shows two swipeable pages, goods and shops, built from GoodsConcernFragment and
 * ShopConcernFragment, under a two-tab bar with a sliding underline. onCreate inflates the layout
 * and then calls init, which finds the views, sizes the underline and fills mFragments. It then
 * calls initListeners, which builds the pager adapter over that list and wires the click and page
 * listeners. Swiping moves the underline and recolours the tab labels, tapping a tab area selects
 * its page directly, and the back area finishes the activity.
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
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.fragment.mine.GoodsConcernFragment;
import com.talvelio.bproject.client.fragment.mine.ShopConcernFragment;
import com.talvelio.bproject.client.util.StatUtil;

import java.util.ArrayList;
import java.util.List;

public class MineConcernActivity extends FragmentActivity implements HttpCallBack, View.OnClickListener
{
	/**
	 * Pages in tab order: index 0 is goods and index 1 is shops. onClick and resetTextView both
	 * rely on this order.
	 */
	private List<Fragment> mFragments = new ArrayList<>();
	
	private ViewPager concern_viewpager;
	private FragmentPagerAdapter mAdapter;
	private TextView concern_bar_goods, concern_bar_shop, title_name;

	private int currentIndex;//当前页卡编
	private int screenWidth;//屏幕宽
	private ImageView mTabLine;//动画图片
	
	/**
	 * Starts this screen from the given activity. FLAG_ACTIVITY_CLEAR_TOP clears the activities
	 * above an existing instance in the task rather than stacking a second copy on top.
	 */
	public static void actionActivity(Activity fromActivity)
	{
		Intent i = new Intent(fromActivity, MineConcernActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_concern);
		
		// init must run first, because the adapter reads mFragments and the scroll listener reads
		// screenWidth and mTabLine, all of which init sets.
		init();
		initListeners();
	}

	private void init()
	{
		concern_viewpager = (ViewPager) findViewById(R.id.concern_viewpager);
		concern_bar_goods = (TextView) findViewById(R.id.concern_bar_goods);
		concern_bar_shop = (TextView) findViewById(R.id.concern_bar_shop);
		title_name = (TextView) findViewById(R.id.title_name);
		mTabLine = (ImageView)findViewById(R.id.id_tab_line);
		title_name.setText(R.string.mine_concern);
		
		initTabLine();
		
		findViewById(R.id.concern_goods_ly).setOnClickListener(this);
		findViewById(R.id.concern_shop_ly).setOnClickListener(this);
		
		GoodsConcernFragment gcf = new GoodsConcernFragment();
		ShopConcernFragment scf = new ShopConcernFragment();
		mFragments.add(gcf);
		mFragments.add(scf);

	}
	
	/**
	 * Makes the underline half the screen wide, one tab's width; for example, a 1080-pixel screen
	 * gives 540. The cast requires mTabLine's parent to be a LinearLayout.
	 */
	private void initTabLine()
	{
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);
	}

	private void initListeners()
	{
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		//viewPager的适配器
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{	
			@Override
			public int getCount()
			{
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return mFragments.get(position);
			}
		};
		concern_viewpager.setAdapter(mAdapter);
		//viewPager的监听
		concern_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				resetTextView(position);
				currentIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// position equals currentIndex while dragging toward the next page and is one less
				// while dragging back, so both branches put the line at (position +
				// positionOffset) tab widths. For example, with width 1080, currentIndex 1,
				// position 0 and offset 0.25: -(0.75 × 540) + 540 = 135, which equals 0.25 × 540.
				if (currentIndex - position == 0)
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					// The offset term uses a double half-width while the base term uses integer
					// division, so for an odd width such as 1081 the two terms use 540.5 and 540.
					lp.leftMargin = (int) (positionOffset * ((screenWidth * 1.0 / 2)) + currentIndex* (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				}
				else
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (-(1 - positionOffset) * ((screenWidth * 1.0 / 2)) + currentIndex* (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
		
		concern_viewpager.setCurrentItem(0);
	}

	@Override
	public void onGeneralSuccess(String result, long flag)
	{	
		
	}

	@Override
	public void onGeneralError(String e, long flag)
	{
		
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.title_back_layout:
			finish();
			break;
		// resetTextView is also called directly here, so the label colours do not depend on the
		// pager reporting a page selection.
		case R.id.concern_goods_ly:
			concern_viewpager.setCurrentItem(0);
			resetTextView(0);
			break;
		case R.id.concern_shop_ly:
			concern_viewpager.setCurrentItem(1);
			resetTextView(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets both labels to the m_999999 colour, then gives only the label at position the m_df3d3e
	 * colour. A position other than 0 or 1 leaves both in m_999999.
	 */
	protected void resetTextView(int position)
	{
		concern_bar_goods.setTextColor(getResources().getColor(R.color.m_999999));
		concern_bar_shop.setTextColor(getResources().getColor(R.color.m_999999));
		switch (position)
		{
		case 0:
			concern_bar_goods.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 1:
			concern_bar_shop.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		}
	}
	
	/**
	 * StatUtil receives a matching call from each of onResume and onPause.
	 */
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
