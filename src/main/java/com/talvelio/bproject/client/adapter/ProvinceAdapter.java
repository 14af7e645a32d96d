/*
 * Shows province names in a list and reports a tapped province to the Handler given at
 * construction: the entry's id goes in Message.what and its text in Message.obj. Rows reuse their
 * views through a holder kept in the view's tag, and each row displays the entry's full name.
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
import com.talvelio.bproject.client.bean.apiResultBean.common.GetProvinceResult.ProvinceResultData;

import java.util.List;

//BaseAdapter + OnItemClickListener
public class ProvinceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private class DefaultHolder {
		TextView tvAddress;
	}

	private Context _context;
	/**
	 * Stays null until setData is first called, and getCount reports zero rows until then.
	 */
	private List<ProvinceResultData> _data;
	private Handler _handler;

	public ProvinceAdapter(Context context, Handler handler) {
		_context = context;
		_handler = handler;
		clean();
	}

	private void clean(){
	}

	@Override
	public int getCount() {
		return (_data != null) ? _data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (_data == null) ? null : _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = position;
		DefaultHolder holder = null;
		// The entry is read before the row is set up; a null entry leaves the row's text as it
		// was.
		ProvinceResultData data = _data.get(index);

		if (convertView == null) {
			holder = new DefaultHolder();
			convertView = (LinearLayout) LayoutInflater.from(_context).inflate(
					R.layout.setting_area_cell, null, false);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress_setting);
			convertView.setTag(holder);
		} else {
			holder = (DefaultHolder) convertView.getTag();
		}
		
		if(data != null){
			holder.tvAddress.setText(data.getFullName());
		}
		
		return convertView;
	}

	public void setData(List<ProvinceResultData> data) {
		// The list is stored only when none is held yet; later calls keep the first list and just
		// redraw the rows.
		if (_data == null)
			_data = data;
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The message is sent to the Handler's queue, so its handler code runs on the thread that
		// owns that Handler.
		Message msg = new Message();
		msg.what = _data.get(index).getId();
		msg.obj = _data.get(index).getText();
		_handler.sendMessage(msg);
	}
}
