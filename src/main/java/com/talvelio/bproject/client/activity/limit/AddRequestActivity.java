/*
 * Android screen where a customer files a purchase demand by choosing a product, typing an
 * intended price and quantity, and sending them with the device's coordinates through the search
 * API. init binds the views and starts a location request, whose callback fills mLng and mLat.
 * Text watchers enable the submit button only while all three fields have text, and the product
 * picker's reply arrives in onActivityResult as a PublicGoodsResult. Submitting runs valData,
 * which parses price and num, then addNewRequest, which checks the coordinates and those parsed
 * values before posting. On success an event goes out on EventBus and the screen closes.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.CustomerDemendParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

/**
 * 添加需求
 */
public class AddRequestActivity extends BaseActivity implements View.OnClickListener
{
   /**
    * Location helper from getInstance; onStop releases it with delInstance.
    */
   private BaiduLocationUtil mBaiduLocationutil;
   /**
    * Coordinates as text; "0" means the location callback has not run yet, and the callback writes
    * degrees such as "116.397428".
    */
   private String mLng = "0";
   private String mLat = "0";
   private TextView tvTitle;
   private ISearchApi mISearchApi;
   private LinearLayout productLay;
   private EditText edtPrice, edtNum;
   /**
    * Filled by valData from the two edit fields, with -1 meaning the text could not be parsed;
    * addNewRequest reads them.
    */
   private int num;
   private double price;
   private TextView tvProductName;
   private Button btnSubmit;
   private String productName;
   private ImageView choose_product_spinner;
   /**
    * Product returned by the picker; null until one is picked. It is handed back to the picker on
    * every reopen, and its id goes into the request only when it is non-null.
    */
   private PublicGoodsResult result;
   
   /**
    * Each tick requests the location again silently: no loading overlay and no failure toast.
    */
   LightTimer lt = new LightTimer()
   {
      
      @Override
      public void run(LightTimer timer)
      {
         getResultList(false);
      }
   };
   
   public static void actionActivity(Activity fromActivity)
   {
      Intent i = new Intent(fromActivity, AddRequestActivity.class);
      // CLEAR_TOP reuses an instance already in the task and drops the activities above it,
      // instead of stacking a second copy.
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      fromActivity.startActivity(i);
   }
   
   @Override
   public void setContentView()
   {
      setContentView(R.layout.activity_add_request);
   }
   
   @Override
   public void init()
   {
      tvTitle = (TextView) findViewById(R.id.title_name);
      tvTitle.setText("添加需求");
      mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
      mISearchApi = ApiFactory.getSearchInstance(this);
      productLay = (LinearLayout) findViewById(R.id.product_lay);
      tvProductName = (TextView) findViewById(R.id.choose_product);
      edtPrice = (EditText) findViewById(R.id.et_price);
      edtNum = (EditText) findViewById(R.id.et_num);
      btnSubmit = (Button) findViewById(R.id.btn_submit);
      choose_product_spinner = (ImageView) findViewById(R.id.choose_product_spinner);
      // Requests the location at once with the loading overlay, so coordinates are usually ready
      // by the time the user submits.
      getResultList(true);
   }
   
