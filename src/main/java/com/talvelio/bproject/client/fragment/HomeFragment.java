/*
 * Home tab fragment that hosts three child fragments found in its layout and swaps between the
 * main content and the search view by hiding and showing them. init looks up the children, shows
 * the main one, and, when the cached main-page data is exactly "{}", shows a loading GIF until the
 * main child calls onLoad. Search visibility changes arrive as IsShowSearchEvent objects through
 * the EventBus registration made in onCreate and removed in onDestroy. Scrolling of the main
 * child's scroll view becomes a colour fraction passed to the listener set by
 * setOnChangeColorListener.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ant.liao.GifView;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.customview.scrollview.MyScrollView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.myinterface.ScrollViewListener;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.LogUtil;

/**
 * @description 主页Fragment
 * <br>
 */
public class HomeFragment extends LazyBaseFragment implements View.OnClickListener, HomeMainFragment.onLoadGifListener, ScrollViewListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client", HomeFragment.class);

    /**
     * fragment各部分实例定义
     */
    FragmentManager fragmentManager;

    /**
     * Transaction under construction; hideAll replaces it with a fresh one each time because a
     * committed transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;

    private Activity mActivity;

    /**
     * 共三个fragment
     */
    private Fragment[] mFragments;

    /**
     * 主tab切换fragment
     */
    private HomeMainFragment mHomeMainFragment;

    /**
     * 弹出搜索
     */
    private SearchAutoCompleteFragment mSearchAutoCompleteFragment;

    /**
     * 弹出搜索
     */
    public HomeTopFragment mHomeTopFragment;

    private View rootView;

    private GifView loadView;
    private LinearLayout linear;
    private View top_network_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // 通过hide,show的方法进行页面切换
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        init();
        initListener();

        // Must be set before lazyLoad runs, otherwise the guard returns early.
        isPrepared = true;
        /**
         * 初始化的时候去加载数据
         */
        lazyLoad();

        return rootView;
    }

    private boolean isPrepared;

    @Override
    protected void lazyLoad() {

        if (!isPrepared || !isVisible) {
            return;
        }

        // Only a visible main child is reset and reloaded; while search is showing, it is left
        // untouched.
        if (mHomeMainFragment.isVisible()) {
            mHomeMainFragment.reSetListView();
            mHomeMainFragment.lazyLoad();
        }

        showNetwork();

    }

    @Override
    protected void unVisiable() {

    }

    /**
     * 显示动画
     */
    private void showGif() {
        // Builds a looping GIF that fills its bounds and adds it to the gif container; onLoad
        // later hides the container and pauses it.
        loadView = new GifView(mActivity);
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadView.setLayoutParams(l);
        loadView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadView.setGifImage(R.drawable.loading_view);
        loadView.setLoopAnimation();
        loadView.setListener(null, 2);

        linear.addView(loadView);
    }

    /**
     * 初始化变量和布局
     */
    private void init() {
        mActivity = getActivity();

        fragmentManager = getFragmentManager();

        // Index 0 is the main child, 1 the search child and 2 the top child; the switching methods
        // rely on these positions.
        mFragments = new Fragment[3];

        mHomeMainFragment = (HomeMainFragment) fragmentManager.findFragmentById(R.id.home_main_fragment);
        mHomeMainFragment.setOnLoadGifListener(this);
        mSearchAutoCompleteFragment = (SearchAutoCompleteFragment) fragmentManager.findFragmentById(R.id.search_auto_complete_fragment);
        mHomeTopFragment = (HomeTopFragment) fragmentManager.findFragmentById(R.id.home_top_fragment);
        mHomeTopFragment.setHomeFragment(this);

        mFragments[0] = mHomeMainFragment;
        mFragments[1] = mSearchAutoCompleteFragment;
        mFragments[2] = mHomeTopFragment;

        // Start state: main and search are hidden, then main is shown in the same commit, so only
        // main of the two is visible; index 2 is not hidden here.
        fragmentTransaction =
                fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);

        fragmentTransaction.show(mFragments[0]).commit();

        top_network_layout = rootView.findViewById(R.id.top_network_layout);

        linear = (LinearLayout) rootView.findViewById(R.id.gif);
        /**
         * 逻辑判断缓存内是否有数据
         */

        AppPreferences pref = new AppPreferences(mActivity);
        // Exactly "{}" shows the GIF; any other cached value hides the container at once.
        if (pref.getMainPageData().equals("{}")) {
            showGif();
        } else linear.setVisibility(View.GONE);

        // The main child's scroll callbacks are delivered to onScrollChanged here.
        mHomeMainFragment.getMyScrollView().setScrollViewListener(this);

    }

    /**
     * 对各部分进行监听
     */
    private void initListener() {


        // Covers a listener set before the view existed; setOnShowSearchListener handles the
        // reverse order by forwarding when mHomeTopFragment is non-null.
        if (onShowSearchListener != null) {
            mHomeTopFragment.setOnShowSearchListener(onShowSearchListener);
        }

    }

    public void onEventUI(Event.IsShowSearchEvent event){
        // A true flag shows search with the event's type; false returns to the main child.
        if(event.isShowSearch()){
            showSearch(event.getType());
        }else{
            hideSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstatnce().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the GIF before dropping the reference; unregistering pairs with the register
        // call in onCreate.
        if (loadView != null) {
            loadView.destroy();
        }
        loadView = null;
        EventBus.getInstatnce().unregister(this);
    }

    /**
     * 显示搜索
     */
    public void showSearch(int type) {
        // hideAll must come first because it creates the transaction this show and commit
        // completes.
        hideAll();
        fragmentTransaction.show(mFragments[1]).commit();

        // Type 0 shows the autocomplete list, 1 and 2 hide it, and any other value leaves it as it
        // was.
        if (type == 1) {
            mSearchAutoCompleteFragment.hide();
        } else if (type == 0) {
            mSearchAutoCompleteFragment.show();
        } else if (type == 2) {
            mSearchAutoCompleteFragment.hide();
        }

    }

    /**
     * 隐藏搜索
     */
    public void hideSearch() {
        hideAll();
        fragmentTransaction.show(mFragments[0]).commit();
    }


    /**
     * 显示搜索页并隐藏自动补全
     */
    public void showTop() {
        // Has the same effect as showSearch with type 1 or 2.
        hideAll();
        fragmentTransaction.show(mFragments[1]).commit();
        mSearchAutoCompleteFragment.hide();
    }


    public void hideAllFragment() {
        // Only builds the transaction; nothing changes until a later show on fragmentTransaction
        // commits it, and the next hideAll overwrites it.
        fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]);
    }


    /**
     * Leaves the top child as it is; callers add a show and commit afterwards.
     */
    public void hideAll() {
        fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
    }

    /**
     * 监听事件<br>
     */
    private OnShowSearchListener onShowSearchListener;

    public OnShowSearchListener getOnShowSearchListener() {
        return onShowSearchListener;
    }

    public void setOnShowSearchListener(
            OnShowSearchListener onShowSearchListener) {
        this.onShowSearchListener = onShowSearchListener;
        if (mHomeTopFragment != null) {
            mHomeTopFragment.setOnShowSearchListener(onShowSearchListener);
        }
    }

    public interface OnShowSearchListener {
        public void onShowSearch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    //返回网络的状态
    public void showNetwork() {
        // Ignored until init has found the banner; it is visible only when isConnect reports no
        // connection.
        if (top_network_layout != null)
            top_network_layout.setVisibility(AppApplication.isConnect(mActivity) ? View.GONE : View.VISIBLE);
    }

    /**
     * 数据加载完成后隐藏gif布局并暂停动画
     */
    @Override
    public void onLoad() {
        // Called by the main child once its data has loaded; loadView is null when no GIF was
        // created, hence the check.
        linear.setVisibility(View.GONE);
        if (loadView != null)
            loadView.pauseGifAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 隐藏布局回调
     */
    public interface OnHideLayoutListener {
        void hide();
    }

    private int lastY = 0;
    private int touchEventId = -9983761;
    private OnHideLayoutListener onHideLayoutListener;

    private int y;

    public void setOnHideLayoutListener(OnHideLayoutListener onHideLayoutListener) {
        this.onHideLayoutListener = onHideLayoutListener;
    }

    /**
     * change color
     */
    interface onChangeColorListener {
        void changeColor(float fraction);
    }

    public void setOnChangeColorListener(onChangeColorListener changeColorListener) {
        this.mChangeColorListener = changeColorListener;
    }

    private onChangeColorListener mChangeColorListener;

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Fraction is y over viewPagerHeight minus 48 dp, not clamped: with viewPagerHeight 600
        // and 48 dp at 144 px, distance is 456, so y 228 gives 0.5 and y 912 gives 2.0. The
        // listener must be set before any scroll, as it is called without a null check.
        int px = AppUtil.dip2px(mActivity, 48);
        int distance = mHomeMainFragment.viewPagerHeight - px;
        mChangeColorListener.changeColor((float) y / distance);
    }
}
