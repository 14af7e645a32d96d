/*
 * Builds the home tab as one vertical list of advertisement blocks: a rotating banner, a paged
 * classification grid, a one-row horizontal scroller, and two-column and three-column grids. Each
 * block holds a list of entries, and each entry carries a name, a picture key and an action. init
 * works out all pixel sizes from the screen width once, and every row binder reuses them. start
 * first shows the page JSON cached in AppPreferences. getMainPage then fetches it from the
 * advertisement API and rebuilds the list only when the new JSON differs from the cache. Taps go
 * through setAction or setTypeListener, which open an activity or switch a HomePageActivity tab.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.SearchDrugResultActivity;
import com.talvelio.bproject.client.activity.search.SearchResultActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.MultiItemTypeSupport;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.adv.IAdvApi;
import com.talvelio.bproject.client.bean.apiParamBean.search.MainPageParam;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult.MainPageAdv;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult.MainPageAdv.AdvInfo;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult.MainPageAdv.AdvInfo.ActionInfo;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.customview.gridview.ListViewWithGridView;
import com.talvelio.bproject.client.customview.imgscroll.ImgBean;
import com.talvelio.bproject.client.customview.imgscroll.ImgScrollView;
import com.talvelio.bproject.client.customview.listview.HorizontalListView;
import com.talvelio.bproject.client.customview.pulltorefresh.RefreshableView;
import com.talvelio.bproject.client.customview.scrollview.MyScrollView;
import com.talvelio.bproject.client.customview.scrollview.Relistview;
import com.talvelio.bproject.client.customview.viewpager.WrapContentHeightViewPager;
import com.talvelio.bproject.client.enums.ActionTypeEnum;
import com.talvelio.bproject.client.enums.AdvLayoutTypeEnum;
import com.talvelio.bproject.client.map.LocationBaiduMapActivity;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

/**
 * isVisible and the lazyLoad/unVisiable hooks come from LazyBaseFragment and decide when the first
 * fetch runs. The View.OnClickListener callback here does nothing.
 */
