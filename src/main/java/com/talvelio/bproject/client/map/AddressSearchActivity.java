/*
 * Lets the user pick a location and returns its coordinates and address to the caller. An empty
 * keyword box shows saved history with a clear-history footer. Typing requests live suggestions
 * for the current city, and the right title button runs a POI city search. Tapping a row resolves
 * it from the history or result list, chosen by isHistory. A row that already has a LatLng
 * finishes at once; otherwise it is geocoded first and finishes in onGetGeoCodeResult. Picked and
 * typed entries are saved to history through JsonUtil.addMapSearchHistory.
 */
package com.talvelio.bproject.client.map;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.MapAddressAdapter;
import com.talvelio.bproject.client.bean.AddressInfo;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.JsonUtil;
import com.talvelio.bproject.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchActivity extends BaseActivity implements
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
        OnGetGeoCoderResultListener, View.OnClickListener {

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private GeoCoder getCoder = null;
    private AutoCompleteTextView keyWorldsView = null;
    private ArrayAdapter<String> sugAdapter = null;
    private AddressInfo addressInfo;
    private TextView title_right;
    private String city;
    /**
     * historyList holds saved entries; addressList holds the current suggestion or POI results
     * shown in search mode.
     */
    private List<AddressInfo> historyList, addressList;
    private AppPreferences sharedpreference;
    private MapAddressAdapter mapAdapter;
    private ListView search_list;
    private TextView tv;
    /**
     * True while the keyword box is empty. It decides which list a clicked position indexes and
     * whether a click past the rows means the footer.
     */
    private boolean isHistory = true;



    @Override
    public void setContentView() {
        setContentView(R.layout.map_address_search);
    }

    @Override
    public void init() {
        historyList = new ArrayList<AddressInfo>();
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mSuggestionSearch = SuggestionSearch.newInstance();

        getCoder = GeoCoder.newInstance();

        title_right = (TextView) findViewById(R.id.title_right);
        keyWorldsView = (AutoCompleteTextView) findViewById(R.id.searchkey);
        search_list = (ListView) findViewById(R.id.search_list);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        addressList = new ArrayList<AddressInfo>();
        sharedpreference = new AppPreferences(getApplicationContext());

        // Called with null, and its return value is used as the history list the adapter shows.
        historyList = JsonUtil.addMapSearchHistory(null, getApplicationContext());

        // 列表底部的清除历史项
        tv = (TextView) LayoutInflater.from(this).inflate(R.layout.foot_textview, null);
        tv.setText(rString(R.string.clear_cache));
        // The clear-history footer is attached only when there is history to clear.
        if (historyList.size() > 0)
            search_list.addFooterView(tv);

        mapAdapter = new MapAddressAdapter(getLayoutInflater(), historyList);
        search_list.setAdapter(mapAdapter);
        city = getIntent().getStringExtra("city");
        // Falls back to a default city string when the caller passed no "city" extra or an empty
        // one.
        if (CommonFunction.isEmptyOrNullStr(city))
            city = rString(R.string.peking);
    }

    @Override
    public void initListeners() {

        findViewById(R.id.title_back).setOnClickListener(this);
        getCoder.setOnGetGeoCodeResultListener(this);
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        title_right.setOnClickListener(this);


        keyWorldsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Emptying the box switches back to history mode and reattaches the footer. The
                // second argument to notifyDate is 0 for history and 1 for search results
                // throughout.
                if (CommonFunction.isEmptyOrNullStr(cs.toString())) {
                    isHistory = true;
                    search_list.addFooterView(tv);
                    mapAdapter.notifyDate(historyList, 0);
                    return;
                } else if (search_list.getFooterViewsCount() > 0)
                    search_list.removeFooterView(tv);
                isHistory = false;

                /**
                 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                 */
                mSuggestionSearch
                        .requestSuggestion((new SuggestionSearchOption())
                                .keyword(cs.toString()).city(city));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // In history mode, a click past the last history row is taken as the clear-history
                // footer. Any other click resolves that row's address.
                if (!isHistory || position < historyList.size()) {
                    SearchGeoCoder(position, 1);
                } else {
                    // History is stored under a key prefixed with the current user id, so clearing
                    // writes an empty string for this user only. The in-memory list and footer are
                    // then reset to match.
                    sharedpreference.putString(GlobalVal.getGlobalVal(getApplicationContext()).getUserId() + "MAP_SEARCH_ADDRESS", "");
                    historyList.clear();
                    search_list.removeFooterView(tv);
                    mapAdapter.notifyDate(historyList, 0);
                }
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     * searchState 0 runs a POI search for the typed keyword and ignores position. searchState 1
     * resolves the row at position. Any other value does nothing.
     */
    public void SearchGeoCoder(int position, int searchState) {
        if (searchState == 0) {

            AddressInfo addressInfo = new AddressInfo();
            addressInfo.setGeoCoderKey(keyWorldsView.getText().toString());
            addressInfo.setCity(city);
            // The typed keyword is saved as a history entry with only key and city and no
            // coordinates, so choosing it later from history goes through geocoding.
            JsonUtil.addMapSearchHistory(addressInfo, getApplicationContext());
            LogUtil.d("address", keyWorldsView.getText().toString());
            // Results arrive asynchronously in onGetPoiResult. Only the first page is requested.
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city)
                    .keyword(keyWorldsView.getText().toString())
                    .pageNum(0));
        } else if (searchState == 1) {
            AddressInfo address;

            // position must be valid for whichever list isHistory selects.
            if (isHistory)
                address = historyList.get(position);
            else
                address = addressList.get(position);
            // The chosen entry is saved to history before it is resolved.
            JsonUtil.addMapSearchHistory(address, getApplicationContext());
            // Suggestions and typed keywords carry no LatLng and are geocoded by city and key. POI
            // results carry a location and return immediately.
            if (address.getLatlng() == null)
                getCoder.geocode(new GeoCodeOption().city(address.getCity())
                        .address(address.getGeoCoderKey()));
            else
                finishActivity(address);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
    }

    @Override
    public void onGetPoiResult(PoiResult res) {
        // A null response or not-found shows a toast and leaves the list unchanged.
        if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, rString(R.string.find_no_result),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (res.error == SearchResult.ERRORNO.NO_ERROR) {
            // Each POI is added to both adapters with its location, after whatever addressList
            // already holds, so clicking it finishes without geocoding.
            List<PoiInfo> lstInfo = res.getAllPoi();
            for (PoiInfo p : lstInfo) {
                sugAdapter.add(p.address);
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setGeoCoderKey(p.address);
                addressInfo.setAddress(p.address);
                addressInfo.setCity(p.city);
                addressInfo.setLatlng(p.location);
                addressList.add(addressInfo);
            }

            sugAdapter.notifyDataSetChanged();
            mapAdapter.notifyDate(addressList, 1);

        } else if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // Builds the message as the prefix string, each suggested city followed by a comma,
            // then the not-found text. With cities A and B it reads prefix + "A,B," + not-found
            // text.
            String strInfo = rString(R.string.in);

            for (CityInfo cityInfo : res.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += rString(R.string.find_no_result);
            Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Both lists are cleared before the response is checked, so a null or empty response
        // leaves search mode with no rows.
        sugAdapter.clear();
        addressList.clear();
        // This early refresh is skipped in history mode so the history rows stay shown.
        if (!isHistory)
            mapAdapter.notifyDate(addressList, 1);
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        if (res.error == SearchResult.ERRORNO.NO_ERROR) {
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                // Suggestions with a null key are dropped. Kept ones have no coordinates, so
                // selecting one triggers geocoding.
                if (info.key != null) {
                    sugAdapter.add(info.key);
                    AddressInfo addressInfo = new AddressInfo();
                    addressInfo.setGeoCoderKey(info.key);
                    addressInfo.setCity(info.city);
                    addressInfo.setDistrict(info.district);
                    addressList.add(addressInfo);
                }
            }

            mapAdapter.notifyDate(addressList, 1);
        } else if (res.error != SearchResult.ERRORNO.RESULT_NOT_FOUND && res.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Any geocode error, not only not-found, shows a toast and keeps the screen open.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this,
                    rString(R.string.sorry_for_find_no_result), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Only the geocoded address and location are passed on; the city is not set.
        addressInfo = new AddressInfo();
        addressInfo.setAddress(result.getAddress());
        addressInfo.setLatlng(result.getLocation());
        finishActivity(addressInfo);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
    }

    /**
     * 返回上一页:返回参数
     */
    public void finishActivity(AddressInfo info) {

        LogUtil.d("latlng", info.getLatlng().latitude + " " + info.getLatlng().longitude + " " + info.getAddress());
        Intent intent = new Intent();
        intent.putExtra("lat", info.getLatlng().latitude);
        intent.putExtra("lng", info.getLatlng().longitude);
        intent.putExtra("address", info.getAddress());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder before the superclass teardown.
        getCoder.destroy();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                // Back returns RESULT_CANCELED with no extras.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right:
                // Runs the keyword POI search; the position argument is not used in this mode.
                SearchGeoCoder(0, 0);
                break;
            default:
                break;
        }
    }
}
