/*
 * Shows one shop's comments in a pull-to-refresh list and loads them from the search API one page
 * at a time. onCreateView runs init, which reads the shop id and builds the adapter, then start,
 * which asks for the first page, then initListeners, which hooks pulling up to the next-page
 * request. Every response lands in onComplete. It either appends to or replaces the shared
 * comments list, pushes that list into the adapter, and shows or hides an empty-state view.
 */
package com.talvelio.bproject.client.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.search.ShopCommentListActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetCommentsParam;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCommentsResult;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentListFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = LogUtil.makeLogTag("BProject.client",
			ShopCommentListFragment.class);
	private BaseQuickAdapter adapter;
	private View rootView;
	private Activity mActivity;
	@ViewInject(R.id.lv_shop_comment)
	private PullToRefreshListView shop_comment_listView;
	private ISearchApi mSearchApi;
	/**
	 * Stays "" when no arguments bundle is passed; a bundle without the SHOP_ID key sets it to
	 * null instead.
	 */
	private String shopId = "";
	private GetCommentsResult shopCommentList;
	@ViewInject(R.id.regiter_return_text)
	private FrameLayout regiter_return_text;
	@ViewInject(R.id.regiter_title)
	private TextView regiter_title;
	/**
	 * Backing list for the adapter; a first-page response may swap this reference for a new list,
	 * so the adapter is resynced with replaceAll after each response.
	 */
	private List<GetCommentsResult.Comments> comments = new ArrayList<GetCommentsResult.Comments>();
	/**
	 * Empty-state view, made visible whenever the list holds no comments after a response.
	 */
	private View bg_lay;
	/**
	 * Sent as the size parameter for the first page and for every later page.
	 */
	private int Size = 10; // 每一页条目数

	/**
	 * Stores the shop id under "SHOP_ID", the same key init reads from the fragment arguments;
	 * CLEAR_TOP reuses an existing instance of that activity in the task and drops the activities
	 * above it.
	 */
	public static void actionActivity(Activity fromActivity, String shopId) {
		Intent i = new Intent(fromActivity, ShopCommentListActivity.class);
		i.putExtra("SHOP_ID", shopId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_shop_comment_list,
				container, false);
		// init must come first, because start and initListeners use the views, adapter and
		// mSearchApi it assigns.
		init();
		start();
		initListeners();
		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in init on the same activity object.
		EventBus.getInstatnce().unregister(mActivity);
	}

	public void init() {
		mActivity = getActivity();
		ViewUtils.inject(mActivity);
		EventBus.getInstatnce().register(mActivity);
		Bundle bundle = getArguments();
		// Without arguments shopId keeps its "" default and requests still go out with it.
		if (bundle != null) {
			shopId = bundle.getString("SHOP_ID");
		}
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		regiter_return_text = (FrameLayout) rootView
				.findViewById(R.id.regiter_return_text);
		shop_comment_listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_shop_comment);
		bg_lay = rootView.findViewById(R.id.bg_lay);

		// Each row shows a placeholder string when the comment text is empty, plus three rating
		// bars, the author and the time.
		shop_comment_listView.getRefreshableView().setAdapter(
				adapter = new QuickAdapter<GetCommentsResult.Comments>(mActivity,
						R.layout.item_shop_comment, comments) {

					@Override
					protected void convert(BaseAdapterHelper helper,
							GetCommentsResult.Comments item) {
						helper.setText(
								R.id.comment_content,
								StringUtil.isEmpty(item.getContent()) ? getString(R.string.the_customer_not_have_comment)
										: item.getContent());
						helper.setRating(R.id.roomRatingBar_SpeedScore,
								item.getSpeedScore());
						helper.setRating(R.id.roomRatingBar_QualityScore,
								item.getQualityScore());
						helper.setRating(R.id.roomRatingBar_ServiceScore,
								item.getServiceScore());
						helper.setText(R.id.comment_person,
								item.getCommentPerson());
						helper.setText(R.id.comment_time,
								item.getCommentTime());
					}
				});
	}

	// 初始化监听器
	public void initListeners() {

		shop_comment_listView.setOnRefreshListener(mOnRefreshListener);

	}

	public PullToRefreshListView getLvShopCom() {
		return shop_comment_listView;
	}

	// 刷新监听器
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// refresh type 2 means loading the next page
			if (shop_comment_listView.getRefreshType() == 2)
				getCommentList(true, Size, adapter.getCount());
		}
	};

	public void start() {
		// Index 0 with add false, so a non-empty result replaces the list.
		getCommentList(false, Size, 0);
	}

	// 评论列表
	private void getCommentList(final boolean add, int size, int index) {
		GetCommentsParam gvp = new GetCommentsParam();
		gvp.setShopId(shopId);
		gvp.setSize(size + "");
		gvp.setIndex(index + "");
		mSearchApi.getComments(gvp, GetCommentsResult.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				// Resets the pull indicator once the request ends, guarded in case the view was
				// never assigned.
				if (shop_comment_listView != null) {
					shop_comment_listView.onRefreshComplete();// 刷新完成后隐藏刷新控件,并复原
				}

			}

			@Override
			public void onError(HttpException error, String msg) {
				// No toast once the fragment is detached, or when the message is empty.
				if (getActivity() != null) {
					if (!StringUtil.isEmpty(msg)) {
						Toast.makeText(mActivity, msg, Toast.LENGTH_LONG)
								.show();
					}
				}

			}

			@Override
			public void onComplete(Object obj) {
				GetCommentsResult tempList = (GetCommentsResult) obj;
				// A null or empty page changes nothing in either mode, so an empty first page
				// keeps whatever the list already held.
				if (add) {
					if (tempList != null && tempList.getComments() != null
							&& tempList.getComments().size() > 0) {
						comments.addAll(tempList.getComments());
					}
				} else {
					if (tempList != null && tempList.getComments() != null
							&& tempList.getComments().size() > 0) {
						comments = tempList.getComments();
					}
				}
				if (comments != null && comments.size() > 0) {
					bg_lay.setVisibility(View.GONE);
				}
				else
				{
					bg_lay.setVisibility(View.VISIBLE);
				}
				// Needed after the replace branch, because comments may now be a different list
				// from the adapter's.
				if (adapter != null) {
					adapter.replaceAll(comments);
				}
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
}
