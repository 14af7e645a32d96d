/*
 * Shows the map search rows from R.layout.item_map_address through a ViewHolder in the row tag.
 * The screen starts the adapter on the history list and switches list and mode through notifyDate,
 * and getView reads both at draw time. The mode only changes the second line, where suggestions
 * also show the district.
 */
package com.talvelio.bproject.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.AddressInfo;

import java.util.List;

/**
 * Rows of the map address search: the search history (mode 0) or the keyword suggestions
 * (mode 1). Each row shows the searched text and, below it, the city and district.
 */
public class MapAddressAdapter extends BaseAdapter {

	/** Rows are saved searches. */
	public static final int MODE_HISTORY = 0;

	/** Rows are suggestions for the typed text. */
	public static final int MODE_SUGGESTION = 1;

	private LayoutInflater mInflater;

	private List<AddressInfo> mList;

	/**
	 * Starts in history mode until notifyDate says otherwise.
	 */
	private int mMode = MODE_HISTORY;

	/**
	 * @param list the history shown first; kept, not copied
	 */
	public MapAddressAdapter(LayoutInflater inflater, List<AddressInfo> list) {
		this.mInflater = inflater;
		this.mList = list;
	}

	/**
	 * Shows list (kept, not copied) in the given mode and redraws.
	 *
	 * @param mode 0 history, 1 suggestions
	 */
	public void notifyDate(List<AddressInfo> list, int mode) {
		// No copy: changes the caller later makes to this list show on the next redraw.
		this.mList = list;
		this.mMode = mode;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.item_map_address, parent, false);
			holder = new ViewHolder();
			holder.key = (TextView) convertView.findViewById(R.id.map_address_key);
			holder.detail = (TextView) convertView.findViewById(R.id.map_address_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressInfo info = mList.get(position);
		// The geocoder key is preferred; a null or empty one falls back to the plain address, and
		// if that is null too the row shows "".
		String key = info.getGeoCoderKey();
		if (key == null || key.length() == 0) {
			key = info.getAddress();
		}
		holder.key.setText(key == null ? "" : key);

		// City and district are joined with no separator: city "X" and district "Y" read "XY" as
		// suggestions and "X" in history mode.
		StringBuilder detail = new StringBuilder();
		if (info.getCity() != null) {
			detail.append(info.getCity());
		}
		if (mMode == MODE_SUGGESTION && info.getDistrict() != null) {
			detail.append(info.getDistrict());
		}
		holder.detail.setText(detail);
		// An empty second line is GONE, so the row shrinks to the key alone.
		holder.detail.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		TextView key;
		TextView detail;
	}
}
