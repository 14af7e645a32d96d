/*
 * Binds a list of followed goods to rows showing name, shop, sales, price, delivery details,
 * promotion marks and an image loaded through xUtils BitmapUtils. Rows reuse a ViewHolder stored
 * as the view tag, and each bind records the row position in that holder. Tapping a row's reduce
 * button reads the holder back from the button's tag, lowers that item's cart count by one and
 * calls notifyDataSetChanged, so getView rebinds and hides the cart area once the count reaches
 * zero. The adapter works on the caller's list object, not a copy, so the owner sees the changed
 * counts.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.ConcernGoods;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ConcernGoodsAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ConcernGoods> goodsList;

    BitmapUtils utils;
    Context mContext;

    private LayoutInflater inflater;

    public ConcernGoodsAdapter(Context context, LayoutInflater inflate, List<ConcernGoods> list) {
        this.inflater = inflate;
        this.goodsList = list;
        mContext = context;
        utils = new BitmapUtils(mContext);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.mine_connern_goods_item, null);
            holder = new ViewHolder();
            initView(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ConcernGoods concernGoods = goodsList.get(i);

        holder.goods_name.setText(concernGoods.getGoodsName());
        holder.shop_name.setText(concernGoods.getShopName());
        // Labels are Chinese UI text. The sales count gets the "sold" prefix, and both price
        // fields get the yuan sign before the value formatted by StringUtil.formatDoubleMinDigit.
        holder.sales_volume.setText("已售  " + concernGoods.getSalesVolume());
        holder.goods_price.setText("¥" + StringUtil.formatDoubleMinDigit(concernGoods.getPrice()));
        // Written on every bind, not only on inflate, because a recycled row may now show a
        // different item and the reduce click must change the entry this row currently shows.
        holder.position=i;
        // The button's holder tag and click listener are set only while the count is positive. At
        // zero or below the whole cart area is GONE, so the button cannot be tapped.
        if (concernGoods.getCartCount() > 0) {
            holder.cart_ly.setVisibility(View.VISIBLE);
            holder.cart_count.setText(concernGoods.getCartCount() + "");
            holder.reduce_button.setTag(holder);
            holder.reduce_button.setOnClickListener(this);

        } else if (concernGoods.getCartCount() <= 0) {
            holder.cart_ly.setVisibility(View.GONE);

        }

        //折扣
        if (concernGoods.getPromotionType() == 0) {
            holder.search_result_ico_discount_imageView.setVisibility(View.GONE);
        } else {
            holder.search_result_ico_discount_imageView.setVisibility(View.VISIBLE);
        }

        // Two type codes choose the icon image. Any other nonzero type shows the icon with
        // whatever image this view last had, which is the layout's default on a fresh row.
        if (concernGoods.getPromotionType() == 100001501) {
            holder.search_result_ico_discount_imageView.setImageResource(R.drawable.list_ico_discount);
        } else if (concernGoods.getPromotionType() == 100001502) {
            holder.search_result_ico_discount_imageView.setImageResource(R.drawable.list_ico_special);
        }
        // Bonus and invoice labels appear only when the bean's flags allow them. GONE removes them
        // from layout instead of leaving blank space.
        holder.mine_concern_bonus_able_tv.setVisibility(concernGoods.isAllowBonus() ? View.VISIBLE : View.GONE);
        holder.mine_concern_invoice_able_tv.setVisibility(concernGoods.isHasInvoice() ? View.VISIBLE : View.GONE);
        holder.price.setText("¥" + StringUtil.formatDoubleMinDigit(concernGoods.getPrice()));
        holder.min_deliver_price.setText(concernGoods.getMinDeliverPrice() + "元");
        holder.distance.setText("[" + concernGoods.getDistance() + "]");
        holder.commit_time.setText(concernGoods.getCommitTime() + "分钟送达");
        // The image URL is the CDN base plus the item's tiny-picture path and a width parameter of
        // 168. BitmapUtils loads it and calls back with the bitmap or a failure.
        utils.display(holder.goods_icon, "http://cdn.example/"
                + concernGoods.getTinyPicture()+"?w=168", new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String arg1,
                                        Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom arg4) {
                ((ImageView) container).setImageBitmap(bitmap);


            }

            // On failure the placeholder is applied as the view's background, not as its image
            // source.
            @Override
            public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                ((ImageView) arg0).setBackgroundResource(R.drawable.photo_default);
            }
        });
        // Stored under a key separate from the holder tag, so code that has the row view can fetch
        // the bound ConcernGoods bean.
        view.setTag(R.id.tag_id,concernGoods);
        return view;
    }

    /**
     * Looks up each child view once per inflated row. Each cast must match the widget type
     * declared in the layout, or a ClassCastException follows.
     */
    private void initView(ViewHolder holder, View view) {
        holder.goods_icon = (RectImageView) view
                .findViewById(R.id.goods_icon);
        holder.goods_name = (TextView) view
                .findViewById(R.id.goods_name);
        holder.shop_name = (TextView) view
                .findViewById(R.id.shop_name);
        holder.sales_volume = (TextView) view
                .findViewById(R.id.sales_volume);
        holder.reduce_button = (TextView) view
                .findViewById(R.id.reduce_button);
        holder.mine_concern_bonus_able_tv = (TextView) view
                .findViewById(R.id.mine_concern_bonus_able_tv);
        holder.mine_concern_invoice_able_tv = (TextView) view
                .findViewById(R.id.mine_concern_invoice_able_tv);
        holder.cart_count = (TextView) view
                .findViewById(R.id.cart_count);
        holder.goods_price = (TextView) view
                .findViewById(R.id.goods_price);
        holder.cart_ly = (LinearLayout) view
                .findViewById(R.id.cart_ly);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.min_deliver_price = (TextView) view.findViewById(R.id.min_deliver_price);
        holder.distance = (TextView) view.findViewById(R.id.distance);
        holder.commit_time = (TextView) view.findViewById(R.id.commit_time);
        holder.search_result_ico_discount_imageView = (ImageView) view.findViewById(R.id.search_result_ico_discount_imageView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reduce_button:
                ViewHolder vh=(ViewHolder)view.getTag();
                // The holder's position maps the tapped button back to its list entry. After the
                // decrement, notifyDataSetChanged rebinds the rows, so an entry going from 1 to 0
                // has its cart area hidden.
                goodsList.get(vh.position).setCartCount(goodsList.get(vh.position).getCartCount()-1);
                notifyDataSetChanged();
                break;
            default:
               break;

        }
    }

    /**
     * Caches the row's child views plus the position last bound, which onClick reads after taking
     * the holder from the reduce button's tag.
     */
    class ViewHolder {
        TextView cart_count, goods_price, reduce_button;
        LinearLayout cart_ly;
        TextView mine_concern_bonus_able_tv;
        TextView mine_concern_invoice_able_tv;
        RectImageView goods_icon;
        TextView goods_name;
        TextView shop_name;
        TextView sales_volume;
        TextView price;
        TextView min_deliver_price;
        TextView distance;
        TextView commit_time;
        ImageView search_result_ico_discount_imageView;
        int position;
    }
}
