/*
 * Shows extended drug category results as single-text rows, using each result's name. The list can
 * be passed to the constructor or replaced later through setDatas, which also refreshes the
 * attached view.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.apiResultBean.product.ExtendEndCategoryResult;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DrugExtendCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExtendEndCategoryResult> mCategoryResults;
    private LayoutInflater inflater;

    public DrugExtendCategoryAdapter(List<ExtendEndCategoryResult> data, Context context) {
        this.mCategoryResults = data;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // The constructor may store null, so the count falls back to zero. setDatas never leaves
        // the field null.
        return mCategoryResults != null ? mCategoryResults.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Not null-guarded. Callers are expected to pass positions below getCount, which is zero
        // while the list is null.
        return mCategoryResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置数据
     */
    public void setDatas(List<ExtendEndCategoryResult> categoryResultList) {
        // A null argument becomes an empty list, so later getItem and getView calls always have a
        // list to index.
        this.mCategoryResults = categoryResultList == null ? new ArrayList() : categoryResultList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder caches the single TextView so recycled rows skip the lookup.
            convertView = inflater.inflate(R.layout.drugs_extend_category_item, null);
            holder = new ViewHolder();
            holder.mExtendCategory = (TextView) convertView.findViewById(R.id.drugs_extend_categroy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExtendEndCategoryResult item = mCategoryResults.get(position);
        holder.mExtendCategory.setText(item.getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView mExtendCategory;

    }
}
