/*
 * Shows the detail of whichever top-level category is chosen elsewhere: a banner image and a grid
 * of end categories, each of which opens a further screen. The fragment registers on EventBus in
 * onCreate and unregisters in onDestroy. A CategoryTreeItemEvent, as the title fragment posts,
 * reaches onEventUI, which calls setClassificationList. That method renders from the per-category
 * JSON kept in AppPreferences when it is present; otherwise it fetches the detail from ISearchApi
 * behind a loading dialog, stores it and renders. Either way it schedules a silent refetch one
 * second later that only rewrites the cache.
 */
package com.talvelio.bproject.client.fragment.classification;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.drugs.DrugsClassificationActivity;
import com.talvelio.bproject.client.activity.search.SearchResultActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchCategoryDetailParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchCategoryDetailResult;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.BaseFragment;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：分类detail功能
 */
public class ClassificationDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag("BProject.client",
            ClassificationDetailFragment.class);

    private View rootView;

    private Activity mActivity;

    private ListView classificationDetailListView;

    private GridView classificationDetailGridView;

    List<String> detailListViewList = new ArrayList<String>();

    private ImageView classification_detail_iv;

    AppPreferences pref;

    /**
     * Banner size in pixels. Both stay -1 until init computes them, so setCategoryDetail depends
     * on init having run.
     */
    int detailTopDetailWidth = -1;
    int detailTopDetailHeight = -1;

    private ISearchApi mSearchApi;

    private GlobalVal gv;

    /**
     * Id of the most recently received category. Grid click handlers read it when the click
     * happens, not when the grid is built.
     */
    private String categoryId;

    /**
     * Used only to delay the background cache refresh in setClassificationList.
     */
    private Handler mHandler = new Handler();

    /**
     * Puts index into the arguments bundle under the key "index"; no method in this class reads it
     * back.
     */
    public static ClassificationDetailFragment newInstance(int index) {
        ClassificationDetailFragment f = new ClassificationDetailFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classification_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        rootView = getView();
        init();
        initListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstatnce().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }

    /**
     * Renders first and records the id afterwards. Because click handlers read categoryId at click
     * time, they still see the new value.
     */
    public void onEventUI(Event.CategoryTreeItemEvent item) {
        if (item != null) {
            setClassificationList(item.getItems());
            categoryId = item.getItems().getCategoryId();
        }
    }

    private void setClassificationList(final CategoryTreeBean ctb) {
        // The cache key is the category id, so each category keeps its own stored detail JSON. An
        // empty string means nothing is cached yet and forces a network load.
        String tempString = pref.getClassificationDetailString(ctb.getCategoryId());
        if (StringUtil.isEmpty(tempString)) {
            showLoading();
            SearchCategoryDetailParam sdp = new SearchCategoryDetailParam();
            sdp.setUserId(gv.getUserId());
            sdp.setCategoryId(ctb.getCategoryId());
            // On success the result is stored as JSON before rendering, so a later selection of
            // the same category can skip the network. On error the loading dialog is closed and
            // the message is shown as a toast.
            mSearchApi.searchCategoryDetail(sdp, SearchCategoryDetailResult.class, new BaseCallBack() {
                @Override
                public void onError(HttpException error, String msg) {
                    closeLoading();
                    alertToast(msg);
                }

                @Override
                public void onComplete(Object obj) {
                    closeLoading();
                    SearchCategoryDetailResult datas = (SearchCategoryDetailResult) obj;
                    pref.setClassificationDetailString(ctb.getCategoryId(), GsonUtil.toGson(datas));
                    setCategoryDetail(datas);
                }
            });
        } else {
            // Cached path: renders at once, with no loading dialog.
            SearchCategoryDetailResult datas = GsonUtil.fromGson(tempString, SearchCategoryDetailResult.class);
            setCategoryDetail(datas);
        }
        // Refresh the cached detail in the background
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after every selection, even when the request above has just
                // filled the cache. The response only overwrites the stored JSON and does not
                // re-render, so fresh data shows the next time this category is selected.
                SearchCategoryDetailParam sdp = new SearchCategoryDetailParam();
                sdp.setUserId(gv.getUserId());
                sdp.setCategoryId(ctb.getCategoryId());
                mSearchApi.searchCategoryDetail(sdp, SearchCategoryDetailResult.class, new BaseCallBack() {
                    @Override
                    public void onError(HttpException error, String msg) {
                        alertToast(msg);
                    }

                    @Override
                    public void onComplete(Object obj) {
                        SearchCategoryDetailResult datas = (SearchCategoryDetailResult) obj;
                        pref.setClassificationDetailString(ctb.getCategoryId(), GsonUtil.toGson(datas));
                    }
                });
            }
        }, 1000);

    }

    /**
     * Nothing is drawn unless both the result and its end-category list are non-null. The banner
     * is sized before its image loads, so the view holds the computed width and height in advance.
     */
    private void setCategoryDetail(SearchCategoryDetailResult datas) {
        if (datas != null && datas.getEndCategoryList() != null) {
            classification_detail_iv.setVisibility(View.VISIBLE);
            WidgetUtil.setLayoutWidth(classification_detail_iv, detailTopDetailWidth);
            WidgetUtil.setLayoutHeight(classification_detail_iv, detailTopDetailHeight);
            // An empty picture name hides the banner entirely instead of leaving an empty box.
            if (StringUtil.isEmpty(datas.getCategoryPic())) {
                classification_detail_iv.setVisibility(View.GONE);
            } else {
                classification_detail_iv.setVisibility(View.VISIBLE);
                BitmapUtils utils = new BitmapUtils(mActivity);
                // The request asks the image host for a picture at the banner's exact pixel size
                // through the w and h query parameters. A loaded bitmap becomes the view's
                // background, and a failed load falls back to photo_default.
                utils.display(classification_detail_iv,
                        "http://image.example/" + datas.getCategoryPic() + "?w=" + detailTopDetailWidth + "&h=" + detailTopDetailHeight,
                        new BitmapLoadCallBack<View>() {
                            @Override
                            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                                container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }

                            @Override
                            public void onLoadFailed(View container, String uri, Drawable drawable) {
                                container.setBackgroundResource(R.drawable.photo_default);
                            }
                        });
            }
            // Each grid cell shows the end category's name and a picture requested at 150 by 150
            // in the same way.
            classificationDetailGridView.setAdapter(new QuickAdapter<SearchCategoryDetailResult.EndCategory>(mActivity,
                    R.layout.classification_detail_listview_gridview_item,
                    datas.getEndCategoryList()) {
                @Override
                protected void convert(BaseAdapterHelper helper, final SearchCategoryDetailResult.EndCategory item) {
                    helper.setText(R.id.gridview_textView, item.getEndCategoryName());
                    helper.setImageUrl(R.id.gridview_imageView, "http://image.example/" + item.getPicture() + "?w=150&h=150");
                    helper.setOnClickListener(R.id.gridview_imageView, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // A null or empty type becomes "", so the equals call cannot throw.
                            // Only the exact type string "100003001" opens
                            // DrugsClassificationActivity, with the parent categoryId and the end
                            // id. Every other type opens SearchResultActivity with an empty first
                            // argument, the end id and the end name.
                            String endCategoryType = StringUtil.isEmpty(item.getEndCategoryType()) ? "" : item.getEndCategoryType();
                            if (endCategoryType.equals("100003001")) {
                                DrugsClassificationActivity.actionActivity(mActivity, categoryId, item.getEndCategoryId());
                            } else {
                                SearchResultActivity.actionActivity(mActivity, "", item.getEndCategoryId(), item.getEndCategoryName());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs from onActivityCreated after rootView is set. setClassificationList relies on the gv,
     * mSearchApi, pref and image view assigned here.
     */
    private void init() {
        gv = GlobalVal.getGlobalVal(mActivity);
        mSearchApi = ApiFactory.getSearchInstance(mActivity);
        classificationDetailGridView = (GridView) rootView
                .findViewById(R.id.classification_detail_gv);
        classification_detail_iv = (ImageView) rootView
                .findViewById(R.id.classification_detail_iv);

        // Width is mScreenWidth from BaseFragment minus 118 dp converted by AppUtil.dip2px. The
        // height is that width times a fixed factor, truncated: if the width comes to 726, the
        // height is (int) 253.8 = 253.
        detailTopDetailWidth = mScreenWidth - AppUtil.dip2px(mActivity, 118);
        // Banner height follows a fixed aspect ratio
        detailTopDetailHeight = (int) (0.34962406015037595 * detailTopDetailWidth);

        pref = new AppPreferences(mActivity);

    }

    private void initListener() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

}
