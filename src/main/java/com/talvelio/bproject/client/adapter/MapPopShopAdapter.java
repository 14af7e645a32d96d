/*
 * Lists shop names in a popup and highlights the row whose shop id equals the chosen id, white on
 * red, while every other row is grey text on light grey. setChooseShopId stores the id and forces
 * a redraw, so all visible rows are recoloured. The initial -1 highlights nothing unless a shop
 * carries that id.
 */
package com.talvelio.bproject.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.ShopInfo;

import java.util.List;

public class MapPopShopAdapter extends BaseAdapter  {
	private LayoutInflater inflater;
	private List<ShopInfo> list;
	private int chooseShopId = -1;

	public MapPopShopAdapter(LayoutInflater inflater, List<ShopInfo> shopList) {
		this.inflater = inflater;
		this.list = shopList;
	}

	@Override
	public int getCount() {
		// The list from the constructor must be non-null because its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId for every row, so these methods expose no item
		// data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_list_shop_popview_item, null);
			viewHolder = new ViewHolder();
			initView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopInfo shopInfo = list.get(position);
		viewHolder.shop_name.setText(shopInfo.getShopName());
		// Both branches set both colours on every bind, so a recycled row never keeps an earlier
		// highlight.
		if(shopInfo.getShopId() == chooseShopId){
			viewHolder.shop_name.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.layout.setBackgroundColor(Color.parseColor("#f25555"));
		}else {
			viewHolder.shop_name.setTextColor(Color.parseColor("#666666"));
			viewHolder.layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView shop_name;
	}

	private void initView(ViewHolder viewHolder, View convertView) {
		viewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
		viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.shop_pop_window_layout);
	}

	public int getChooseShopId() {
		return chooseShopId;
	}

	public void setChooseShopId(int chooseShopId) {
		this.chooseShopId = chooseShopId;
		this.notifyDataSetChanged();
	}
}
