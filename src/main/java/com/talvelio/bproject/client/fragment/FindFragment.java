/*
 * Discovery tab fragment showing three entries, each an image plus a button, with each entry
 * opening its own screen. onCreateView inflates the layout, init sizes every image, text and
 * button from the screen width, initListener wires the six clickable views to onClick, and only
 * then is isPrepared set so lazyLoad can refresh the offline banner. The entry behind the
 * red_found views first checks login and sends logged-out users to the login screen; the other two
 * open their screens directly.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.limit.BuyingListActivity;
import com.talvelio.bproject.client.activity.limit.FlashSaleActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.map.LocationBaiduMapActivity;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.WidgetUtil;

/**
 * @description 发现Fragment
 */
public class FindFragment extends LazyBaseFragment implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client", FindFragment.class);

    private Handler handler = new Handler();
    private View rootView;
    private Activity mActivity;
    private TextView found_limit_tv;
    private TextView found_activity_tv;
    private TextView red_found_tv;
    private Button found_limit_btn;
    private Button red_found_btn;
    private ImageView found_limit_iv_fir;
    private ImageView red_found_iv_fir;
    private View findRed;
    private View findLimit;
    private int height;
    private Button found_activity_btn;
    private ImageView found_activity_iv_fir;
    private View findActivity;
    private int buttonWidth;
    private int buttonHeight;
    private int marginLeft;
    private int textSize;
    private int marginTop;
    private boolean isPrepared;
    private LinearLayout red_found_layout;
    private LinearLayout found_activity_layout;
    private View top_network_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, container, false);
        init();
        initListener();
        // Set after init and initListener so the lazyLoad guard only passes once the views exist.
        isPrepared = true;
        /**
         * 初始化的时候去加载数据
         */
        lazyLoad();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from the base class; an unbuilt or hidden fragment skips the banner
        // refresh.
        if (!isPrepared || !isVisible) {
            return;
        }

        showNetwork();

    }

    /**
     * Nothing needs undoing when the tab becomes invisible.
     */
    @Override
    protected void unVisiable() {

    }

    private void init() {
        // Every size below scales from mScreenWidth, so it must be non-zero by now; with 0 all
        // these views collapse to zero size.
        mActivity = getActivity();
        findRed = rootView.findViewById(R.id.red_found_iv);
        findActivity = rootView.findViewById(R.id.found_activity_iv);
        findLimit = rootView.findViewById(R.id.found_limit_iv);

        // The shared title bar is used without its back area and with the find tab's name.
        rootView.findViewById(R.id.title_back_layout).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.title_name)).setText(rString(R.string.txt_foot_find));

        red_found_btn = (Button) rootView.findViewById(R.id.red_found_btn);
        found_limit_btn = (Button) rootView.findViewById(R.id.found_limit_btn);
        found_activity_btn = (Button) rootView.findViewById(R.id.found_activity_btn);

        red_found_tv = (TextView) rootView.findViewById(R.id.red_found_tv);
        found_limit_tv = (TextView) rootView.findViewById(R.id.found_limit_tv);
        found_activity_tv = (TextView) rootView.findViewById(R.id.found_activity_tv);
        red_found_layout = (LinearLayout) rootView.findViewById(R.id.red_found_layout);
        found_activity_layout = (LinearLayout) rootView.findViewById(R.id.found_activity_layout);

        red_found_iv_fir = (ImageView) rootView.findViewById(R.id.red_found_iv_fir);
        // Worked sizes for a 1080 px wide screen: red_found_size 300, marginLeft and marginTop 24,
        // textSize 48 (0.16 of 300) and buttonHeight 75 (0.25 of 300); each cast truncates toward
        // zero.
        int red_found_size = (int) (0.2777777777777778 * mScreenWidth);
        marginLeft = (int) (0.022222222222222223 * mScreenWidth);
        marginTop = (int) (0.022222222222222223 * mScreenWidth);
        textSize = (int) (0.16 * red_found_size);
        // The width computed next measures one fixed four-character label at textSize, so all
        // three buttons get the same width whatever their own text is.
        buttonHeight = (int) (0.25 * red_found_size);

        // 按钮宽度：文字宽度加左右各8dp
        buttonWidth = (int) WidgetUtil.countStringLength(textSize, "限时抢购") + 2 * AppUtil.dip2px(mActivity, 8);

        // Only the red and activity layouts get the left margin here; the limit entry gets it on
        // its image below.
        LinearLayout.LayoutParams paramRed = (LinearLayout.LayoutParams) red_found_layout.getLayoutParams();
        paramRed.leftMargin = marginLeft;
        red_found_layout.setLayoutParams(paramRed);
        LinearLayout.LayoutParams paramFound = (LinearLayout.LayoutParams) found_activity_layout.getLayoutParams();
        paramFound.leftMargin = marginLeft;
        found_activity_layout.setLayoutParams(paramFound);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) red_found_iv_fir.getLayoutParams();
        params.width = red_found_size;
        params.height = red_found_size;
        red_found_iv_fir.setLayoutParams(params);
        // Units are raw pixels because textSize was derived from pixel widths, so the user's font
        // scale does not change it.
        red_found_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        red_found_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        found_limit_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        found_limit_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        found_activity_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        found_activity_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        found_limit_iv_fir = (ImageView) rootView.findViewById(R.id.found_limit_iv_fir);
        // The other two images are also square, e.g. 315 px on a 1080 px screen, a little larger
        // than the 300 px red image.
        int found_limit_size = (int) (0.2916666666666667 * mScreenWidth);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) found_limit_iv_fir.getLayoutParams();
        params1.width = found_limit_size;
        params1.height = found_limit_size;
        params1.leftMargin = marginLeft;
        found_limit_iv_fir.setLayoutParams(params1);


        found_activity_iv_fir = (ImageView) rootView.findViewById(R.id.found_activity_iv_fir);
        int found_activity_size = (int) (0.2916666666666667 * mScreenWidth);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) found_activity_iv_fir.getLayoutParams();
        params2.width = found_activity_size;
        params2.height = found_activity_size;
        found_activity_iv_fir.setLayoutParams(params2);

        // One height shared by the three entry backgrounds, e.g. 471 px on a 1080 px screen.
        height = (int) (0.4361111111111111 * mScreenWidth);

        // Each block sizes one background view and one button; button height, top margin and width
        // are identical across blocks.
        WidgetUtil.setLayoutHeight(findRed, height);
        WidgetUtil.setLayoutHeight(red_found_btn, buttonHeight);
        WidgetUtil.setMarginTop(red_found_btn, marginTop);
        WidgetUtil.setLayoutWidth(red_found_btn, buttonWidth);

        WidgetUtil.setLayoutHeight(findActivity, height);
        WidgetUtil.setLayoutHeight(found_limit_btn, buttonHeight);
        WidgetUtil.setMarginTop(found_limit_btn, marginTop);
        WidgetUtil.setLayoutWidth(found_limit_btn, buttonWidth);

        WidgetUtil.setLayoutHeight(findLimit, height);
        WidgetUtil.setLayoutHeight(found_activity_btn, buttonHeight);
        WidgetUtil.setMarginTop(found_activity_btn, marginTop);
        WidgetUtil.setLayoutWidth(found_activity_btn, buttonWidth);

        top_network_layout = rootView.findViewById(R.id.top_network_layout);
    }

    /**
     * Image and button of the same entry are routed to one shared action in onClick.
     */
    private void initListener() {
        red_found_btn.setOnClickListener(this);
        found_limit_btn.setOnClickListener(this);
        found_activity_btn.setOnClickListener(this);
        red_found_iv_fir.setOnClickListener(this);
        found_limit_iv_fir.setOnClickListener(this);
        found_activity_iv_fir.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Two ids per case let an image and its button share one action; any other id does
        // nothing.
        switch (id) {
            case R.id.red_found_iv_fir:
            case R.id.red_found_btn:
                //红包
                goToMapActivity();
                break;

            case R.id.found_limit_btn:
            case R.id.found_limit_iv_fir:
                //限时抢购
                goToLimitActivity();
                break;

            case R.id.found_activity_btn:
            case R.id.found_activity_iv_fir:
                //附近活动
                goToNearActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到地图界面
     */
    private void goToMapActivity() {
        //如果未登录跳转到登入界面
        if (!AppApplication.isLogin(mActivity)) {
            // Logged-out users reach the login screen instead of the map; the map opens only once
            // isLogin reports true.
            LoginHomeActivity.actionActivity(mActivity, 2);
        } else {
            LocationBaiduMapActivity.launch(getActivity(),
                    0, MessageID.BONUSRADAR);
        }

    }

    /**
     * 跳转到限时抢购界面
     */
    private void goToLimitActivity() {
        FlashSaleActivity.actionActivity(mActivity);
    }

    /**
     * 跳转到附近活动界面
     */
    private void goToNearActivity() {
        BuyingListActivity.actionActivity(mActivity, "");
    }

    public void showNetwork() {
        // Null before init runs, so earlier calls are ignored; the banner is visible only while
        // isConnect reports no connection.
        if (top_network_layout != null)
            top_network_layout.setVisibility(AppApplication.isConnect(mActivity) ? View.GONE : View.VISIBLE);
    }

}
