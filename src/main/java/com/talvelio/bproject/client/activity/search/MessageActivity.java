/*
 * Hosts two message lists in a swipeable pager: the first fragment gets type 0 under the all tab,
 * and the second gets type 1 under the unread tab. An underline slides with the swipe. An edit
 * control switches between browse and delete mode by posting ChangeStateEvent on EventBus and
 * locking the pager and the tabs. start registers with EventBus and attaches the pager adapter
 * only once the user is logged in, either directly or after an auto-login; onStop unregisters.
 * Public setters expose the footer bar, its toggle and its right-hand text and click area to
 * outside code.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseFragmentActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.customview.viewpager.IndexViewPager;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.MessageFragment;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = LogUtil.makeLogTag("BProject.client", MessageActivity.class);

	private Activity mActivity;
	private GlobalVal gv;
	private IndexViewPager mMessagePager;
	/**
	 * Each fragment's index in this list is the page index used by the tabs, resetTextView and the
	 * underline math: 0 is the all tab and 1 the unread tab.
	 */
	private List<MessageFragment> mFragments = new ArrayList<MessageFragment>();
	private MessageFragment mAllFragment;
	private MessageFragment mUnReadFragment;
	private FragmentPagerAdapter mAdapter;
	private TextView mTvAll;
	private TextView mTvUnRead;
	private ImageView mTabLine;
	private TextView mTvEdit;
	private View message_bar_all_ly, message_bar_unread_ly;
	private FrameLayout	message_edit_layout;
	/**
	 * Page last selected; onPageScrolled measures the underline position from it.
	 */
	private int mCurrentPosition;
	/**
	 * True while delete mode is on; each click on the edit control flips it.
	 */
	private boolean isDelMode =false;
	/**
	 * 启动[消息页面]
	 * @param fromActivity  --传过来的Activity
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity,MessageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}
	
	private LinearLayout activity_foot_select;
	private ToggleButton lefToggleButton;
	private TextView rightTextView;
	private RelativeLayout rightLayout;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_message);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.shopList_back_layout:
			finish();
			break;
		case R.id.message_edit_layout:
			// Entering delete mode posts state 1 and freezes swiping and tab clicks. Leaving it
			// posts state 0, restores both and resets the edit label.
			isDelMode =!isDelMode;
			if(isDelMode){
				EventBus.getInstatnce().post(new Event.ChangeStateEvent(1));
				mMessagePager.setCanScroll(false);
				message_bar_all_ly.setEnabled(false);
				message_bar_unread_ly.setEnabled(false);
				mTvEdit.setText(getString(R.string.finish));
			}else{
				EventBus.getInstatnce().post(new Event.ChangeStateEvent(0));
				mMessagePager.setCanScroll(true);
				message_bar_all_ly.setEnabled(true);
				message_bar_unread_ly.setEnabled(true);
				mTvEdit.setText(getString(R.string.edit));
			}
			break;
		case R.id.message_bar_all_ly:
			// Tab clicks move the pager and recolour the tabs directly.
			mMessagePager.setCurrentItem(0);
			resetTextView(0);
			break;
		case R.id.message_bar_unread_ly:
			mMessagePager.setCurrentItem(1);
			resetTextView(1);
			break;
		}
	}

	@Override
	public void init() {
		mActivity = this;
		gv = GlobalVal.getGlobalVal(mActivity);
		mMessagePager = (IndexViewPager) findViewById(R.id.message_viewpager);
		mTvAll = (TextView) findViewById(R.id.message_bar_all);
		mTvUnRead = (TextView) findViewById(R.id.message_bar_unread);
		mTabLine = (ImageView) findViewById(R.id.message_tab_line);
		activity_foot_select = (LinearLayout) findViewById(R.id.activity_foot_select);
		rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		lefToggleButton = (ToggleButton) findViewById(R.id.left_tv);
		rightTextView = (TextView) findViewById(R.id.right_tv);
		mTvEdit = (TextView) findViewById(R.id.message_edit_tv);
		message_edit_layout = (FrameLayout) findViewById(R.id.message_edit_layout);
		message_bar_all_ly =  findViewById(R.id.message_bar_all_ly);
		message_bar_unread_ly =  findViewById(R.id.message_bar_unread_ly);
		
		initTabLine();
		mAllFragment = new MessageFragment();
		mUnReadFragment = new MessageFragment();
		mFragments.add(mAllFragment);
		mFragments.add(mUnReadFragment);
		
		// Types are set right after the fragments are created, before the adapter can hand them to
		// the pager.
		mFragments.get(0).setType(0);
		mFragments.get(1).setType(1);
	}
	
	private void initTabLine() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLine
				.getLayoutParams();
		// The underline spans half the screen, the width of one tab, because there are exactly two
		// pages.
		lp.width = mScreenWidth  / 2;
		mTabLine.setLayoutParams(lp);
	}

	@Override
	public void initListeners() {
		message_bar_all_ly.setOnClickListener(this);
		message_bar_unread_ly.setOnClickListener(this);
		findViewById(R.id.shopList_back_layout).setOnClickListener(this);
		message_edit_layout.setOnClickListener(this);
		// The adapter is built here but attached only in start after the login check, so a
		// logged-out user sees no pages.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mMessagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				resetTextView(position);
				mCurrentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Equal values mean the drag is toward the next page, so the line moves right from
				// the current tab. With a 1080-pixel screen, current page 0 and offset 0.5, the
				// margin is 0.5*540 + 0 = 270.
				if (mCurrentPosition - position == 0) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * ((mScreenWidth  * 1.0) / 2) + mCurrentPosition * (mScreenWidth  / 2));
					mTabLine.setLayoutParams(lp);
				} else {
					// Here position is the page before the current one, so the line moves left.
					// With current page 1, position 0 and offset 0.25, the margin is -(0.75)*540 +
					// 540 = 135.
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLine
							.getLayoutParams();
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (mScreenWidth  * 1.0 / 2) + mCurrentPosition
							* (mScreenWidth  / 2));
					mTabLine.setLayoutParams(lp);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mMessagePager.setCurrentItem(0);
	}

	@Override
	public void start() {
		// Registration happens before the login check, and onStop holds the matching unregister.
		EventBus.getInstatnce().register(this);
		// finish() does not end this method, so it returns here: the login check below must not
		// open a second login screen.
		if(StringUtil.isEmpty(gv.getUserId())){
			LoginHomeActivity.actionActivity(mActivity,-1);
			finish();
			return;
		}
		if(AppApplication.isLogin(mActivity)){
			// Page 1 is selected first, so the unread tab is what the user sees on arrival.
			mMessagePager.setAdapter(mAdapter);
			mMessagePager.setCurrentItem(1);
			resetTextView(1);
		}else if (!AppApplication.isLogin(mActivity)) {
			// When the user is not logged in, an auto-login runs and the pager gets its adapter
			// only in onSuccess. On failure the login screen is opened and the pager stays empty.
			LoginHomeActivity.autoLogin(mActivity, new LoginHomeActivity.OnLoginFinishListener() {

				@Override
				public void onSuccess() {
					mMessagePager.setAdapter(mAdapter);
					mMessagePager.setCurrentItem(1);
					resetTextView(1);
				}

				@Override
				public void onFail() {
					if(mActivity instanceof HomePageActivity){
						((HomePageActivity)mActivity).goToHomeFragment();
					}
					LoginHomeActivity.actionActivity(mActivity,0);
				}
			}, false);
		}

	}

	protected void resetTextView(int position) {
		// Both tabs are greyed first and then the selected one is highlighted; a position other
		// than 0 or 1 leaves both grey.
		mTvAll.setTextColor(rColor(R.color.m_999999));
		mTvUnRead.setTextColor(rColor(R.color.m_999999));
		switch (position) {
			case 0:
				mTvAll.setTextColor(rColor(R.color.m_df3d3e));
				break;
			case 1:
				mTvUnRead.setTextColor(rColor(R.color.m_df3d3e));
				break;
		}
	}
	
	public void showEditOrNot(boolean isFlag){
		// Hiding the edit control also forces the screen out of delete mode: paging and tabs are
		// re-enabled, the label is reset and state 0 is posted.
		mTvEdit.setVisibility(isFlag?View.VISIBLE:View.GONE);
		if(!isFlag){
			mMessagePager.setCanScroll(true);
			message_bar_all_ly.setEnabled(true);
			message_bar_unread_ly.setEnabled(true);
			mTvEdit.setText(getString(R.string.edit));
			EventBus.getInstatnce().post(new Event.ChangeStateEvent(0));
		}
	}
	
	
	public void togglefootLayout(boolean on){
		// The flag is inverted: true hides the footer, and false shows it.
		activity_foot_select.setVisibility(on?View.GONE:View.VISIBLE);
	}

	public void setLeftToggle(CompoundButton.OnCheckedChangeListener l){
		lefToggleButton.setOnCheckedChangeListener(l);
	}
	
	public void setLeftCheck(Boolean check){
		lefToggleButton.setChecked(check);
	}

	public void setRightText(String text){
		rightTextView.setText(text);
	}

	public void setRightTextColor(int color){
		rightTextView.setTextColor(color);
	}
	
	public void setRightLayout(View.OnClickListener l){
		rightLayout.setOnClickListener(l);
	}

	public void onStop() {
		super.onStop();
		// Balances the EventBus registration made in start.
		EventBus.getInstatnce().unregister(this);
	}

}
