/*
 * Shows the signed-in user's followed goods in a pull-to-refresh list, loaded through
 * MineHttpProtocol and routed back to this fragment as HttpCallBack. Each request stores the id it
 * returns in one of three flag fields, and onGeneralSuccess matches the incoming flag against them
 * to replace, append or just redraw. List changes go into cgList, and an empty Handler message
 * then toggles the empty-state layout and notifies the adapter. onCreateView must run init before
 * initListener, and only then does lazyLoad issue the first request.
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
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.search.DrugGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.adapter.ConcernGoodsAdapter;
import com.talvelio.bproject.client.bean.ConcernGoods;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.fragment.LazyFragment;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.ListUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsConcernFragment extends LazyFragment implements
        HttpCallBack, View.OnClickListener {
	/**
	 * Set to true only after the views are inflated and wired in onCreateView, so lazyLoad cannot
	 * touch null views.
	 */
	private boolean isPrepared;
	private Activity mActivity;
	private ImageView no_concern;
	private List<ConcernGoods> cgList;
	private ConcernGoodsAdapter myAdapter;
	private PullToRefreshListView goodsListView;
	/**
	 * These hold the request ids returned by the latest cancel, first-page load and append load. A
	 * response whose flag matches none of them still triggers a redraw.
	 */
	private long CANCELFLAG;
	private long GET_CONCERN_FLAG;
	private long ADD_CONCERN_FLAG;
	private List<ConcernGoods> templist = new ArrayList<ConcernGoods>();
	private View rootView;
	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private boolean is_divPage;
	private FrameLayout concern_emtpy_layout;
	private TextView concern_emtpy_textView;
	GlobalVal gv;
	String userid;
	private int mScreenHeight;
	int i = 0;
	/**
	 * This is the page size for first loads and for each appended page, and also the minimum count
	 * for a pull-down reload.
	 */
	private int limit = 10;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
	 * visibility toggle and notifyDataSetChanged run there. The message content is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(cgList.size()>0){
			    concern_emtpy_layout.setVisibility(View.GONE);
		   }else{
			concern_emtpy_layout.setVisibility(View.VISIBLE);
		   }
			myAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		cgList = new ArrayList<ConcernGoods>();
		GlobalVal g = GlobalVal.getGlobalVal(activity);
		userid = g.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_connern_list, null);
		this.inflater = inflater;
		mActivity = getActivity();

		init();
		initListener();

		isPrepared = true;
		lazyLoad();

		return rootView;
	}

	@Override
	protected void lazyLoad() {
		// Loads nothing until the fragment is both prepared and visible and a user id is stored.
		// Because onCreateView calls this after setting isPrepared, a fragment that is already
		// visible loads at once.
		if (!isPrepared || !isVisible)
			return;
		if (!StringUtil.isEmpty(gv.getUserId())) {
			reqData(0, limit, false);
		}
	}

	@Override
	protected void unVisiable() {
		if(mActivity!=null){
			LoginHomeActivity.syncShoppingCartByLocal(mActivity, 0);
		}
	}

	/**
	 * 请求关注商品列表
	 * 
	 * @param index
	 * @param limit
	 * @param isAdd 是否追加到已有数据
	 */
	public void reqData(int index, int limit, boolean isAdd) {
		// The result goes into ADD_CONCERN_FLAG or GET_CONCERN_FLAG depending on isAdd, and that
		// choice decides whether onGeneralSuccess appends or refills.
		showLoading();
		if (isAdd) {
			ADD_CONCERN_FLAG = MineHttpProtocol.ConcernGoodsList(getActivity(),
					0, this, userid, limit,
					index);
		} else {
			GET_CONCERN_FLAG = MineHttpProtocol.ConcernGoodsList(getActivity(),
					0, this, userid, limit,
					index);
		}

	}

	/**
	 * Only the request id is kept here. On success, onGeneralSuccess sends the redraw message for
	 * this flag.
	 */
	public void cancleConcern(int id) {
		CANCELFLAG = MineHttpProtocol.ConcernGoods(getActivity(),
				0, this, userid, false, id);
	}

	/**
	 * Must run after rootView is inflated and before initListener, which uses goodsListView.
	 */
	public void init() {
		gv = GlobalVal.getGlobalVal(mActivity);
		no_concern = (ImageView) rootView.findViewById(R.id.no_concern);
		concern_emtpy_layout = (FrameLayout) rootView
				.findViewById(R.id.concern_emtpy_layout);
		concern_emtpy_textView = (TextView) rootView
				.findViewById(R.id.concern_emtpy_textView);
		concern_emtpy_textView.setText(getResources().getString(
				R.string.you_have_no_product_to_attention));
		goodsListView = (PullToRefreshListView) rootView
				.findViewById(R.id.concernListView);
		// cgList is handed to the adapter here. Later code changes cgList in place and calls
		// notifyDataSetChanged instead of giving the adapter a new list.
		myAdapter = new ConcernGoodsAdapter(mActivity, inflater, cgList);
		goodsListView.getRefreshableView().setAdapter(myAdapter);

		// 按屏幕高度设置空视图图片的上边距
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		mScreenHeight = metric.heightPixels;
		// This cast requires the parent of no_concern to be a LinearLayout; any other parent
		// throws ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) no_concern
				.getLayoutParams();
		// The top margin scales with screen height, for example 0.20234375 × 1280 = 259 pixels.
		layoutParams.topMargin = (int) (0.20234375 * mScreenHeight);
		no_concern.setLayoutParams(layoutParams);
	}

	public void initListener() {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked goods come from the row view's tag, not from cgList by position.
				ConcernGoods goods = (ConcernGoods) view.getTag(R.id.tag_id);
				if (!StringUtil.isEmpty(goods.getGoodsId() + "")) {
					// Items whose application system equals 100003001 open the drug detail screen;
					// all others open the general goods detail screen.
					if(goods.getApplicationSystem() == 100003001){
						// 跳转到药品详情页面
						DrugGoodsDetailActivity.actionActivity(
								GoodsConcernFragment.this.getActivity(),
								goods.getGoodsId() + "");
					}else{
						// 跳转到商品详情页面
						GetGoodsDetailActivity.actionActivity(GoodsConcernFragment.this
								.getActivity(), goods.getGoodsId() + "");
					}
				}
			}
		};
		goodsListView.getRefreshableView().setOnItemClickListener(
				onItemClickListener);

		// 上拉下滑监听
		 PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
			 @Override
			 public void onRefresh() {
			 // A pull-down reloads from index 0 and asks for as many items as are shown, clamped
			 // to the range limit to 50. For example, 8 items request 10, 23 items request 23, and
			 // 70 items request 50.
			 if (goodsListView.getRefreshType() == 1) {
			 reqData(0, cgList == null || cgList.size() < limit ? limit : cgList.size() > 50 ? 50 : cgList.size(), false);
			 }
			 if (goodsListView.getRefreshType() == 2) {
			 // A pull-up asks for the next page, starting at the current list size, for example
			 // index 20 with 10 items.
			 reqData(cgList == null ? 0 : cgList.size(), limit, true);
			 }
			 }
			 };
			 goodsListView.setOnRefreshListener(mOnRefreshListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onGeneralSuccess(String result, long flag) {
		closeLoading();
		// Matching is on exact flag equality, so a response from an older request whose id was
		// overwritten falls through to the plain redraw.
		if (flag == CANCELFLAG) {
			handler.sendEmptyMessage(0);
		} else if (flag == GET_CONCERN_FLAG) {
			CommonFunction.ToList(result, cgList, ConcernGoods.class);
		}

		else if (flag == ADD_CONCERN_FLAG) {
			CommonFunction.ToList(result, templist, ConcernGoods.class);
			// New items are appended and ListUtil.removeDuplicateWithOrder is applied, so items
			// overlapping the existing list are deduplicated while keeping their order.
			cgList.addAll(templist);
			ListUtil.removeDuplicateWithOrder(cgList);
		}
		handler.sendEmptyMessage(0);
		if (goodsListView != null) {
			goodsListView.onRefreshComplete();
		}
		LogUtil.d("GoodsConcernFragment", result);
	}

	@Override
	public void onGeneralError(String e, long flag) {
		// On failure the list is left as it was. Only the loading indicator and the
		// pull-to-refresh spinner are cleared.
		closeLoading();
		if (goodsListView != null) {
			goodsListView.onRefreshComplete();
		}
	}

	// 显示或隐藏loading进度条
	public void setProgressBar(boolean isShow) {
		if (progressBar == null) {
			progressBar = (ProgressBar) rootView
					.findViewById(R.id.progressBar);
		}

		if (isShow) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

}
