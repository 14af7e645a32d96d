/*
 * Runs the app's main screen, a five-tab shell whose content fragments are declared in the layout
 * and switched by hiding and showing them rather than replacing them. init builds an uncommitted
 * transaction that hides all five fragments, and initListeners commits it after choosing the first
 * tab, so init must run before initListeners. The bottom radio group then drives switchContent and
 * the static flag, which onChange reads to tell the visible tab about connectivity changes. start
 * and the static helpers fetch versions, dictionaries, categories, areas, hot words and resources,
 * and cache them in the database, preferences or settings. onStart registers the event bus, a
 * connectivity receiver and location work, and onStop undoes them.
 */
package com.talvelio.bproject.client.activity.homepage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.Domain;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.common.EnumParam;
import com.talvelio.bproject.client.bean.apiParamBean.common.GetAreasParam;
import com.talvelio.bproject.client.bean.apiParamBean.common.GetResourceParam;
import com.talvelio.bproject.client.bean.apiParamBean.common.MobileParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetHotParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;
import com.talvelio.bproject.client.bean.apiResultBean.common.EnumsResult;
import com.talvelio.bproject.client.bean.apiResultBean.common.GetProvinceResult;
import com.talvelio.bproject.client.bean.apiResultBean.common.GetResourceByKeyResult;
import com.talvelio.bproject.client.bean.apiResultBean.common.VersionBean;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetHotWordsResult;
import com.talvelio.bproject.client.broadcastreceiver.ConnectionChangeReceiver;
import com.talvelio.bproject.client.customview.NestRadioGroup;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.common.category.Category;
import com.talvelio.bproject.client.db.common.category.CategoryDao;
import com.talvelio.bproject.client.db.common.enums.DbEnumData;
import com.talvelio.bproject.client.db.common.enums.EnumsDao;
import com.talvelio.bproject.client.db.query.message.MessageDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.FindFragment;
import com.talvelio.bproject.client.fragment.HomeFragment;
import com.talvelio.bproject.client.fragment.HomeTopFragment;
import com.talvelio.bproject.client.fragment.MineFragment;
import com.talvelio.bproject.client.fragment.ShopListFragment;
import com.talvelio.bproject.client.fragment.cartAndOrder.ShoppingCartFragment;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.pref.SettingMgr;
import com.talvelio.bproject.client.service.GetAllService;
import com.talvelio.bproject.client.upgrade.AppUpgradeManager;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity implements View.OnClickListener,
		ConnectionChangeReceiver.OnConnectionChangeListener {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", HomePageActivity.class);

	/**
	 * Intent extra keys read back in init: CHECK_ID carries a tab index from 0 to 4, and IS_SEARCH
	 * and TYPE ask the home tab to open its search view.
	 */
	public static final String CHECK_ID = "CHECK_ID";
	public static final String IS_SEARCH = "IS_SEARCH";
	public static final String TYPE = "TYPE";

	private GlobalVal gv;
	private LinearLayout activity_index_foot;
	private LinearLayout activity_foot_select;
	private LinearLayout layout;// 选择地址
	private LinearLayout first;// 选择地址--门店
	private ShoppingCart mShoppingCart;
	private TextView main_tab_shopping_cart;
	private String address;
	/**
	 * Coordinates are kept as decimal strings, and "0.0" in either one means no fix is held;
	 * onStart and getResultList test this by string equality.
	 */
	private String mLat = "0.0";
	private String mLng = "0.0";
	private ConnectionChangeReceiver myReceiver;
	private AppPreferences pref;
	private BaiduLocationUtil mBaiduLocationutil;

	private Activity mActivity;
	/**
	 * -1 means no tab was requested, so initListeners falls back to the home tab.
	 */
	private int checkId = -1;
	private int type = 0;
	private ToggleButton lefToggleButton;
	private TextView rightTextView;
	private RelativeLayout rightLayout;
	private boolean isSearch = false;
	public HomeFragment mHomeFragment;
	private FindFragment mFindFragment;
	private ShoppingCartFragment mShoppingCartFragment;
	private ShopListFragment mMessageFragment;
	private MineFragment mMineFragment;
	private MessageDao mMessageDao;
	/**
	 * Slot order is home, message, find, cart, mine; it matches radio buttons 1 to 5 and the
	 * checkId values 0 to 4.
	 */
	public Fragment[] mFragments;
	/**
	 * The fragment currently shown; switchContent compares against it to skip redundant
	 * transactions, and it stays null when a tab was opened through CHECK_ID.
	 */
	private Fragment mContentFragment;
	FragmentManager fragmentManager;
	/**
	 * Set in init to a pending transaction that hides every fragment; initListeners adds a show
	 * and commits it.
	 */
	private FragmentTransaction fragmentTransaction;
	public static final String HOME_TAB_FLAG = "HOME_TAB_FLAG";
	public static final String MESSAGE_TAB_FLAG = "MESSAGE_TAB_FLAG";
	public static final String FIND_TAB_FLAG = "FIND_TAB_FLAG";
	public static final String SHOPPING_CART_FLAG = "SHOPPING_CART_FLAG";
	public static final String MINE_FLAG = "MINE_FLAG";
	/**
	 * Static, so it is shared by every instance; it records the last tab chosen through the radio
	 * group so onChange knows which fragment to notify.
	 */
	public static String flag = HOME_TAB_FLAG;
	private NestRadioGroup mNestRadioGroup;
	private HomeTopFragment mAutoCompleteFragment;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing HomePageActivity in
	 * the task.
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, HomePageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * check must be 0 to 4 because initListeners uses it directly as an index into mFragments.
	 */
	public static void actionActivity(Activity fromActivity, int check) {
		Intent i = new Intent(fromActivity, HomePageActivity.class);
		i.putExtra(CHECK_ID, check);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * @param fromActivity
	 * @param isSearch
	 *            是否启动搜索页面
	 * @param type
	 *            搜索页的类型
	 */
	public static void actionActivity(Activity fromActivity, boolean isSearch, int type) {
		Intent i = new Intent(fromActivity, HomePageActivity.class);
		i.putExtra(IS_SEARCH, isSearch);
		i.putExtra(TYPE, type);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_index);
	}

	public void setSearchAutoCompleteFragment(HomeTopFragment searchAutoCompleteFragment) {
		this.mAutoCompleteFragment = searchAutoCompleteFragment;
	}

	@Override
	public void init() {
		mActivity = this;
		gv = GlobalVal.getGlobalVal(mActivity);
		pref = new AppPreferences(mActivity);
		fragmentManager = this.getFragmentManager();
		mFragments = new Fragment[5];
		mHomeFragment = (HomeFragment) fragmentManager.findFragmentById(R.id.home_fragment);
		mBaiduLocationutil = BaiduLocationUtil.getInstance(HomePageActivity.this);
		mFindFragment = (FindFragment) fragmentManager.findFragmentById(R.id.find_fragment);
		mMessageFragment = (ShopListFragment) fragmentManager.findFragmentById(R.id.message_fragment);
		mMineFragment = (MineFragment) fragmentManager.findFragmentById(R.id.mine_fragment);
		mShoppingCartFragment = (ShoppingCartFragment) fragmentManager.findFragmentById(R.id.shopping_cart_fragment);

		mFragments[0] = mHomeFragment;
		mFragments[1] = mMessageFragment;
		mFragments[2] = mFindFragment;
		mFragments[3] = mShoppingCartFragment;
		mFragments[4] = mMineFragment;
		// 设置所有Fragment隐藏
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1])
				.hide(mFragments[2]).hide(mFragments[3]).hide(mFragments[4]);

		// With no extras, checkId stays -1, isSearch false and type 0, which selects the plain
		// home tab.
		checkId = getIntent().getIntExtra(CHECK_ID, -1);
		isSearch = getIntent().getBooleanExtra(IS_SEARCH, false);
		type = getIntent().getIntExtra(TYPE, 0);

		checkAutoUpdate();

		activity_index_foot = (LinearLayout) findViewById(R.id.activity_index_foot);
		activity_foot_select = (LinearLayout) findViewById(R.id.activity_foot_select);
		rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		lefToggleButton = (ToggleButton) findViewById(R.id.left_tv);
		rightTextView = (TextView) findViewById(R.id.right_tv);
		mShoppingCart = ShoppingCart.getInstance(mActivity);
		main_tab_shopping_cart = (TextView) findViewById(R.id.main_tab_shopping_cart);
		mMessageDao = DaoFactory.getMessageInstance(mActivity);

		LinearLayout ll = (LinearLayout) findViewById(R.id.container);
		// Returning false leaves every touch unconsumed, so it continues to normal handling.
		ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}

		});
	}

	// location
	public void setLayoutVisibility(int able) {// first = 门店 layout = 地址
		// first and layout are shown inversely: passing View.GONE hides layout and shows first,
		// and VISIBLE or INVISIBLE hides first.
		first.setVisibility(able == View.GONE ? View.VISIBLE : View.GONE);
		layout.setVisibility(able);
	}

	public void switchContent(Fragment from, Fragment to) {
		// Choosing the fragment already shown does nothing. When from is null, nothing is known to
		// be showing, so all five are hidden before to is shown.
		if (mContentFragment != to) {
			mContentFragment = to;
			fragmentTransaction = fragmentManager.beginTransaction();
			if (from == null) {
				fragmentTransaction.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]).hide(mFragments[3])
						.hide(mFragments[4]).show(to).commit();
			} else {
				fragmentTransaction.hide(from).show(to).commit();
			}
		}
	}

	public void goToHomeFragment() {
		// Checking the button fires the radio group listener, which performs the switch;
		// mNestRadioGroup is only assigned in initListeners.
		mNestRadioGroup.check(R.id.radio_button_1);
	}

	private void checkAutoUpdate() {
		AppUpgradeManager manager = new AppUpgradeManager(mActivity, true);
		manager.startService();
	}

	@Override
	public void initListeners() {
		// Looks up the same view id that init stores as activity_index_foot and uses it as the tab
		// radio group.
		mNestRadioGroup = (NestRadioGroup) findViewById(R.id.activity_index_foot);
		if (checkId != -1) {
			// The requested fragment is shown only through init's transaction. The check calls
			// below run before the listener is registered, so they move the selection without a
			// switch, and mContentFragment stays null. For example, with checkId 3 the cart shows,
			// and a later tap on button 1 calls switchContent(null, home), which hides all five
			// fragments first.
			fragmentTransaction.show(mFragments[checkId]).commit();
			switch (checkId) {
			case 0:
				mNestRadioGroup.check(R.id.radio_button_1);
				break;
			case 1:
				mNestRadioGroup.check(R.id.radio_button_2);
				break;
			case 2:
				mNestRadioGroup.check(R.id.radio_button_3);
				break;
			case 3:
				mNestRadioGroup.check(R.id.radio_button_4);
				break;
			case 4:
				mNestRadioGroup.check(R.id.radio_button_5);
				break;
			}
		} else {
			fragmentTransaction.show(mFragments[0]).commit();
			// Recorded so the first tab change hides home instead of hiding all five.
			mContentFragment = mFragments[0];
			mNestRadioGroup.check(R.id.radio_button_1);
			if (isSearch) {
				// The home fragment calls this back when it is ready to show search. type is saved
				// under "type" for onKeyDown. Type 1 shows static search 1 and the top bar; any
				// other value opens search 0.
				mHomeFragment.setOnShowSearchListener(new HomeFragment.OnShowSearchListener() {

					@Override
					public void onShowSearch() {
						// 将type保存到配置中
						pref.putInt("type", type);
						if (type == 1) {
							mHomeFragment.mHomeTopFragment.showStaticSearch(1);
							mHomeFragment.showTop();
						} else {
							mHomeFragment.showSearch(0);
							mHomeFragment.mHomeTopFragment.showStaticSearch(0);
						}
					}
				});
			}
		}
		// Registered last so the check calls above do not trigger switchContent. Each button sets
		// flag first, then switches from the current fragment to its array slot.
		mNestRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button_1:
					flag = HOME_TAB_FLAG;
					switchContent(mContentFragment, mFragments[0]);
					break;
				case R.id.radio_button_2:
					flag = MESSAGE_TAB_FLAG;
					switchContent(mContentFragment, mFragments[1]);
					break;
				case R.id.radio_button_3:
					flag = FIND_TAB_FLAG;
					switchContent(mContentFragment, mFragments[2]);
					break;
				case R.id.radio_button_4:
					flag = SHOPPING_CART_FLAG;
					switchContent(mContentFragment, mFragments[3]);
					break;
				case R.id.radio_button_5:
					flag = MINE_FLAG;
					switchContent(mContentFragment, mFragments[4]);
					break;
				}
			}
		});
	}

	/**
	 * Maps a tab index to its button; the listener then sets flag and switches content. Indexes
	 * outside 0 to 4 are ignored.
	 */
	public void swichCheck(int checkId) {
		switch (checkId) {
		case 0:
			mNestRadioGroup.check(R.id.radio_button_1);
			break;
		case 1:
			mNestRadioGroup.check(R.id.radio_button_2);
			break;
		case 2:
			mNestRadioGroup.check(R.id.radio_button_3);
			break;
		case 3:
			mNestRadioGroup.check(R.id.radio_button_4);
			break;
		case 4:
			mNestRadioGroup.check(R.id.radio_button_5);
			break;
		}
	}

	@Override
	public void start() {
		// All calls below only start asynchronous requests, and their results land later in
		// preferences, settings or the database.
		initJpush();
		sendMobileInfo(getApplicationContext());
		setCommonInfo(mActivity);
		getAndSaveCategory(mActivity, null);
		if (!AppApplication.isLogin(mActivity)) {
			LoginHomeActivity.autoLogin(mActivity, null, true);
		}
		// 获取省
		postGetAreas(mActivity);
		setHotWordList();
		// The result is stored under the key joined with the type, here "CapriciousBuy2".
		getResourceByKey(mActivity, "CapriciousBuy", 2);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registrations in onStart; onStart creates a new receiver each time, so
		// unregistering here keeps the two in step.
		EventBus.getInstatnce().unregister(this);
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		if (mBaiduLocationutil != null)
			mBaiduLocationutil.delInstance();
		if (lt != null)
			lt.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The app is marked as being on the home page only between onResume and onPause.
		AppApplication.setHomePage(mActivity, true);
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppApplication.setHomePage(mActivity, false);
		StatUtil.onPause(this);
	}

	public void onEventUI(Event.ShopCartCountEvent item) {
		// Refreshes the cart badge when a cart count event arrives.
		showShoppingCartCount();

	}

	/**
	 * 获取版本列表，数据字典版本变化时重新获取数据字典
	 * 
	 * @param context
	 */
	public static void setCommonInfo(final Context context) {
		ICommonApi commonApi = ApiFactory.getCommonInstance(context);
		EnumParam ep = new EnumParam();
		ep.setKey("");
		commonApi.getVersionList(ep, VersionBean.class, new BaseCallBack() {

			@Override
			public void onError(HttpException error, String msg) {
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onComplete(Object obj) {

				// Reloads the dictionaries only for an entry named "Enum" whose value differs from
				// the stored enum version. The new version is saved only in the finish callback,
				// which getAndSaveEnum skips on error, so a failed reload is retried on the next
				// call. For example, local "3" and server "4" trigger a reload and then store "4",
				// and the next launch skips it.
				List<VersionBean> dataBeans = (List<VersionBean>) obj;
				final AppPreferences pref = new AppPreferences(context);
				String localVersion = pref.getEnumVersion();
				if (dataBeans != null && dataBeans.size() > 0) {
					for (final VersionBean vData : dataBeans) {
						if (vData.getName().equals("Enum") && !vData.getValue().equals(localVersion)) {
							HomePageActivity.getAndSaveEnum(context, new onFinishListener() {

								@Override
								public void onfinish() {
									pref.setEnumVersion(vData.getValue());
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * 获取资源
	 * 
	 * @param context
	 */
	public static void getResourceByKey(final Context context, final String key, final int type) {
		ICommonApi commonApi = ApiFactory.getCommonInstance(context);
		GetResourceParam param = new GetResourceParam();
		param.setKey(key);
		param.setType(type);
		commonApi.getResourceByKey(param, GetResourceByKeyResult.class, new BaseCallBack() {

			@Override
			public void onError(HttpException error, String msg) {
			}

			@Override
			public void onComplete(Object obj) {
				// On error nothing is stored, so an earlier cached value for this key stays in
				// place.
				GetResourceByKeyResult tempString = (GetResourceByKeyResult) obj;
				AppPreferences pref = new AppPreferences(context);
				pref.setResource(key + type, tempString.getValue());
			}
		});
	}

	/**
	 * 发送手机信息
	 */
	public void sendMobileInfo(Context context) {
		// Reports device id, OS release, model, brand, client type "C", saved city and area (empty
		// strings if unset) and the app version. The server reply is only logged.
		String phoneId = AppUtil.getKey(context);
		String system = android.os.Build.VERSION.RELEASE;
		String model = android.os.Build.MODEL;
		String brand = android.os.Build.BRAND;
		MobileParam param = new MobileParam();
		TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		param.setPhoneId(phoneId);
		param.setSystem(system);
		param.setModel(model);
		param.setBrand(brand);
		param.setClientType("C");
		param.setCityName(pref.getString("city", ""));
		param.setAreaName(pref.getString("area", ""));
		// Uses the SIM line number when telephony reports one; otherwise it falls back to the
		// login name held in gv.
		if (phoneMgr.getLine1Number() == null) {

			param.setPhoneNumber(gv.getLoginName());
			Log.i("登录号码", gv.getLoginName());
		} else {
			param.setPhoneNumber(phoneMgr.getLine1Number());
			Log.i("本机号码", phoneMgr.getLine1Number() + pref.getString("city", "") + pref.getString("area", ""));
		}
		param.setAppVersion(AppUtil.getAppVersionName(context));

		ICommonApi commonApi = ApiFactory.getCommonInstance(context);
		commonApi.sendMobileInfo(param, String.class, new BaseCallBack() {

			@Override
			public void onError(HttpException error, String msg) {
				LogUtil.d("sendMobileInfo", " 失败");
			}

			@Override
			public void onComplete(Object obj) {
				LogUtil.d("sendMobileInfo", "成功");
			}
		});
	}

	/**
	 * 获取数据字典并且插入数据库
	 * 
	 * @param listener
	 */
	public static void getAndSaveEnum(final Context context, final onFinishListener listener) {
		ICommonApi commonApi = ApiFactory.getCommonInstance(context);
		EnumParam ep = new EnumParam();
		ep.setKey("");
		// Each dictionary's items are flattened into rows that carry the dictionary's key and
		// name. Two dictionaries with 3 and 2 items give 5 rows.
		commonApi.getEnums(null, EnumsResult.class, new BaseCallBack() {

			@Override
			public void onError(HttpException error, String msg) {
			}

			@Override
			public void onComplete(Object obj) {
				EnumsResult data = (EnumsResult) obj;
				List<EnumsResult.EnumsResultList> dataEnumsResults = data.getData();
				// The table is cleared and refilled only when the response has at least one
				// dictionary, so an empty reply keeps the old rows. The listener still runs after
				// an empty success, but not after an error.
				if (dataEnumsResults != null && dataEnumsResults.size() > 0) {
					List<DbEnumData> dbEnumDatas = new ArrayList<DbEnumData>();
					for (EnumsResult.EnumsResultList enumData : dataEnumsResults) {
						for (EnumsResult.EnumsResultList.DictData dict : enumData.getItems()) {
							DbEnumData dbEnumData = new DbEnumData();
							dbEnumData.setKey(enumData.getKey());
							dbEnumData.setName(enumData.getName());
							dbEnumData.setText(dict.getText());
							dbEnumData.setValue(dict.getValue());
							dbEnumData.setDescription(dict.getDescription());
							dbEnumDatas.add(dbEnumData);
						}
					}
					EnumsDao enumDao = DaoFactory.getEnumInstance(context);
					enumDao.delAll();
					enumDao.insert(dbEnumDatas);
				}
				if (listener != null) {
					listener.onfinish();
				}
			}
		});
	}

	/**
	 * Callback run after a fetch-and-store completes successfully.
	 */
	public interface onFinishListener {
		void onfinish();
	}

	/**
	 * 获取分类并且插入数据库
	 * 
	 * @param mOnFinishListener
	 */
	public static void getAndSaveCategory(final Context context, final onFinishListener mOnFinishListener) {
		ICommonApi commonApi = ApiFactory.getCommonInstance(context);
		commonApi.getCategoryTree(null, CategoryTreeBean.class, new BaseCallBack() {

			@Override
			public void onError(HttpException error, String msg) {
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onComplete(Object obj) {
				// The whole tree is serialized to a single JSON string and kept as one row with
				// key "0". The error path leaves the stored tree and the listener untouched.
				List<CategoryTreeBean> datasBeans = (List<CategoryTreeBean>) obj;
				String tempString = GsonUtil.toGson(datasBeans);
				CategoryDao categoryDao = DaoFactory.getCategoryInstance(context);
				Category category = new Category();
				category.setKey("0");
				category.setJsonString(tempString);
				categoryDao.delAll(); // 只保留最新的分类树
				categoryDao.insert(category);
				if (mOnFinishListener != null)
					mOnFinishListener.onfinish();
			}
		});
	}

	public static void postGetAreas(final Context context) {
		SettingMgr.getInstance().init(context);
		// Provinces, which are level 1 areas, are fetched only while the setting is missing, shown
		// by the "{}" default. Once a successful reply is saved, this method sends no more
		// requests.
		String strTmp = SettingMgr.getInstance().getStrByKey("ADDRESS_PROVINCE", "{}");
		if (strTmp.equals("{}")) {
			GetAreasParam gap = new GetAreasParam();
			gap.setLevel(1);

			IUserApi mIUserApi = ApiFactory.getUserInstance(context);
			mIUserApi.getAreas(gap, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					LogUtil.d("getAreas", result);
					GetProvinceResult data = GsonUtil.fromGson(result, GetProvinceResult.class);
					if (data.isSuccess()) {
						// Stores the raw response JSON, not the parsed object.
						SaveToSetting(result);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.d(TAG, msg);
				}
			});
		}
	}

	public void setHotWordList() {
		GetHotParam param = new GetHotParam();
		// Hot words are requested for the province, area and city saved in preferences, across all
		// categories (end category 0).
		param.setProvince(pref.getString("province", ""));
		param.setArea(pref.getString("area", ""));
		param.setCity(pref.getString("city", ""));
		param.setEndCategoryId(0);

		ICommonApi mCommonApi = ApiFactory.getCommonInstance(mActivity);
		mCommonApi.getHotWords(param, GetHotWordsResult.class, new BaseCallBack() {

			@Override
			public void onError(HttpException error, String msg) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Object obj) {
				List<GetHotWordsResult> list = (List<GetHotWordsResult>) obj;
				boolean isHotWordEmtpy = true;
				for (GetHotWordsResult temp : list) {
					// Each item with this type code is saved as the hot word and posted as the
					// search hint. If several match, each is posted and the last one stays saved.
					// If none match, the saved hot word is cleared.
					if (temp.getType() == 100001702) {
						String tempString = temp.getContent();
						LogUtil.i("tempString is :", tempString);
						pref.setSearchHotWord(tempString);
						isHotWordEmtpy = false;
						// 将Search_hint变成热门搜索
						EventBus.getInstatnce().post(new Event.SearchHintItemEvent(tempString));
					}
				}
				if (isHotWordEmtpy) {
					pref.setSearchHotWord("");
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		// Starts the background service unless it is already running or the app is in test mode.
		if (!AppUtil.isServiceRunning(mActivity, GetAllService.class.getName()) && !Domain.isTestMode()) {
			GetAllService.actionService(mActivity);
		}

		// Registered before the badge refresh, so later cart count events reach onEventUI until
		// onStop unregisters it.
		EventBus.getInstatnce().register(this);

		showShoppingCartCount();

		// Without a saved location, locating starts only while no fix is held. Otherwise the saved
		// array is read as lat, lng, address and address id, in that order, and announced.
		if (!AppApplication.isLocation(mActivity)) {
			if (mLng.equals("0.0") || mLat.equals("0.0")) {
				getResultList(true);
			}
		} else {
			String[] location = pref.getLocationLngOrLat();
			mLat = location[0];
			mLng = location[1];
			address = location[2];
			String addressId = location[3];
			EventBus.getInstatnce().post(new Event.LoctionItemEvent(address, StringUtil.getIntValueOf(addressId)));
		}
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		// A new receiver is created on every start; onStop unregisters the latest one.
		registerReceiver(myReceiver, filter);
		myReceiver.setOnConnectionChangeListener(this);
	}

	/** 显示购物车商品数量 */
	private void showShoppingCartCount() {
		// For example, 0 hides the badge, 5 shows "5" and 150 shows "99+".
		int count = mShoppingCart.getTotalGoodsCount();
		String c;
		if (count <= 99) {
			c = count + "";
		} else {
			c = "99+";
		}
		if (count > 0) {
			main_tab_shopping_cart.setVisibility(View.VISIBLE);
		} else {
			main_tab_shopping_cart.setVisibility(View.GONE);
		}
		main_tab_shopping_cart.setText(c);
	}

	// 把省份保存到设置中
	public static void SaveToSetting(Object aData) {
		// Saves the argument's string form; postGetAreas passes the raw response string.
		String strTmp = aData.toString();
		SettingMgr.getInstance().setStrByKey("ADDRESS_PROVINCE", strTmp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// return 表示是不是处理完毕了 true为处理完毕，不走默认处理
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The value 0 or 1 is saved by the search listener in initListeners, and then back
			// closes the search view instead of leaving.
			if (pref.getInt("type", -1) == 1 || pref.getInt("type", -1) == 0) {
				mHomeFragment.hideSearch();
				mHomeFragment.mHomeTopFragment.showBackSearch();
				return true;
			}
			// A second press within 2000 ms sends the home intent, which puts the app in the
			// background without finishing this activity. Presses at 0 and 1500 ms go home;
			// presses at 0 and 2500 ms show the toast twice.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), R.string.msg_press_again_to_exit, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starting at 0 means the first press is always more than 2000 ms after it, so it only shows
	 * the toast.
	 */
	private long exitTime = 0;

	@Override
	public void onClick(View view) {
	}

	public void togglefootLayout(boolean on) {
		// The tab bar and the selection bar are always shown exclusively.
		activity_index_foot.setVisibility(on ? View.VISIBLE : View.GONE);
		activity_foot_select.setVisibility(on ? View.GONE : View.VISIBLE);
	}

	public void showFoot(boolean on) {
		activity_index_foot.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	public void setLeftToggle(CompoundButton.OnCheckedChangeListener l) {
		lefToggleButton.setOnCheckedChangeListener(l);
	}

	public void setLeftCheck(Boolean check) {
		lefToggleButton.setChecked(check);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}

	public void setRightTextColor(int color) {
		rightTextView.setTextColor(color);
	}

	public void setRightLayout(View.OnClickListener l) {
		rightLayout.setOnClickListener(l);
	}

	@Override
	public void onChange(boolean connect) {

		// Connectivity is recorded app-wide first, then only the fragment of the tab named by flag
		// is told. The case labels match the values of the flag constants.
		AppApplication.setConnect(mActivity, connect);

		switch (flag) {
		case "HOME_TAB_FLAG":
			if (mHomeFragment != null)
				mHomeFragment.showNetwork();
			break;

		case "MESSAGE_TAB_FLAG":
			if (mMessageFragment != null)
				mMessageFragment.showNetwork();
			break;

		case "FIND_TAB_FLAG":
			if (mFindFragment != null)
				mFindFragment.showNetwork();
			break;
		case "SHOPPING_CART_FLAG":
			if (mShoppingCartFragment != null)
				mShoppingCartFragment.showNetwork();
			break;
		case "MINE_FLAG":
			if (mMineFragment != null)
				mMineFragment.showNetwork();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 1002 returns a picked address. It is saved only when
			// AppApplication.isLocation is true, the same condition under which onStart restores
			// it, and it is always posted. A missing id becomes 0.
			if (requestCode == 1002) {
				address = data.getStringExtra("address");
				mLat = data.getStringExtra("lat");
				mLng = data.getStringExtra("lng");
				int addressId = data.getIntExtra("addressInfoId", 0);
				if (AppApplication.isLocation(mActivity)) {
					pref.saveLocationLngOrLat(mLat, mLng, address, addressId + "");
				}
				EventBus.getInstatnce().post(new Event.LoctionItemEvent(address, addressId));
			}
		}
	}

	/**
	 * Timer that refreshes the coordinates silently, with no loading dialog or events; onStop
	 * stops it.
	 */
	LightTimer lt = new LightTimer() {
		@Override
		public void run(LightTimer timer) {
			getResultList(false);
		}
	};

	/**
	 * With isGet true, a loading dialog shows and the outcome is reported. With false, only mLat
	 * and mLng are updated.
	 */
	private void getResultList(final boolean isGet) {
		if (isGet)
			showLoading();
		mBaiduLocationutil.startBaiduListener2(new BaiduLocationUtil.BaiduCallBack2() {

			@Override
			public void updateBaidu2(int type, int lat, int lng, String province, String city, String area,
					String street, String streetNum) {

				if (isGet)
					closeLoading();

				// The integer coordinates are divided by one million, so lat 39915000 gives
				// "39.915". A zero value gives "0.0", which is treated as a failed fix.
				mLng = lng / 1000000.0 + ""; // lng
				mLat = lat / 1000000.0 + ""; // lat

				if (mLng.equals("0.0") || mLat.equals("0.0")) {
					if (isGet) {
						alertToast(rString(R.string.location_failure));
					}
				} else {// 定位成功
					if (isGet) {
						// A successful fix is announced with an address built from area, street
						// and street number, and address id 0.
						String simpleAddress = area + street + streetNum;
						EventBus.getInstatnce().post(new Event.LoctionItemEvent(simpleAddress, 0));
					}
				}
			}
		}, 0);
	}
}
