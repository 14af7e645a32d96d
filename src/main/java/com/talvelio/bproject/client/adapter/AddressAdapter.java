/*
 * Lists the user's addresses from R.layout.item_address, reusing recycled rows through a
 * ViewHolder kept in the row's tag. The holder and fullAddress are package-level so
 * ChooseAddressAdapter fills the same rows; this adapter always hides the check mark that the
 * other one uses.
 */
package com.talvelio.bproject.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.Address;

import java.util.List;

/**
 * The user's delivery addresses: name, phone, full address and a "default" mark. The adapter
 * keeps the caller's list, so filling that list and notifying is enough to refresh.
 */
public class AddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * The caller's list, not a copy; null counts as empty.
	 */
	private List<Address> mList;

	public AddressAdapter(LayoutInflater inflater, List<Address> list) {
		this.mInflater = inflater;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// getItem and getView don't check for null: they are only asked for positions below this
		// count.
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
			convertView = mInflater.inflate(R.layout.item_address, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = mList.get(position);
		holder.bind(address);
		// Set to GONE on every bind, so a recycled row never shows the mark or keeps its space
		// here.
		holder.check.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * "province city area address", skipping empty parts.
	 */
	static String fullAddress(Address address) {
		// Province "A", city null, area "" and address "B" give "A B"; all parts empty give "".
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { address.getProvinceName(), address.getCityName(),
				address.getAreaName(), address.getAddress() }) {
			if (part != null && part.length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/**
	 * Row views of R.layout.item_address (shared with ChooseAddressAdapter).
	 */
	static class ViewHolder {
		TextView name;
		TextView phone;
		TextView detail;
		TextView isDefault;
		View check;

		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.address_name);
			phone = (TextView) row.findViewById(R.id.address_phone);
			detail = (TextView) row.findViewById(R.id.address_detail);
			isDefault = (TextView) row.findViewById(R.id.address_default);
			check = row.findViewById(R.id.address_check);
		}

		void bind(Address address) {
			name.setText(address.getName());
			phone.setText(address.getPhone());
			detail.setText(fullAddress(address));
			isDefault.setVisibility(address.getIsDefault() ? View.VISIBLE : View.GONE);
		}
	}
}
