/*
 * Runs a search entry screen in one of three modes: product (code 0), shop (1) and drug (any other
 * code). The mode comes from the launch extras and later from a popup, and is kept only as the
 * text of mTvSearchType. Each edit of the search box posts a QueryTextItemEvent on the app
 * EventBus, and onEventUI routes it to one of three builders. These either list saved history from
 * AutoCompleteDao or, for products with typed text, ask the search API for suggestions. A hot-word
 * request fills the horizontal tag list and stores a hint in AppPreferences, and picking any entry
 * records it as history before opening the matching result screen.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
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

/**
 * 搜索自动填补提示活动【通用】
 */
public class SearchCompleteActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = LogUtil.makeLogTag("BProject.client", SearchCompleteActivity.class);

    /**
     * Extra keys shared by the actionActivity overloads and init. Each launcher writes only some
     * of them, so init reads the missing ones as null, or as -1 for the type.
     */
    private static String TYPE = "type";
    private static String SHOP_ID = "shopId";
    private static String SHOP_NAME = "shopname";
    private static String SEARCH_TXT = "searchTxt";

    private Activity mActivity;

    private AutoCompleteDao mAutoCompleteDao;
    private ICommonApi mCommonApi;

    private Button clear_history_button, mBtnClearSearchShopHistory,
            mBtnClearSearchDrugsHistory;
    private Button mIvSearchIcon;

    private FrameLayout historyLayout, autoCompleteLayout, mHomeTopBackLay;
    private LinearLayout mTypeLay;

    /**
     * Four lists: searchHistoryView holds product history, mSearchShopHistoryView shop history and
     * mSearchDrugsHistoryView drug history, while mAutoCompleteListView holds server suggestions
     * inside autoCompleteLayout.
     */
    private ScrollViewWithListView searchHistoryView, mAutoCompleteListView, mSearchShopHistoryView, mSearchDrugsHistoryView;
    private TextView mTvSearchType;
    private EditText mSearchText;
    private ISearchApi mSearchApi;
    HorizontalListView mHotSearchListView;
    private ImageView mMic, mBack, mDrop;

    /**
     * One clear-button row shared by all three history lists. Its visibility is written by the
     * history builders, so which builder ran last decides it.
     */
    private View history_button_layout;
    private FrameLayout search_btn_layout;
    private GlobalVal gv;
    /**
     * Rebuilt on every setHotWordList call and only read there.
     */
    private GetHotParam param;

    /*
     * BaiduLocationUtil 位置管理类
     */
    private BaiduLocationUtil mBaiduLocationutil;
    /*
     * 经度
     */
    private String mLng = "0";
    /*
     * 纬度
     */
    private String mLat = "0";
    /**
     * Holds the saved hot-word hint, the last stored location parts read by setHotWordList, and
     * the location data written by getLocation.
     */
    AppPreferences pref;
    /**
     * Launch mode code, fixed for the life of the screen. The tag click handler also reads it.
     * Local variables and parameters named type in several methods hide this field.
     */
    private int type;
    private String shopId;
    // tempString代表热词字样，shopName代表版块名称
    String tempString = "", shopName = "", searchTxt = "";
    /**
     * After resetHotSearchList, index 0 is always the hot_search heading, so real tags start at
     * index 1.
     */
    private List<String> hosSearchList;


    /**
     * 启动当前Activity
     *
     * @param {Activity}fromActivity 调用来源对象
     */
    public static void actionActivity(Activity fromActivity, int type, String shopId, String shopName) {
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing instance of this
        // screen in the task instead of adding another copy on top.
        Intent i = new Intent(fromActivity, SearchCompleteActivity.class);
        i.putExtra(TYPE, type);
        i.putExtra(SHOP_ID, shopId);
        i.putExtra(SHOP_NAME, shopName);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    public static void actionActivity(Activity fromActivity, int type, String shopId) {
        // Delegates with an empty shop name. No search text extra is written, so init leaves
        // searchTxt null and the box starts empty.
        actionActivity(fromActivity, type, shopId, "");
    }

    /**
     * Carries only the mode. shopId stays null, so product mode keeps the mode selector clickable
     * and history searches pass no shop.
     */
    public static void actionActivity(Activity fromActivity, int type) {
        Intent i = new Intent(fromActivity, SearchCompleteActivity.class);
        i.putExtra(TYPE, type);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Prefills the box with searchTxt, and init moves the cursor to its end. The text watcher is
     * attached after that, so the prefill itself posts no suggestion event.
     */
    public static void actionActivity(Activity fromActivity, String searchTxt, int type) {
        Intent i = new Intent(fromActivity, SearchCompleteActivity.class);
        i.putExtra(TYPE, type);
        i.putExtra(SEARCH_TXT, searchTxt);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * No shop name extra here, so shopName reads as null in init and is passed on as null by later
     * product searches.
     */
    public static void actionActivity(Activity fromActivity, String searchTxt, int type, String shopId) {
        Intent i = new Intent(fromActivity, SearchCompleteActivity.class);
        i.putExtra(TYPE, type);
        i.putExtra(SEARCH_TXT, searchTxt);
        i.putExtra(SHOP_ID, shopId);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    public static void actionActivity(Activity fromActivity, int type, String searchTxt, String shopId, String shopName) {
        Intent i = new Intent(fromActivity, SearchCompleteActivity.class);
        i.putExtra(TYPE, type);
        i.putExtra(SEARCH_TXT, searchTxt);
        i.putExtra(SHOP_ID, shopId);
        i.putExtra(SHOP_NAME, shopName);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    @Override
    public void init() {
        this.mActivity = this;
        // The DAO and the two API clients are created first because the builders, getLocation and
        // setHotWordList called at the end of init all use them.
        mAutoCompleteDao = DaoFactory.getAutoCompleteDaoInstance(mActivity);
        this.mCommonApi = ApiFactory.getCommonInstance(mActivity);
        mSearchApi = ApiFactory.getSearchInstance(mActivity);
        this.gv = GlobalVal.getGlobalVal(mActivity);
        pref = new AppPreferences(mActivity);

        // Absent extra gives -1. Every value except 0 and 1 falls into the drug branch below, so a
        // launch without a type opens in drug mode.
        type = getIntent().getIntExtra(TYPE, -1);
        shopId = getIntent().getStringExtra(SHOP_ID);
        shopName = getIntent().getStringExtra(SHOP_NAME);
        searchTxt = getIntent().getStringExtra(SEARCH_TXT);

        mSearchShopHistoryView = (ScrollViewWithListView) findViewById(R.id.search_shop_history_listview_ac);
        mHotSearchListView = (HorizontalListView) findViewById(R.id.hot_search_listView_ac);
        searchHistoryView = (ScrollViewWithListView) findViewById(R.id.search_history_listview_ac);
        mAutoCompleteListView = (ScrollViewWithListView) findViewById(R.id.search_auto_complete_listview_ac);
        mSearchDrugsHistoryView = (ScrollViewWithListView) findViewById(R.id.search_drugs_history_listview_ac);
        historyLayout = (FrameLayout) findViewById(R.id.search_history_layout_ac);
        // The three clear buttons are looked up inside historyLayout. hide, show and showDrugs
        // later look them up again from the whole window and reassign these fields.
        clear_history_button = (Button) historyLayout.findViewById(R.id.clear_history_button_ac);
        history_button_layout = findViewById(R.id.history_button_layout);
        mBtnClearSearchShopHistory = (Button) historyLayout.findViewById(R.id.clear_shop_history_button_ac);
        mBtnClearSearchDrugsHistory = (Button) historyLayout.findViewById(R.id.clear_drugs_history_button_ac);
        autoCompleteLayout = (FrameLayout) findViewById(R.id.search_auto_complete_layout_ac);
        mTypeLay = (LinearLayout) findViewById(R.id.search_type_lay);
        mTypeLay.setOnClickListener(this);
        mTvSearchType = (TextView) findViewById(R.id.search_type);
        mIvSearchIcon = (Button) findViewById(R.id.search_btn);
        mHomeTopBackLay = (FrameLayout) findViewById(R.id.search_back_lay);
        mMic = (ImageView) findViewById(R.id.search_mic_iv);
        mBack = (ImageView) findViewById(R.id.search_back_ib);
        mSearchText = (EditText) findViewById(R.id.search_et);
        mDrop = (ImageView) findViewById(R.id.search_drop_iv);
        search_btn_layout = (FrameLayout) findViewById(R.id.search_btn_layout);
        // Read before the mode branch but applied after it, so a saved hot word replaces whichever
        // mode hint the branch set.
        String tempHint = pref.getSearchHotWord();

        if (!StringUtil.isEmpty(searchTxt)) {
            mSearchText.setText(searchTxt);
            //将光标定位到文本末尾
            mSearchText.setSelection(mSearchText.getText().toString().length());
        }

        // The label text set here is the mode for the rest of the screen. The watcher, onClick,
        // onSearch and the popup compare it against the same string resources, so it must equal
        // txt_foot_product or txt_foot_shop exactly to be treated as those modes.
        if (type == 1) {
            mTvSearchType.setText(rString(R.string.txt_foot_shop));
            hide();
            mSearchText.setHint("搜索附近店铺");
        } else if (type == 0) {
            mTvSearchType.setText(rString(R.string.txt_foot_product));
            // With a shop id, both click listeners on the selector are removed, so the popup
            // cannot open and the search stays in product mode. History taps and onSearch then
            // pass this shopId on.
            if (shopId != null) {
                // 版块是我的店铺，则设置隐藏文本框，提示用户当前操作的就是我的店铺
                // 隐藏弹出菜单
                mTvSearchType.setOnClickListener(null);
                mTypeLay.setOnClickListener(null);
                mSearchText.setHint(rString(R.string.search_for_my_shop));
            } else {
                mSearchText.setHint(rString(R.string.search_for_shop));
            }
            show();
        } else {
            // Drug mode hides the drop arrow and removes the selector listener, so the mode cannot
            // be changed from this screen. The popup never lists drugs in any case.
            mDrop.setVisibility(View.GONE);
            mTvSearchType.setText(rString(R.string.txt_foot_drugs));
            mSearchText.setHint(rString(R.string.search_for_shop));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvSearchType.getLayoutParams();
            params.leftMargin = 15;
            params.rightMargin = 10;
            mTvSearchType.setLayoutParams(params);
            mTypeLay.setOnClickListener(null);
            showDrugs();
        }

        if (!StringUtil.isEmpty(tempHint)) {
            mSearchText.setHint(tempHint);
        }

        // Attached after the prefill above, so only edits made afterwards post events.
        mSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The mode code comes from the label: 0 for product, 1 for shop and 2 for anything
                // else. onEventUI maps the same codes to the three builders.
                if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_product))) {
                    EventBus.getInstatnce().post(
                            new Event.QueryTextItemEvent(ObjectUtils.toString(mSearchText.getText()), 0));
                } else if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_shop))) {
                    EventBus.getInstatnce().post(
                            new Event.QueryTextItemEvent(ObjectUtils.toString(mSearchText.getText()), 1));
                } else {
                    EventBus.getInstatnce().post(
                            new Event.QueryTextItemEvent(ObjectUtils.toString(mSearchText.getText()), 2));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Seeds the tag list with only the heading until the hot-word response arrives.
        resetHotSearchList();
        //初始化历史记录信息展示
        setAutoCompleteList("", 0);
        // Order matters. setAutoCompleteList always sets the shared clear-button row, and the shop
        // and drug builders override it only when their own list is visible. The row therefore
        // ends up matching the history of the current mode.
        setSearchShopAutoComplete("", 1);
        setSearchDrugsAutoComplete("", 2);
        // 获取位置信息
        getLocation();
        // Runs right after getLocation starts listening. The request uses whatever province, area
        // and city the preferences hold at this moment.
        setHotWordList();
    }

    @Override
    public void initListeners() {
        // mTypeLay is not registered here. init sets its listener and may clear it again for
        // shop-bound or drug launches.
        clear_history_button.setOnClickListener(this);
        mBtnClearSearchShopHistory.setOnClickListener(this);
        mIvSearchIcon.setOnClickListener(this);
        mMic.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mHomeTopBackLay.setOnClickListener(this);
        mBtnClearSearchDrugsHistory.setOnClickListener(this);
        search_btn_layout.setOnClickListener(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_auto_complete);
    }

    /**
     * Starts location updates through BaiduLocationUtil. On each update with a nonzero position,
     * the callback saves the address parts and coordinates into preferences.
     */
    public void getLocation() {
        LogUtil.d(TAG, "getLocation()");
        mBaiduLocationutil = BaiduLocationUtil
                .getInstance(mActivity);
        mBaiduLocationutil.startBaiduListener2(new BaiduLocationUtil.BaiduCallBack2() {
            @Override
            public void updateBaidu2(int type, int lat, int lng, String province, String city, String area,
                                     String street, String streetNum) {
                // lat and lng arrive as integers scaled by a million. For example, 116404000 / 1E6
                // becomes "116.404", and 0 becomes "0.0", which is the failure value tested next.
                mLng = lng / 1E6 + "";
                mLat = lat / 1E6 + "";
                // A zero coordinate counts as a failed fix. Nothing is written, and the values
                // stored earlier stay in use for setHotWordList.
                if ((mLng.equals(0.0 + ""))
                        || (mLat.equals(0.0 + "")) || (mLat == null)
                        || mLng == null) {
                    // 获取经纬度失败,取本地存的定位信息
                    LogUtil.d("定位失败，取自本地存的定位信息", "城市：" + pref.getString("province", "") + "  省份："
                            + pref.getString("area", ""));
                } else {
                    // Province, area and city are the keys setHotWordList reads, and the failure
                    // branch above logs them.
                    pref.putString("province", province);
                    pref.putString("area", area);
                    pref.putString("city", city);
                    pref.putString("street", street);
                    pref.putString("streetNumber", streetNum);
                    pref.putString(" longitude", mLng);
                    pref.putString("latitude", mLat);
                    pref.putInt("locType", type);
                    LogUtil.d("定位成功，最新的定位信息", "城市：" + city + "  省份：" + province + "  地区："
                            + area + "   街道：" + street + "   门牌号：" + streetNum
                            + "  经度：" + mLng + "  纬度：" + mLat);
                }
            }
        }, 0);

    }

    /**
     * A fresh list holding only the hot_search label, which both tag adapters show as a plain
     * heading without a click action.
     */
    private void resetHotSearchList() {
        hosSearchList = new ArrayList<String>();
        hosSearchList.add(rString(R.string.hot_search));
    }

    /**
     * @Description: 设置热词列表
     */
    public void setHotWordList() {
        // Builds the request from the stored location with end category 0. On success it rebuilds
        // the tag list and hint. On error nothing changes, and the tag list keeps the heading-only
        // content from init.
        param = new GetHotParam();
        param.setProvince(pref.getString("province", ""));
        param.setArea(pref.getString("area", ""));
        param.setCity(pref.getString("city", ""));
        param.setEndCategoryId(0);
        LogUtil.d("====param=====", param.getProvince() + "====" + param.getCity());
        mCommonApi.getHotWords(param, GetHotWordsResult.class, new BaseCallBack() {
            @Override
            public void onError(HttpException error, String msg) {
                // 热词获取失败时不做处理
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Object obj) {
                // Rebuilt for each response so that tags from an earlier call are not shown twice.
                resetHotSearchList();
                List<GetHotWordsResult> list = (List<GetHotWordsResult>) obj;
                boolean isHotWordEmtpy = true;
                // Only two entry types matter. Type 100001701 adds a tag, and type 100001702
                // supplies the search hint. Any other type is skipped.
                for (GetHotWordsResult temp : list) {
                    // 热词标签
                    if (temp.getType() == 100001701) {
                        hosSearchList.add(temp.getContent());
                    }
                    // 热词文字，用StringUtil.isEmpty(tempString)保证只接受第一条热词信息
                    if (temp.getType() == 100001702 && StringUtil.isEmpty(tempString)) {
                        // tempString is a field that is never cleared. Once a hint is taken, no
                        // later entry in this response or a later call replaces it, and the hint
                        // is saved and posted as a SearchHintItemEvent only at that moment.
                        tempString = temp.getContent();
                        LogUtil.i("tempString is :", tempString);
                        isHotWordEmtpy = false;
                        // 保存热词信息
                        pref.setSearchHotWord(tempString);
                        // 开启搜索框状态的热词配置
                        EventBus.getInstatnce().post(new Event.SearchHintItemEvent(tempString));
                    }
                }
                // 设置为空
                if (isHotWordEmtpy) {
                    // No hint was taken in this response, so the saved hot word is emptied and
                    // later hint reads fall back to the mode hints.
                    pref.setSearchHotWord("");
                }
                // size > 1 means at least one real tag follows the heading. The shop-mode check
                // right after sets the visibility again, so the final state depends only on
                // whether the label reads as shop.
                if (hosSearchList != null && hosSearchList.size() > 1) {
                    mHotSearchListView.setVisibility(View.VISIBLE);
                } else {
                    mHotSearchListView.setVisibility(View.GONE);
                }
                if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_shop))) {
                    mHotSearchListView.setVisibility(View.GONE);
                } else {
                    mHotSearchListView.setVisibility(View.VISIBLE);
                }

                // Each tag's text is also stored as a view tag under R.id.tag_id, and the click
                // handler reads it back from the tapped view.
                QuickAdapter<String> adapter = new QuickAdapter<String>(mActivity,
                        R.layout.hot_search_item, hosSearchList) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, final String item) {
                        helper.setText(R.id.hot_search_textView, item);
                        helper.setTag(R.id.hot_search_textView, R.id.tag_id, item);
                        // The heading gets background resource 0 (none) and a null listener, so
                        // tapping it does nothing.
                        if (item.equals(rString(R.string.hot_search))) {
                            helper.setBackgroundRes(R.id.hot_search_textView, 0);
                            helper.setOnClickListener(R.id.hot_search_textView, null);
                        } else {
                            helper.setBackgroundRes(R.id.hot_search_textView,
                                    R.drawable.hot_word_background);
                            helper.setOnClickListener(R.id.hot_search_textView, new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Records the tag as product history with service key "0" and
                                    // redraws the product history list before leaving this screen.
                                    String text = ObjectUtils.toString(view.getTag(R.id.tag_id));
                                    AutoComplete ac = new AutoComplete();
                                    ac.setQueryString(text);
                                    ac.setServiceKey("0");
                                    mAutoCompleteDao.insert(ac);
                                    setAutoCompleteList("", 0);
                                    // Uses the launch mode field, not the current label. A
                                    // product-mode launch searches all products even when a shopId
                                    // was given, and any other launch passes shopName and shopId.
                                    if (type == 0) {
                                        SearchResultActivity.actionActivity(mActivity, text);
                                    } else {
                                        SearchResultActivity.actionActivity(shopName, mActivity, text, shopId);
                                    }
                                }
                            });
                        }
                    }
                };
                mHotSearchListView.setAdapter(adapter);
            }
        });
    }

    /**
     * @Description: 设置热词列表
     */
    public void setHotWordListOld() {
        // Variant that sends no location parameters. It fills the tags and hint the same way, but
        // never changes the tag list's visibility, and a tag tap opens product results without
        // writing history.
        mCommonApi.getHotWordsOld(null, GetHotWordsResult.class, new BaseCallBack() {
            @Override
            public void onError(HttpException error, String msg) {
                // 热词获取失败时不做处理
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Object obj) {
                // Reset per response, with the same heading-first layout that the adapter below
                // expects.
                resetHotSearchList();
                List<GetHotWordsResult> list = (List<GetHotWordsResult>) obj;
                boolean isHotWordEmtpy = true;
                for (GetHotWordsResult temp : list) {
                    // 热词标签
                    if (temp.getType() == 100001701) {
                        hosSearchList.add(temp.getContent());
                    }
                    if (temp.getType() == 100001702 && StringUtil.isEmpty(tempString)) {
                        tempString = temp.getContent();
                        LogUtil.i("tempString is :", tempString);
                        // 保存热词内容到本地
                        pref.setSearchHotWord(tempString);
                        isHotWordEmtpy = false;
                        // 开启搜索框状态的热词配置
                        EventBus.getInstatnce().post(new Event.SearchHintItemEvent(tempString));
                    }
                }
                // 设置为空
                if (isHotWordEmtpy) {
                    pref.setSearchHotWord("");
                }
                QuickAdapter<String> adapter = new QuickAdapter<String>(mActivity, R.layout.hot_search_item, hosSearchList) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, final String item) {
                        helper.setText(R.id.hot_search_textView, item);
                        helper.setTag(R.id.hot_search_textView, R.id.tag_id, item);
                        if (item.equals(rString(R.string.hot_search))) {
                            helper.setBackgroundRes(R.id.hot_search_textView, 0);
                            helper.setOnClickListener(R.id.hot_search_textView, null);
                        } else {
                            helper.setBackgroundRes(R.id.hot_search_textView,
                                    R.drawable.hot_word_background);
                            helper.setOnClickListener(R.id.hot_search_textView, new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    String text = ObjectUtils.toString(view.getTag(R.id.tag_id));
                                    SearchResultActivity.actionActivity(mActivity, text);
                                }
                            });
                        }
                    }
                };
                mHotSearchListView.setAdapter(adapter);
            }
        });
    }


    /**
     * 搜索自动填补
     *
     * @param queryString
     * @param {Int}type 搜索类型【0: 医购  1：店铺 2、药品】
     */
    public void setSearchShopAutoComplete(String queryString, final int type) {
        // Shop builder. Empty text shows the history layout with the saved shop queries under a
        // history_search heading. Any text only switches to the suggestion layout and sends no
        // request, so mAutoCompleteListView keeps whatever it showed last.
        LogUtil.d("====type====", type + "");
        if (StringUtil.isEmpty(queryString)) {
            historyLayout.setVisibility(View.VISIBLE);
            autoCompleteLayout.setVisibility(View.GONE);
            List<AutoComplete> autoCompleteList = mAutoCompleteDao.getAutoCompleteList(queryString, type);
            final List<String> stringList = new ArrayList<String>();
            // The heading sits at index 0, so size > 1 below means at least one saved query
            // exists.
            stringList.add(rString(R.string.history_search));
            if (autoCompleteList != null && autoCompleteList.size() > 0) {
                for (AutoComplete ac : autoCompleteList) {
                    stringList.add(ac.getQueryString());
                }
            }
            // Touches the shared clear-button row only while the shop list is on screen. In
            // product or drug mode this call leaves the row as another builder set it.
            if (mSearchShopHistoryView.getVisibility() != View.VISIBLE) {
                // 店铺历史未显示时，不改变共用的清除按钮行
            } else if (stringList != null && stringList.size() > 1) {
                history_button_layout.setVisibility(View.VISIBLE);
            } else {
                history_button_layout.setVisibility(View.GONE);
            }
            mSearchShopHistoryView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.search_history_item, stringList) {
                @Override
                protected void convert(BaseAdapterHelper helper, final String item) {
                    helper.setText(R.id.search_history_item_tv, item);
                    if (item.equals(rString(R.string.history_search))) {
                        helper.setOnClickListener(R.id.search_history_item_layout, null);
                    } else {
                        helper.setOnClickListener(R.id.search_history_item_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Inserts the tapped query again with the same service key, then
                                // opens the shop list with it.
                                AutoComplete ac = new AutoComplete();
                                ac.setQueryString(item);
                                ac.setServiceKey("" + type);
                                mAutoCompleteDao.insert(ac);
                                ShopListActivity.actionActivity(mActivity, ac.getQueryString());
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
     * 搜索自动填补
     *
     * @param queryString
     * @param {Int}type
     */
    public void setSearchDrugsAutoComplete(String queryString, final int type) {
        // Same flow as the shop builder, but it is bound to the drug list and its visibility
        // check, and a tap opens SearchDrugResultActivity.
        LogUtil.d("====type====", type + "");
        if (StringUtil.isEmpty(queryString)) {
            historyLayout.setVisibility(View.VISIBLE);
            autoCompleteLayout.setVisibility(View.GONE);
            List<AutoComplete> autoCompleteList = mAutoCompleteDao.getAutoCompleteList(queryString, type);
            final List<String> stringList = new ArrayList<String>();
            stringList.add(rString(R.string.history_search));
            if (autoCompleteList != null && autoCompleteList.size() > 0) {
                for (AutoComplete ac : autoCompleteList) {
                    stringList.add(ac.getQueryString());
                }
            }
            // Visible only in drug mode after showDrugs, so in other modes the shared row is left
            // untouched.
            if (mSearchDrugsHistoryView.getVisibility() != View.VISIBLE) {
                // 药品历史未显示时，不改变共用的清除按钮行
            } else if (stringList != null && stringList.size() > 1) {
                history_button_layout.setVisibility(View.VISIBLE);
            } else {
                history_button_layout.setVisibility(View.GONE);
            }
            mSearchDrugsHistoryView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.search_history_item, stringList) {
                @Override
                protected void convert(BaseAdapterHelper helper, final String item) {
                    helper.setText(R.id.search_history_item_tv, item);
                    if (item.equals(rString(R.string.history_search))) {
                        helper.setOnClickListener(R.id.search_history_item_layout, null);
                    } else {
                        helper.setOnClickListener(R.id.search_history_item_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AutoComplete ac = new AutoComplete();
                                ac.setQueryString(item);
                                ac.setServiceKey("" + type);
                                mAutoCompleteDao.insert(ac);
                                SearchDrugResultActivity.actionActivity(mActivity, ac.getQueryString());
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
     * 搜索自动填补
     *
     * @param queryString
     * @param {Int}type
     */
    public void setAutoCompleteList(String queryString, final int type) {
        // Product builder. Unlike the shop and drug builders, it always sets the shared
        // clear-button row whenever the text is empty. With text, it asks the search API for
        // suggestions and fills mAutoCompleteListView with the returned strings.
        if (StringUtil.isEmpty(queryString)) {
            historyLayout.setVisibility(View.VISIBLE);
            autoCompleteLayout.setVisibility(View.GONE);
            List<AutoComplete> autoCompleteList = mAutoCompleteDao.getAutoCompleteList(queryString, type);
            final List<String> stringList = new ArrayList<String>();
            stringList.add(rString(R.string.history_search));
            if (autoCompleteList != null && autoCompleteList.size() > 0) {
                for (AutoComplete ac : autoCompleteList) {
                    stringList.add(ac.getQueryString());
                }
            }
            // Example: with no saved product queries the list holds only the heading, so size is 1
            // and the clear row is hidden.
            if (stringList != null && stringList.size() > 1) {
                history_button_layout.setVisibility(View.VISIBLE);
            } else {
                history_button_layout.setVisibility(View.GONE);
            }

            searchHistoryView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.search_history_item, stringList) {
                @Override
                protected void convert(BaseAdapterHelper helper, final String item) {
                    helper.setText(R.id.search_history_item_tv, item);
                    if (item.equals(rString(R.string.history_search))) {
                        helper.setOnClickListener(R.id.search_history_item_layout, null);
                    } else {
                        helper.setOnClickListener(R.id.search_history_item_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AutoComplete ac = new AutoComplete();
                                ac.setQueryString(item);
                                ac.setServiceKey("" + type);
                                mAutoCompleteDao.insert(ac);
                                // History taps keep the shop context, so a search started inside a
                                // shop stays there. Both values are null when the screen was not
                                // launched for a shop.
                                SearchResultActivity.actionActivity(shopName, mActivity, item, shopId);
                            }
                        });

                    }
                }
            });
        } else {
            historyLayout.setVisibility(View.GONE);
            autoCompleteLayout.setVisibility(View.VISIBLE);
            // Each text change sends a new request containing the user id from GlobalVal and the
            // raw typed text.
            GoodsAutoCompleteParam gcp = new GoodsAutoCompleteParam();
            gcp.setUserId(gv.getUserId());
            gcp.setSearchText(queryString);
            mSearchApi.goodsAutoComplete(gcp, String.class, new BaseCallBack() {

                @Override
                public void onError(HttpException error, String msg) {
                    // A failure only shows the message as a toast, and the previous suggestion
                    // list stays on screen.
                    alertToast(msg);
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onComplete(Object obj) {
                    List<String> list = (List<String>) obj;
                    mAutoCompleteListView.setAdapter(new QuickAdapter<String>(mActivity, R.layout.goods_autocomplete_item, list) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, final String item) {
                            helper.setText(R.id.goods_name_tv, item);

                            helper.setOnClickListener(R.id.goods_autocomplete_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AutoComplete ac = new AutoComplete();
                                    ac.setQueryString(item);
                                    ac.setServiceKey("" + type);
                                    mAutoCompleteDao.insert(ac);
                                    // Suggestion taps store the query under this builder's type,
                                    // then open product results without shopName or shopId.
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
     * Calls clearAll on the DAO, then rebuilds only the product list. The shop and drug lists are
     * redrawn the next time their builders run.
     */
    private void clearHistory() {
        mAutoCompleteDao.clearAll();
        setAutoCompleteList("", 0);
    }

    /**
     * Calls the same clearAll, then redraws only the shop list, which sets the shared row when the
     * shop list is visible.
     */
    private void clearSearchShopHistory() {
        mAutoCompleteDao.clearAll();
        setSearchShopAutoComplete("", 1);
    }

    /**
     * Calls the same clearAll, then redraws only the drug list.
     */
    private void clearSearchDrugsHistory() {
        mAutoCompleteDao.clearAll();
        setSearchDrugsAutoComplete("", 2);
    }

    @Override
    public void onClick(View view) {
        // One handler for every registered view, dispatched by id. Both back views finish the
        // screen, and the search button and its surrounding layout both run onSearch.
        int id = view.getId();
        switch (id) {
            case R.id.search_back_lay:
                finish();
                break;
            case R.id.search_back_ib:
                finish();
                break;
            case R.id.search_type_lay:
                // The popup is anchored at the selector's screen position and lists the current
                // mode first, so its row is the one with the drop icon. The last branch covers any
                // other label and lists shop before product.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                String types = mTvSearchType.getText().toString();
                List<String> data = new ArrayList<String>();
                if (types.equals(rString(R.string.txt_foot_product))) {
                    data.add(rString(R.string.txt_foot_product));
                    data.add(rString(R.string.txt_foot_shop));
                } else if (types.equals(rString(R.string.txt_foot_shop))) {
                    data.add(rString(R.string.txt_foot_shop));
                    data.add(rString(R.string.txt_foot_product));
                } else {
                    data.add(rString(R.string.txt_foot_shop));
                    data.add(rString(R.string.txt_foot_product));
                }
                PopWindows pw = new PopWindows(data);
                pw.showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
                break;
            case R.id.search_mic_iv:
                // This local hides the type field. The voice screen gets the same mode codes as
                // the text search, and gets shopId only for product mode inside a shop.
                String type = mTvSearchType.getText().toString();
                if (type.equals(rString(R.string.txt_foot_product))) {
                    if (shopId != null) {
                        // 如果shop的ID不为空，设置查询我的店铺
                        VoiceRecognitionActivity.actionActivity(mActivity, 0, shopId);
                    } else {
                        // 查询所有商品数据资料
                        VoiceRecognitionActivity.actionActivity(mActivity, 0);
                    }
                } else if (type.equals(rString(R.string.txt_foot_shop))) {
                    VoiceRecognitionActivity.actionActivity(mActivity, 1);
                } else {
                    VoiceRecognitionActivity.actionActivity(mActivity, 2);
                }
                break;
            case R.id.search_btn_layout:
                onSearch();
                break;
            case R.id.search_btn:
                onSearch();
                break;
            case R.id.clear_history_button_ac:
                clearHistory();
                break;
            case R.id.clear_shop_history_button_ac:
                clearSearchShopHistory();
                break;
            case R.id.clear_drugs_history_button_ac:
                clearSearchDrugsHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the typed text as history under the current mode's key ("0", "1" or "2"), then opens
     * the matching result screen. ObjectUtils.toString returns "" for null, so an empty box
     * records and searches an empty query.
     */
    private void onSearch() {
        String type = mTvSearchType.getText().toString();
        AutoComplete ac = new AutoComplete();
        String searchText = ObjectUtils.toString(mSearchText.getText());
        ac.setQueryString(searchText != null ? searchText : "");
        if (type.equals(rString(R.string.txt_foot_product))) {
            ac.setServiceKey("0");
        } else if (type.equals(rString(R.string.txt_foot_shop))) {
            ac.setServiceKey("1");
        } else {
            ac.setServiceKey("2");
        }
        mAutoCompleteDao.insert(ac);
        if (type.equals(rString(R.string.txt_foot_product))) {
            // Product searches carry shopName and shopId, so a shop-bound launch searches within
            // that shop.
            SearchResultActivity.actionActivity(shopName, mActivity, searchText != null ? searchText : "", shopId);
        } else if (type.equals(rString(R.string.txt_foot_shop))) {
            ShopListActivity.actionActivity(mActivity, searchText != null ? searchText : "");
        } else {
            SearchDrugResultActivity.actionActivity(mActivity, searchText != null ? searchText : "");
        }
    }

    /**
     * Takes the events posted by the text watcher. Code 0 goes to products and 1 to shops, while
     * any other code goes to drugs, with the typed text as the query.
     */
    public void onEventUI(Event.QueryTextItemEvent item) {
        if (item.getType() == 0) {
            setAutoCompleteList(item.getContent(), item.getType());
        } else if (item.getType() == 1) {
            setSearchShopAutoComplete(item.getContent(), item.getType());
        } else {
            setSearchDrugsAutoComplete(item.getContent(), item.getType());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. The watcher's events can reach onEventUI
        // only between the two calls.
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
     * 隐藏热词搜索和商品历史记录，显示店铺历史记录
     */
    public void hide() {
        // Shop layout switch. Each view is looked up again and its field reassigned. The shop and
        // drug builders check these visibility states before touching the shared clear-button row.
        HorizontalListView view = (HorizontalListView) findViewById(R.id.hot_search_listView_ac);
        view.setVisibility(View.GONE);

        searchHistoryView = (ScrollViewWithListView) findViewById(R.id.search_history_listview_ac);
        searchHistoryView.setVisibility(View.GONE);

        mSearchShopHistoryView = (ScrollViewWithListView) findViewById(R.id.search_shop_history_listview_ac);
        mSearchShopHistoryView.setVisibility(View.VISIBLE);

        clear_history_button = (Button) findViewById(R.id.clear_history_button_ac);
        mBtnClearSearchShopHistory = (Button) findViewById(R.id.clear_shop_history_button_ac);

        // Only the shop clear button stays visible. history_button_layout itself is not changed
        // here and is updated only when a builder next runs.
        clear_history_button.setVisibility(View.GONE);
        mBtnClearSearchShopHistory.setVisibility(View.VISIBLE);

        mBtnClearSearchDrugsHistory = (Button) findViewById(R.id.clear_drugs_history_button_ac);
        mSearchDrugsHistoryView = (ScrollViewWithListView) findViewById(R.id.search_drugs_history_listview_ac);

        mBtnClearSearchDrugsHistory.setVisibility(View.GONE);
        mSearchDrugsHistoryView.setVisibility(View.GONE);
    }

    /**
     * 隐藏热词搜索和其他历史记录，显示药品历史记录
     */
    public void showDrugs() {
        HorizontalListView view = (HorizontalListView) findViewById(R.id.hot_search_listView_ac);
        view.setVisibility(View.GONE);

        searchHistoryView = (ScrollViewWithListView) findViewById(R.id.search_history_listview_ac);
        searchHistoryView.setVisibility(View.GONE);

        mSearchShopHistoryView = (ScrollViewWithListView) findViewById(R.id.search_shop_history_listview_ac);
        mSearchShopHistoryView.setVisibility(View.GONE);

        clear_history_button = (Button) findViewById(R.id.clear_history_button_ac);
        mBtnClearSearchShopHistory = (Button) findViewById(R.id.clear_shop_history_button_ac);

        clear_history_button.setVisibility(View.GONE);
        mBtnClearSearchShopHistory.setVisibility(View.GONE);

        mBtnClearSearchDrugsHistory = (Button) findViewById(R.id.clear_drugs_history_button_ac);
        mSearchDrugsHistoryView = (ScrollViewWithListView) findViewById(R.id.search_drugs_history_listview_ac);

        // A visible drug list is what lets setSearchDrugsAutoComplete control the shared
        // clear-button row.
        mBtnClearSearchDrugsHistory.setVisibility(View.VISIBLE);
        mSearchDrugsHistoryView.setVisibility(View.VISIBLE);
    }


    /**
     * Product layout switch. It shows the tag list, the product history and its clear button, and
     * hides the shop and drug ones. Like the other two switches, it leaves history_button_layout
     * as it was.
     */
    public void show() {
        HorizontalListView view = (HorizontalListView) findViewById(R.id.hot_search_listView_ac);
        view.setVisibility(View.VISIBLE);

        searchHistoryView = (ScrollViewWithListView) findViewById(R.id.search_history_listview_ac);
        searchHistoryView.setVisibility(View.VISIBLE);

        mSearchShopHistoryView = (ScrollViewWithListView) findViewById(R.id.search_shop_history_listview_ac);
        mSearchShopHistoryView.setVisibility(View.GONE);

        clear_history_button = (Button) findViewById(R.id.clear_history_button_ac);
        mBtnClearSearchShopHistory = (Button) findViewById(R.id.clear_shop_history_button_ac);

        clear_history_button.setVisibility(View.VISIBLE);
        mBtnClearSearchShopHistory.setVisibility(View.GONE);

        mBtnClearSearchDrugsHistory = (Button) findViewById(R.id.clear_drugs_history_button_ac);
        mSearchDrugsHistoryView = (ScrollViewWithListView) findViewById(R.id.search_drugs_history_listview_ac);

        mBtnClearSearchDrugsHistory.setVisibility(View.GONE);
        mSearchDrugsHistoryView.setVisibility(View.GONE);
    }

    /**
     * Adapter for the mode popup. The row at position 0 is the current mode and is the only one
     * that shows the drop icon.
     */
    class PopAdapter extends BaseAdapter {
        private List<String> data;
        private ViewHolder holder;

        public PopAdapter(List<String> data) {
            this.data = data;
        }

        /**
         * Inserts at position, moving later rows down by one, then redraws the list.
         */
        public void alertData(String datas, int position) {
            data.add(position, datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(List<String> datas) {
            data = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View recycling: a new row is inflated and its holder stored as the view tag only
            // when no recycled view is passed in. Otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.search_type_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.search_type_name);
                holder.iv = (ImageView) convertView.findViewById(R.id.search_type_drop);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(data.get(position));
            // Reset to GONE first, because a recycled row may come from position 0 with the icon
            // still visible.
            holder.iv.setVisibility(View.GONE);
            if (position == 0) {
                holder.iv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tvName;
            private ImageView iv;
        }

    }

    /**
     * Popup listing the mode choices. Picking one relabels the selector, resets the hint and
     * switches which lists are shown, then dismisses the popup.
     */
    public class PopWindows extends PopupWindow {

        @Override
        public void dismiss() {
            super.dismiss();
        }

        public PopWindows(final List<String> data) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.search_type_item, null);
            setContentView(contentView);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a transparent background, so a tap outside or
            // the back key closes the popup.
            setFocusable(true);
            setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
            ListView listView = (ListView) contentView.findViewById(R.id.search_type_list);
            PopAdapter adapter = new PopAdapter(data);
            listView.setDividerHeight(0);
            listView.setCacheColorHint(R.color.sliding_menu_item_release);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Relabeling changes the mode for everything that later compares
                    // mTvSearchType's text. The typed text is left as it is, so suggestions and
                    // history are not rebuilt until the next edit or builder call.
                    mTvSearchType.setText(data.get(position));
                    // As in init, a saved hot word takes priority over the mode hint.
                    String tempHint = pref.getSearchHotWord();
                    if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_shop))) {
                        if (StringUtil.isEmpty(tempHint)) {
                            mSearchText.setHint("搜索附近店铺");
                        } else {
                            mSearchText.setHint(tempHint);
                        }
                        hide();
                    } else if (mTvSearchType.getText().toString().equals(rString(R.string.txt_foot_product))) {
                        if (StringUtil.isEmpty(tempHint)) {
                            mSearchText.setHint(rString(R.string.search_for_shop));
                        } else {
                            mSearchText.setHint(tempHint);
                        }
                        show();
                    } else {
                        if (StringUtil.isEmpty(tempHint)) {
                            mSearchText.setHint(rString(R.string.search_for_shop));
                        } else {
                            mSearchText.setHint(tempHint);
                        }
                        showDrugs();
                    }
                    dismiss();
                }
            });
        }

    }
}
