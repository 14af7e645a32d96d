/*
 * Builds a filter panel out of three view pager pages: a main page with the chosen category, brand
 * and SKU values, a category tree page, and a value list page that serves both brands and SKU
 * values. Picking a category on the tree page resets all filters and requests that category's
 * brands and SKUs from the common API. The reply fills the brand row and SKU list on the main
 * page. Tapping either one loads its options into the value list page, and the pick there is
 * stored in brandId or skuValueMap depending on isBrandMode. In drug mode, set through the static
 * isDrugSelect flag before the layout is built, the tree comes from preferences and is refreshed
 * on a background thread that posts its result back through mHandler.
 */
package com.talvelio.bproject.client.customview.screenview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.MyPagerAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.bean.apiParamBean.common.DrugsEndCategotyInfoParam;
import com.talvelio.bproject.client.bean.apiParamBean.common.EndCategotyInfoParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.product.ExtendEndCategoryResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchCategoryDetailResult;
import com.talvelio.bproject.client.customview.viewpager.IndexViewPager;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.common.category.Category;
import com.talvelio.bproject.client.db.common.category.CategoryDao;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:推荐筛选条件
 */

public class ExpandTabView extends LinearLayout {

	/**
	 * Message code sent by LoadDrugCategory once the drug tree is replaced; mHandler answers it by
	 * calling secLevelView.updateAdapter().
	 */
	private final static int UPDATEMODULE = 0x01;

	/**
	 * Static and read in initLayout, so it must be set before the view is built to take effect; it
	 * is shared by every instance.
	 */
	public static boolean isDrugSelect = false;// 是否是药品的标识

	private Context mContext;

	LinearLayout allScreenLayout;// 全部分类布局

	private LinearLayout brandLayout, endCategoryLayout;// 品牌布局

	private TextView allScreenText, brandTextView;

	private Button mClearScreenBtn, mBackBtn, mConfirmBtn;

	/** 一级菜单 */
	private FirstLevelMenu firstLevelView;

	/** 二级菜单 */
	private SecLevelMenu secLevelView;

	/** 左列表view */
	private ListView categoryListview;

	/**
	 * Replaced wholesale by the brand list or the SKU value list whenever the brand row or an SKU
	 * row is tapped.
	 */
	private List<Dict> firstDataList = new ArrayList<>();

	/** 所有选择项 */
	private String endCategoryId = "0";
	/**
	 * "0" means no selection for both IDs; clearScreen puts both back to "0".
	 */
	private String brandId = "0";

	private String brandNameString = "";

	private Dict drugFatherCategoryInfo; // 药品的父级分类详情(类表明详情 例如抗菌消等)

	/**
	 * Maps each drug sub-category ID to its parent ID as a string, filled by the getDrugTreeInfo
	 * callbacks.
	 */
	private Map<String, String> drugCategoryId = new HashMap<String, String>();

	/** 每个Sku,选中的Value,的组合Map<skuId,skuValue> */
	private Map<String, Dict> skuValueMap = new HashMap<>();

	/** true点击品牌,false点击sku */
	private boolean isBrandMode = true;

	/** 当前sku id */
	private String targetSkuId = "";

	private ICommonApi mCommonApi;

	private IndexViewPager mViewPager;

	/** 筛选主页 */
	private View mainView;

	private OnClickListener backOnClickListener;

	private OnClickListener confirmClickListener;

	public int loadCount = 0;

	public boolean isLoadOver = false;

	public List<SearchCategoryDetailResult.EndCategory> drugCategory = null;

	/**
	 * Category tree given to SecLevelMenu. In drug mode LoadDrugCategory later replaces its
	 * contents in place rather than assigning a new list, so the same instance stays with the
	 * menu.
	 */
	List<CategoryTreeBean> list;
	private CategoryDao mCategoryDao;// 分类数据库

