/*
 * Shows a shop's customer comments in a pull-to-refresh list that is fetched page by page from the
 * search API. actionActivity puts the shop id in the intent, and init injects the views, reads
 * that id and binds a QuickAdapter to the shared comments list. start loads the first page. A pull
 * from the list end loads the next page, starting at the number of rows already shown. Each
 * request's callback shows and hides the loading indicator, ends the refresh state, and then
 * replaces or extends comments before pushing the list into the adapter.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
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
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentListActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = LogUtil.makeLogTag("BProject.client",
			ShopCommentListActivity.class);

	private Activity mActivity;

	@ViewInject(R.id.regiter_return_text)
	private FrameLayout regiter_return_text;

	@ViewInject(R.id.shop_comment_listView)
	private PullToRefreshListView shop_comment_listView;
	@ViewInject(R.id.regiter_title)
	private TextView regiter_title;
	private ISearchApi mSearchApi;
	private BaseQuickAdapter adapter;

	private String shopId = "";
	private GetCommentsResult shopCommentList;

	private List<GetCommentsResult.Comments> comments = new ArrayList<GetCommentsResult.Comments>();
	/**
	 * Page size sent with every request. Pages are addressed by row offset, not by page number.
	 */
	private int Size = 10;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.regiter_return_text:
			finish();
			break;

		}
	}

	/**
	 * Starts this screen for one shop, passing the id as the SHOP_ID extra that init reads.
	 * Because of CLEAR_TOP, if an instance already exists in the task, the activities above it are
	 * cleared.
	 */
	public static void actionActivity(Activity fromActivity, String shopId) {
		Intent i = new Intent(fromActivity, ShopCommentListActivity.class);
		i.putExtra("SHOP_ID", shopId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shop_comment_list);
	}

	@Override
	public void init() {
		mActivity = this;
		// Injection must run before any annotated view field is used below, or those fields are
		// still null.
		ViewUtils.inject(mActivity);
		shopId = getIntent().getStringExtra("SHOP_ID");
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		regiter_title.setText(rString(R.string.store_comment));
		shop_comment_listView.getRefreshableView().setAdapter(
				adapter = new QuickAdapter<GetCommentsResult.Comments>(
						mActivity, R.layout.item_shop_comment, comments) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							GetCommentsResult.Comments item) {
						// An empty comment body is replaced by a placeholder string, so the row
						// never shows blank text.
						helper.setText(
								R.id.comment_content,
								StringUtil
										.isEmpty(item.getContent()) ? rString(R.string.the_customer_not_have_comment)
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

	@Override
	public void initListeners() {
		regiter_return_text.setOnClickListener(this);
		shop_comment_listView.setOnRefreshListener(mOnRefreshListener);
	}

	@Override
	public void start() {
		getCommentList( false, Size, 0);
	}

	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// refresh type 2: pulled from the end, load the next page
			if (shop_comment_listView.getRefreshType() == 2) {
				// The offset is the number of rows already loaded. After a first page of 10, the
				// request asks for 10 rows starting at index 10. Any other refresh type makes no
				// request.
				getCommentList(true, Size, adapter.getCount());
			}
		}
	};

	/**
	 * add selects how the page is merged: true appends it to comments, false replaces comments
	 * with it. Size and index are sent as decimal strings.
	 */
	private void getCommentList( boolean add, int size, int index) {
		GetCommentsParam gvp = new GetCommentsParam();
		gvp.setShopId(shopId);
		gvp.setSize(size + "");
		gvp.setIndex(index + "");
		mSearchApi.getComments(gvp, GetCommentsResult.class,
				new BaseCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFinal() {
						super.onFinal();
						// closeLoading pairs with the showLoading call in onStart.
						closeLoading();
						if (shop_comment_listView != null) {
							shop_comment_listView.onRefreshComplete();
						}
					}

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						GetCommentsResult tempList = (GetCommentsResult) obj;
						// A null or empty page changes nothing in either mode, so a first load
						// that returns no rows keeps whatever comments already held.
						if (add) {
							if(tempList!=null&&tempList.getComments().size()>0){
							comments.addAll(tempList.getComments());
							}
						} else {
							if(tempList!=null&&tempList.getComments().size()>0){
								// Replace mode points comments at the result's own list rather
								// than filling the old one.
								comments = tempList.getComments();	
							}
						}
						if (adapter != null) {
							// replaceAll receives the whole merged list each time, so after every
							// response the adapter mirrors comments.
							adapter.replaceAll(comments);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The statistics hooks are paired: the report made here in onResume is matched by one in
		// onPause.
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
}
