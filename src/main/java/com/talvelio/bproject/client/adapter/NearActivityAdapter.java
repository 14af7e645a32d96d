/*
 * Binds nearby group-buying activities to cards. Each card shows an image four ninths of the
 * screen width tall, the goods name and a struck-through original price. It also shows the current
 * price split into integer and fraction views, a days-left label, and a progress bar of current
 * against target quantity. The join button opens the join screen and the image opens the detail
 * screen, each given the whole item. The single-argument constructor leaves the list null, so
 * getCount reports zero until update supplies one; update replaces the reference and treats null
 * as empty.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.limit.JoinNearbyActivity;
import com.talvelio.bproject.client.activity.limit.NearGroupBuyingDetailActivity;
import com.talvelio.bproject.client.bean.apiResultBean.customer.NearbyActivityResult;
import com.talvelio.bproject.client.customview.gridview.ProgressBar;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.WidgetUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public class NearActivityAdapter extends BaseAdapter {

    private Context context;
    private List<NearbyActivityResult> mResults;
    private LayoutInflater inflater;
    //大小适配
    protected int mScreenWidth;

    /**
     * One loader shared by every card's image request.
     */
    private BitmapUtils xUtils;

    /**
     * Leaves mResults null, so nothing shows until update is called.
     */
    public NearActivityAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        xUtils = new BitmapUtils(context);

        //大小适配
        @SuppressWarnings("deprecation")
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
    }

    /**
     * Keeps the caller's list reference as given.
     */
    public NearActivityAdapter(Activity context, List<NearbyActivityResult> data) {
        this.context = context;
        this.mResults = data;
        //大小适配
        @SuppressWarnings("deprecation")
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        this.inflater = LayoutInflater.from(context);
        xUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return mResults != null ? mResults.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mResults.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void update(List<NearbyActivityResult> results) {
        this.mResults = results == null ? new ArrayList<NearbyActivityResult>() : results;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        private RectImageView imageView;  //图片
        private TextView tvProductName;
        private TextView tvPrice;   //现价
        private TextView tvTextView;
        private TextView tvOldPrice; //原价
        private TextView tvLimitTime;
        private Button btnJoin;
        private ProgressBar progressBar;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        final ViewHolder holder;
        // Only new cards inflate the layout and run init; recycled cards read their holder back
        // from the tag.
        if (v == null) {

            v = inflater.inflate(R.layout.near_activity_list_item, null);

            holder = new ViewHolder();
            init(holder, v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        //给GridView的Item 设置高度，因为宽度跟系统不匹配必须自适应
        int height = (int) (mScreenWidth * (4d / 9d));
        WidgetUtil.setInitLayoutHeight(holder.imageView, height);

        final NearbyActivityResult item = mResults.get(position);
        // A null entry skips all binding inside this block, leaving the recycled card's earlier
        // content.
        if (item != null) {  //消除异步的问题

            xUtils.display(holder.imageView, "http://images.shop.example/" + item.getUrl() + "?w=640", new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    ((ImageView) container).setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    ((ImageView) container).setBackgroundResource(R.drawable.photo_default);
                }
            });
            holder.tvProductName.setText(item.getGoodsName());
            holder.tvOldPrice.setText("¥" + StringUtil.formatDoubleMinDigit(item.getOriPrice()));
            // 中划线
            holder.tvOldPrice.getPaint().setAntiAlias(true);
            holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            //价钱位小数字，变小
            String textString = StringUtil.formatDoubleMinDigit(item.getPrice());
            String[] temp = textString.split("\\.");
            holder.tvPrice.setText("¥" + temp[0] + ".");
            holder.tvTextView.setText(temp[1]);
            //活动截止时间
            holder.tvLimitTime.setText(item.getRestDays() > 7 ? "促销商品"
                    : context.getString(R.string.req_limit_time) + item.getRestDays() + "  天");
            // Zero days overrides the text set just above with 已结束 and adds 13dp of left padding.
            if (item.getRestDays() == 0) {
                holder.tvLimitTime.setText("已结束");
                holder.tvLimitTime.setPadding(AppUtil.dip2px(context, 13.0f), 0, 0, 0);
            }

            //购买进展
            holder.progressBar.setMaxCount(item.getTargetQty());
            holder.progressBar.setCurrentCount(item.getCurrentQty());
        }

        //按钮事件加载
        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JoinNearbyActivity.actionActivity(context, item);
            }
        });

        //添加Item点击事件
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NearGroupBuyingDetailActivity.actionActivity(context, item);
            }
        });

        return v;
    }

    /**
     * Looks up each child view once per inflated card and stores it in the holder.
     */
    private void init(ViewHolder holder, View v) {
        holder.imageView = (RectImageView) v.findViewById(R.id.activity_grid_iv);
        holder.tvProductName = (TextView) v.findViewById(R.id.activity_grid_tv);
        holder.tvPrice = (TextView) v.findViewById(R.id.activity_sale_price);
        holder.tvTextView = (TextView) v.findViewById(R.id.activity_sale_price_text);
        holder.tvLimitTime = (TextView) v.findViewById(R.id.activity_tv_limit);
        holder.tvOldPrice = (TextView) v.findViewById(R.id.activity_old_price);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.near_activity_buy_people);
        holder.btnJoin = (Button) v.findViewById(R.id.buy_now);

    }
}
