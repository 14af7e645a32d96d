/*
 * Shows the user's own demand list in a pull-to-refresh list, loaded from the search API in pages
 * of ten. A pull down, the first start and a RequestEvent with its flag set all reload from index
 * 0 and replace the list. A pull up asks for the next page, starting at the adapter's current
 * count, and appends it with duplicates removed. Each trigger sets mIndex and isReset just before
 * calling getMyDemand; the request reads mIndex, and the callback reads isReset when the answer
 * arrives. The add button in the title bar opens the screen for adding a new demand.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.limit.AddRequestActivity;
import com.talvelio.bproject.client.adapter.RequestAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.MyDemendParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.MyDemendResult;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.util.ListUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MineRequestActivity extends BaseActivity implements View.OnClickListener {
	
	private RequestAdapter mAdapter;
	/**
	 * Backing list given to the adapter; onComplete either replaces it or extends it, then passes
	 * it back through mAdapter.update.
	 */
	private List<MyDemendResult> results = new ArrayList<MyDemendResult>();
	/**
	 * Start offset sent as the page index: 0 for a fresh load, or the adapter's item count for the
	 * next page.
	 */
	private int mIndex = 0;
	/**
	 * When true, the next answer is appended to results and deduplicated; when false, the answer
	 * replaces results.
	 */
	private boolean isReset = false;
	private PullToRefreshListView requestListView;
	private ISearchApi miSearchApi;
	
	private TextView tvTitle;
	private ImageView title_add_button;
	
	
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// 1: pull down to refresh, 2: pull up to load more
			if (requestListView.getRefreshType() == 1) {
				isReset = false;
				mIndex = 0;
				getMyDemand();
			}
			if (requestListView.getRefreshType() == 2) {
				isReset = true;
				// Using the shown item count as the offset continues where the list ends; for
				// example, with 10 items shown the request asks for index 10 and size 10.
				mIndex = mAdapter.getCount();
				getMyDemand();
			}
		}
	};
	
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, MineRequestActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.mine_request);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getInstatnce().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}
	
	@Override
	public void init() {
		miSearchApi = ApiFactory.getSearchInstance(this);
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText(R.string.mine_request_title);
		title_add_button = (ImageView) findViewById(R.id.title_add_button);
		title_add_button.setImageResource(R.drawable.request_add);
		title_add_button.setVisibility(View.VISIBLE);
		requestListView = (PullToRefreshListView) findViewById(R.id.requestListView);
		// Keeps an existing adapter if init runs again, so the list stays bound to the same
		// results.
		if (null == mAdapter) {
			mAdapter = new RequestAdapter(results, this);
		}
		requestListView.setOnRefreshListener(mOnRefreshListener);
		requestListView.getRefreshableView().setAdapter(mAdapter);

	}
	
	/**
	 * Page size sent with every request.
	 */
	private int getMaxLimit() {
		return 10;
	}
	
	@Override
	public void initListeners() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		title_add_button.setOnClickListener(this);
	}
	
	@Override
	public void start() {
		getMyDemand();
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back_layout:
				this.finish();
			    break;
			case R.id.title_add_button:
				AddRequestActivity.actionActivity(this);
			    break;
		}
	}

	/**
	 * 获取我的需求列表
	 */
	public void getMyDemand() {
		MyDemendParam param = new MyDemendParam();
		param.setIndex(mIndex);
		param.setSize(getMaxLimit());
		showLoading();
		// The callbacks read isReset as it is when the answer arrives, not as it was when the
		// request was sent.
		miSearchApi.myRequirement(param, MyDemendResult.class, new BaseCallBack(){
			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
				// Ends the pull-to-refresh animation when the call finishes.
				if (requestListView != null) {
					requestListView.onRefreshComplete();
				}
			}

			@Override
			public void onError(HttpException error, String msg) {
				closeLoading();
				alertToast(msg);
			}

			@Override
			public void onComplete(Object obj) {
				closeLoading();
				List<MyDemendResult> demendResults = (List<MyDemendResult>) obj;
				// Appending then removing duplicates keeps the list stable if a page overlaps
				// items already shown.
				if (isReset) {
					results.addAll(demendResults);
					results = ListUtil.removeDuplicate(results);
				} else {
					results = demendResults;
				}
				if (mAdapter != null) {
					mAdapter.update(results);
				}
			}
		});
	}
	
	/**
	 * Handler for RequestEvent; a set flag reloads from the first page, the same way a pull down
	 * does.
	 */
	public void onEventUI(Event.RequestEvent event) {
		if (event.isFlag()) {
			isReset = false;
			mIndex = 0;
			getMyDemand();
		}
	}
}
