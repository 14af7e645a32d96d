/*
 * Adapts a list or an array of Dict entries into rows that show each entry's value and a check
 * image on the selected entry. getView inflates or reuses a row, stores the row's position under
 * tag_id, and attaches the one shared click listener made in init. That listener reads the
 * position back, updates the selection and calls the registered OnItemClickListener. The selection
 * is held as a position, a text and a key, and rows are marked by comparing keys.
 */
package com.talvelio.bproject.client.customview.screenview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.List;

public class ExpandTabMenuAdapter extends ArrayAdapter<Dict>{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Dict> mListData;
	private Dict[] mArrayData;
	private int normalDrawbleId;
	private Drawable selectedDrawble;
	/**
	 * -1 means nothing selected; it only changes through a click or the two setters below.
	 */
	private int selectedPos = -1;
	private String selectedText = "";
    /**
     * Compared with each row's key in getView; while empty, no row shows the check image.
     */
    private String selectKey = "";
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener onClickListener;
	public ExpandTabMenuAdapter(Context context, List<Dict> data, int selectedId, int normalId) {
		super(context, R.string.no_data, data);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListData = data;
		selectedDrawble = mContext.getResources().getDrawable(selectedId);
		normalDrawbleId = normalId;
		
		init();
	}
	public ExpandTabMenuAdapter(Context context, Dict[] data, int selectedId, int normalId) {
		super(context, R.string.no_data, data);
		mContext = context;
		mArrayData = data;
		selectedDrawble = mContext.getResources().getDrawable(selectedId);
		normalDrawbleId = normalId;
		init();
	}
	private void init(){
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the tag_id tag set in getView, so the listener only
				// works on views this adapter produced.
				selectedPos = (Integer) v.getTag(R.id.tag_id);
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}
	/**
	 * The list is checked before the array; a position past the end changes nothing and triggers
	 * no redraw.
	 */
	public void setSelectedPosition(int pos) {
		if (mListData != null && pos < mListData.size()) {
			selectedPos = pos;
			selectedText = mListData.get(pos).getValue();
            selectKey = mListData.get(pos).getKey();
			notifyDataSetChanged();
		} else if (mArrayData != null && pos < mArrayData.length ){
			selectedPos = pos;
			selectedText = mArrayData[pos].getValue();
            selectKey = mArrayData[pos].getKey();
			notifyDataSetChanged();
		}
		
	}
	/**
	 * selectedPos is stored even when out of range, but key and text keep their old values then.
	 * No redraw happens, so the check image moves on the next getView.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
		if (mListData != null && pos < mListData.size()) {
            selectKey = mListData.get(pos).getKey();
			selectedText = mListData.get(pos).getValue();
		} else if (mArrayData != null && pos < mArrayData.length){
            selectKey = mArrayData[pos].getKey();
			selectedText = mArrayData[pos].getValue();
		}
		
	}

	/**
	 * The array is checked first. For example, with a three-entry list and selectedPos 5, neither
	 * branch matches and -1 is returned.
	 */
	public int getSelectedPosition() {
		if( mArrayData != null && selectedPos < mArrayData.length ){
			return selectedPos;
		}else if( mListData != null && selectedPos < mListData.size() ){
			return selectedPos;
		}else{
			return -1;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_screen_child, null);
			viewHolder = new ViewHolder();
			viewHolder.childTextView = (TextView) convertView
					.findViewById(R.id.child_text);
			viewHolder.childImageView = (ImageView) convertView
					.findViewById(R.id.child_iv);
			// The holder uses the plain tag, while position and Dict use keyed tags, so the two do
			// not overwrite each other.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String mString = "";
        String mKey = "";
		if (mListData != null) {
			if( position < mListData.size() ){
				mString = mListData.get(position).getValue();
                mKey = mListData.get(position).getKey();
			}
		} else if (mArrayData != null && position < mArrayData.length ){
			mString = mArrayData[position].getValue();
            mKey = mArrayData[position].getKey();
		}
		viewHolder.childTextView.setText(mString);
		if (mListData != null) {
			convertView.setTag(R.id.tag_value, mListData.get(position));
		}
		convertView.setTag(R.id.tag_id, position);

        // With selectKey "2", only the row whose Dict key is "2" shows the image; all other rows
        // are set to GONE so that recycled views lose an old mark.
        if (!StringUtil.isEmpty(selectKey) && selectKey.equals(mKey)){
            viewHolder.childImageView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.childImageView.setVisibility(View.GONE);
        }
		
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}

	@Override
	public int getCount() {
		// The count comes from the list alone and is 0 when there is no list.
		return mListData == null ? 0 : mListData.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	class ViewHolder {
		TextView childTextView;
		ImageView childImageView;
	}
	public List<Dict> getmListData() {
		return mListData;
	}
	/**
	 * Replaces the list without calling notifyDataSetChanged, so visible rows change only on the
	 * next refresh.
	 */
	public void setmListData(List<Dict> mListData) {
		this.mListData = mListData;
	}
}