   @Override
   public void initListeners()
   {
      findViewById(R.id.title_back_layout).setOnClickListener(this);
      productLay.setOnClickListener(this);
      btnSubmit.setOnClickListener(this);
      choose_product_spinner.setOnClickListener(this);
      tvProductName.setOnClickListener(this);
      // Runs on both gaining and losing focus. Unparseable, negative or zero text empties the
      // field, so "abc" or "-3" becomes "". Any other value is rewritten through
      // StringUtil.formatDoubleMinDigit, and that setText also fires the text watcher below.
      edtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener()
      {
         
         @Override
         public void onFocusChange(View v, boolean hasFocus)
         {
            double discount = 0;
            try
            {
               discount = Double.valueOf(edtPrice.getText().toString());
            }
            catch (NumberFormatException e)
            {
               e.printStackTrace();
            }
            if (discount < 0)
            {
               discount = 0;
            }
            if (discount == 0)
            {
               edtPrice.setText("");
            }
            else
            {
               edtPrice.setText(StringUtil.formatDoubleMinDigit(discount));
            }
         }
      });
      // One watcher instance per field, so a change in any of the three recomputes the submit
      // button state.
      tvProductName.addTextChangedListener(new inEditTextWatcher());
      edtNum.addTextChangedListener(new inEditTextWatcher());
      edtPrice.addTextChangedListener(new inEditTextWatcher());
   }
   
   /**
    * The product name is tested untrimmed, while price and quantity are trimmed, so a quantity of
    * "  " keeps the button disabled.
    */
   public boolean isActivated()
   {
      String name = tvProductName.getText().toString();
      String price = edtPrice.getText().toString().trim();
      String num = edtNum.getText().toString().trim();
      
      boolean flag = false;
      if (name.isEmpty())
         return flag;
      else if (price.isEmpty())
         return flag;
      else if (num.isEmpty())
         return flag;
      else
         flag = true;
      
      return flag;
   }
   
   @Override
   public void start()
   {
      // Registration here pairs with unregister in onDestroy.
      EventBus.getInstatnce().register(this);
   }
   
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      EventBus.getInstatnce().unregister(this);
   }
   
   /**
    * 校验数据
    * 
    * @return
    */
   private boolean valData()
   {
      // Checks every field rather than stopping at the first gap, so two empty fields show two
      // toasts and the result is false.
      boolean flag = true;
      productName = tvProductName.getText().toString().trim();
      String priceString = edtPrice.getText().toString().trim();
      String numString = edtNum.getText().toString().trim();
      if (productName == null || productName.length() == 0)
      {
         alertToast("请选择商品");
         flag = false;
      }
      if (priceString == null || priceString.length() == 0)
      {
         alertToast("请填写意向价格");
         flag = false;
      }
      if (numString == null || numString.length() == 0)
      {
         alertToast("请填写意向数量");
         flag = false;
      }
      // Parsing runs even when a field was empty. A failure is stored as -1, for example "1.2.3"
      // gives price -1, which addNewRequest rejects with its own toast.
      try
      {
         price = Double.parseDouble(priceString);
      }
      catch (Exception e)
      {
         price = -1;
      }
      try
      {
         num = Integer.parseInt(numString);
      }
      catch (Exception e)
      {
         num = -1;
      }
      return flag;
   }
   
   @Override
   public void onClick(View v)
   {
      // All three product views open the same picker with request code 109, which onActivityResult
      // matches.
      switch (v.getId())
      {
         case R.id.product_lay:
            GetProductListActivity.actionActivity(this, 109, result);
            break;
         case R.id.choose_product:
            GetProductListActivity.actionActivity(this, 109, result);
            break;
         case R.id.choose_product_spinner:
            GetProductListActivity.actionActivity(this, 109, result);
            break;
         case R.id.btn_submit:
            // valData must run first because it sets price and num, which addNewRequest reads.
            if (valData())
            {
               addNewRequest();
            }
            break;
         case R.id.title_back_layout:
            finish();
            break;
         
         default:
            break;
      }
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // Only a RESULT_OK reply to request 109 is handled. The chosen product comes from the
      // "public" extra, and the name view's height is fixed to 120 pixels.
      if (Activity.RESULT_OK == resultCode && 109 == requestCode)
      {
         result = (PublicGoodsResult) data.getSerializableExtra("public");
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvProductName.getLayoutParams();
         params.height = 60 * 2;
         tvProductName.setLayoutParams(params);
         if (result != null)
         {
            tvProductName.setText(result.getGoodsName());
         }
         
      }
   }
   
   // 新建需求
   public void addNewRequest()
   {
      // Submission needs a location fix; the fields still hold their initial values until the
      // location callback has run, and "0.0" after a failed fix.
      if (mLng.equals("0") || mLat.equals("0") || mLng.equals("0.0") || mLat.equals("0.0"))
      {
         alertToast(rString(R.string.location_failure));
      }
      else
      {
         // Reached only with a location fix; -1 here comes from a parse failure in valData.
         if (price == -1)
         {
            alertToast("请输入正确的意向价格");
         }
         else if (num == -1)
         {
            alertToast("请输入正确的意向数量");
         }
         else
         {
            // Coordinates, price and quantity always go into the request; the product id goes in
            // only when a product was picked.
            CustomerDemendParam param = new CustomerDemendParam();
            param.setLat(mLat);
            param.setLng(mLng);
            param.setPrice(price);
            if (result != null)
            {
               param.setPublicGoodsId(result.getId());
            }
            param.setQty(num);
            // Any error shows the server message and leaves the form open. Success posts
            // RequestEvent(true) for EventBus listeners and closes the screen.
            mISearchApi.newRequirement(param, String.class, new BaseCallBack()
            {
               
               @Override
               public void onError(HttpException error, String msg)
               {
                  alertToast(msg);
               }
               
               @Override
               public void onComplete(Object obj)
               {
                  alertToast("成功");
                  EventBus.getInstatnce().post(new Event.RequestEvent(true));
                  finish();
               }
            });
         }
      }
   }
   
   @Override
   public void onStop()
   {
      super.onStop();
      // Runs each time the screen leaves the foreground: frees the location helper and stops the
      // timer.
      if (mBaiduLocationutil != null)
      {
         mBaiduLocationutil.delInstance();
      }
      if (lt != null)
      {
         lt.stop();
      }
   }
   
   /**
    * isGet true shows the loading overlay and a failure toast; false updates the coordinates
    * silently.
    */
   private void getResultList(final boolean isGet)
   {
      if (isGet)
         showLoading();
      mBaiduLocationutil.startBaiduListener(new BaiduLocationUtil.BaiduCallBack()
      {
         @Override
         public void updateBaidu(int type, int lat, int lng, String address, String simpleAddress)
         {
            if (isGet)
               closeLoading();
            // Coordinates arrive as integers scaled by 1,000,000, so 116397428 becomes
            // "116.397428". A zero gives "0.0", which addNewRequest treats as no fix.
            mLng = (lng / 1E6) + "";
            mLat = (lat / 1E6) + "";
            
            if (mLng.equals("0.0") || mLat.equals("0.0"))
            {
               if (isGet)
                  alertToast(rString(R.string.location_failure));
            }
         }
      }, 0);
   }
   
   class inEditTextWatcher implements TextWatcher
   {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
         
      }
      
      @Override
      public void afterTextChanged(Editable txt)
      {
         // Keeps the submit button in step with isActivated after every edit.
         if (isActivated())
         {
            btnSubmit.setEnabled(true);
         }
         else
         {
            btnSubmit.setEnabled(false);
         }
      }
   }
}