	private SearchCategoryDetailResult drugDetailResult;

	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// Category tree JSON is cached under key "0"; when it is missing, it is fetched first and
		// initLayout runs only from the finish callback.
		mCategoryDao = DaoFactory.getCategoryInstance(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.expand_main_tab, this, true);
		mCommonApi = ApiFactory.getCommonInstance(mContext);
		mViewPager = (IndexViewPager) findViewById(R.id.screen_main_viewpager);
		// 顶部3个按钮
		mainView = inflater.inflate(R.layout.screen_main, null);
		allScreenText = (TextView) mainView.findViewById(R.id.all_screen_text);
		mBackBtn = (Button) mainView.findViewById(R.id.screen_back_btn);
		mConfirmBtn = (Button) mainView.findViewById(R.id.screen_confirm_btn);
		mClearScreenBtn = (Button) mainView.findViewById(R.id.clear_screen_btn);

		mClearScreenBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearScreen();
				endCategoryLayout.setVisibility(GONE);
			}
		});

		endCategoryLayout = (LinearLayout) mainView
				.findViewById(R.id.end_category_layout);
		allScreenLayout = (LinearLayout) mainView
				.findViewById(R.id.all_screen_layout);

		firstLevelView = new FirstLevelMenu(mContext, firstDataList);

		categoryListview = (ListView) mainView
				.findViewById(R.id.category_listview);

		brandLayout = (LinearLayout) mainView.findViewById(R.id.brand_layout);
		brandTextView = (TextView) brandLayout.findViewById(R.id.brand_textview);
		Category category = mCategoryDao.getCategoryByKey("0");
		if (category == null) {
			HomePageActivity.getAndSaveCategory(mContext,
					new HomePageActivity.onFinishListener() {

						@Override
						public void onfinish() {
							initLayout(mContext);

						}
					});
		} else {
			initLayout(mContext);
		}
	}

	public void initLayout(Context context) {
		// Reads the key "0" entry again, so this relies on the cache that init checked or filled.
		String string = mCategoryDao.getCategoryByKey("0").getJsonString();
		AppPreferences apf = new AppPreferences(mContext);
		if(isDrugSelect){
			String drugExtendCategoryInfo = apf.getDurgExtendCategoryInfo();

			if(drugExtendCategoryInfo != null && !drugExtendCategoryInfo.equals("")){
				list = GsonUtil.fromGson(drugExtendCategoryInfo,
						new TypeToken<List<CategoryTreeBean>>() {
						}.getType());

				if (list == null) {
					list = new ArrayList<>();
				}
			}else {
				list = new ArrayList<>();
			}

			// The constructor starts its own thread, so creating the object is enough to begin the
			// background refresh; until it finishes the cached or empty list is shown.
			new LoadDrugCategory();
		}else {
			list = GsonUtil.fromGson(string,
					new TypeToken<List<CategoryTreeBean>>() {}.getType());
		}
		// 二级菜单
		secLevelView = new SecLevelMenu(mContext, list);

		firstLevelView.setmOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);

			}
		});

		firstLevelView.setOnSelectListener(new OnSelectListener() {

			@Override
			public void getValue(View view,  Dict dict, Dict
					drugEndCategoryDict) {
				// isBrandMode was set by whichever row opened this page: the brand row writes
				// brandId and its label, and an SKU row stores the pick under targetSkuId and
				// redraws the SKU list.
				if (isBrandMode) {
					brandTextView.setText(dict.getValue());
					if(dict.getValue().equals("全部")){
						brandTextView.setTextColor(getResources().getColor(R.color.m_666666));
					}else {
						brandTextView.setTextColor(getResources().getColor(R.color.m_df3d3e));
					}
					brandId = dict.getKey();
					brandNameString = dict.getValue();
				} else {
					skuValueMap.put(targetSkuId, dict);
					((BaseAdapter) categoryListview.getAdapter())
							.notifyDataSetChanged();
				}
				mViewPager.setCurrentItem(0);
			}
		});

		secLevelView.setmOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

		secLevelView.setOnSelectListener(new OnSelectListener() {

			@Override
			public void getValue(View view,  Dict dict, Dict
					drugEndCategoryDict) {
				// Drug mode stores the parent first because setEndCategoryId reads
				// drugFatherCategoryInfo to choose which ID to request.
				if (isDrugSelect) {
					setDrugEndCategoryId(drugEndCategoryDict);
					setEndCategoryId(drugEndCategoryDict);
				} else {
					// Picking the same category again is skipped, so it does not wipe brand and
					// SKU choices.
					if (!endCategoryId.equals(dict.getKey())) {
						setEndCategoryId(dict);
					}
				}
				mViewPager.setCurrentItem(0);
			}

		});

		// Page indexes used by every setCurrentItem call follow this order: 0 main page, 1
		// category tree, 2 value list.
		ArrayList<View> views = new ArrayList<View>();
		views.add(mainView);
		views.add(secLevelView);
		views.add(firstLevelView);

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCanScroll(false);
		mViewPager.setCurrentItem(0);
		mViewPager.setOffscreenPageLimit(2);

		allScreenLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mViewPager.setCurrentItem(1);
			}

		});
		this.setOrientation(VERTICAL);
	}

	/**
	 * 设置药品的父级分类详情(类表明详情 例如抗菌消等)
	 * 
	 * @param dict
	 */
	public void setDrugEndCategoryId(Dict dict) {
		drugFatherCategoryInfo = dict;
	}

	/**
	 * 设置中西分类的Id 设置LayoutList数据 显示分类按钮
	 * 
	 * @param dict
	 */
	public void setEndCategoryId(Dict dict) {
		// Clearing comes first, so any change of category drops the old brand and SKU picks and
		// hides their section until the new reply arrives.
		clearScreen();
		endCategoryLayout.setVisibility(GONE);
		allScreenText.setText(dict.getValue());
		if(dict.getValue().equals("全部")){
			allScreenText.setTextColor(getResources().getColor(R.color.m_666666));
		}else {
			allScreenText.setTextColor(getResources().getColor(R.color.m_df3d3e));
		}
		endCategoryId = dict.getKey();
		// In drug mode brands and SKUs are requested for the stored parent category and not for
		// the picked entry; with no parent stored, no request is made.
		if (isDrugSelect) {
			if (drugFatherCategoryInfo != null) {
				getEndCategotyInfo(drugFatherCategoryInfo.getKey());
			}
		} else {
			getEndCategotyInfo(dict.getKey());
		}
	}

	/**
	 * 添加药品的时候,从新selected左侧listview
	 * 
	 * @param dict
	 */
	public void setTargetEndCategoryId(Dict dict) {
		// Scans every child of every top-level node and selects each match; if a key occurs more
		// than once, the last match found wins.
		if (list != null  && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CategoryTreeBean bean = list.get(i);
				if (bean != null) {
					List<CategoryTreeBean.CategoryChildren> childrenList = bean.getChildren();
					if (childrenList == null || childrenList.size() == 0) {
						continue;
					}
					for (int j = 0; j < childrenList.size(); j++) {
						CategoryTreeBean.CategoryChildren children = childrenList.get(j);
						if (children != null && children.getEndCategoryId().equals(dict.getKey())) {
							secLevelView.setSelectedPosition(i, j);
						}
					}
				}
			}

		}
	}

	/**
	 * 获取品牌和sku
	 * 
	 * @param endCategoryId
	 */
	private void getEndCategotyInfo(String endCategoryId) {
		EndCategotyInfoParam endCategotyInfoParam = new EndCategotyInfoParam();
		endCategotyInfoParam.setEndCategoryId(endCategoryId);
		// The reply is handled by setCategoryLayout; on error only a non-empty message is shown,
		// and the brand and SKU section keeps its hidden state from setEndCategoryId.
		mCommonApi.getEndCategoryInfo(endCategotyInfoParam, EndCategotyInfoResult.class,
		new BaseCallBack() {

                    @Override
                    public void onError(HttpException error, String msg) {
                        if(!StringUtil.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, 100).show();
                        }
                    }

                    @Override
                    public void onComplete(Object obj) {
						EndCategotyInfoResult data= (EndCategotyInfoResult) obj;
						setCategoryLayout(data);
                    }
                }
		);
	}

	/**
	 * A null reply keeps the brand and SKU section hidden; otherwise it is shown and both parts
	 * are rebuilt from the reply.
	 */
	private void setCategoryLayout(EndCategotyInfoResult data) {
		if (data == null) {
			endCategoryLayout.setVisibility(GONE);
		} else {
			endCategoryLayout.setVisibility(VISIBLE);
			setSkuList(data.getSkuList());
			setBrandView(data.getBrandList());
		}
	}

	/**
	 * 设置品牌显示
	 * 
	 * @param brandList
	 */
	private void setBrandView(List<EndCategotyInfoResult.Brand> brandList) {
		final List<Dict> list = new ArrayList<>();

		for (EndCategotyInfoResult.Brand brand : brandList) {
			list.add(new Dict(brand.getBrandId(), brand.getBrandName()));
		}
		// Each reply installs a new listener, so the brand row always opens the brands from the
		// latest reply, with the current brandId preselected.
		brandLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isBrandMode = true;
				firstDataList = list;
				firstLevelView.setItemDatas(firstDataList);
				firstLevelView.setKey(brandId);
				firstLevelView.setTitle("品牌");
				mViewPager.setCurrentItem(2);
			}
		});
	}

	/**
	 * 设置sku列表显示
	 *
	 * @param skuList
	 */
	private void setSkuList(List<EndCategotyInfoResult.Sku> skuList) {
		categoryListview.setAdapter(new QuickAdapter<EndCategotyInfoResult.Sku>(
				mContext, R.layout.item_category, skuList) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					final EndCategotyInfoResult.Sku item) {
				helper.setText(R.id.item_category_tv, item.getSkuName());

				// Rows with a stored value show its name; the others show "全部". The final color is
				// then chosen from the shown text in the check below.
				if (skuValueMap.get(item.getSkuId()) != null) {
					helper.setText(R.id.item_category_value_tv, skuValueMap
							.get(item.getSkuId()).getValue());
					helper.setTextColor(R.id.item_category_value_tv, Color.RED);
				} else {
					helper.setText(R.id.item_category_value_tv, "全部");
					helper.setTextColor(R.id.item_category_value_tv,
							Color.parseColor("#333333"));
				}

				TextView tv = (TextView) helper.getView()
						.findViewById(R.id.item_category_value_tv);
				if(tv.getText().toString().equals("全部")){
					tv.setTextColor(getResources().getColor(R.color.m_666666));
				}else {
					tv.setTextColor(getResources().getColor(R.color.m_df3d3e));
				}
				// Opening an SKU switches the value page into SKU mode and records which SKU the
				// pick belongs to. It lists that SKU's values and preselects the stored one, or
				// "0" when none is stored.
				helper.setOnClickListener(R.id.item_category_layout,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								isBrandMode = false;
								targetSkuId = item.getSkuId();
								firstLevelView.setTitle(item.getSkuName());

								List<Dict> list = new ArrayList<Dict>();
								for (EndCategotyInfoResult.Sku.SkuValue skuValue : item
										.getSkuValues()) {
									list.add(new Dict(skuValue.getSkuValueId(),
											skuValue.getSkuValueName()));
								}
								firstDataList = list;
								firstLevelView.setItemDatas(firstDataList);
								if (skuValueMap.get(item.getSkuId()) != null) {
									firstLevelView.setKey(skuValueMap.get(
											item.getSkuId()).getKey());
								} else {
									firstLevelView.setKey("0");
								}
								mViewPager.setCurrentItem(2);
							}
						});

			}
		});
	}

	/**
	 * 清空所有筛选条件
	 */
	private void clearScreen() {
		endCategoryId = "0";
		brandId = "0";
		// A new map is assigned rather than clearing the old one, so a map obtained earlier from
		// getSkuValueMap keeps the old picks.
		skuValueMap = new HashMap<>();

		if (firstLevelView != null) {
			firstLevelView.refresh();
		}

		if (categoryListview != null && categoryListview.getAdapter() != null) {
			((BaseAdapter) categoryListview.getAdapter()).notifyDataSetChanged();
		}
		// secLevelView is created only in initLayout, so clearing needs the layout to be built
		// already.
		secLevelView.setSelectedPosition(-1,-1);
		brandTextView.setText("全部");
		allScreenText.setText("全部");
		allScreenText.setTextColor(getResources().getColor(R.color.m_666666));
		brandTextView.setTextColor(getResources().getColor(R.color.m_666666));
	}

	/**
	 * Affects only layouts built after the call, since initLayout reads the flag once.
	 */
	public static void setDrugSelect(boolean drugSelect) {
		isDrugSelect = drugSelect;
	}

	/** 中西药类Id */
    private static String categoryId = "";

    /**
     * Runs on the LoadDrugCategory thread and blocks. For each end category of the fixed type code
     * it sends one request and then sleeps 200 ms. It returns the tree only if every callback has
     * finished by the time the loop ends. For example, with 3 categories, if the third reply
     * arrives after the final sleep, or any request fails (onError does not count), the result is
     * null. An empty cached detail string or no matching categories also gives null.
     */
    public List<CategoryTreeBean> getDrugTreeInfo(final String categoryId) throws Exception {
		loadCount = 0;
		isLoadOver = false;
		final List<CategoryTreeBean> categoryTreeBeans = new ArrayList<>();
		drugCategory =  new ArrayList<>();
		AppPreferences apf = new AppPreferences(mContext);
		// The parameter hides the static categoryId field; LoadDrugCategory passes that field in.
		String drugInfo = apf.getClassificationDetailString(categoryId);
		if(!drugInfo.equals("")){
			drugDetailResult =  GsonUtil.fromGson(drugInfo,SearchCategoryDetailResult.class);
			drugCategory = drugDetailResult.getEndCategoryListByType("100003001");
			for(final SearchCategoryDetailResult.EndCategory endCategorys : drugCategory){
				final List<CategoryTreeBean.CategoryChildren> listChildren = new ArrayList<>();
				DrugsEndCategotyInfoParam param = new DrugsEndCategotyInfoParam();
				param.setEndCategoryId(endCategorys.getEndCategoryId());
				mCommonApi.getExtendCategoryInfo(param, ExtendEndCategoryResult.class, new BaseCallBack() {
                    @Override
                    public void onError(HttpException error, String msg) {}

                    @Override
                    public void onComplete(Object obj) {
                        CategoryTreeBean bean = new CategoryTreeBean();
                    bean.setCategoryId(endCategorys.getEndCategoryId());
                    bean.setCategoryName(endCategorys.getEndCategoryName());

                    List<ExtendEndCategoryResult> results = (List<ExtendEndCategoryResult>) obj;
                    for (ExtendEndCategoryResult result : results) {
                        drugCategoryId.put(result.getId(),
                                String.valueOf(result.getParentId()));
                        CategoryTreeBean.CategoryChildren children = bean.new CategoryChildren();
                        children.setEndCategoryId(result.getId());
                        children.setEndCategoryName(result.getName());
                        listChildren.add(children);
                    }
                    bean.setChildren(listChildren);
                    categoryTreeBeans.add(bean);

                    loadCount++;
                    // isLoadOver becomes true only when the count of completed replies reaches the
                    // number of categories requested.
                    if (loadCount == drugCategory.size()) {
                        isLoadOver = true;
                    }

                    }
                });
				// Each request gets a 200 ms window before the next one starts; this pause also
				// sets how long a reply has to arrive before the result is checked.
				Thread.sleep(200);
			}
		}
		if(isLoadOver){
			return categoryTreeBeans;
		}else {
			return null;
		}
	}

	public OnClickListener getBackOnClickListener() {
		return backOnClickListener;
	}

	public void setBackOnClickListener(OnClickListener backOnClickListener) {
		this.backOnClickListener = backOnClickListener;
		// mBackBtn lives on the main page built in init, so the listener can be attached as soon
		// as the view exists.
		this.mBackBtn.setOnClickListener(backOnClickListener);
	}

	public OnClickListener getConfirmClickListener() {
		return confirmClickListener;
	}

	public void setConfirmClickListener(OnClickListener confirmClickListener) {
		this.confirmClickListener = confirmClickListener;
		this.mConfirmBtn.setOnClickListener(confirmClickListener);
	}

	public String getEndCategoryId() {
		return endCategoryId;
	}

	/**
	 * Only the field changes; unlike the Dict overload, no label, clearing or request takes place.
	 */
	public void setEndCategoryId(String endCategoryId) {
		this.endCategoryId = endCategoryId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/**
	 * Returns the live map, which clearScreen replaces instead of emptying.
	 */
	public Map<String, Dict> getSkuValueMap() {
		return skuValueMap;
	}

	public ExtendEndCategoryResult getDrugSelectCategory() {
		return secLevelView.getDrugSelectCategory();
	}

	/**
	 * Null or empty input is ignored, so the previous drug category ID stays in use.
	 */
	public static void setCategoryId(String drugcategoryId) {
		if(drugcategoryId != null && !drugcategoryId.equals("")){
			categoryId = drugcategoryId;
		}
	}

	/**
	 * Created with no looper argument, so it uses the looper of the thread building the view.
	 * Posts from LoadDrugCategory therefore run on that thread, in the order they were sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEMODULE:
				if(secLevelView != null){
					secLevelView.updateAdapter();
				}
				break;
			default:
				break;
			}
			
		}
	
	};




	class LoadDrugCategory implements Runnable {
		public LoadDrugCategory() {
			new Thread(this).start();
		}

		@Override
		public void run() {
			List<CategoryTreeBean> datas = null;
			AppPreferences apf = new AppPreferences(mContext);
			try {
				// Any exception, including an interrupted sleep, leaves datas null, so nothing is
				// saved or applied.
				datas = getDrugTreeInfo(categoryId);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			finally {
				if (null != datas && !datas.isEmpty()) {
					String oldDrugCategoryJs = apf.getDurgExtendCategoryInfo();
					String newDrugCategoryJs = GsonUtil.toGson(datas);
					// The update is skipped when the current list already has items and either
					// JSON is "[]" or the old and new JSON are equal. For example, when the cache
					// equals the new tree and the list loaded from it is non-empty, nothing is
					// written and nothing is refreshed.
					if (((oldDrugCategoryJs.equals("[]") || newDrugCategoryJs
							.equals("[]")
							|| oldDrugCategoryJs.equals(newDrugCategoryJs))
							&& list != null && !list.isEmpty())) {

					} else {
						apf.setDurgExtendCategoryInfo(newDrugCategoryJs);
						if (list != null) {
							final List<CategoryTreeBean> newDatas = datas;
							// Posted before the UPDATEMODULE message on the same queue, so the
							// list contents are replaced before updateAdapter runs.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									list.removeAll(list);
									list.addAll(newDatas);
								}
							});
						}
						// Sent even when list is null, in which case only the adapter refresh
						// happens.
						mHandler.sendEmptyMessage(UPDATEMODULE);
					}
				}

			}
		}
		
	}
}
