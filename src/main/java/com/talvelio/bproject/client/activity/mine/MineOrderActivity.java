/*
 * Hosts the order screen: five swipeable pages under a five-label tab bar with a sliding
 * underline, plus count badges on three of the tabs. init gets the order DAO and GlobalVal, runs
 * ViewUtils injection for the badge views, finds the tab views, and builds four OrderListFragment
 * pages, each given a state string, plus one OrderUngrabFragment. initListeners then builds the
 * adapter and listeners, and onCreate attaches the adapter last. Results from started activities
 * with request codes 301, 302 or 308 jump to the matching tab. While started, the activity is
 * registered with EventBus, and a ShowOrderEvent recounts orders per state to refresh the badges.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.order.OrderDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.mine.OrderListFragment;
import com.talvelio.bproject.client.fragment.mine.OrderUngrabFragment;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.StatUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MineOrderActivity extends FragmentActivity implements View.OnClickListener
{
	private ViewPager order_viewpager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Page order is all, grab, unreceive, receive, evaluate. The fields are added out of numeric
	 * order, with olf4 second, so that the grab page sits at index 1 as onClick and resetTextView
	 * expect.
	 */
	private List<Fragment> mFragments = new ArrayList<>();
	private OrderListFragment olf0;
	private OrderListFragment olf1;
	private OrderListFragment olf2;
	private OrderListFragment olf3;
	private OrderUngrabFragment olf4;
	private TextView order_bar_all;
	private TextView order_bar_unreceive;
	private TextView order_bar_receive;
	private TextView order_bar_evaluate;
	private TextView order_bar_grab;
	private TextView title_name;
	
	/**
	 * These three views are filled by ViewUtils.inject in init, not by findViewById, and they
	 * remain null until that call.
	 */
	@ViewInject(R.id.main_tab_unreceive_count_tv)
	private TextView main_tab_unreceive_count_tv;
	@ViewInject(R.id.main_tab_receive_count_tv)
	private TextView main_tab_receive_count_tv;
	@ViewInject(R.id.main_tab_evaluate_count_tv)
	private TextView main_tab_evaluate_count_tv;
	
	/**
	 * Used by showOrderCount, together with gv's user id, to count orders in each state.
	 */
	private OrderDao mOrderDao;
	private GlobalVal gv;

	private int currentIndex;//当前页卡编
	private int screenWidth;//屏幕宽
	private ImageView mTabLine;//动画图片

	public static void actionActivity(Activity fromActivity)
	{
		Intent i = new Intent(fromActivity, MineOrderActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine_order);
		
		init();
		initListeners();
		
		order_viewpager.setAdapter(mAdapter);
	}

	private void init()
	{
		// Set here during onCreate, which runs before onStart registers with EventBus, so
		// showOrderCount finds both fields set.
		mOrderDao = DaoFactory.getOrderInstance(this);
		gv = GlobalVal.getGlobalVal(this);
		// Injection looks the views up in the content view, which is why init is called after
		// setContentView.
		ViewUtils.inject(this);
		order_bar_all = (TextView) findViewById(R.id.order_bar_all);
		order_bar_unreceive = (TextView) findViewById(R.id.order_bar_unreceive);
		order_bar_receive = (TextView) findViewById(R.id.order_bar_receive);
		order_bar_evaluate = (TextView) findViewById(R.id.order_bar_evaluate);
		order_bar_grab = (TextView) findViewById(R.id.order_bar_grab);
		mTabLine = (ImageView)findViewById(R.id.id_tab_line);
		
		initTabLine();
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.mine_order);
		order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);
		// 全部订单
		olf0 = new OrderListFragment();
		// The all-orders page gets an empty state string. The other three list pages get the same
		// state codes that showOrderCount counts for the badges.
		olf0.setState("");
		olf1 = new OrderListFragment();
		olf1.setState("100000301");
		olf2 = new OrderListFragment();
		olf2.setState("100000302");
		olf3 = new OrderListFragment();
		olf3.setState("100000308");
		
		// 抢单
		olf4 = new OrderUngrabFragment();

		mFragments.add(olf0);
		mFragments.add(olf4);
		mFragments.add(olf1);
		mFragments.add(olf2);
		mFragments.add(olf3);

	}
	
	private void initTabLine()
	{
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		// One fifth of the screen per tab; for example, 1080 pixels gives 216. Here the cast
		// requires mTabLine's parent to be a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mTabLine.getLayoutParams();
		lp.width = screenWidth / 5;
		mTabLine.setLayoutParams(lp);
	}

	private void initListeners()
	{
		findViewById(R.id.order_bar_all_ly).setOnClickListener(this);
		findViewById(R.id.order_bar_unreceive_ly).setOnClickListener(this);
		findViewById(R.id.order_bar_receive_ly).setOnClickListener(this);
		findViewById(R.id.order_bar_evaluate_ly).setOnClickListener(this);
		findViewById(R.id.order_bar_grab_ly).setOnClickListener(this);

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
		
		order_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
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
				// Both branches put the line at (position + positionOffset) × width/5. For
				// example, with width 1080, currentIndex 3, position 3 and offset 0.5: 0.5 × 216 +
				// 648 = 756, which equals 3.5 × 216.
				if (currentIndex - position == 0)
				{
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * ((screenWidth * 1.0 / 5)) + currentIndex* (screenWidth / 5));
					mTabLine.setLayoutParams(lp);
				}
				else
				{
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (-(1 - positionOffset) * ((screenWidth * 1.0 / 5)) + currentIndex* (screenWidth / 5));
					mTabLine.setLayoutParams(lp);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
		
		order_viewpager.setCurrentItem(0);
		findViewById(R.id.title_back_layout).setOnClickListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// setOrder receives true on resume and false on pause, so the value it gets brackets the
		// time this screen spends in the foreground.
		AppApplication.setOrder(this,true);
		StatUtil.onResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		AppApplication.setOrder(this,false);
		StatUtil.onPause(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.title_back_layout:
			finish();
			break;		
		case R.id.order_bar_all_ly:
			order_viewpager.setCurrentItem(0);
			resetTextView(0);
			break;
		// Tab areas map to pager indices by the page order in mFragments, not by the order the
		// label fields are declared: grab is 1, unreceive 2, receive 3 and evaluate 4.
		case R.id.order_bar_grab_ly:
			order_viewpager.setCurrentItem(1);
			resetTextView(1);
			break;
		case R.id.order_bar_unreceive_ly:
			order_viewpager.setCurrentItem(2);
			resetTextView(2);
			break;
		case R.id.order_bar_receive_ly:
			order_viewpager.setCurrentItem(3);
			resetTextView(3);
			break;
		case R.id.order_bar_evaluate_ly:
			order_viewpager.setCurrentItem(4);
			resetTextView(4);
			break;
		}
	}
	
	protected void resetTextView(int position)
	{
		order_bar_all.setTextColor(getResources().getColor(R.color.m_999999));
		order_bar_unreceive.setTextColor(getResources().getColor(R.color.m_999999));
		order_bar_receive.setTextColor(getResources().getColor(R.color.m_999999));
		order_bar_evaluate.setTextColor(getResources().getColor(R.color.m_999999));
		order_bar_grab.setTextColor(getResources().getColor(R.color.m_999999));
		switch (position)
		{
		case 0:
			order_bar_all.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 1:
			order_bar_grab.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 2:
			order_bar_unreceive.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 3:
			order_bar_receive.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		case 4:
			order_bar_evaluate.setTextColor(getResources().getColor(R.color.m_df3d3e));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result that comes back without an Intent is ignored, whatever its request or result
		// code.
		if (null != data)
		{
			// Request codes 301, 302 and 308 select the pages whose fragments were given state
			// strings ending in the same digits: 301 goes to index 2, 302 to index 3 and 308 to
			// index 4.
			switch (requestCode)
			{
			case 301:
				order_viewpager.setCurrentItem(2);
				resetTextView(2);
				break;
			case 302:
				order_viewpager.setCurrentItem(3);
				resetTextView(3);
				// For request 302, a result code of 888881 moves on from page 3 to page 4. Both
				// switches run and the second one wins.
				if (resultCode == 888881)
				{
					order_viewpager.setCurrentItem(4);
					resetTextView(4);
				}
				break;
			case 308:
				order_viewpager.setCurrentItem(4);
				resetTextView(4);
				break;
			}
		}
	}
	

	@Override
	protected void onStart()
	{
		super.onStart();
		// Registering in onStart is paired with unregistering in onStop, so the activity is
		// registered only while it is started.
		EventBus.getInstatnce().register(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		EventBus.getInstatnce().unregister(this);
	}
	/**
	 * The annotation marks this method as reached from outside this class's own code. It refreshes
	 * the three badges whenever a ShowOrderEvent reaches it.
	 */
	@SuppressWarnings("unused")
	public void onEventUI(Event.ShowOrderEvent item)
	{
		showOrderCount();
	}
	/**
	 * Counts the current user's orders in the three list states and shows each badge only when its
	 * count is above zero. Each badge's text is set through getCountString, and casting each count
	 * to int assumes the value fits.
	 */
	private void showOrderCount()
	{
		int unreceive_count = (int)mOrderDao.countOrderByState("100000301",gv.getUserId());
		int receive_count = (int)mOrderDao.countOrderByState("100000302",gv.getUserId());
		int evaluate_count = (int)mOrderDao.countOrderByState("100000308",gv.getUserId());
		main_tab_unreceive_count_tv.setVisibility(unreceive_count>0?View.VISIBLE:View.GONE);
		main_tab_receive_count_tv.setVisibility(receive_count>0?View.VISIBLE:View.GONE);
		main_tab_evaluate_count_tv.setVisibility(evaluate_count>0?View.VISIBLE:View.GONE);
		main_tab_unreceive_count_tv.setText(getCountString(unreceive_count));
		main_tab_receive_count_tv.setText(getCountString(receive_count));
		main_tab_evaluate_count_tv.setText(getCountString(evaluate_count));
		
	}
	/**
	 * Clamps a negative count to 0 and caps the label at "99+". For example, 5 gives "5", 99 gives
	 * "99", 100 gives "99+" and -2 gives "0".
	 */
	private String getCountString(int count) {
		count = count < 0 ?  0 : count;
		return count <= 99 ? count+"":"99+";
	}
}
