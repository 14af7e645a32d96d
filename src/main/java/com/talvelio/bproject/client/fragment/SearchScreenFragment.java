/*
 * Fills a list view with ten placeholder rows once the host activity exists. onCreateView only
 * inflates the layout. onActivityCreated then caches the activity and root view and calls init,
 * which needs that root view to find the list. Each row is a TempClass pair whose two strings a
 * QuickAdapter binds to the row's text views.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchScreenFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = LogUtil.makeLogTag(
			"BProject.client", SearchScreenFragment.class);
	private Activity mActivity;
	private View rootView;
	private ListView mScreenClassificationListView;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_screen_all_classification, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		rootView = getView();
		init();
		initListener();
	}

	private void init() {
		mScreenClassificationListView = (ListView) rootView.findViewById(R.id.screen_classification_listView);

		// Row i gets the txt_foot_classification text with i appended, so i = 3 gives that text
		// followed by "3". The right column shows the same R.string.all text on all ten rows.
		List<TempClass> list = new ArrayList<TempClass>();
		for(int i = 0;i < 10 ;i++){
			TempClass tc = new TempClass();
			tc.setLeft(rString(R.string.txt_foot_classification) + "" + i);
			tc.setRight(rString(R.string.all));
			list.add(tc);
		}

		// The adapter calls convert for each row it draws, putting left into the left text view
		// and right into the right one.
		mScreenClassificationListView.setAdapter(new QuickAdapter<TempClass>(mActivity, R.layout.search_screen_sub_classification_item,list) {
			@Override
			protected void convert(BaseAdapterHelper helper, TempClass item) {
				helper.setText(R.id.sub_classification_item_left_tv, item.getLeft());
				helper.setText(R.id.sub_classification_item_right_tv, item.getRight());
			}
		});
	}

	private void initListener() {

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * Holds the two display strings for one row; both stay null until the setters run.
	 */
	class TempClass{

		private String left;

		private String right;

		public String getLeft() {
			return left;
		}

		public void setLeft(String left) {
			this.left = left;
		}

		public String getRight() {
			return right;
		}

		public void setRight(String right) {
			this.right = right;
		}
	}
}
