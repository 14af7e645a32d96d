/*
 * Shows one nearby group-buying activity passed in as a serialized NearbyActivityResult extra.
 * init binds the views, sizes the product image from the screen width and calls setData only when
 * the extra is present. setData loads the image and fills in the status, name, split special
 * price, struck-through original price and sold/target counts. The join button opens
 * JoinNearbyActivity with the same result object.
 */
package com.talvelio.bproject.client.activity.limit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.bean.apiResultBean.customer.NearbyActivityResult;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class NearGroupBuyingDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView productImage;
    private TextView titleName, tvState, tvTime, tvGoodsName;
    private TextView tvGoodsOldPrice, tvGoodsPrice, tvPricePoint;
    private TextView tvSaleCount, tvTotalCount;
    private Button btnJoin;
    /**
     * Product image size in pixels, computed once in init from mScreenWidth.
     */
    private int height, width;
    private BitmapUtils xUtils;
    private NearbyActivityResult result;
    /**
     * Extra key shared by actionActivity, which writes the result, and init, which reads it back.
     */
    private static final String  NEAR_BY_ACTIVITY= "NEAR_BY_ACTIVITY";
    public static void actionActivity(Context context,NearbyActivityResult result) {
        Intent intent = new Intent(context, NearGroupBuyingDetailActivity.class);
        intent.putExtra(NEAR_BY_ACTIVITY, result);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_neargroup_buying);
    }

    @Override
    public void init() {
        xUtils = new BitmapUtils(this);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("活动详情");
        productImage = (ImageView) findViewById(R.id.activity_product_iv);
        tvState = (TextView) findViewById(R.id.activity_state);
        tvTime = (TextView) findViewById(R.id.activity_finish_time);
        tvGoodsName = (TextView) findViewById(R.id.activity_product_name);

        tvGoodsOldPrice = (TextView) findViewById(R.id.activity_old_price);
        tvGoodsPrice = (TextView) findViewById(R.id.activity_special_price);
        tvPricePoint = (TextView) findViewById(R.id.activity_special_price_point);

        tvSaleCount = (TextView) findViewById(R.id.activity_saled_count);
        tvTotalCount = (TextView) findViewById(R.id.activity_total_count);
        result = (NearbyActivityResult) getIntent().getSerializableExtra((NEAR_BY_ACTIVITY));
        btnJoin = (Button) findViewById(R.id.btn_join);
        btnJoin.setEnabled(true);
        // image height is 0.618 of the screen width
        height = (int) (0.618 * mScreenWidth);
        // Width leaves a 30dp margin, while height uses the full screen width; on a 1080px-wide
        // screen height is (int)(0.618 * 1080) = 667.
        width = mScreenWidth - AppUtil.dip2px(this, 30);
        WidgetUtil.setLayoutWidth(productImage, width);
        WidgetUtil.setLayoutHeight(productImage, height);
        // Without the extra, the views keep their layout defaults, but the join button still
        // starts JoinNearbyActivity with a null result.
        if(result != null){
            setData();
        }
    }
    
    /**
     * Requires result to be non-null; image loading uses the same address pattern and failure
     * background as the other detail screen.
     */
    public void setData(){
        xUtils.display(productImage, "http://image.shop.example/" + result.getUrl() + "?w=640",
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
        
        tvState.setText(result.getStatusName());
        tvGoodsName.setText(result.getGoodsName());
        
        String textString = StringUtil.formatDoubleMinDigit(result.getPrice());
        // split takes a regex, so the dot is escaped; the formatted text needs a dot for temp[1]
        // to exist. Example: "12.5" shows "¥12." in tvGoodsPrice and "5" in tvPricePoint.
        String[] temp = textString.split("\\.");
        tvGoodsPrice.setText("¥"+temp[0]+".");
        tvPricePoint.setText(temp[1]);
        tvGoodsOldPrice.setText("¥"+StringUtil.formatDoubleMinDigit(result.getOriPrice()));
        tvGoodsOldPrice.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags, so this line alone leaves strike-through plus
        // anti-aliasing, and the setAntiAlias call above is overridden.
        tvGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Appending "" turns the count into text, so a numeric value is not treated as a
        // string-resource id by setText.
        tvSaleCount.setText(result.getCurrentQty()+"");
        tvTotalCount.setText(result.getTargetQty()+"");
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        btnJoin.setOnClickListener(this);
    }

    /**
     * Nothing to fetch, because all shown data comes from the Intent extra.
     */
    @Override
    public void start() {

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_join:
                // Passes the same result object on, so the join screen works on the activity shown
                // here.
                JoinNearbyActivity.actionActivity(NearGroupBuyingDetailActivity.this,result);
                break;
            case R.id.title_back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
