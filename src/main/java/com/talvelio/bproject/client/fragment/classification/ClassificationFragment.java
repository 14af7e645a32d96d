/*
 * Top bar of the classification screen: a search field that opens the search screen and a back
 * area that closes the host activity. onActivityCreated caches the activity and root view, then
 * calls init and initListener in that order. init finds both views and sets the search hint.
 * initListener then attaches this fragment as the click listener, which needs those views to be
 * found first.
 */
package com.talvelio.bproject.client.fragment.classification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.search.SearchCompleteActivity;
import com.talvelio.bproject.client.fragment.BaseFragment;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

/**
 * 功能：分类功能
 */
public class ClassificationFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag("BProject.client",
            ClassificationFragment.class);

    private Activity mActivity;

    private View rootView;

    private TextView home_search_static_tv;

    private FrameLayout classification_back_layout;

    private AppPreferences pref;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classification, container, false);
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
        pref = new AppPreferences(mActivity);
        home_search_static_tv = (TextView) rootView
                .findViewById(R.id.home_search_static_tv);
        classification_back_layout = (FrameLayout) rootView
                .findViewById(R.id.classification_back_layout);

        // The stored hot word replaces the hint only when it is non-empty; otherwise the layout's
        // own hint stays.
        String tempHint = pref.getSearchHotWord();
        if (!StringUtil.isEmpty(tempHint)) {
            home_search_static_tv.setHint(tempHint);
        }
    }

    private void initListener() {
        home_search_static_tv.setOnClickListener(this);
        classification_back_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both views reach this method through initListener. The back area finishes the whole host
        // activity, and a tap on the search text starts SearchCompleteActivity with 0.
        switch (view.getId()) {
            case R.id.classification_back_layout:
                mActivity.finish();
                break;
            case R.id.home_search_static_tv:
                SearchCompleteActivity.actionActivity(mActivity, 0);
                break;
        }
    }

}
