/*
 * Shows a shop's product categories as a vertical list and broadcasts the chosen one. A
 * ShopIdEvent triggers a category request for that shop; on the first non-empty result a "促销商品"
 * entry with id -1 is put in front when the event's promotion count is set and not "0", then the
 * adapter is installed and position 0 chosen. Choosing a category by tap, by default or through
 * reflashCategoryTree stores its id in chooseMap, redraws the rows so the chosen one is
 * highlighted, scrolls to it, and posts a ProductCategoryEvent with the category id and shopId.
 * Once ctbList holds rows, later category responses are ignored.
 */
package com.talvelio.bproject.client.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetShopCategoryParam;
import com.talvelio.bproject.client.bean.apiResultBean.search.ShopCategoryResult;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.BaseV4Fragment;
import com.talvelio.bproject.client.util.CommonFunction;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ProductClassificationTitleFragment extends BaseV4Fragment {

	private ListView mListView;

	private View rootView;

	private Activity mActivity;

	private int shopId;

	private ICommonApi mCommonApi;
	/**
	 * Recorded by showDetails and written to the saved state.
	 */
	int mCurCheckPosition = 0;
	int mShownCheckPosition = -1;

	private List<ShopCategoryResult> ctbList = new ArrayList<ShopCategoryResult>();

	private static final String CHOOSE_KEY = "CHOOSE_KEY";

	/**
	 * Holds one entry under CHOOSE_KEY, the chosen category id, which convert compares with each
	 * row's id to pick its style.
	 */
	private final Map<String, Integer> chooseMap = new HashMap<String, Integer>();

	private GetShopCategoryParam param = new GetShopCategoryParam();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classification_product_title,
				container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subscription spans onCreate to onDestroy, so ShopIdEvent and other events reach this
		// fragment for that whole span.
		EventBus.getInstatnce().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		rootView = getView();
		// Done here because getView returns the inflated layout only after onCreateView.
		rootView.setBackgroundResource(R.color.m_bg_color);
		init();
	}

	private void init() {
		mListView = (ListView) rootView
				.findViewById(R.id.lv_classification_title);
		mCommonApi = ApiFactory.getCommonInstance(mActivity);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				setCategory(position);
			}
		});
		mListView.setVerticalScrollBarEnabled(false);
		//设置分隔符颜色
		mListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
		//设置分隔符高度
		mListView.setDividerHeight(1);
	}

	/**
	 * The id is matched against each category's id as a string, e.g. "-1" picks the promotion
	 * entry; with no match, or with no categories loaded, position 0 is chosen.
	 */
	public void reflashCategoryTree(String categoryId) {
		boolean isNoCategory = true;
		if (ctbList != null && ctbList.size() > 0) {
			int i = 0;
			for (ShopCategoryResult ctb : ctbList) {
				if (categoryId.equals(ctb.getId() + "")) {
					chooseMap.put(CHOOSE_KEY, ctb.getId());
					((BaseAdapter) mListView.getAdapter())
							.notifyDataSetChanged();
					mListView.setSelection(i);
					EventBus.getInstatnce().post(
							new Event.ProductCategoryEvent(ctb.getId() + "", shopId));
					isNoCategory = false;
					break;
				}
				i++;
			}
		} else {
			isNoCategory = false;
			setDefaultCategory();
		}
		if (isNoCategory) {
			setDefaultCategory();
		}
	}

	private void setCategory(int position) {
		ShopCategoryResult categoryTreeBean = (ShopCategoryResult) mListView
				.getItemAtPosition(position);
		// The id is stored before notifyDataSetChanged so convert draws the new highlight.
		chooseMap.put(CHOOSE_KEY, categoryTreeBean.getId());
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		mListView.setSelection(position);
		EventBus.getInstatnce().post(
				new Event.ProductCategoryEvent(categoryTreeBean.getId() + "", shopId));
	}


	public void onEventUI(final Event.ShopIdEvent item) {
		if (item != null) {
			// The shop id from the event is kept both for the request and for later
			// ProductCategoryEvents.
			shopId = item.getShopId();
			param.setShopId(shopId);
			mCommonApi.getShopEndCategorys(param, ShopCategoryResult.class,
					new BaseCallBack() {

						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onFinal() {
							super.onFinal();
							closeLoading();
						}

						@Override
						public void onError(HttpException error, String msg) {
						}

						@Override
						public void onComplete(Object obj) {
							// Only the first load fills the list, so repeated ShopIdEvents don't
							// duplicate categories.
							if (ctbList == null || ctbList.size() == 0) {
								List<ShopCategoryResult> categoryTreeBeans = (List<ShopCategoryResult>) obj;
								if (!CommonFunction.isEmptyOrNullStr(item
										.getPromotionCount())
										&& !item.getPromotionCount().equals("0")) {
									ShopCategoryResult promotion = new ShopCategoryResult();
									promotion.setId(-1);
									promotion.setName("促销商品");
									ctbList.add(0, promotion);
									// Server rows go after the promotion entry in their order,
									// e.g. [A, B] becomes [promotion, A, B].
									for (int i = 0; i < categoryTreeBeans.size(); i++) {
										ctbList.add(i + 1,
												categoryTreeBeans.get(i));
									}
								} else {
									// Without promotions the server list itself becomes ctbList.
									ctbList = categoryTreeBeans;
								}
								// An empty result installs no adapter and chooses nothing.
								if (ctbList.size() > 0) {
									setCategoryList();
									setDefaultCategory();
								}
							}
						}
					});
		}
	}
	
	public void onEventUI() {
	}

	private void setDefaultCategory() {
		setCategory(0);
	}

	private void setCategoryList() {
		mListView
				.setAdapter(new QuickAdapter<ShopCategoryResult>(mActivity,
						R.layout.classification_product_titles_item, ctbList) {

					@Override
					protected void convert(BaseAdapterHelper helper,
							ShopCategoryResult item) {

						// The chosen row shows its line, a white background and red text and hides
						// its right line; others get a light background, dark text and the right
						// line.
						if (chooseMap.get(CHOOSE_KEY) != null) {
							if (chooseMap.get(CHOOSE_KEY) == item.getId()) {
								helper.setVisible(R.id.classification_line,
										true);
								helper.setBackgroundColor(R.id.product_title_back,
										Color.WHITE);
								helper.setVisible(R.id.product_title_right_line,false);
								helper.setTextColor(R.id.product_title_tv,Color.parseColor("#df3d3e"));
								
							} else {
								helper.setBackgroundColor(R.id.product_title_back,
										Color.parseColor("#fbfbfb"));
								helper.setTextColor(R.id.product_title_tv,Color.parseColor("#333333"));
								helper.setVisible(R.id.classification_line,
										false);
								helper.setVisible(R.id.product_title_right_line, true);
							}
						}else{
							helper.setBackgroundColor(R.id.product_title_back, Color.parseColor("#fbfbfb"));
							helper.setTextColor(R.id.product_title_tv,Color.parseColor("#333333"));
							helper.setVisible(R.id.classification_line, false);
							helper.setVisible(R.id.product_title_right_line,true);
						}
						helper.setText(R.id.product_title_tv, item.getName());
					}

				});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves both positions under "curChoice" and "shownChoice".
		outState.putInt("curChoice", mCurCheckPosition);
		outState.putInt("shownChoice", mShownCheckPosition);
	}

	/**
	 * 记录并勾选当前选中的位置
	 */
	void showDetails(int index) {
		// Records the index and checks that row; mShownCheckPosition follows it only when the two
		// differ.
		mCurCheckPosition = index;
		mListView.setItemChecked(index, true);

		if (mShownCheckPosition != mCurCheckPosition) {
			mShownCheckPosition = index;

		}
	}
}
