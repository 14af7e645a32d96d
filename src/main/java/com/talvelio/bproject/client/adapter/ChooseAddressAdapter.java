/*
 * Fills the shared R.layout.item_address rows through AddressAdapter's ViewHolder and bind, then
 * shows the check mark only on the row whose AddressInfoId equals the one given at construction.
 * The list is the caller's own, while the current id stays fixed for the adapter's life.
 */
package com.talvelio.bproject.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.Address;

import java.util.List;

/**
 * Addresses to switch to; the one currently in use (by AddressInfoId) carries a check mark. The
 * adapter keeps the caller's list, so filling that list and notifying is enough to refresh.
 */
public class ChooseAddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<Address> mList;

	private int mCurrentAddressInfoId;

	/**
	 * @param currentAddressInfoId AddressInfoId of the address in use (0: none)
	 */
	public ChooseAddressAdapter(LayoutInflater inflater, List<Address> list,
			int currentAddressInfoId) {
		this.mInflater = inflater;
		this.mList = list;
		this.mCurrentAddressInfoId = currentAddressInfoId;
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
		AddressAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_address, parent, false);
			holder = new AddressAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Recycled rows come from this adapter's own inflation, so the tag is the shared
			// holder.
			holder = (AddressAdapter.ViewHolder) convertView.getTag();
		}
		Address address = mList.get(position);
		holder.bind(address);
		// 0 means no current address, so an address whose id is 0 is never checked.
		boolean current = mCurrentAddressInfoId != 0
				&& address.getAddressInfoId() == mCurrentAddressInfoId;
		// INVISIBLE rather than GONE keeps the mark's space, so text lines up on checked and
		// unchecked rows.
		holder.check.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
