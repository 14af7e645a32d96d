/*
 * Shows a list of goods with a single-choice checkbox per row and reports which good is chosen.
 * The adapter holds the rows, an optional good to preselect, and a map of the current choice keyed
 * by good id. getView binds each row, restores its checkbox from the map and applies the
 * preselection once. onCheckedChanged keeps at most one entry in the map. getGoodsResult reads
 * that entry back. Calling update swaps in new rows, clears the choice and arms the preselection
 * again.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.limit.ProductDetailActivity;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicGoodsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

    private Context context;
    private List<PublicGoodsResult> mResults;
    /**
     * Good whose row is checked the first time a row with the same id is bound; may be null, which
     * turns the preselection off.
     */
    private PublicGoodsResult goodsResult;
    BitmapUtils utils;
    private LayoutInflater inflater;

    /**
     * Current choice keyed by good id; onCheckedChanged clears it before each insert, so it holds
     * zero or one entry.
     */
    private Map<Integer,PublicGoodsResult> mSelectedLists;


    /**
     * The list is kept as given, not copied, so later changes to it show up after the next
     * notifyDataSetChanged.
     */
    public PublicGoodsAdapter(Context context, List<PublicGoodsResult> mResults, PublicGoodsResult obj) {
        this.context = context;
        this.mResults = mResults;
        this.goodsResult = obj;
        utils = new BitmapUtils(context);
        inflater = LayoutInflater.from(context);
        isFlag = false;
        mSelectedLists = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mResults != null ? mResults.size() : 0;
    }

    /**
     * Passing null shows an empty list instead of failing in getView; clearing the map and isFlag
     * lets obj be preselected afresh for the new rows.
     */
    public void update(List<PublicGoodsResult> result,PublicGoodsResult obj) {
        mResults = ( result == null ) ? new ArrayList<PublicGoodsResult>(): result;
        this.goodsResult = obj;
        mSelectedLists.clear();
        isFlag = false;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.public_goods_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.product_name);
            holder.imageView = (RectImageView) convertView.findViewById(R.id.product_image);
            holder.lay_check = (RelativeLayout) convertView.findViewById(R.id.lay_check);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final copy so the row's click listener toggles this recycled row's checkbox.
        final CheckBox cbBox = holder.checkBox;
        final PublicGoodsResult item = mResults.get(position);
        // The tag carries the bound good to onCheckedChanged, which has only the button to go on.
        holder.checkBox.setTag(item);
        if (item != null) {
            holder.tvName.setText(item.getGoodsName());
            // The image URL is a fixed host prefix, the item's image path and a width query; on
            // failure the default photo becomes the background.
            utils.display(holder.imageView, "http://image.shop.example/" + item.getImgUrl() + "?w=168", new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    ((ImageView) view).setBackgroundResource(R.drawable.photo_default);
                }
            });
            holder.lay_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere in the check area flips the box, which then runs
                    // onCheckedChanged as a user tap would.
                    cbBox.setChecked(cbBox.isChecked() ? false : true);
                }
            });
            // The listener is attached before the setChecked calls below, so these state restores
            // also pass through onCheckedChanged.
            holder.checkBox.setOnCheckedChangeListener(this);
        }
        // Recycled views keep their old checked state, so each row is set explicitly from the map.
        if (item != null && mSelectedLists.containsKey(item.getId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if(goodsResult != null) {
            // isFlag limits the preselection to the first matching row bound after construction or
            // update; later rebinds rely on the map alone.
            if (!isFlag) {
                if(item.getId() == goodsResult.getId()) {
                    holder.checkBox.setChecked(true);
                    isFlag = true;
                }
            }
        }
        // Tapping the image or the name opens the detail screen for this row's good.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.actionActivity(PublicGoodsAdapter.this.context, item);
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.actionActivity(PublicGoodsAdapter.this.context, item);
            }
        });
        return convertView;
    }



    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The good comes from the tag set in getView.
        PublicGoodsResult select = (PublicGoodsResult) compoundButton.getTag();
        if(isChecked) {
            // Clearing before the put makes checking one row drop any other choice, e.g. checking
            // id 7 while id 3 is chosen leaves only {7}.
            mSelectedLists.clear();
            compoundButton.setChecked(true);
            mSelectedLists.put(select.getId(), select);
        }else {
            compoundButton.setChecked(false);
            mSelectedLists.remove(select.getId());
        }
        // Rebinding all rows makes the previously checked row show as unchecked.
        notifyDataSetChanged();
    }

   /**
    * Returns the single chosen good, or a new good with id -1 when nothing is chosen, so callers
    * get a non-null value and test the id.
    */
   public PublicGoodsResult getGoodsResult() {
       PublicGoodsResult result = null;
       if (mSelectedLists != null && mSelectedLists.size()>0) {
           for (Map.Entry<Integer,PublicGoodsResult> entry : mSelectedLists.entrySet()) {
               result =  entry.getValue();
           }

       } else {
           result = new PublicGoodsResult();
           result.setId(-1);
       }
       return result;
   }

    private class ViewHolder {
        private TextView tvName;
        private RectImageView imageView;
        private CheckBox checkBox;
        private RelativeLayout lay_check;
    }

    /**
     * True once the preselected good's row has been checked; reset by update.
     */
    private boolean isFlag = false;
}
