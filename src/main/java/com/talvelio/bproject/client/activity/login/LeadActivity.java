/*
 * Runs the four-page lead screen and, on each start, either leaves for the home page or prefetches
 * main-page data. onCreate builds the four LeadFragment pages in init, then wires the pager
 * adapter in initListeners, which depends on the list and pager that init has filled. onStart
 * reads AppPreferences: when getIsFirst(ISFIRST) is true it opens HomePageActivity and finishes.
 * Otherwise, if the stored main-page data is the text {}, it fetches the main page, saves it as
 * JSON and loads every advertisement image with a size query chosen by ad type.
 */
package com.talvelio.bproject.client.activity.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.adv.IAdvApi;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult;
import com.talvelio.bproject.client.fragment.mine.LeadFragment;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.MainPageMeasureUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends FragmentActivity {

	private ViewPager leadViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private static final String ISFIRST = "ISFIRST";
	private AppPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lead);
		init();
		initListeners();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		pref = new AppPreferences(this.getApplicationContext());
		// onStart runs each time the screen becomes visible, so this check and the possible fetch
		// repeat on every return to the screen, not only on creation.
		if (pref.getIsFirst(ISFIRST)) {
			HomePageActivity.actionActivity(this);
			finish();
			
		} else if(pref.getMainPageData().equals("{}")){
			// The empty onError leaves the stored data as {}, so the next onStart tries the fetch
			// again.
			final IAdvApi mIAdvApi = ApiFactory.getAdvInstance(this.getApplicationContext());
			mIAdvApi.getMainPage(null, MainPageResult.class, new BaseCallBack(){

				@Override
				public void onError(HttpException error, String msg) {
					
				}

				@Override
				public void onComplete(Object obj) {
					MainPageResult mainPageResult = (MainPageResult) obj;
					// The result is saved before any image is loaded, so a later onStart skips the
					// fetch even if image loading fails.
					String jsonStrng =  GsonUtil.toGson(mainPageResult);
					pref.setMainPageData(jsonStrng);
					List<MainPageResult.MainPageAdv> mDatas = mainPageResult.getAdvertisementList();
					Log.i("jsonString", jsonStrng);
					MainPageMeasureUtil measureUtil = new MainPageMeasureUtil(LeadActivity.this);
					for(MainPageResult.MainPageAdv adv:mDatas){
						String imgWithHeight = "";
						// The query chosen here is appended after each picture path.
						// CLASSIFICATION and OTHER add nothing, while ADV_ROTATION and
						// SINGLE_SCROLL use fixed values. The grid types use sizes from
						// MainPageMeasureUtil; for example, a 3-column cell of 240 by 180 yields
						// ?w=240&h=180. Any other type gets ?w=200.
						switch (adv.getAdType()) {
						case CLASSIFICATION:
							imgWithHeight = "";
							break;
						case ADV_ROTATION:
							//轮播图按宽800、JPEG质量90加载
							imgWithHeight = "?w=800&f=jpeg&q=90";
							break;
						case SINGLE_SCROLL:
							imgWithHeight = "?w=176";
							break;
						case COLUMN2_LONG_GRIDVIEW:
							imgWithHeight = "?w=" + measureUtil.getmGridViewLongWidth() + "&h=" + measureUtil.getmGridViewLongHeight();
							break;
						case COLUMN2_SHORT_GRIDVIEW:
							imgWithHeight = "?w=" + measureUtil.getmGridViewWidth() + "&h=" + measureUtil.getmGridViewHeight();
							break;
						case COLUMN3_GRIDVIEW:
							imgWithHeight = "?w=" + measureUtil.getmColumn3Width() + "&h=" + measureUtil.getmColumn3Height();
							break;
						case OTHER:
							break;
						default:
							imgWithHeight = "?w=200";
							break;
						}
						// Ads with a null or empty data list load nothing.
						if(adv.getData() != null && adv.getData().size() != 0){
							for(MainPageResult.MainPageAdv.AdvInfo info:adv.getData()){
								BitmapUtils utils = new BitmapUtils(LeadActivity.this.getApplicationContext());
								// Each picture loads into a fresh ImageView that is never added to
								// a layout, so nothing is shown and the callbacks only log the
								// outcome.
								utils.display(new ImageView(LeadActivity.this.getApplicationContext()), "http://image.example/" + info.getPic() + imgWithHeight, new BitmapLoadCallBack<View>() {

									@Override
									public void onLoadCompleted(
											View container,
											String uri,
											Bitmap bitmap,
											BitmapDisplayConfig config,
											BitmapLoadFrom from) {
										Log.i("LoadingImg", "onLoadCompleted");
										
									}

									@Override
									public void onLoadFailed(View container,
											String uri, Drawable drawable) {
										Log.i("LoadingImg", "onLoadFailed");
										
									}
								});
							}
						}
					}
				}
			});
		}
	}

	public void init() {
		leadViewPager = (ViewPager) findViewById(R.id.lead_viewpager);
		// Four pages are created and given types 1 to 4 in the order of mFragments, which is also
		// the pager order.
		LeadFragment fragment1 = new LeadFragment();
		LeadFragment fragment2 = new LeadFragment();
		LeadFragment fragment3 = new LeadFragment();
		LeadFragment fragment4 = new LeadFragment();
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		mFragments.add(fragment3);
		mFragments.add(fragment4);
		((LeadFragment) mFragments.get(0)).setType(1);
		((LeadFragment) mFragments.get(1)).setType(2);
		((LeadFragment) mFragments.get(2)).setType(3);
		((LeadFragment) mFragments.get(3)).setType(4);
	}

	public void initListeners() {
		// The adapter serves pages straight from mFragments, so the page count and order follow
		// that list.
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
		leadViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		leadViewPager.setCurrentItem(0);
		leadViewPager.setAdapter(mAdapter);
	}
}
