/*
 * Android screen that lists nearby public goods and lets the user search them by text. init binds
 * the views, loads a background image named in preferences, attaches the adapter and reads an
 * optional search term from the launching intent. start takes coordinates from preferences or from
 * TimeUtil and, when they are missing, asks for a location fix through getResultList.
 * GetPublicGoodsListForApp requests one page of 10 items starting at index, then either replaces
 * the list or appends to it. Pull-to-refresh sets index to 0 for a reload, or to the adapter's
 * count to load more.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
import com.talvelio.bproject.client.adapter.BuyingListAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.PublicGoodsListParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class BuyingListActivity extends BaseActivity implements View.OnClickListener
{
   private Activity mActivity;
   private EditText searchText;
   private FrameLayout emptyLayout;
   private TextView tvSearch;
   private ImageView ivMic;
   private IUserApi mIUserApi;
   /**
    * Intent extra key for an initial search term.
    */
   private static final String SEARCH_TEXT = "SEARCH_TEXT";
   /**
    * Current search term, forced non-null in init; every list request sends it, and the adapter
    * receives it with each update.
    */
   private String searchKey = "";
   /**
    * Offset of the first item to fetch: 0 for a new search or reload, or the number of rows
    * already shown when loading more, so 10 rows give index 10.
    */
   private int index = 0;
   private BaiduLocationUtil mBaiduLocationutil;
   /**
    * "0.0" marks a missing coordinate; GetPublicGoodsListForApp refuses to send a request while
    * either one holds it.
    */
   private String mLat = "0.0";
   private String mLng = "0.0";
   /**
    * The adapter gets this list at construction. A fresh load swaps the reference for the server's
    * list, which may be null.
    */
   private List<PublicGoodsResult> publicGoodsResults = new ArrayList<PublicGoodsResult>();
   private BuyingListAdapter mAdapter;
   private AppPreferences pref;
   private PullToRefreshListView listView;
   private View view;
   BitmapUtils xBitmapUtils;
   
   public static void actionActivity(Activity fromActivity)
   {
      Intent i = new Intent(fromActivity, BuyingListActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      fromActivity.startActivity(i);
   }
   
   public static void actionActivity(Activity fromActivity, String searchText)
   {
      Intent i = new Intent(fromActivity, BuyingListActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.putExtra(SEARCH_TEXT, searchText);
      fromActivity.startActivity(i);
   }
   
   @Override
   public void setContentView()
   {
      setContentView(R.layout.activity_buying_list);
   }
   
   @Override
   public void init()
   {
      mActivity = this;
      pref = new AppPreferences(mActivity);
      mIUserApi = ApiFactory.getUserInstance(mActivity);
      mBaiduLocationutil = BaiduLocationUtil.getInstance(mActivity);
      view = findViewById(R.id.regulation);
      xBitmapUtils = new BitmapUtils(mActivity);
      // If preferences name a resource, an image sized to the screen width and to the screen
      // height minus 44dp is loaded as the view's background. On failure the bundled drawable is
      // used instead.
      String tempString = pref.getResource("CapriciousBuy2");
      if (!StringUtil.isEmpty(tempString))
      {
         xBitmapUtils.display(view, "http://images.example/" + tempString + "?w=" + mScreenWidth + "&h=" + (mScreenHeight - AppUtil.dip2px(mActivity, 44.0F)), new BitmapLoadCallBack<View>()
         {
            
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
            {
               view.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            
            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable)
            {
               view.setBackgroundResource(R.drawable.renxingmai);
            }
         });
      }
      emptyLayout = (FrameLayout) findViewById(R.id.search_buying_result_emtpy_layout);
      searchText = (EditText) findViewById(R.id.buying_static_tv);
      ivMic = (ImageView) findViewById(R.id.buying_mic_iv);
      tvSearch = (TextView) findViewById(R.id.buying_search_btn);
      listView = (PullToRefreshListView) findViewById(R.id.buying_result_listView);
      String tempHint = pref.getSearchHotWord();
      if (!StringUtil.isEmpty(tempHint))
      {
         searchText.setHint(tempHint);
      }
      // The adapter is built once; later data reaches it through update().
      if (mAdapter == null)
         mAdapter = new BuyingListAdapter(mActivity, publicGoodsResults);
      listView.getRefreshableView().setAdapter(mAdapter);
      listView.setOnRefreshListener(mOnRefreshListener);
      searchKey = getIntent().getStringExtra(SEARCH_TEXT);
      // 未带搜索词启动时为空
      if (searchKey == null)
         searchKey = "";
      // A term passed in the intent is shown in the field with the cursor at its end.
      if (!searchKey.equals(""))
      {
         searchText.setText(searchKey);
         searchText.setSelection(searchKey.length());
      }
   }
   
   @Override
   public void initListeners()
   {
      findViewById(R.id.buying_back_layout).setOnClickListener(this);
      tvSearch.setOnClickListener(this);
      ivMic.setOnClickListener(this);
      view.setOnClickListener(this);
   }
   
   @Override
   public void start()
   {
      // With stored coordinates that are usable, the list loads directly, but only when there is a
      // search term. Otherwise a fresh fix is requested, and the list loads after it only when a
      // search term exists; without one the coordinates are just updated. In the TimeUtil branch
      // both sub-branches do the same thing.
      if (AppApplication.isLocation(mActivity))
      {
         String[] lat = pref.getLocationLngOrLat();
         mLat = lat[0];
         mLng = lat[1];
         if ((mLng.equals("") || mLat.equals("")) || (mLat.equals("0.0") || mLng.equals("0.0")))
         {
            if (!searchKey.equals(""))
               getResultList(true);
            else
               getResultList(false);
         }
         else
         {
            if (!searchKey.equals(""))
               GetPublicGoodsListForApp(false);
         }
      }
      else
      {
         String[] lat = TimeUtil.toGetData(mActivity);
         mLat = lat[0];
         mLng = lat[1];
         if (mLng == "0" || mLat == "0")
         {
            if (!searchKey.equals(""))
               getResultList(true);
            else
               getResultList(false);
         }
         
         else
         {
            if (!searchKey.equals(""))
               getResultList(true);
            else
               getResultList(false);
         }
      }
   }
   
   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
         case R.id.buying_back_layout:
            this.finish();
            break;
         case R.id.buying_mic_iv:
            VoiceRecognitionActivity.actionActivity(mActivity, 3);
            break;
         case R.id.buying_search_btn:
            // Searches with the trimmed text from the first page; an empty string is sent as is
            // and replaces the list.
            searchKey = searchText.getText().toString().trim();
            index = 0;
            GetPublicGoodsListForApp(false);
            break;
         // Tapping the background image focuses the search field and opens the keyboard.
         case R.id.regulation:
            searchText.requestFocus();
            AppUtil.showSoftInput(searchText);
            break;
         default:
            break;
      }
   }
   
   private void getResultList(final boolean isGet)
   {
      if (isGet)
         showLoading();
      // Coordinates arrive scaled by 1,000,000 and are stored as degree text. Only the isGet path
      // loads the list after a good fix, or shows a toast after a zero fix.
      mBaiduLocationutil.startBaiduListener(new BaiduLocationUtil.BaiduCallBack()
      {
         
         @Override
         public void updateBaidu(int type, int lat, int lng, String address, String simpleAddress)
         {
            if (isGet)
               closeLoading();
            mLng = (lng / 1E6) + "";
            mLat = (lat / 1E6) + "";
            if (!mLng.equals("0.0") && !mLat.equals("0.0"))
            {
               if (isGet)
                  GetPublicGoodsListForApp(false);
            }
            else
            {
               if (isGet)
                  alertToast(rString(R.string.location_failure));
            }
         }
      }, 0);
   }
   
   /** 分页条数 **/
   public int getMax()
   {
      // Page size sent with each list request.
      return 10;
   }
   
   /**
    * 获取附近的公共商品列表
    */
   public void GetPublicGoodsListForApp(final boolean isAdd)
   {
      // With no usable coordinates, a toast is shown and no request is sent.
      if (!mLng.equals("0.0") && !mLat.equals("0.0"))
      {
         
         PublicGoodsListParam param = new PublicGoodsListParam();
         param.setIndex(index);
         param.setSize(getMax());
         param.setLat(mLat);
         param.setLng(mLng);
         param.setOrder("asc");
         param.setSort("");
         param.setSearchText(searchKey);
         mIUserApi.getPublicGoodsListForCustomer(param, PublicGoodsResult.class, new BaseCallBack()
         {
            // onStart shows the loading overlay, and onFinal hides it and ends the pull-to-refresh
            // indicator.
            @Override
            public void onStart()
            {
               super.onStart();
               showLoading();
            }
            
            @Override
            public void onFinal()
            {
               super.onFinal();
               closeLoading();
               if (listView != null)
                  listView.onRefreshComplete();
            }
            
            @Override
            public void onError(HttpException error, String msg)
            {
               alertToast(msg);
            }
            
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Object obj)
            {
               // Any success hides the background image. In append mode the page is added to the
               // existing list, so 10 rows plus 5 give 15. Otherwise the server list replaces it,
               // possibly as null. The empty placeholder shows for a null or empty list.
               List<PublicGoodsResult> results = (List<PublicGoodsResult>) obj;
               view.setVisibility(View.GONE);
               if (isAdd)
               {
                  if (publicGoodsResults == null)
                     publicGoodsResults = new ArrayList<PublicGoodsResult>();
                  if (results != null)
                     publicGoodsResults.addAll(results);
               }
               else
               {
                  publicGoodsResults = results;
               }
               if (publicGoodsResults != null && publicGoodsResults.size() > 0)
               {
                  emptyLayout.setVisibility(View.GONE);
               }
               else
               {
                  emptyLayout.setVisibility(View.VISIBLE);
               }
               if (mAdapter != null)
                  mAdapter.update(publicGoodsResults, searchKey);
            }
         });
      }
      else
      {
         alertToast(rString(R.string.location_failure));
      }
   }
   
   PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener()
   {
      @Override
      public void onRefresh()
      {
         // 1: 下拉刷新, 2: 上拉加载更多
         if (listView.getRefreshType() == 1)
         {
            // A pull-down restarts from offset 0 and replaces the list.
            index = 0;
            GetPublicGoodsListForApp(false);
         }
         if (listView.getRefreshType() == 2)
         {
            // Loading more uses the count of rows shown as the offset and appends; without an
            // adapter, index keeps its previous value.
            if (mAdapter != null)
               index = mAdapter.getCount();
            GetPublicGoodsListForApp(true);
         }
      }
   };
   
}
