/*
 * Feeds city results into a list as rows showing each city's text, and also serves as the list's
 * item-click listener. The host passes a Handler to the constructor and a list through setData.
 * When a row is tapped, the adapter posts a Message to that Handler with the city's id in what and
 * its text in obj, so the reaction runs on the Handler's thread.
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
import com.talvelio.bproject.client.bean.apiResultBean.common.GetCityResult;

import java.util.List;

public class CityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context _context;
	private Handler _handler;

	private List<GetCityResult.CityResultData> _data;

	public CityAdapter(Context mContext,Handler mHandler) {
		_context = mContext;
		_handler = mHandler;
		clean();
	}

	private void clean() {
		
	}
	
	@Override
	public int getCount() {
		// Reports zero rows until setData has supplied a list, so the list draws nothing instead
		// of indexing a null list.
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
	public View getView(int position, View view, ViewGroup parent) {
		DefaultHolder holder = null;

		final GetCityResult.CityResultData city = _data.get(position);
		if (view == null) {
			holder = new DefaultHolder();
			// Inflated without attaching to a parent, and the holder caches the address TextView
			// so recycled rows skip findViewById.
			view = (LinearLayout) LayoutInflater.from(_context).inflate(
					R.layout.setting_area_cell, null, false);
			holder.tvAddress = (TextView) view
					.findViewById(R.id.tvAddress_setting);
			view.setTag(holder);
		} else {
			holder = (DefaultHolder) view.getTag();
		}
		if (city != null) {
			holder.tvAddress.setText(city.getText());
		}
		return view;
	}

	private class DefaultHolder {
		TextView tvAddress;
	}

	public void setData(List<GetCityResult.CityResultData> data) {
		// Only the first list is kept. Once _data is non-null, later lists are ignored, though the
		// notify below still triggers a redraw.
		if (_data == null) {
			_data = data;
		}
		
		this.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Message msg = new Message();
		msg.what = _data.get(position).getId();
		msg.obj = _data.get(position).getText();
		_handler.sendMessage(msg);
	}
}
