/*
 * Lists second-level categories, each row a title above an inner ListView of its goods, built from
 * the row map's "GoodsList" JSON through a new PromotionGoodsAdapter on every bind. Tapping a
 * title toggles the inner list, resizes it from its children and, when the host is
 * SearchShopDetailActivitiy, passes it the height change so the outer layout can adjust.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.search.SearchShopDetailActivitiy;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.JsonUtil;
import com.talvelio.bproject.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CategoryGoodsAdapter extends BaseAdapter implements HttpCallBack {
    private LayoutInflater mInflater;
    private PromotionGoodsAdapter promotionAdapter;
    /**
     * Each map must hold "CategoryName" and "GoodsList" values; getView calls toString on both, so
     * a missing key throws.
     */
    private List<Map<String, Object>> categoryList;

    private Activity mActivity;
    private int Size = 5;
    private long GETPROMOTIONFLAG;
    private List<Integer> promotionIndex = new ArrayList<Integer>();
    private WeakHashMap<Integer, PromotionGoodsAdapter> promotionMap = new WeakHashMap<Integer, PromotionGoodsAdapter>();

    private WeakHashMap<Long, PromotionGoodsAdapter> getGoodsList = new WeakHashMap<Long, PromotionGoodsAdapter>();

    //adapterMap中存放position与adapter的对应关系
    private WeakHashMap<Integer, PromotionGoodsAdapter> adapterMap = new WeakHashMap<Integer, PromotionGoodsAdapter>();

    public CategoryGoodsAdapter(Activity activity, LayoutInflater inflate, List list) {
        mInflater = inflate;
        categoryList = list;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // The category list must not be null.
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_search_shop_category, null);
            holder = new ViewHolder();
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置二级
        Map<String, Object> category = categoryList.get(position);
        holder.category_item_name.setText(category.get("CategoryName").toString());
        //获取该二级分类明细列表
        List<Map<String, Object>> promotionList = JsonUtil.jsonToList(category.get("GoodsList").toString());


        // A new inner adapter is built on every bind, including binds of recycled rows, and is
        // stored under the row position so the title click can find it through holder.position.
        promotionAdapter = new PromotionGoodsAdapter(mActivity, promotionList);
        holder.promotion_goods_list.setAdapter(promotionAdapter);
        holder.position = position;

        adapterMap.put(position, promotionAdapter);

        // The holder is stored on the title view so the click handler reads the position and inner
        // list of the row as it was last bound.
        holder.category_item_name.setTag(holder);
        holder.category_item_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int height = 0;
                ViewHolder holder = (ViewHolder) v.getTag();
                ListView v1 = holder.promotion_goods_list;
                // When collapsing, the reported change is minus the list's current height, so a
                // 300px list reports -300. When expanding, it is the height that
                // setListViewHeightBasedOnChildren returns after the list is shown.
                if (v1.isShown()) {
                    height = -v1.getHeight();
                    v1.setVisibility(View.GONE);
                    adapterMap.get(holder.position).notifyDataSetChanged();
                    CommonFunction.setListViewHeightBasedOnChildren(v1, true);
                } else {
                    v1.setVisibility(View.VISIBLE);
                    adapterMap.get(holder.position).notifyDataSetChanged();
                    height = CommonFunction.setListViewHeightBasedOnChildren(v1, true);

                }
                LogUtil.d("1111",v1.getHeight()+""	);

                // The outer list redraws after the inner list has been resized.
                notifyDataSetChanged();
                // Only a SearchShopDetailActivitiy host is told of the height change; other hosts
                // get just the local redraw.
                if(mActivity instanceof SearchShopDetailActivitiy){
                	((SearchShopDetailActivitiy)mActivity).setCategoryGoodListHeight(height);
                }
            }
        });

        return convertView;
    }

    private void initView(ViewHolder holder, View view) {
        holder.category_item_name = (TextView) view.findViewById(R.id.category_item_name);
        holder.promotion_goods_list = (ListView) view
                .findViewById(R.id.promotion_goods_list);
    }


    @Override
    public void onGeneralSuccess(String result, long flag) {
    }

    @Override
    public void onGeneralError(String e, long flag) {
    }

    /**
     * Replaces the list reference with the caller's list and redraws every row.
     */
    public void notifyData(List list) {
        this.categoryList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView category_item_name;
        ListView promotion_goods_list;
        /**
         * Position of the row this holder was last bound to, used to look up that row's inner
         * adapter.
         */
        int position;
    }


}
