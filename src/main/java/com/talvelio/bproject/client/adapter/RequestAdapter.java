/*
 * Shows the user's demand entries, each with an image, name, quantity, price and a delete button.
 * getView binds a row and wires its button to deleteRequest, which sends a cancel call through the
 * user API. A shared loading dialog stays up while that call runs; showLoading creates it on first
 * use and reuses it later, and closeLoading hides it. On success a toast is shown and a
 * RequestEvent is posted on the app EventBus; the row is not removed here, so the list changes
 * only when update is called.
 */
package com.talvelio.bproject.client.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.bean.apiParamBean.customer.CancelDemendParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.MyDemendResult;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class RequestAdapter extends BaseAdapter {

    /**
     * Held as given; getCount treats null as empty, while getItem and getView expect a list.
     */
    private List<MyDemendResult> mResults;
    private LayoutInflater inflater;
    private Context context;
    private BitmapUtils xUtil;
    /**
     * Created lazily by the first showLoading call and shared by every later request from this
     * adapter.
     */
    private ProgressDialog dialog;

    public RequestAdapter(List<MyDemendResult> mResults, Context context) {
        this.mResults = mResults;
        this.context = context;
        inflater = LayoutInflater.from(context);
        xUtil = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return mResults != null ? mResults.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    /**
     * A null response becomes an empty list so getView never reads from null.
     */
    public void update(List<MyDemendResult> resp) {
        mResults = (resp == null) ? new ArrayList<MyDemendResult>() : resp;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.demand_list_item, null);
            holder = new ViewHolder();
            holder.btnDelete = (Button) convertView.findViewById(R.id.btn_req_delete);
            holder.reqImageView = (ImageView) convertView.findViewById(R.id.request_image);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.req_goods_name);
            holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.req_goods_num);
            holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.req_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the delete listener removes the requirement bound here, not one from a later
        // reuse of this view.
        final MyDemendResult item = mResults.get(position);
        if (item != null) {
            xUtil.display(holder.reqImageView, "http://image.shop.example/" + item.getUrl() + "?w=168", new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    ((ImageView) view).setBackgroundResource(R.drawable.photo_default);
                }
            });
            holder.tvGoodsName.setText(item.getGoodsName());
            holder.tvGoodsNum.setText("购买数量" + item.getQty());
            // The price is formatted by StringUtil before the currency sign is prepended.
            holder.tvGoodsPrice.setText("¥" + StringUtil.formatDoubleMinDigit(item.getPrice()));
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every rebind replaces the listener, so a recycled button always deletes its
                    // current row.
                    deleteRequest(item.getRequirementId());
                }
            });
        }
        return convertView;
    }

    /**
     * The dialog goes up before the call and is closed in both callbacks, so it does not stay open
     * whether the call fails or succeeds.
     */
    public void deleteRequest(int reqId) {
        final CancelDemendParam param = new CancelDemendParam();
        param.setRequirementId(reqId);
        showLoading();
        ApiFactory.getUserInstance(context).deleteRequirement(param, String.class, new BaseCallBack() {
            @Override
            public void onError(HttpException exception, String msg) {
                closeLoading();
                // The error text from the API is shown unless it is empty.
                alertToast(msg);
            }

            @Override
            public void onComplete(Object result) {
                closeLoading();
                alertToast("成功");
                // Listeners to RequestEvent learn that a requirement was removed.
                EventBus.getInstatnce().post(new Event.RequestEvent(true));
            }
        });

    }

    /**
     * Same as showLoading(true).
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new ProgressDialog(context, R.style.loading);
            dialog.setCancelable(true);
            // Centers the dialog by editing its window's current attribute object.
            WindowManager.LayoutParams l = dialog.getWindow().getAttributes();
            l.gravity = Gravity.CENTER;
            try {
                // A failing show is only logged, so the dialog setup below still runs.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The content view and animation are set after show; they stay in place, so later
            // calls only show the dialog again.
            dialog.setContentView(R.layout.loadinglayout);
            ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
            animationDrawable.start();
        } else {
            dialog.setCancelable(true);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as showLoading(), but cancelable decides whether back can dismiss the dialog, and it is
     * applied again on each reuse.
     */
    public void showLoading(boolean cancelable) {
        if (dialog == null) {
            dialog = new ProgressDialog(context, R.style.loading);
            dialog.setCancelable(cancelable);
            WindowManager.LayoutParams l = dialog.getWindow().getAttributes();
            l.gravity = Gravity.CENTER;
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setContentView(R.layout.loadinglayout);
            ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
            animationDrawable.start();
        } else {
            dialog.setCancelable(cancelable);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Empty or null messages give no toast.
     */
    public void alertToast(String msg) {
        if (!StringUtil.isEmpty(msg))
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the dialog only if it exists and is showing; errors from dismiss are ignored.
     */
    public void closeLoading() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    private class ViewHolder {
        private ImageView reqImageView;
        private TextView tvGoodsName;
        private TextView tvGoodsNum;
        private TextView tvGoodsPrice;
        private Button btnDelete;
    }
}