public class HomeMainFragment extends LazyBaseFragment implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client", HomeMainFragment.class);
    private BaseQuickAdapter adapter;
    long end;
    long start;
    private boolean isPrepared;
    private View rootView;
    private Relistview mAdvListView;
    private RefreshableView mRefreshableView;
    private List<String> list = new ArrayList<String>();
    /**
     * Pixel sizes stay at -1 until init computes them. The grid binders test for -1 before
     * applying a size, and the two-column binders fall back to a placeholder image while the value
     * is still -1.
     */
    int mGridViewWidth = -1;
    int mGridViewHeight = -1;
    int mGridViewLongWidth = -1;
    int mGridViewLongHeight = -1;
    int mSingleScrollWidth = -1;

    int mColumn3Width = -1;
    int mColumn3Height = -1;
    int width = -1;
    int height = -1;
    int imgScrollHeight = -1;
    /**
     * Text size in pixels for section titles, derived from the single-scroll cell size. It is also
     * used by the two-column blocks.
     */
    int textSize = -1;
    /**
     * Height of the classification pager. Each of its pages splits this height into two rows of
     * cells.
     */
    int viewPagerHeight = -1;

    private Activity mActivity;
    private IAdvApi mAdvApi;
    private List<MainPageAdv> mDatas;
    /**
     * Raised in the request's onStart and cleared in onFinal, so a getMainPage call made between
     * them returns at once instead of starting a second request.
     */
    private boolean isLoading = false;
    private AppPreferences pref;
    /**
     * Size suffix appended to classification image URLs. It is chosen in init from the screen
     * width and is empty on the widest screens.
     */
    private String pictureString = "";
    private RefreshableView refreshView;
    /**
     * Maps each MainPageAdv to a row layout and a view type. setAdvList hands it to the outer
     * QuickAdapter.
     */
    private MultiItemTypeSupport<MainPageAdv> mts;
    private MyScrollView myScrollView;
    /**
     * onComplete calls this without a null check on every successful fetch, so
     * setOnLoadGifListener must run before any request finishes.
     */
    private onLoadGifListener mGifListener;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        // init must run first: it finds the views, creates pref, mAdvApi and mts, and computes the
        // sizes that start and setAdvList read.
        init();
        initListener();
        isPrepared = true;
        // If the fragment is already visible, lazyLoad sees the empty list created by init and
        // requests the page. start then replaces mDatas with the cached copy, or requests the page
        // itself when the cache holds no ads.
        lazyLoad();
        start();
        return rootView;
    }

    /**
     * Does nothing until onCreateView has set isPrepared and the fragment is visible. After that
     * it fetches only while no ad blocks are held, so becoming visible again does not reload a
     * filled page.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        //填充各控件的数据
        if (mDatas == null || mDatas.size() <= 0)
            getMainPage(false);
    }

    @Override
    protected void unVisiable() {
    }

    /**
     * Order matters here: sizes first, then preferences, the API and the views, and last the
     * adapter type support. Every row binder relies on these values.
     */
    private void init() {

        mActivity = getActivity();
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        // Screens 1080 px or wider ask for full-size images. A 720 px screen gets "?w=150". A 480
        // px screen fails the "> 480" test and gets "?w=100".
        if (mScreenWidth >= 1080) {
            pictureString = "";
        } else if (mScreenWidth > 480) {
            pictureString = "?w=150";
        } else {
            pictureString = "?w=100";
        }
        // Example: suppose the two dip2px calls return 39 and 9 on a 1080 px screen. The width is
        // then (1080 - 78 - 9) / 2 = 496, the short height is (int)(496 × 0.3832…) = 190, and the
        // single-scroll cell is (int)(190 × 1.295…) = 246.
        mGridViewWidth = (mScreenWidth - AppUtil.dip2px(getActivity(), 13) * 2 - AppUtil
                .dip2px(getActivity(), 3)) / 2;
        mGridViewHeight = (int) (mGridViewWidth * 0.38323353293413176);
        // Same formula as mGridViewWidth, so the long grid's cell width and image width (which
        // uses mGridViewWidth) are equal. With width 496 the long height is (int)(496 × 0.5928…) =
        // 294.
        mGridViewLongWidth = (mScreenWidth - AppUtil.dip2px(getActivity(), 13) * 2 - AppUtil
                .dip2px(getActivity(), 3)) / 2;
        mGridViewLongHeight = (int) (mGridViewLongWidth * 0.592814371257485);
        mSingleScrollWidth = (int) (mGridViewHeight * 1.2950819672131149);

        // Three equal columns across the full screen. For 1080 px this gives a width of 360 and a
        // height of (int)(360 × 1.0622…) = 382.
        mColumn3Width = mScreenWidth / 3;
        mColumn3Height = (int) (mColumn3Width * 1.062240663900415);
        imgScrollHeight = (int) (mScreenWidth * 0.5111111111111111);//等比例，图片为长为
        textSize = (int) (mSingleScrollWidth * 0.1951219512195122);
        // Truncated twice. For 1080 px, (int)(1080 × 0.4570…) = 493, then (int)(493 × 0.9840…) =
        // 485.
        viewPagerHeight = (int) ((int) (mScreenWidth * 0.45706371191135736) * 0.9840319361277445);
        setData();
        pref = new AppPreferences(mActivity);
        // Starts as an empty list rather than null. lazyLoad counts on this when it checks the
        // size.
        mDatas = new ArrayList<MainPageAdv>();
        mAdvApi = ApiFactory.getAdvInstance(mActivity);
        mAdvListView = (Relistview) rootView.findViewById(R.id.home_adv_main_listview);
        myScrollView = (MyScrollView) rootView.findViewById(R.id.myscrollview);
        refreshView = (RefreshableView) rootView.findViewById(R.id.pull_to_refresh_view);
        // Tells the pull-to-refresh container which scroll view and list it watches to decide when
        // a pull may begin.
        refreshView.setOnToPullView(myScrollView, mAdvListView);
        refreshView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes true so that onFinal closes the refresh header when this request ends.
                getMainPage(true);
            }
        }, 0);
        mts = new MultiItemTypeSupport<MainPageAdv>() {
            @Override
            public int getLayoutId(int position, MainPageAdv t) {
                int layoutId = R.layout.default_empty_item;
                LogUtil.d(TAG, String.valueOf(t.getAdType()));
                if (t.getAdType() == null) {
                    return layoutId;
                }
                switch (t.getAdType()) {
                    case CLASSIFICATION://分类
                        layoutId = R.layout.home_main_adv_classification_viewpager;
                        break;
                    case ADV_ROTATION://广告轮播
                        layoutId = R.layout.home_main_adv_rotation_item;
                        break;
                    case SINGLE_SCROLL://单行滚动广告位
                        layoutId = R.layout.home_main_adv_single_scroll;
                        break;
                    case COLUMN2_LONG_GRIDVIEW:
                        layoutId = R.layout.home_main_adv_column2_long;
                        break;
                    case COLUMN2_SHORT_GRIDVIEW:
                        layoutId = R.layout.home_main_adv_column2_short;
                        break;
                    case COLUMN3_GRIDVIEW:
                        layoutId = R.layout.home_main_adv_column3;
                        break;
                    default:
                        break;
                }
                return layoutId;
            }

            @Override
            public int getViewTypeCount() {
                // ListView requires every value from getItemViewType to lie between 0 and this
                // count minus one: 0 (no type) and every AdvLayoutTypeEnum value 1..7.
                return AdvLayoutTypeEnum.values().length + 1;
            }

            @Override
            public int getItemViewType(int postion, MainPageAdv t) {
                // Null types share view type 0, and every other type uses its enum value. This
                // keeps rows of different layouts from being recycled into one another.
                return t.getAdType() == null ? 0 : t.getAdType().getValue();
            }

        };
    }

    /**
     * Hides and reshows the ad list in one call, so it always ends up VISIBLE. Before init has
     * found the list, it does nothing.
     */
    public void reSetListView() {
        if (mAdvListView != null) {
            mAdvListView.setVisibility(View.GONE);
            mAdvListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops blocks whose data list exists but is empty, so no empty section is drawn. Blocks with
     * null data are kept. A new outer adapter is built on every call.
     */
    private void setAdvList() {
        Iterator<MainPageAdv> mIterator = mDatas.iterator();
        while (mIterator.hasNext()) {
            MainPageAdv mainPageAdv = mIterator.next();
            if (mainPageAdv.getData() != null && mainPageAdv.getData().size() == 0) {
                mIterator.remove();
            }
        }
        adapter = new QuickAdapter<MainPageAdv>(mActivity, mDatas, mts) {

            @Override
            protected void convert(final BaseAdapterHelper helper, MainPageAdv item) {
                // helper.layoutId is the layout that mts picked for this item. Each case fills
                // exactly that layout with a nested adapter or a custom view.
                switch (helper.layoutId) {
                    case R.layout.home_main_adv_column3:
                    {
                        // The three-column block binds each entry into a cell sized mColumn3Width
                        // × mColumn3Height. The entry's ActionInfo is stored under tag_first for
                        // the grid's item-click handler.
                        helper.setAdapter(R.id.home_main_adv_column3_GridView,
                                new QuickAdapter<AdvInfo>(mActivity, R.layout.item_main_adv_column3,
                                        item.getData()) {

                            @Override
                            protected void convert(BaseAdapterHelper helper, AdvInfo item) {

                                helper.setText(R.id.gridview_textView, item.getName());//设置textView中的值
                                ImageView ivImageView = ((ImageView) helper
                                        .getView(R.id.gridview_imageView));//获取控件
                                View backgroundView = helper.getView();//获取Item控件
                                backgroundView.setTag(R.id.tag_first, item.getAction());
                                if (mColumn3Width != -1) {//获取设置的宽高后才调用
                                    backgroundView.setLayoutParams(new AbsListView.LayoutParams(
                                            mColumn3Width, mColumn3Height));//父布局的宽高
                                    ivImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                            mColumn3Width, mColumn3Height));//ImageView的宽高
                                    // The image URL asks the server for exactly the cell size. For
                                    // 1080 px that is "?w=360&h=382".
                                    helper.setImageUrl(R.id.gridview_imageView, "http://image.shop.example/"
                                            + item.getPic() + "?w=" + mColumn3Width + "&h="
                                            + mColumn3Height);
                                }
                                // The image itself also gets a direct click listener from its
                                // action. When the action or its type is null, no listener is set
                                // here.
                                setTypeListener(mActivity, helper.getView(R.id.gridview_imageView),
                                        item.getAction());


                            }
                        });
                        ListViewWithGridView mListViewWithGridView = (ListViewWithGridView) helper
                                .getView(R.id.home_main_adv_column3_GridView);
                        // Item clicks read the action back from the tag that convert stored on the
                        // cell view, then dispatch it through setAction.
                        mListViewWithGridView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {

                                        ActionInfo action = (ActionInfo) view.getTag(R.id.tag_first);
                                        setAction(mActivity, action);
                                    }
                                });
                        break;
                    }
                    case R.layout.home_main_adv_classification_viewpager:
                    {

                        final WrapContentHeightViewPager view = (WrapContentHeightViewPager) helper
                                .getView(R.id.classification_viewpager);
                        // The pager adapter splits the block's entries into pages of eight. Its
                        // page count also sets how many indicator dots are drawn.
                        view.setAdapter(new AdvClassifictionPagerAdapter(mActivity, item.getData()));
                        WidgetUtil.setLayoutHeight(view, viewPagerHeight);

                        LinearLayout layout = (LinearLayout) helper.getView(R.id.indicater_layout);
                        // Clears the old dots so that binding this row again does not append a
                        // second set.
                        layout.removeAllViews();
                        int count = view.getAdapter().getCount();
                        if (count > 0) {
                            LayoutInflater inflater = LayoutInflater.from(mActivity);
                            for (int i = 0; i < count; i++) {
                                layout.addView(inflater.inflate(R.layout.ad_classification_point_item, null));
                            }
                            // The first dot starts highlighted because the pager opens on page 0.
                            // With zero pages, no dots or listener are added.
                            layout.getChildAt(0).findViewById(R.id.ad_classification_item_v).setBackgroundResource(R.drawable.sort_tab_dot_on);
                            view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Dims the dot at the pager's recorded old index and
                                    // highlights the one for the new page, then stores the new
                                    // page as the old index for the next change.
                                    view.setCurIndex(position);
                                    layout.getChildAt(view.getOldIndex())
                                            .findViewById(R.id.ad_classification_item_v)
                                            .setBackgroundResource(R.drawable.sort_tab_dot_off);
                                    layout.getChildAt(view.getCurIndex())
                                            .findViewById(R.id.ad_classification_item_v)
                                            .setBackgroundResource(R.drawable.sort_tab_dot_on);
                                    view.setOldIndex(view.getCurIndex());
                                }
                            });
                        }

                        break;
                    }
                    case R.layout.home_main_adv_column2_long://两列广告
                    {
                        // Section title for the long two-column grid. The nested adapter sizes
                        // every cell mGridViewLongWidth × mGridViewLongHeight and requests the
                        // image at that size with a loading placeholder.
                        helper.setText(R.id.name_tv, item.getName());
                        helper.setTextSize(R.id.name_tv, textSize);
                        helper.setAdapter(R.id.home_main_adv_column2_long_GridView,
                                new QuickAdapter<AdvInfo>(mActivity,
                                        R.layout.home_adv_merge_big_gridview_item, item.getData()) {

                                    @Override
                                    protected void convert(BaseAdapterHelper helper, AdvInfo item) {

                                        helper.setText(R.id.gridview_textView, item.getName());//设置textView中的值
                                        ImageView ivImageView = ((ImageView) helper
                                                .getView(R.id.gridview_imageView));//获取控件
                                        View backgroundView = helper.getView();//获取Item控件
                                        backgroundView.setTag(R.id.tag_first, item.getAction());
                                        if (mGridViewLongWidth != -1) {//获取设置的宽高后才调用
                                            backgroundView.setLayoutParams(new AbsListView.LayoutParams(
                                                    mGridViewLongWidth, mGridViewLongHeight));//父布局的宽高
                                            ivImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    mGridViewWidth, mGridViewLongHeight));//ImageView的宽高
                                            helper.setImageUrl(R.id.gridview_imageView, "http://image.shop.example/"
                                                    + item.getPic() + "?w=" + mGridViewLongWidth + "&h="
                                                    + mGridViewLongHeight, R.drawable.down_img_loading_c, -1);
                                        } else {
                                            // Shown only while the long width is still -1, before
                                            // init has computed sizes.
                                            helper.setImageResource(R.id.gridview_imageView, R.drawable.khd_shop_nophoto_);
                                        }
                                    }
                                });
                        ListViewWithGridView mListViewWithGridView_long = ((ListViewWithGridView) helper
                                .getView(R.id.home_main_adv_column2_long_GridView));
                        mListViewWithGridView_long
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {

                                        ActionInfo action = (ActionInfo) view.getTag(R.id.tag_first);
                                        setAction(mActivity, action);
                                    }
                                });
                        break;
                    }
                    case R.layout.home_main_adv_column2_short:
                    {
                        // An empty block name hides the title view. Otherwise the title is shown
                        // and given textSize.
                        if (StringUtil.isEmpty(item.getName())) {
                            helper.setVisible(R.id.name_tv, false);
                        } else {
                            helper.setVisible(R.id.name_tv, true);
                            helper.setText(R.id.name_tv, item.getName());
                            helper.setTextSize(R.id.name_tv, textSize);
                        }
                        helper.setAdapter(R.id.home_main_adv_column2_short_GridView,
                                new QuickAdapter<AdvInfo>(mActivity,
                                        R.layout.adv_column2_short_gridview_item, item.getData()) {

                                    @Override
                                    protected void convert(BaseAdapterHelper helper, AdvInfo item) {

                                        helper.setText(R.id.gridview_textView, item.getName());//设置textView中的值
                                        ImageView ivImageView = (ImageView) helper
                                                .getView(R.id.gridview_imageView);//获取控件
                                        View backgroundView = helper.getView();//获取Item控件
                                        // Short cells use mGridViewWidth × mGridViewHeight, for
                                        // example 496 × 190 on a 1080 px screen with the dip2px
                                        // values assumed above. Until then the placeholder image
                                        // is used.
                                        if (mGridViewWidth != -1) {
                                            backgroundView.setLayoutParams(new AbsListView.LayoutParams(
                                                    mGridViewWidth, mGridViewHeight));//父布局的宽高
                                            ivImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    mGridViewWidth, mGridViewHeight));//ImageView的宽高
                                            helper.setImageUrl(R.id.gridview_imageView, "http://image.shop.example/"
                                                    + item.getPic() + "?w=" + mGridViewWidth + "&h="
                                                    + mGridViewHeight, R.drawable.down_img_loading_b, -1);
                                        } else {
                                            helper.setImageResource(R.id.gridview_imageView, R.drawable.khd_shop_nophoto_);
                                        }
                                        // The action is tagged after sizing, on every path, so
                                        // clicks work whether or not the image was loaded by URL.
                                        backgroundView.setTag(R.id.tag_first, item.getAction());
                                    }
                                });
                        ListViewWithGridView mListViewWithGridView_short = ((ListViewWithGridView) helper
                                .getView(R.id.home_main_adv_column2_short_GridView));
                        mListViewWithGridView_short
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {

                                        ActionInfo action = (ActionInfo) view.getTag(R.id.tag_first);
                                        setAction(mActivity, action);
                                    }
                                });
                        break;
                    }
                    case R.layout.home_main_adv_rotation_item://广告轮播
                    {
                        // Each entry becomes an ImgBean with a fixed 800 px wide JPEG URL and its
                        // action. The banner view receives the whole list and the computed height
                        // in one call.
                        List<ImgBean> listBean = new ArrayList<ImgBean>();
                        for (AdvInfo adv : item.getData()) {
                            listBean.add(new ImgBean("http://image.shop.example/" + adv.getPic() + "?w=800&f=jpeg&q=90", null,
                                    adv.getAction()));
                        }
                        ImgScrollView isv = (ImgScrollView) helper.getView(R.id.img_scroll_view);
                        WidgetUtil.setLayoutHeight(isv, imgScrollHeight);
                        isv.initAndStart(mActivity, listBean, imgScrollHeight);
                        break;
                    }
                    case R.layout.home_main_adv_single_scroll:// 单行滚动
                    {
                        // The row's height is set to mSingleScrollWidth, and every cell below is a
                        // square of that size. For 1080 px with the assumed dip2px values, that is
                        // 246 × 246.
                        helper.setText(R.id.name_tv, item.getName() );

                        helper.setTextSize(R.id.name_tv, textSize);
                        View singleScrollView = helper
                                .getView(R.id.home_main_adv_single_scroll_listview);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) singleScrollView
                                .getLayoutParams();
                        lp.height = mSingleScrollWidth;
                        singleScrollView.setLayoutParams(lp);
                        HorizontalListView h = (HorizontalListView) helper
                                .getView(R.id.home_main_adv_single_scroll_listview);

                        helper.setAdapter(R.id.home_main_adv_single_scroll_listview,
                                new QuickAdapter<AdvInfo>(mActivity,
                                        R.layout.single_scroll_listview_gridview_item, item.getData()) {

                                    @Override
                                    protected void convert(BaseAdapterHelper helper, AdvInfo item) {
                                        helper.setText(R.id.gridview_textView, item.getName());//设置textView中的值
                                        View backgroundView = helper.getView();//获取Item控件
                                        ViewGroup.LayoutParams param = backgroundView.getLayoutParams();
                                        param.width = mSingleScrollWidth;
                                        param.height = mSingleScrollWidth;
                                        backgroundView.setLayoutParams(param);
                                        ImageView ivImageView = (ImageView) helper
                                                .getView(R.id.gridview_imageView);//获取控件
                                        LinearLayout.LayoutParams templp = (LinearLayout.LayoutParams) ivImageView
                                                .getLayoutParams();
                                        templp.width = mSingleScrollWidth;
                                        templp.height = mSingleScrollWidth;
                                        ivImageView.setLayoutParams(templp);
                                        // This block asks for a fixed 176 px width instead of the
                                        // computed cell size.
                                        helper.setImageUrl(R.id.gridview_imageView, "http://image.shop.example/"
                                                + item.getPic() + "?w=176");
                                        backgroundView.setTag(R.id.tag_first, item.getAction());
                                    }
                                });
                        // Like the grid blocks, horizontal item clicks read the ActionInfo from
                        // the cell's tag_first.
                        h.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                ActionInfo action = (ActionInfo) view.getTag(R.id.tag_first);
                                setAction(mActivity, action);
                            }

                        });
                        break;
                    }

                    default:
                        break;
                }

            }

        };
        // Only once the adapter is set does WidgetUtil.setListViewHeightBasedOnChildren run for
        // the list.
        mAdvListView.setAdapter(adapter);
        WidgetUtil.setListViewHeightBasedOnChildren(mAdvListView);
    }

    private void initListener() {

    }

    /**
     * Builds a size query from the view's current width and height. Before the view has been laid
     * out, Android reports both as 0.
     */
    public static String getImageWidthHeightString(View v) {
        return "?w=" + v.getWidth() + "&h=" + v.getHeight();
    }

    public static String getImageWidthString(View v) {
        return "?w=" + v.getWidth();
    }

    /**
     * Shows the cached page at once. If the cache yields no ad blocks, it requests the page from
     * the network instead.
     */
    private void start() {
        String tempString = pref.getMainPageData();
        // The cached string is parsed as a MainPageResult. onComplete in getMainPage writes this
        // same string after each changed fetch.
        MainPageResult data = GsonUtil.fromGson(tempString, MainPageResult.class);
        mDatas = data.getAdvertisementList();
        if (mDatas != null && mDatas.size() > 0) {
            setAdvList();
        } else {
            getMainPage(false);
        }
    }

    /**
     * Same dispatch as setAction, but deferred to a click on the given view. The action and its
     * type are captured when the listener is installed.
     */
    public static void setTypeListener(final Activity activity, View view, final ActionInfo action) {
        // With a null action or type, the view's existing listener is left as it was.
        if (action == null || action.getActionType() == null) return;
        final ActionTypeEnum type = action.getActionType();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case ACTION_SHOP_DETAIL://店铺详情
                        ShopDetailActivitiy.actionActivity(activity, action.getParamter());
                        break;
                    case ACTION_GOODS_DETAIL://商品详情
                        GetGoodsDetailActivity.actionActivity(activity, action.getParamter());
                        break;
                    case ACTION_GOODS_SEARCH://商品搜索结果
                        SearchResultActivity.actionActivity(activity, action.getParamter());
                        break;
                    case ACTION_CLASSIFICATION_DETAIL://进入二级分类
                        ClassificationActivity.actionActivity(activity, action.getParamter());
                        break;
                    case ACTION_BONUS_SEARCH://跳转到红包兑换
                        ((HomePageActivity) (activity)).swichCheck(2);
                        break;
                    case ACTION_MAP_SEARCH://跳转到地图搜索
                        // Opens the map with fixed arguments. The action's parameter is not read
                        // here.
                        LocationBaiduMapActivity.launch(activity, 1, MessageID.SHOPMAP);
                        break;
                    case ACTION_SEARCH_SHOP_LIST://跳转到店铺列表
                        ((HomePageActivity) (activity)).swichCheck(1);
                        break;
                    case ACTION_SEARCH_DRUG://OTC药品搜索结果
                        // ObjectUtils.toString turns a null parameter into an empty string before
                        // the drug search opens.
                        SearchDrugResultActivity.actionActivity(activity, ObjectUtils.toString(action.getParamter()));
                        break;
                    case ACTION_PROMOTION://商品促销信息
                        ShopListFragment.gotoHasPromotion((HomePageActivity) activity);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Dispatches an action right away. The item-click handlers call it after reading the
     * ActionInfo from a cell's tag.
     */
    private void setAction(Activity activity, ActionInfo action) {
        if (action == null || action.getActionType() == null) return;
        ActionTypeEnum type = action.getActionType();

        switch (type) {
            case ACTION_SHOP_DETAIL://店铺详情
                ShopDetailActivitiy.actionActivity(activity, action.getParamter());
                break;
            case ACTION_GOODS_DETAIL://商品详情
                GetGoodsDetailActivity.actionActivity(activity, action.getParamter());
                break;
            case ACTION_GOODS_SEARCH://商品搜索结果
                SearchResultActivity.actionActivity(activity, action.getParamter());
                break;
            case ACTION_CLASSIFICATION_DETAIL://进入二级分类
                ClassificationActivity.actionActivity(activity, action.getParamter());
                break;
            case ACTION_BONUS_SEARCH://跳转到红包兑换
                ((HomePageActivity) (activity)).swichCheck(2);
                break;
            case ACTION_MAP_SEARCH://跳转到地图搜索
                LocationBaiduMapActivity.launch(activity, 1, MessageID.SHOPMAP);
                break;
            case ACTION_SEARCH_SHOP_LIST://跳转到店铺列表
                ((HomePageActivity) (activity)).swichCheck(1);
                break;
            case ACTION_SEARCH_DRUG://OTC药品搜索结果
                SearchDrugResultActivity.actionActivity(activity, ObjectUtils.toString(action.getParamter()));
                break;
            case ACTION_PROMOTION://商品促销信息
                ShopListFragment.gotoHasPromotion((HomePageActivity) activity);
                break;
            default:
                break;
        }
    }

    /**
     * isOnReFresh only decides whether the pull-to-refresh header is closed when the request ends.
     */
    private void getMainPage(boolean isOnReFresh) {
        if (isLoading) {
            return;
        }
        MainPageParam mMainPageParam = new MainPageParam();
        mMainPageParam.setUserId("");
        mAdvApi.getMainPage(null, MainPageResult.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
            }

            // On a failed request, mDatas and the cache stay as they were, and onFinal still
            // clears isLoading.
            @Override
            public void onError(HttpException error, String msg) {
            }

            @Override
            public void onComplete(Object obj) {
                MainPageResult data = (MainPageResult) obj;
                String tempString = pref.getMainPageData();
                // The listener is notified on every success, even when the data turns out
                // unchanged.
                mGifListener.onLoad();
                String dataJsonString = GsonUtil.toGson(data);
                // Compares serialized JSON with the cached string. Only a difference saves the new
                // string, swaps mDatas and rebuilds the adapter, so an identical response leaves
                // the list untouched.
                if (!tempString.equals(dataJsonString)) {
                    pref.setMainPageData(dataJsonString);
                    mDatas = data.getAdvertisementList();
                    setAdvList();
                }
            }

            @Override
            public void onFinal() {
                // A fetch started from lazyLoad or start passes false and leaves the header alone.
                if (refreshView != null && isOnReFresh) {
                    refreshView.finishRefreshing();
                }
                isLoading = false;
            }
        });

    }

    /**
     * Appends eight labels from string resources in a fixed order. Each call adds eight more.
     */
    private void setData() {
        list.add(rString(R.string.white_spirits));
        list.add(rString(R.string.beer));
        list.add(rString(R.string.water));
        list.add(rString(R.string.rice));
        list.add(rString(R.string.milk));
        list.add(rString(R.string.cold_tea));
        list.add(rString(R.string.cola));
        list.add(rString(R.string.more));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Pages a classification block's entries eight per page, one grid per page. Each page's cells
     * dispatch their tagged action on click.
     */
    class AdvClassifictionPagerAdapter extends PagerAdapter {

        private List<MainPageResult.MainPageAdv.AdvInfo> list = new ArrayList<AdvInfo>();
        private Activity mContext;
        private LayoutInflater inflater;

        public AdvClassifictionPagerAdapter(Activity context, List<AdvInfo> list) {
            this.list = list;
            mContext = context;
            inflater = mContext.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Rounds up in groups of eight: 8 entries make 1 page, 9 make 2, 17 make 3. Null or
            // empty data gives 0 pages.
            return list == null || list.size() == 0 ? 0 : (list.size() - 1) / 8 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated fresh and added to the container. destroyItem removes the same
            // view object, which is why isViewFromObject compares identity.
            View view = inflater.inflate(R.layout.home_main_adv_classification,
                    null);
            ListViewWithGridView listview = (ListViewWithGridView) view
                    .findViewById(R.id.home_main_adv_classification_GridView);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> listView, View view,
                                        int position, long id) {
                    ActionInfo actionInfo = (ActionInfo) view.getTag(R.id.tag_first);
                    setAction(mActivity, actionInfo);
                }

            });

            // each page shows at most 8 entries
            List<AdvInfo> l = new ArrayList<AdvInfo>();
            // Picks at most eight entries for this page. With 16 entries, page 0 takes 0..8, and
            // page 1 fails the "<" test and takes 8..16. With 9 entries, page 1 takes only index
            // 8.
            if (position * 8 + 8 < list.size()) {
                l.addAll(list.subList(position * 8, position * 8 + 8));
            } else {
                l.addAll(list.subList(position * 8, list.size()));
            }
            // Two rows per page. With a pager height of 485, each row is 242, the icon is
            // (int)(242 × 0.48) = 116 square, and the text size is (int)(116 × 0.35) = 40.
            final int listHeight = viewPagerHeight / 2;
            listview.setAdapter(new QuickAdapter<AdvInfo>(mActivity,
                    R.layout.adv_classification_gridview_item, l) {

                @Override
                protected void convert(BaseAdapterHelper helper, AdvInfo item) {
                    helper.setText(R.id.gridview_textView, item.getName());//设置textView中的值
                    View backgroundView = helper.getView();//获取Item控件
                    backgroundView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));//父布局的宽高
                    backgroundView.setTag(R.id.tag_first, item.getAction());
                    ImageView imageView = ((ImageView) helper.getView(R.id.gridview_imageView));//获取控件
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    int imageHeight = (int) (listHeight * 0.48);
                    llp.width = imageHeight;
                    llp.height = imageHeight;
                    imageView.setLayoutParams(llp);
                    helper.setTextSize(R.id.gridview_textView, (int) (imageHeight * 0.35));
                    // The image URL uses the screen-based suffix from init rather than the cell
                    // size.
                    helper.setImageUrl(R.id.gridview_imageView, "http://image.shop.example/"
                            + item.getPic() + pictureString);
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Must be set before a fetch succeeds, because onComplete calls this listener directly.
     */
    public void setOnLoadGifListener(onLoadGifListener gifListener) {
        mGifListener = gifListener;
    }

    /**
     * Callback fired after each successful home page response, whether or not the data changed.
     */
    interface onLoadGifListener {
        public void onLoad();
    }

    /**
     * Returns the scroll view found in init. It is null before onCreateView has run.
     */
    public MyScrollView getMyScrollView() {
        return myScrollView;
    }
}
