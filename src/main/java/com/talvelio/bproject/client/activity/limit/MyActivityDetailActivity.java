/*
 * Shows one group-buying entry the user has joined and lets the user cancel it. The entry arrives
 * as a serialized MyActivityResult extra in the launching Intent. init looks up every view, reads
 * that extra and calls setData only when it is present, so the single-argument launcher leaves the
 * layout's own text in place. onClick sends the back control to finish and the cancel control to
 * quitActivity, which posts a QuitGroupBuying request and shows a loading indicator while it runs.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.CancleActivityParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.MyActivityResult;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

public class MyActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All of these are bound in init before setData writes to them; btnCancle is a plain TextView
     * that acts as the cancel control.
     */
    private TextView tvTitle,customerName,customerPhone,customerAddress,totalMoney,sendMoney,
        bouns,productMoney,goodsName,goodPrice,btnCancle,activityState,shopName;
    private RectImageView goodsImage;
    private BaseActivity mActivity;
    private ISearchApi mISearchApi;
    private BitmapUtils xUtils;
    /**
     * Entry being displayed; it is null when the screen was started through the single-argument
     * actionActivity, and then quitActivity sends its parameter without a detail id.
     */
    private MyActivityResult mResult;
    /**
     * Extra key shared by the two-argument actionActivity, which writes it, and init, which reads
     * it back; changing only one side makes init get null.
     */
    private static final String ACTIVITY_RESULT = "ACTIVITY_RESULT";

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are closed instead of another copy being stacked.
     */
    public static void actionActivity(Context activity) {
        Intent intent = new Intent(activity, MyActivityDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The result travels as a Serializable extra, so init works on a deserialized copy rather than
     * the caller's object.
     */
    public static void actionActivity(Activity activity, MyActivityResult result) {
        Intent intent = new Intent(activity, MyActivityDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ACTIVITY_RESULT, result);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_nearby_detail);
    }

    @Override
    public void init() {
        mActivity = this;
        xUtils = new BitmapUtils(mActivity);
        mISearchApi = ApiFactory.getSearchInstance(mActivity);
        tvTitle = (TextView) findViewById(R.id.title_name);
        tvTitle.setText(rString(R.string.activity_detail_title));
        activityState = (TextView) findViewById(R.id.activity_state_name);
        customerName = (TextView) findViewById(R.id.activity_customer_name);
        customerPhone = (TextView) findViewById(R.id.activity_customer_phone);
        customerAddress = (TextView) findViewById(R.id.activity_customer_address);
        shopName = (TextView) findViewById(R.id.activity_shop_name);
        totalMoney = (TextView) findViewById(R.id.activity_total);
        sendMoney = (TextView) findViewById(R.id.activity_send_bill);
        bouns = (TextView) findViewById(R.id.activity_bonus);
        productMoney = (TextView) findViewById(R.id.activity_goods_amount);
        goodsName = (TextView) findViewById(R.id.activity_goods_name);
        goodPrice = (TextView) findViewById(R.id.activity_goods_price);
        goodsImage = (RectImageView) findViewById(R.id.activity_goods_img);
        btnCancle = (TextView) findViewById(R.id.activity_cancle);
        // Read after all findViewById calls because setData writes straight into those views.
        mResult = (MyActivityResult)getIntent().getSerializableExtra(ACTIVITY_RESULT);
        if(mResult != null){
            setData();
        }
    }
    
    /**
     * Requires mResult to be non-null; the phone number is passed through
     * CommonFunction.CoverPhone before display, and both productMoney and goodPrice show the same
     * getPrice value.
     */
    public void setData() {
        activityState.setText(mResult.getStatusName());
        customerName.setText(mResult.getReceiverName());
        customerPhone.setText(CommonFunction.CoverPhone(mResult.getReceiverPhone()));
        customerAddress.setText(mResult.getReceiverAddress());
        
        shopName.setText(mResult.getShopName());
        totalMoney.setText(StringUtil.formatDoubleMinDigit(mResult.getTotalAmount()));
        sendMoney.setText(StringUtil.formatDoubleMinDigit(""));
        bouns.setText(StringUtil.formatDoubleMinDigit(mResult.getBonus()));
        productMoney.setText(StringUtil.formatDoubleMinDigit(mResult.getPrice()));
        
        goodsName.setText(mResult.getGoodsName());
        goodPrice.setText(StringUtil.formatDoubleMinDigit(mResult.getPrice()));
        // The image address is a fixed host plus the result's url and a w=640 query; on failure
        // the default photo is set as the background, and the image content itself is left
        // unchanged.
        xUtils.display(goodsImage, "http://image.shop.example/" + mResult.getUrl() + "?w=640",
                new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                        ((ImageView) container).setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                        ((ImageView) container).setBackgroundResource(R.drawable.photo_default);
                    }
                });
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    /**
     * Nothing to load here, because all data comes from the Intent extra read in init.
     */
    @Override
    public void start() {

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.activity_cancle:
                quitActivity();
                break;

            default:
                break;
        }
    }

    /**
     * The loading indicator is opened in onStart and closed in onFinal, so it is dismissed on both
     * success and error; on error the server message is shown as a toast.
     */
    public void quitActivity() {
        CancleActivityParam param = new CancleActivityParam();
        if(mResult != null){
            param.setGroupBuyingDetailId(mResult.getGroupBuyingDetailId());
        }
        // String.class is passed as the expected result type of the cancel call.
        mISearchApi.QuitGroupBuying(param, String.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {

            }

            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }
        });
    }
}
