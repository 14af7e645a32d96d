/*
 * Lists area names in setting_area_cell rows. Acting as its own item-click listener, it reports
 * the tapped area to a Handler as a Message whose what is the area id and whose obj is its text.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.apiResultBean.common.GetAreaResult;

import java.util.List;

public class AreaAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener {

	private Context _context;
	private List<GetAreaResult.AreaResultData> _data;
	private Handler _handler;

	public AreaAdapter(Context context, Handler handler) {
		super();
		this._context = context;
		this._handler = handler;
		this.clean();
	}

	private void clean() {

	}

	@Override
	public int getCount() {
		return _data != null ? _data.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return _data == null ? null : _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = position;
		// getCount returns 0 while _data is null, so getView is only reached once a list has been
		// set.
		final GetAreaResult.AreaResultData data = _data.get(index);

		DefaultHolder holder = null;
		if (convertView == null) {
			holder = new DefaultHolder();
			convertView = (LinearLayout) LayoutInflater.from(_context).inflate(
					R.layout.setting_area_cell, null, false);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress_setting);
			convertView.setTag(holder);
		} else {
			holder = (DefaultHolder) convertView.getTag();
		}
		// A null entry leaves the recycled row's previous text in place.
		if (data != null) {
			holder.tvAddress.setText(data.getText());
		}
		return convertView;
	}

	/**
	 * Only the first non-null list is kept. Once _data is set, later lists are ignored and the
	 * call only notifies observers.
	 */
	public void setData(List<GetAreaResult.AreaResultData> data) {
		if (_data == null) {
			_data = data;
		}
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int index = position;
		Message msg = new Message();
		// Both values are read from the same position, so the id and the text always describe one
		// area.
		msg.what = _data.get(index).getId();
		msg.obj = _data.get(index).getText();
		_handler.sendMessage(msg);

	}

	private class DefaultHolder {
		TextView tvAddress;
	}

}
