/*
 * Lists nearby group-buying activities in a pull-to-refresh grid, fetched in pages of 10 around
 * the device's position. start calls getResultList(true), which shows loading, waits for a
 * BaiduLocationUtil callback, stores the position in mLng/mLat and, when the fix is usable, loads
 * the first page. Pull-down resets index to 0 and replaces the list; pull-up sets index to the
 * adapter's count and appends with de-duplication. The shared state is mLng, mLat, index and
 * mActivityResults, and onStop releases the location helper and stops the timer lt.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.NearActivityAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.NearbyActivityParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.NearbyActivityResult;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.ListUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class NearGroupBuyingActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshGridView gridView;
    private ISearchApi mISearchApi;
    private BaiduLocationUtil mBaiduLocationutil;
    private NearActivityAdapter nearActivityAdapter;
    private TextView tvTitle;
    /**
     * Decimal-degree strings; they stay "0" until the first location callback, and
     * getNearActivityList sends no request while they are "0" or "0.0".
     */
    private String mLng = "0";
    private String mLat = "0";
    /**
     * Offset sent as the request's index: 0 for the first page, the adapter's item count for the
     * next one.
     */
    private int index = 0;
    /**
     * Backing list handed to the adapter; a refresh replaces it with the callback's list, and
     * update pushes the current list to the adapter.
     */
    private List<NearbyActivityResult> mActivityResults = new ArrayList<NearbyActivityResult>();

    public static void actionActivity(Activity context) {
        Intent intent = new Intent(context, NearGroupBuyingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_near_activity);
    }

    @Override
    public void init() {
        mISearchApi = ApiFactory.getSearchInstance(this);
        mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
        gridView = (PullToRefreshGridView) findViewById(R.id.near_activity_grid);
        tvTitle = (TextView) findViewById(R.id.title_name);
        tvTitle.setText(rString(R.string.nearby_activity_title));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        // Created only once, so another initListeners call reuses the same adapter and list.
        if (nearActivityAdapter == null) {
            nearActivityAdapter = new NearActivityAdapter(this, mActivityResults);
        }
        gridView.getLoadingLayoutProxy().setPullLabel(rString(R.string.pull_to_refresh_pull_up_label));
        gridView.getLoadingLayoutProxy().setRefreshingLabel(rString(R.string.pull_to_refresh_refreshing_label));
        gridView.getLoadingLayoutProxy().setReleaseLabel(rString(R.string.pull_to_refresh_pull_up_release_label));
        gridView.getRefreshableView().setAdapter(nearActivityAdapter);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting index before the request asks for the first page, and add=false then
                // replaces the list instead of appending to it.
                index = 0;   
                getNearActivityList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if(nearActivityAdapter != null){
                    // Example: with 20 items in the adapter, the request starts at index 20 and
                    // asks for 10 more.
                    index = nearActivityAdapter.getCount();
                }
                getNearActivityList(true);
            }
        });
    }

    @Override
    public void start() {
        getResultList(true);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.title_back_layout:
                finish();
                break;

            default:
                break;
        }
    }
    
    /**
     * Page size sent with every request; pull-up paging relies on it together with index.
     */
    private int getMaxLimit(){
        return 10;
    }

    public void getNearActivityList(final boolean add) {
        // Both fields must have moved off their initial "0" and must not be the "0.0" of a failed
        // fix; otherwise only the location-failure toast is shown.
        if(mLng != "0" && mLat != "0" && !mLng.equals("0.0") && !mLat.equals("0.0")){
            NearbyActivityParam param = new NearbyActivityParam();
            param.setIndex(index);
            param.setSize(getMaxLimit());
            param.setLat(mLat);
            param.setLng(mLng);
            mISearchApi.nearGroupBuying(param, NearbyActivityResult.class, new BaseCallBack() {
                @Override
                public void onComplete(Object obj) {
                    List<NearbyActivityResult> nearbyActivityResults = (List<NearbyActivityResult>)obj;
                    // A null or empty page leaves the list and the adapter unchanged, while
                    // onFinal still ends the pull animation.
                    if(nearbyActivityResults != null && nearbyActivityResults.size() > 0){
                        if(add){
                            mActivityResults.addAll(nearbyActivityResults);
                            // Appended pages can overlap the items already shown, so the merged
                            // list is replaced by ListUtil.removeDuplicate's result.
                            mActivityResults = ListUtil.removeDuplicate(mActivityResults);
                        } else {
                            // From here on, mActivityResults refers to the callback's own list
                            // object.
                            mActivityResults = nearbyActivityResults;
                        }
                        if(nearActivityAdapter != null){
                            nearActivityAdapter.update(mActivityResults);
                        }
                    }
                }
    
                @Override
                public void onError(HttpException error, String msg) {
                    alertToast(msg);
                }
                
                public void onStart() {
                    super.onStart();
                    showLoading();
                };
                
                // onFinal runs after both success and error, so onRefreshComplete here always
                // stops the pull indicator that triggered the request.
                public void onFinal() {
                    super.onFinal();
                    closeLoading();
                    if(gridView!=null){
                        gridView.onRefreshComplete();
                    }
                };
            });
        } else {
            alertToast(rString(R.string.location_failure));
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (mBaiduLocationutil != null) {
            mBaiduLocationutil.delInstance();
        }
        if(lt != null){
            lt.stop();
        }
    }
    
    /**
     * Each run asks for the location again with isGet false, which refreshes mLng/mLat silently
     * and never loads the list.
     */
    LightTimer lt = new LightTimer() {
        
        @Override
        public void run(LightTimer timer) {
            getResultList(false);
        }
    };
    
    /**
     * isGet controls whether a loading dialog is shown and whether a valid fix loads the first
     * page and a failure shows a toast.
     */
    private void getResultList(final boolean isGet){
        if(isGet){
            showLoading();
        }
        mBaiduLocationutil.startBaiduListener(new BaiduLocationUtil.BaiduCallBack() {
            @Override
            public void updateBaidu(int type, int lat, int lng, String address, String simpleAddress) {
                if(isGet){
                    closeLoading();
                }
                // Coordinates arrive as integer millionths of a degree; 31234567 / 1E6 gives
                // "31.234567", and a zero coordinate becomes "0.0", the failure value checked
                // below.
                String strLng = String.valueOf(lng / 1E6);
                String strLat = String.valueOf(lat / 1E6);
                // Stored even when the fix failed, so a later pull sees "0.0" and shows the
                // location-failure toast instead of querying.
                mLng = strLng;
                mLat = strLat;
                if(mLng.equals("0.0") || mLat.equals("0.0")){
                    if(isGet){
                        alertToast(rString(R.string.location_failure));
                    }
                } else {
                   if(isGet){
                       getNearActivityList(false);
                   }
                }
            }
        },0);
    }
}
