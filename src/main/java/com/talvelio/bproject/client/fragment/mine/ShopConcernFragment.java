/*
 * Shows the signed-in user's followed shops in a pull-to-refresh list, loading only once the view
 * is built and the fragment is visible. lazyLoad takes coordinates from preferences, or asks the
 * location listener when they are empty or zero, and then calls reqData. reqData stores the value
 * returned by each list request in REQ_GOODS_lIST or ADD_GOODS_lIST, and onGeneralSuccess compares
 * the callback flag with these to decide whether to fill the list or append a page. Every success
 * then posts GET_SUCCESS to the handler, which toggles the empty layout and refreshes the adapter.
 * init must run before lazyLoad because lazyLoad reads gv, pref and the location helper.
 */
package com.talvelio.bproject.client.fragment.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.adapter.ConcernShopAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.ConcernShop;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.fragment.LazyFragment;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.ListUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopConcernFragment extends LazyFragment implements HttpCallBack {

	private View rootView;

	private LayoutInflater inflater;

	private FrameLayout concern_emtpy_layout;

	private ImageView no_concern;

	/**
	 * Created in onAttach and passed to the adapter in init; afterwards it is only changed in
	 * place, and new rows appear through notifyDataSetChanged.
	 */
	private List<ConcernShop> list;// 关注店铺列表数据

	private Activity mActivity;
	GlobalVal gv;
	private PullToRefreshListView shopListView;
	private ConcernShopAdapter myAdapter;

	/**
	 * Compared with the callback flag in onGeneralSuccess to recognise a first load or pull-down
	 * response.
	 */
	private long REQ_GOODS_lIST; // 初次进入和下拉刷新

	/**
	 * Compared with the callback flag in onGeneralSuccess to recognise a load-more response whose
	 * rows are appended.
	 */
	private long ADD_GOODS_lIST; // 上拉加载更多

	private BaiduLocationUtil mBaiduLocationutil;

	private AppPreferences pref;

	private ProgressBar progressBar;

	private boolean is_divPage;

	private int mScreenHeight;

	/**
	 * Set in onCreateView after init and initListener, so lazyLoad never runs before the views and
	 * helpers exist.
	 */
	private boolean isPrepared;

	private List<String> cancleList;
	String userid;
	private final int GET_SUCCESS = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.list = new ArrayList<ConcernShop>();
		// Read once at attach time; every list and unfollow request uses this id.
		userid = GlobalVal.getGlobalVal(activity).getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.mine_connern_list, null);

		mActivity = getActivity();

		init();
		initListener();
		isPrepared = true;
		lazyLoad();
		return rootView;
	}

	@Override
	protected void lazyLoad() {

		// Nothing is requested until the view is ready and the fragment is visible, and a user
		// with no id gets no request.
		if (isPrepared && isVisible) {
			if (!StringUtil.isEmpty(gv.getUserId())) {
				if(AppApplication.isLocation(mActivity)){
					String[] lat =pref.getLocationLngOrLat();
					mLat = lat[0];
					mLng = lat[1];
					// Stored coordinates count as missing when empty or "0.0", so a fresh fix is
					// requested instead.
					if(mLng.equals("") || mLat.equals("") || mLat.equals("0.0") || mLng.equals("0.0")){
						getResultList(true);
					}else{
						reqData(0, limit, false);
					}
					
				}else{
					getResultList(true);
				}
			}

		}

	}
	
	/**
	 * isGet true shows the loading view, reports a failed fix and requests the list; false only
	 * refreshes mLng and mLat, as the timer does.
	 */
	private void getResultList(final boolean isGet) {
		
		if(isGet){
			this.showLoading();
		}

		mBaiduLocationutil.startBaiduListener(new BaiduLocationUtil.BaiduCallBack() {

			@Override
			public void updateBaidu(int type, int lat, int lng, String address,
					String simpleAddress) {
				if(isGet){
					closeLoading();
				}
				// The callback gives degrees scaled by a million, so lat 39915000 becomes
				// "39.915"; a zero value becomes "0.0", which the next check treats as a failed
				// fix.
				mLng = (lng / 1E6) + "";
				mLat = (lat / 1E6) + "";
				if (mLng.equals("0.0") || mLat.equals("0.0")) {
					if(isGet){
						alertToast(rString(R.string.location_failure));
					}
				} else {
					if(isGet){
						reqData(0, limit, false);
					}
				}

			}
		}, 0);

	}

	@Override
	protected void unVisiable() {

		// Runs when the fragment is hidden: the cart is synced, the location helper is released
		// and the timer is stopped.
		if (mActivity != null) {
			LoginHomeActivity.syncShoppingCartByLocal(mActivity, 0);
		}
		if (mBaiduLocationutil != null) {
			mBaiduLocationutil.delInstance();
		}
		if(lt != null){
			lt.stop();
		}
	}

	
	/**
	 * The return value is not stored, so the response matches neither list flag in
	 * onGeneralSuccess and only triggers the handler refresh.
	 */
	public void cancleConcern(int id) {
		MineHttpProtocol.ConcernShop(getActivity(), 0, this, userid, false, id);

	}

	/**
	 * Page size for first loads and load-more requests.
	 */
	private int limit = 10;
	public void reqData(int index, int size, boolean add) {
		// Coordinates still at their initial "0" or at a zero fix block the request and show the
		// location failure message instead.
		if (mLng != "0" && mLat != "0" && !mLng.equals("0.0") && !mLat.equals("0.0")) {
			showLoading();
			// The add flag only chooses which field keeps the returned value; both calls send the
			// same parameters.
			if (add) {
				ADD_GOODS_lIST = MineHttpProtocol.ConcernShopList(
						getActivity(), 0, this, userid, size, index, mLng,
						mLat);
			} else {
				REQ_GOODS_lIST = MineHttpProtocol.ConcernShopList(
						getActivity(), 0, this, userid, size, index, mLng,
						mLat);
			}
		} else {
			alertToast(rString(R.string.location_failure));
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		pref = new AppPreferences(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		mBaiduLocationutil = BaiduLocationUtil.getInstance(mActivity);

		concern_emtpy_layout = (FrameLayout) rootView
				.findViewById(R.id.concern_emtpy_layout);
		shopListView = (PullToRefreshListView) rootView
				.findViewById(R.id.concernListView);
		no_concern = (ImageView) rootView.findViewById(R.id.no_concern);
		// The empty-state image is pushed down by a fixed share of the screen height, e.g. 1280 px
		// gives a top margin of 259 px; the cast needs its parent to be a LinearLayout.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenHeight = metric.heightPixels;
		ViewGroup.LayoutParams layoutParams = no_concern.getLayoutParams();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
		params.topMargin = (int) (mScreenHeight * 0.20234375);
		no_concern.setLayoutParams(layoutParams);
		myAdapter = new ConcernShopAdapter(mActivity, inflater, list);
		shopListView.getRefreshableView().setAdapter(myAdapter);

	}

	public void initListener() {
		shopListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The shop id is read from the row's tag, and rows without one open
						// nothing.
						String shopId = (String) view.getTag(R.id.tag_id);
						if(!StringUtil.isEmpty(shopId)){
							ShopDetailActivitiy.actionActivity(getActivity(), shopId);
						}
					}
				});
		shopListView.setOnRefreshListener(mOnRefreshListener);
	}

	/**
	 * 下拉刷新与上拉加载更多
	 */
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {

			// Pull-down reloads from index 0 and asks for as many rows as are shown, bounded below
			// by limit and above by 50: 8 rows ask for 10, 23 rows for 23, 70 rows for 50.
			if (shopListView.getRefreshType() == 1) {

				reqData(
						0,
						(list == null || list.size() < limit) ? limit : (list
								.size() > 50 ? 50 : list.size()), false);
			}

			// Load-more starts at the current row count, so the next page follows the rows already
			// held.
			if (shopListView.getRefreshType() == 2) {

		
						reqData(list == null ? 0 : list.size(), limit, true);

			
			}
		}

	};
	/**
	 * Holds the rows of a load-more response before they are appended to list.
	 */
	private List<ConcernShop> templist = new ArrayList<ConcernShop>();
	/**
	 * Initial "0" values mark that no coordinates have been obtained yet.
	 */
	private String mLng = "0", mLat = "0";
	int i = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// GET_SUCCESS shows the empty layout only when the list has no rows, then redraws the
			// adapter.
			switch (msg.what) {
			case GET_SUCCESS:
				if (list.size() > 0) {
					concern_emtpy_layout.setVisibility(View.GONE);
				} else {
					concern_emtpy_layout.setVisibility(View.VISIBLE);
				}
				myAdapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onGeneralSuccess(String result, long flag) {

		closeLoading();
		// A first-load or pull-down response is parsed into list; a load-more response is parsed
		// into templist, appended, and duplicates are removed with order kept.
		if (REQ_GOODS_lIST == flag) {
			CommonFunction.ToList(result, list, ConcernShop.class);
		} else if (ADD_GOODS_lIST == flag) {
			CommonFunction.ToList(result, templist, ConcernShop.class);
			list.addAll(templist);
			ListUtil.removeDuplicateWithOrder(list);
		}

		// The view is updated through the handler after parsing, for every successful response.
		handler.sendEmptyMessage(GET_SUCCESS);

		if (shopListView != null) {
			// Ends the refresh animation on success, as onGeneralError does on failure.
			shopListView.onRefreshComplete();
		}
		LogUtil.d("ShopConcernFragment", result);
	}

	@Override
	public void onGeneralError(String e, long errorNo) {
		closeLoading();
		if (shopListView != null) {
			shopListView.onRefreshComplete();
		}
		LogUtil.d("ShopConcernFragment", "error  " + e);
	}
	/**
	 * Each tick updates the coordinates silently through getResultList(false); unVisiable stops
	 * it.
	 */
	LightTimer lt = new LightTimer() {
		
		@Override
		public void run(LightTimer timer) {
			
			getResultList(false);
		}
	};

}
