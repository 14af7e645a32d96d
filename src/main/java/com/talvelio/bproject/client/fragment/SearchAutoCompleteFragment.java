/*
 * A fragment that offers search suggestions. It shows a strip of hot words from the server, local
 * goods (type 0) and shop (type 1) search histories kept through AutoCompleteDao, and live server
 * completions for typed goods queries. onCreate registers it with EventBus and onDestroy
 * unregisters it. onActivityCreated runs init (view lookup, history loading, location start,
 * hot-word request) and then initListener. Query text arrives through onEventUI and is routed by
 * type. Each clicked suggestion is saved to the DAO with its type as service key before a result
 * activity opens, and the first search hint received is kept in tempString and reposted whenever
 * the fragment is shown again.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.search.SearchDrugResultActivity;
import com.talvelio.bproject.client.activity.search.SearchResultActivity;
import com.talvelio.bproject.client.activity.search.ShopListActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetHotParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.GoodsAutoCompleteParam;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetHotWordsResult;
import com.talvelio.bproject.client.customview.listview.HorizontalListView;
import com.talvelio.bproject.client.customview.listview.ScrollViewWithListView;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.autocomplete.AutoComplete;
import com.talvelio.bproject.client.db.query.autocomplete.AutoCompleteDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class SearchAutoCompleteFragment extends BaseFragment implements OnClickListener{

	private static final String TAG = LogUtil
			.makeLogTag("BProject.client", SearchAutoCompleteFragment.class);
	private AutoCompleteDao mAutoCompleteDao;
	private ICommonApi mCommonApi;
	private ISearchApi mSearchApi;
	private View rootView;
	private FrameLayout autoCompleteLayout;
	private ScrollViewWithListView mAutoCompleteListView;
	private FrameLayout historyLayout;
	private ScrollViewWithListView searchHistoryView;
	private Button clear_history_button;
	/**
	 * Rows for the hot-word strip; the first entry is always the localized hot_search header,
	 * followed by hot words in server order.
	 */
	private List<String> hosSearchList;
	private Activity mActivity;
	private View history_button_layout;
	private Button mBtnClearSearchShopHistory;
	private ScrollViewWithListView mSearchShopHistoryView;
	HorizontalListView mHotSearchListView;
	private GlobalVal gv;
	private HomeFragment mHomeFragment;
	private GetHotParam param;
	private BaiduLocationUtil mBaiduLocationutil;
	/**
	 * Stays "0" until the location callback supplies degrees as a string.
	 */
	private String mLng = "0";
	private String mLat = "0";
	AppPreferences pref;
	/**
	 * Search hint taken from the hot-word response; empty means none has been received, and once
	 * set it is never replaced, because setHotWordList only assigns it while it is empty.
	 */
	String tempString = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView= inflater.inflate(R.layout.fragment_search_auto_complete, container, false);
		return rootView;
	}
	
	/**
	 * init needs both getActivity() and the rootView inflated in onCreateView. initListener must
	 * follow init because the clear buttons are only looked up there.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		init();
		initListener();
	}
	
	/**
	 * Each time the fragment becomes visible again, the stored hint is reposted so listeners can
	 * redisplay it; nothing is posted before setHotWordList has stored one.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			if(!StringUtil.isEmpty(tempString)) {
				EventBus.getInstatnce().post(new Event.SearchHintItemEvent(tempString));
			}
		}
	}
	
	/**
	 * Every view must be looked up before the history methods run, since they toggle
	 * historyLayout, autoCompleteLayout and history_button_layout. setHotWordList reads the
	 * location last saved in preferences, so whether it sees this run's fix depends on whether the
	 * getLocation callback has already fired.
	 */
	private void init() {
		mAutoCompleteDao = DaoFactory.getAutoCompleteDaoInstance(mActivity);
		mCommonApi = ApiFactory.getCommonInstance(mActivity);
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		pref = new AppPreferences(mActivity);
		mSearchShopHistoryView = (ScrollViewWithListView) rootView.findViewById(R.id.search_shop_history_listview);
		mHotSearchListView = (HorizontalListView) rootView.findViewById(R.id.hot_search_listView);
		searchHistoryView = (ScrollViewWithListView) rootView.findViewById(R.id.search_history_listview);
		mAutoCompleteListView = (ScrollViewWithListView) rootView.findViewById(R.id.search_auto_complete_listview);
		historyLayout = (FrameLayout) rootView.findViewById(R.id.search_history_layout);
		history_button_layout = rootView.findViewById(R.id.history_button_layout);
		clear_history_button = (Button) historyLayout.findViewById(R.id.clear_history_button);
		mBtnClearSearchShopHistory = (Button) historyLayout.findViewById(R.id.clear_shop_history_button);
		autoCompleteLayout = (FrameLayout) rootView.findViewById(R.id.search_auto_complete_layout);
		resetHotSearchList();
		// type 0: goods history, type 1: shop history
		setAutoCompleteList("", 0);
		setSearchShopAutoComplete("", 1);
		getLocation();
		setHotWordList();
	}

	public void getLocation(){
		LogUtil.d(TAG, "getLocation()");
		mBaiduLocationutil = BaiduLocationUtil.getInstance(mActivity);
		mBaiduLocationutil.startBaiduListener2(new BaiduLocationUtil.BaiduCallBack2() {
			
			@Override
			public void updateBaidu2(int type, int lat, int lng, String province, String city, String area, String street, String streetNum) {
		
				mLng = lng/1e6+"";
				mLat = lat/1e6+"";
				if(!(mLng.equals("0.0")) && !(mLat.equals("0.0")) && (mLat != null) && (mLng != null)){
					pref.putString("province", province);
					pref.putString("area", area);
					pref.putString("city", city);
					pref.putString("street", street);
					pref.putString("streetNumber", streetNum);
					pref.putString(" longitude", mLng);
					pref.putString("latitude", mLat);
					pref.putInt("locType", type);
					LogUtil.d("定位成功，最新的定位信息", "城市："+city+"  省份："+province+"  地区："+area+"   街道："+street+"   门牌号："+streetNum+"  经度："+mLng+"  纬度："+mLat);
				}else{
					LogUtil.d("定位失败，取自本地存的定位信息", "城市："+pref.getString("province", "")+"  省份："+pref.getString("area", ""));
				}
		
			}
		}, 0);
	}
		
	/**
	 * The header string is added first so the adapter can render it as an inert label.
	 */
	private void resetHotSearchList() {
		hosSearchList = new ArrayList<String>();
		hosSearchList.add(rString(R.string.hot_search));
	}

	/**
	 * Builds the request from the saved province, area and city; with no saved location these are
	 * empty strings. Errors are ignored, so the strip keeps only the header that init put there.
	 */
	public void setHotWordList() {
		param = new GetHotParam();
		param.setProvince(pref.getString("province", ""));
		param.setArea(pref.getString("area", ""));
		param.setCity(pref.getString("city", ""));
		param.setEndCategoryId(0);
		LogUtil.d("====param=====", param.getProvince()+"===="+param.getCity());
		mCommonApi.getHotWords(param, GetHotWordsResult.class, new BaseCallBack() {
			@Override
			public void onError(HttpException error, String msg) {
			}
			
			@Override
			public void onComplete(Object obj) {
				// Rebuilding the list on each response prevents words from a previous call from
				// being duplicated.
				resetHotSearchList();
				@SuppressWarnings("unchecked")
				List<GetHotWordsResult> list = (List<GetHotWordsResult>) obj;
				boolean isHotWordEmtpy = true;
				
				// 100001701: hot word entry, 100001702: search hint
				for (GetHotWordsResult temp : list) {
					if(temp.getType()==100001701) {
						hosSearchList.add(temp.getContent());
					}
					// Only the first hint-type entry is used while tempString is empty.
					// isHotWordEmtpy stays true unless this branch runs, which makes the stored
					// hint preference get cleared below.
					if(temp.getType()==100001702&&StringUtil.isEmpty(tempString)) {
						tempString = temp.getContent();
						LogUtil.i("tempString is :", tempString);
						pref.setSearchHotWord(tempString);
						isHotWordEmtpy = false;
						EventBus.getInstatnce().post(new Event.SearchHintItemEvent(tempString));
					}
				}
				if(isHotWordEmtpy) {
					pref.setSearchHotWord("");
				}
				
				mHotSearchListView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.hot_search_item, hosSearchList) {
					
					@Override
					protected void convert(BaseAdapterHelper helper,final String item) {
						helper.setText(R.id.hot_search_textView, item);
						// The word is stored in the view tag so the click handler can read it back
						// from the clicked view.
						helper.setTag(R.id.hot_search_textView, R.id.tag_id, item);
						// Rows are recognized as the header by text equality, so a hot word
						// identical to the header text would also be shown without background or
						// click.
						if(item.equals(rString(R.string.hot_search))) {
							helper.setBackgroundRes(R.id.hot_search_textView, 0);
							// Setting a null listener removes any listener the row view held
							// before, keeping the header inert.
							helper.setOnClickListener(R.id.hot_search_textView, null);
						}else {
							helper.setBackgroundRes(R.id.hot_search_textView, R.drawable.hot_word_background);
							helper.setOnClickListener(R.id.hot_search_textView, new OnClickListener() {
								
								@Override
								public void onClick(View view) {
									// The word is saved as goods history (service key "0"), and
									// the goods history list is reloaded so it shows the word
									// before the result screen opens.
									String text = ObjectUtils.toString(view.getTag(R.id.tag_id));
									AutoComplete ac = new AutoComplete();
									ac.setQueryString(text);
									ac.setServiceKey("0");
									mAutoCompleteDao.insert(ac);
									
									setAutoCompleteList("", 0);
									SearchResultActivity.actionActivity(mActivity, text);
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * Parses the response the same way as setHotWordList but sends no parameters, and its clicks
	 * open results without recording history.
	 */
	public void setHotWordListOld() {
		mCommonApi.getHotWordsOld(null, GetHotWordsResult.class, new BaseCallBack() {
			@Override
			public void onError(HttpException error, String msg) {
			}
			
			@Override
			public void onComplete(Object obj) {
				resetHotSearchList();
				@SuppressWarnings("unchecked")
				List<GetHotWordsResult> list = (List<GetHotWordsResult>) obj;
				boolean isHotWordEmtpy = true;
				
				for (GetHotWordsResult temp : list) {
					if(temp.getType()==100001701) {
						hosSearchList.add(temp.getContent());
					}
					if(temp.getType()==100001702&&StringUtil.isEmpty(tempString)) {
						tempString = temp.getContent();
						LogUtil.i("tempString is :", tempString);
						pref.setSearchHotWord(tempString);
						isHotWordEmtpy = false;
						EventBus.getInstatnce().post(new Event.SearchHintItemEvent(tempString));
					}
				}
				if(isHotWordEmtpy) {
					pref.setSearchHotWord("");
				}
				
				mHotSearchListView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.hot_search_item, hosSearchList) {
					
					@Override
					protected void convert(BaseAdapterHelper helper, String item) {
						helper.setText(R.id.hot_search_textView, item);
						helper.setTag(R.id.hot_search_textView, R.id.tag_id, item);
						if(item.equals(rString(R.string.hot_search))) {
							helper.setBackgroundRes(R.id.hot_search_textView, 0);
							helper.setOnClickListener(R.id.hot_search_textView, null);
						}else {
							helper.setBackgroundRes(R.id.hot_search_textView, R.drawable.hot_word_background);
							helper.setOnClickListener(R.id.hot_search_textView, new OnClickListener() {
								
								@Override
								public void onClick(View view) {
									String text = ObjectUtils.toString(view.getTag(R.id.tag_id));
									SearchResultActivity.actionActivity(mActivity, text);
								}
							});
						}
					}
				});
			}
		});
	}
	
	/**
	 * With an empty query it shows the history panel listing stored entries for this type, headed
	 * by the history_search label. With non-empty text it only swaps panels and makes no request,
	 * so the completion list keeps whatever it last displayed.
	 */
	public void setSearchShopAutoComplete(String queryString , final int type) {
		LogUtil.d("====type====", type+"");
		if(StringUtil.isEmpty(queryString)) {
			historyLayout.setVisibility(View.VISIBLE);
			autoCompleteLayout.setVisibility(View.GONE);
			List<AutoComplete> autoCompleteList= mAutoCompleteDao.getAutoCompleteList(queryString, type);
			final List<String> stringList = new ArrayList<String>();
			stringList.add(rString(R.string.history_search));
			if(autoCompleteList != null&&autoCompleteList.size()>0) {
				for (AutoComplete ac : autoCompleteList) {
					stringList.add(ac.getQueryString());
				}
			}
			// The list always holds the header, so a size above 1 means at least one history entry
			// exists; only then is the clear-button row shown.
			if(stringList!=null&&stringList.size()>1){
				history_button_layout.setVisibility(View.VISIBLE);
			}else {
				history_button_layout.setVisibility(View.GONE);
			}
			mSearchShopHistoryView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.search_history_item, stringList) {

				@Override
				protected void convert(BaseAdapterHelper helper, final String item) {
					
					helper.setText(R.id.search_history_item_tv, item);
					if(item.equals(rString(R.string.history_search))) {
						helper.setOnClickListener(R.id.search_history_item_layout, null);
					}else {
						helper.setOnClickListener(R.id.search_history_item_layout, new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Clicking re-saves the entry under this type. Type 1 opens the
								// shop list; every other type opens the drug result screen.
								AutoComplete ac = new AutoComplete();
								ac.setQueryString(item);
								ac.setServiceKey(type+"");
								mAutoCompleteDao.insert(ac);
								if(type==1) {
									ShopListActivity.actionActivity(mActivity, ac.getQueryString());
								} else {
									SearchDrugResultActivity.actionActivity(mActivity, ac.getQueryString());
								}
							}
						});
					}
				}
			});
		} else {
			historyLayout.setVisibility(View.GONE);
			autoCompleteLayout.setVisibility(View.VISIBLE);
		}
		
		
	}

	/**
	 * With an empty query it shows the goods history panel, whose clicks always open
	 * SearchResultActivity. With text it asks the server for completions for the current user, and
	 * each response replaces the completion adapter, so the most recently completed response is
	 * what is displayed.
	 */
	public void setAutoCompleteList(String queryString , final int type) {
		if(StringUtil.isEmpty(queryString)) {
			historyLayout.setVisibility(View.VISIBLE);
			autoCompleteLayout.setVisibility(View.GONE);
			List<AutoComplete> autoCompleteList= mAutoCompleteDao.getAutoCompleteList(queryString, type);
			final List<String> stringList = new ArrayList<String>();
			stringList.add(rString(R.string.history_search));
			if(autoCompleteList != null&&autoCompleteList.size()>0) {
				for (AutoComplete ac : autoCompleteList) {
					stringList.add(ac.getQueryString());
				}
			}
			if(stringList!=null&&stringList.size()>1){
				history_button_layout.setVisibility(View.VISIBLE);
			}else {
				history_button_layout.setVisibility(View.GONE);
			}
			searchHistoryView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.search_history_item, stringList) {

				@Override
				protected void convert(BaseAdapterHelper helper, final String item) {
					
					helper.setText(R.id.search_history_item_tv, item);
					if(item.equals(rString(R.string.history_search))) {
						helper.setOnClickListener(R.id.search_history_item_layout, null);
					}else {
						helper.setOnClickListener(R.id.search_history_item_layout, new OnClickListener() {
							@Override
							public void onClick(View view) {
								AutoComplete ac = new AutoComplete();
								ac.setQueryString(item);
								ac.setServiceKey(type+"");
								mAutoCompleteDao.insert(ac);
								
								SearchResultActivity.actionActivity(mActivity, item);
							}
						});
					}
				}
			});
		} else {
			historyLayout.setVisibility(View.GONE);
			autoCompleteLayout.setVisibility(View.VISIBLE);
			GoodsAutoCompleteParam gcp = new GoodsAutoCompleteParam();
			gcp.setUserId(gv.getUserId());
			gcp.setSearchText(queryString);
			mSearchApi.goodsAutoComplete(gcp, String.class, new BaseCallBack() {
				@Override
				public void onError(HttpException error, String msg) {
					// Failures are only shown as a toast; the previous completion list stays in
					// place.
					alertToast(msg);
				}
				
				@Override
				public void onComplete(Object obj) {
					@SuppressWarnings("unchecked")
					final List<String> list = (List<String>) obj;
					mAutoCompleteListView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.goods_autocomplete_item, list) {

						@Override
						protected void convert(BaseAdapterHelper helper, final String item) {
							helper.setText(R.id.goods_name_tv, item);
							helper.setOnClickListener(R.id.goods_autocomplete_layout, new OnClickListener() {
								@Override
								public void onClick(View view) {
									// A chosen completion is saved under the caller's type before
									// the result screen opens, so it appears in history the next
									// time the query is empty.
									AutoComplete ac = new AutoComplete();
									ac.setQueryString(item);
									ac.setServiceKey(type+"");
									mAutoCompleteDao.insert(ac);
									
									SearchResultActivity.actionActivity(mActivity, item);
								}
							});
						}
					});
				}
			});
		}
	}
	

	/**
	 * Both clear buttons route to this fragment's onClick, which tells them apart by view id.
	 */
	private void initListener() {
		clear_history_button.setOnClickListener(this);
		mBtnClearSearchShopHistory.setOnClickListener(this);
	}
	
	/**
	 * After clearing through the DAO, the goods history is reloaded so the panel shows only its
	 * header and the clear-button row is hidden.
	 */
	private void clearHistory() {
		mAutoCompleteDao.clearAll();
		setAutoCompleteList("", 0);
	}
	
	/**
	 * Same as clearHistory, but it reloads the shop history list instead.
	 */
	private void clearSearchShopHistory(){
		mAutoCompleteDao.clearAll();
		setSearchShopAutoComplete("", 1);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.clear_history_button:
			clearHistory();
			break;
			
		case R.id.clear_shop_history_button:
			clearSearchShopHistory();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Type 0 goes to the goods path. Any other type goes to the shop path, which also receives
	 * that type and uses it for the history lookup and click routing.
	 */
	public void onEventUI(Event.QueryTextItemEvent item) {
		if(item.getType()==0) {
			setAutoCompleteList(item.getContent(), item.getType());
		} else{
			setSearchShopAutoComplete(item.getContent(), item.getType());
		}
	}
	
	/**
	 * Registration here is paired with unregistration in onDestroy, so events are delivered for
	 * the whole fragment lifetime, not just while it is visible.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getInstatnce().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Switches the panel to shop mode: it hides the hot-word strip and goods history and shows
	 * shop history with its clear button. The views are looked up again from rootView and the
	 * fields are reassigned to them.
	 */
	public void hide() {
		HorizontalListView view = (HorizontalListView) rootView.findViewById(R.id.hot_search_listView);
		view.setVisibility(View.GONE);
		searchHistoryView = (ScrollViewWithListView) rootView.findViewById(R.id.search_history_listview);
		searchHistoryView.setVisibility(View.GONE);
		mSearchShopHistoryView = (ScrollViewWithListView) rootView.findViewById(R.id.search_shop_history_listview);
		mSearchShopHistoryView.setVisibility(View.VISIBLE);
		clear_history_button = (Button) rootView.findViewById(R.id.clear_history_button);
		mBtnClearSearchShopHistory = (Button) rootView.findViewById(R.id.clear_shop_history_button);
		clear_history_button.setVisibility(View.GONE);
		mBtnClearSearchShopHistory.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The inverse of hide: it restores the hot-word strip, goods history and its clear button, and
	 * hides the shop history and its button.
	 */
	public void show() {
		HorizontalListView view = (HorizontalListView) rootView.findViewById(R.id.hot_search_listView);
		view.setVisibility(View.VISIBLE);
		searchHistoryView = (ScrollViewWithListView) rootView.findViewById(R.id.search_history_listview);
		searchHistoryView.setVisibility(View.VISIBLE);
		mSearchShopHistoryView = (ScrollViewWithListView) rootView.findViewById(R.id.search_shop_history_listview);
		mSearchShopHistoryView.setVisibility(View.GONE);
		clear_history_button = (Button) rootView.findViewById(R.id.clear_history_button);
		mBtnClearSearchShopHistory = (Button) rootView.findViewById(R.id.clear_shop_history_button);
		clear_history_button.setVisibility(View.VISIBLE);
		mBtnClearSearchShopHistory.setVisibility(View.GONE);
	}
}
