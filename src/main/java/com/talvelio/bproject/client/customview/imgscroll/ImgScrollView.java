/*
 * Hosts an auto-rotating image carousel with a dot indicator. init inflates img_scroll_layout into
 * this view and picks out the MyImgScroll pager and the indicator container. initAndStart turns
 * ImgBean entries into ImageViews whose images load asynchronously through BitmapUtils, while
 * initAndStartByViews takes ready-made ImageViews. Both rebuild viewList and then call start,
 * which hands the list, a 4 * 1000 interval and the indicator resources to MyImgScroll. Neither
 * constructor inflates anything, so one of the initAndStart methods must run before setViewList,
 * which relies on mMyImgScroll being assigned.
 */
package com.talvelio.bproject.client.customview.imgscroll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.apiResultBean.search.MainPageResult;
import com.talvelio.bproject.client.fragment.HomeMainFragment;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件：自带indicator
 */
public class ImgScrollView extends RelativeLayout {

    private LinearLayout indicateLayout;

    private MyImgScroll mMyImgScroll;

    private List<View> viewList = new ArrayList<>();

    private BitmapUtils utils;
    private Activity mActivity;

    /**
     * Nothing is inflated here; the child views appear only when init runs from one of the
     * initAndStart methods.
     */
    public ImgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Activity activity) {

        mActivity = activity;

        // The BitmapUtils instance is bound to the activity passed in and performs the image loads
        // in initAndStart.
        utils = new BitmapUtils(mActivity);

        LayoutInflater.from(activity).inflate(R.layout.img_scroll_layout, this);

        mMyImgScroll = (MyImgScroll) findViewById(R.id.myvp);

        indicateLayout = (LinearLayout) findViewById(R.id.indicater_layout);
    }

    /**
     * 初始化自动轮播（带指示器）
     *
     * @param activity
     * @param imgBeans
     * @param height
     */
    public void initAndStart(final Activity activity, List<ImgBean> imgBeans, int height) {

        init(activity);

        viewList = new ArrayList<>();

        // A height of 0 or less leaves the pager at the height its layout defines.
        if (height > 0) {//大于0才设定

            View v = findViewById(R.id.myvp);

            WidgetUtil.setLayoutHeight(v, height);
        }

        for (ImgBean imgBean : imgBeans) {

            ImageView imageView = new ImageView(mActivity);

            final MainPageResult.MainPageAdv.AdvInfo.ActionInfo actionInfo = imgBean.getActionInfo();

            // Each tag is stored under its own id, so other code can read it back with getTag(id);
            // beans without tags are skipped.
            if (imgBean.getTags() != null) {
                for (ImgBean.TagBean tagBean : imgBean.getTags()) {
                    imageView.setTag(tagBean.getId(), tagBean.getTag());//设置图片tag
                }
            }

            // The click behaviour is attached only in onLoadCompleted, so a page whose image fails
            // to load shows R.drawable.a as its background and gets no listener from this code.
            utils.display(imageView, imgBean.getUrl(), new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri,
                                            Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    ((ImageView) container).setImageDrawable(new BitmapDrawable(bitmap));
                    HomeMainFragment.setTypeListener(activity, container, actionInfo);
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    ((ImageView) container).setBackgroundResource(R.drawable.a);
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imageView);
        }
        // Each bean has added one ImageView to viewList by this point, in the same order, whether
        // or not its image has finished loading.
        start();
    }

    public void initAndStartByViews(final Activity activity, List<ImageView> imageViewList) {

        init(activity);

        viewList = new ArrayList<>();

        for (ImageView imageView : imageViewList) {

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imageView);
        }

        start();
    }

    //开始轮播
    private void start() {

        // The pager receives the page list, 4 * 1000 as its interval, the indicator container, the
        // dot item layout and view id, and the focused and normal dot drawables.
        mMyImgScroll.start(mActivity, viewList, 4 * 1000, indicateLayout,

                R.layout.ad_bottom_item, R.id.ad_item_v, R.drawable.dot_focused,
                R.drawable.dot_normal);

    }

    /**
     * 设置新的图片数据
     *
     * @param imageViewList
     */
    public void setViewList(List<View> imageViewList) {

        // mMyImgScroll is assigned only in init, so one of the initAndStart methods must have run
        // before this call. The new list replaces viewList and is also handed to the pager.
        viewList = imageViewList;

        mMyImgScroll.setmListViews(imageViewList);
    }

    /**
     * Returns the list currently held, not a copy.
     */
    public List<View> getViewList() {
        return viewList;
    }
}
