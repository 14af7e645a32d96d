/*
 * Lets the user pick a province, then a city, then an area, one list level at a time, and returns
 * the three names and ids to the caller. The province list is parsed from a JSON string cached in
 * SettingMgr, while each lower level is fetched from the user API using the parent's id. The
 * adapters report a tap to _mHandle, which stores the name and id for the current step and
 * requests the next level. The request callbacks swap the list's adapter, advance step and then
 * release the handler's tap lock. Once an area is picked the address is saved in GlobalVal and the
 * screen finishes with RESULT_OK.
 */
package com.talvelio.bproject.client.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.AreaAdapter;
import com.talvelio.bproject.client.adapter.CityAdapter;
import com.talvelio.bproject.client.adapter.ProvinceAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.apiParamBean.common.GetAreasChildrenParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.GetAreaResult;
import com.talvelio.bproject.client.bean.apiResultBean.common.GetCityResult;
import com.talvelio.bproject.client.bean.apiResultBean.common.GetProvinceResult;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.pref.SettingMgr;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AreaActivity extends BaseActivity implements View.OnClickListener{

    private final static String TAG = LogUtil.makeLogTag("BProject.client", AreaActivity.class);

    @ViewInject(R.id.tvChosened_settting)
    private TextView tvChosened;

    @ViewInject(R.id.title_back_layout)
    private FrameLayout tvLeftBt;

    @ViewInject(R.id.title_name)
    private TextView tvMiddle;

    private ListView listView;

    private BaseActivity mActivity;

    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private AreaAdapter mAreaAdapter;

    private IUserApi IUserApi;

    /**
     * Values for step; the field starts at 0, and init sets it to PROVINCE before any list is
     * shown.
     */
    private final int PROVINCE = 1, CITY = 2, AREA = 3;

    private int step = 0;

    /**
     * Names picked so far, joined with single spaces for the header, so an unpicked level leaves a
     * gap: after picking province P and city C the header reads "P C " with a trailing space.
     */
    private String province = "", city = "", area = "";

    /**
     * Ids of the picked levels, -1 until the handler records a pick there; back resets the names
     * but not these, and each new pick overwrites the matching id.
     */
    private int areaId = -1;
    private int cityId = -1;
    private int provinceId = -1;

    /**
     * Started for a result, so the caller receives the extras written by close under requestCode.
     */
    public static void actionActivity(Activity fromActivity, int requestCode) {
        Intent i = new Intent(fromActivity, AreaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivityForResult(i, requestCode);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_area_setting);
    }

    @Override
    public void init() {
        mActivity = this;
        ViewUtils.inject(mActivity);
        IUserApi = ApiFactory.getUserInstance(mActivity);
        step = 1;
        tvLeftBt.setVisibility(View.VISIBLE);
        tvMiddle.setText(rString(R.string.mine_address_select));
        listView = (ListView) findViewById(R.id.lvArea_setting);
        // All three adapters share _mHandle and also serve as the list's item click listener, so a
        // tap goes through the adapter into the handler.
        mProvinceAdapter = new ProvinceAdapter(mActivity, _mHandle);
        mCityAdapter = new CityAdapter(mActivity, _mHandle);
        mAreaAdapter = new AreaAdapter(mActivity, _mHandle);
        listView.setAdapter(mProvinceAdapter);
        listView.setOnItemClickListener(mProvinceAdapter);
        setListData();
    }

    private void setListData() {
        // SettingMgr is initialised with this activity before it is read; "{}" is the fallback
        // when nothing is stored under ADDRESS_PROVINCE.
        SettingMgr.getInstance().init(mActivity);
        String str = SettingMgr.getInstance().getStrByKey("ADDRESS_PROVINCE", "{}");
        GetProvinceResult data = GsonUtil.fromGson(str, GetProvinceResult.class);
        // Only a result that reports success fills the province adapter; otherwise the province
        // list stays empty.
        if (data.isSuccess()) {
            mProvinceAdapter.setData(data.getData());
        }
    }

    /**
     * Called by the handler for a picked province (the id); step moves to CITY once its cities
     * have come.
     */
    public void postGetCityChildren(int id) {
        showLoading();
        GetAreasChildrenParam gap = new GetAreasChildrenParam();
        gap.setId(id);
        // Same endpoint as postGetAreaChildren; only the result type parsed and the step reached
        // differ.
        IUserApi.getAreaChildren(gap, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.d("getAreaChildrenResult", result);
                GetCityResult data = GsonUtil.fromGson(result, GetCityResult.class);
                if (data.isSuccess()) {
                    step = CITY;
                    // A fresh CityAdapter replaces the one from init, so back from AREA returns to
                    // this latest city list without a new request.
                    mCityAdapter = new CityAdapter(mActivity, _mHandle);
                    mCityAdapter.setData(data.getData());
                    listView.setAdapter(mCityAdapter);
                    listView.setOnItemClickListener(mCityAdapter);
                }
                // Both callbacks end by clearing the tap lock, on success, on a non-success result
                // and on failure alike; after a failure step is unchanged, so tapping an item
                // retries the same level.
                closeLoading();
                sendClearMessage();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                alertToast(msg);
                closeLoading();
                LogUtil.d("getAreaChildrenResult", msg);
                sendClearMessage();
            }
        });

    }

    /**
     * Calls handleMessage directly rather than posting, so the lock is released synchronously
     * inside the request callback instead of through the message queue.
     */
    private void sendClearMessage() {
        Message msg = new Message();
        msg.what = -1;
        _mHandle.handleMessage(msg);
    }

    /**
     * Called by the handler for a picked city (the id); step moves to AREA once its areas have
     * come.
     */
    public void postGetAreaChildren(int id) {
        showLoading();
        GetAreasChildrenParam gap = new GetAreasChildrenParam();
        gap.setId(id);
        IUserApi.getAreaChildren(gap, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.d("getAreaChildrenResult", result);
                GetAreaResult data = GsonUtil.fromGson(result, GetAreaResult.class);
                if (data.isSuccess()) {
                    step = AREA;
                    mAreaAdapter = new AreaAdapter(mActivity, _mHandle);
                    mAreaAdapter.setData(data.getData());
                    listView.setAdapter(mAreaAdapter);
                    listView.setOnItemClickListener(mAreaAdapter);
                }
                closeLoading();
                sendClearMessage();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                alertToast(msg);
                closeLoading();
                sendClearMessage();
                LogUtil.d("getAreaChildrenResult", msg);
            }
        });

    }


    /**
     * Treats msg.what as the picked id and msg.obj as its name, with -1 reserved to clear isEvent.
     * While isEvent is set, further picks are dropped, so a double tap on a province sends only
     * one city request. At the AREA step the lock is never cleared, because the activity finishes.
     */
    public Handler _mHandle = new Handler() {
        private boolean isEvent = false;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                isEvent = false;
            } else if (!isEvent) {
                    isEvent = true;
                    switch (step) {
                        case PROVINCE:
                            province = String.valueOf(msg.obj);
                            provinceId = msg.what;
                            postGetCityChildren(msg.what);
                            break;
                        case CITY:
                            city = String.valueOf(msg.obj);
                            cityId = msg.what;
                            postGetAreaChildren(msg.what);
                            break;
                        case AREA:
                            area = String.valueOf(msg.obj);
                            areaId = msg.what;
                            break;
                        default:
                            break;
                    }

                // Picks P, C and A give "P C A"; once the area name is non-empty the address is
                // stored and close finishes the activity, but the header lines below still run.
                String chosened = province + " " + city + " " + area;
                if (!StringUtil.isEmpty(area)) {
                    GlobalVal.address = chosened;
                    close(province, city, area);
                }
                tvChosened.setVisibility(View.VISIBLE);
                tvChosened.setText(chosened);
            }

        }
    };

    /**
     * setResult must precede finish for the caller's onActivityResult to receive these six extras.
     */
    public void close(String province, String city, String area) {
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("area", area);
        intent.putExtra("areaId", areaId);
        intent.putExtra("cityId", cityId);
        intent.putExtra("provinceId", provinceId);
        AreaActivity.this.setResult(RESULT_OK, intent);
        AreaActivity.this.finish();

    }



    @Override
    public void initListeners() {
        tvLeftBt.setOnClickListener(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.title_back_layout:
                back();
                break;
        }
    }

    /**
     * Moves up one level using the adapters already built, so no request is made. From CITY both
     * province and city names are cleared; from AREA area and city are cleared but province is
     * kept, so "P C " becomes "P" followed by two spaces. From PROVINCE the screen simply finishes
     * without a result.
     */
    private void back() {
        switch (step) {
            case PROVINCE:
                finish();
                break;
            case CITY:
                city = "";
                province = "";
                step = PROVINCE;
                listView.setAdapter(mProvinceAdapter);
                listView.setOnItemClickListener(mProvinceAdapter);
                break;
            case AREA:
                area = "";
                city = "";
                step = CITY;
                listView.setAdapter(mCityAdapter);
                listView.setOnItemClickListener(mCityAdapter);
                break;

            default:
                break;
        }
        String chosened = province + " " + city + " " + area;
        tvChosened.setText(chosened);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the visit to StatUtil after super; onPause does the same for leaving.
        StatUtil.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPause(this);
    }
}
