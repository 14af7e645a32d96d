/*
 * Shows cash coupons in a list, one reused row per coupon with its face value and its spending
 * threshold. Rows cache their two text views in a ViewHolder tag. The list reference is shared
 * with the caller, so changing that list and notifying is enough to refresh.
 */
package com.talvelio.bproject.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.CashCoupon;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.List;

/**
 * Wallet entries (cash coupons): the amount and the order total from which it can be used.
 * A null list shows nothing.
 */
public class WalletAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<CashCoupon> mList;

	/**
	 * Takes an inflater rather than a context, so the rows inflate with whatever context the
	 * caller's inflater was made from.
	 */
	public WalletAdapter(LayoutInflater inflater, List<CashCoupon> list) {
		this.mInflater = inflater;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching keeps the row's layout parameters from
			// the list.
			convertView = mInflater.inflate(R.layout.item_wallet, parent, false);
			holder = new ViewHolder();
			holder.price = (TextView) convertView.findViewById(R.id.wallet_price);
			holder.condition = (TextView) convertView.findViewById(R.id.wallet_condition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashCoupon coupon = mList.get(position);
		holder.price.setText("¥" + StringUtil.formatDoubleMinDigit(coupon.getPrice()));
		// A threshold of 0 or below shows the no-threshold text; a threshold of 50 shows the
		// formatted number between "满" and "元可用".
		if (coupon.getConditionPrice() > 0) {
			holder.condition.setText("满" + StringUtil.formatDoubleMinDigit(coupon.getConditionPrice())
					+ "元可用");
		} else {
			holder.condition.setText("无门槛");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView price;
		TextView condition;
	}
}
