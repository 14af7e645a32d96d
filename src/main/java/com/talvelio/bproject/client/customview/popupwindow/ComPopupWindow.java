/*
 * Shows a half-screen, full-width list of brands and reports the tapped brand's id and name
 * through onSelectedListener. It then asks the listener to hide its line and dismisses itself. The
 * constructor's tag and singleSelect flag decide which tag accompanies each report.
 * setOnSelectedListener must be called before any tap, because the click handler calls the
 * listener directly.
 */
package com.talvelio.bproject.client.customview.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult.Brand;
import com.talvelio.bproject.client.myinterface.onSelectedListener;

import java.util.List;

public class ComPopupWindow extends PopupWindow{

	
	private Context mContext;
	private List<Brand> mResults;
	private BrandAdapter mBrandAdapter;
	private ListView mChild;
	private onSelectedListener mSelectedListener;
	private String mTag;
	/**
	 * When false, the reported tag gets a suffix derived from the tapped position.
	 */
	private boolean mSingleSelect;
	
	
	public ComPopupWindow(Context context, List<Brand> results, String tag,boolean singleSelect) {
		super(context);
		mContext = context;
		mResults = results;
		mTag = tag;
		mSingleSelect = singleSelect;
		init();
	}


	/**
	 * Sizes the popup to full width and half the screen height. Unlike the category popup, no
	 * input-method mode is set, and the background is fully transparent.
	 */
	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pw_brand, null);
	
		initView(contentView);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(AppApplication.getInstance(mContext).getScreenHeight() / 2);
		setFocusable(true);
		setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		setBackgroundDrawable(dw);
	}
	
	
	public void setOnSelectedListener(onSelectedListener listener) {
		mSelectedListener = listener;
	}


	private void initView(View contentView) {
		mChild = (ListView)contentView.findViewById(R.id.child_list);
		mBrandAdapter = new BrandAdapter(mContext, mResults);
		mChild.setAdapter(mBrandAdapter);
		mChild.setFocusableInTouchMode(true);
		mChild.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final Brand children = mBrandAdapter.getItem(position);
				// The suffix is empty for position 0 and otherwise is position+1, because the int
				// addition happens before string conversion. For example, position 1 reports
				// mTag+"2" and position 4 reports mTag+"5".
				if(!mSingleSelect){
					// multi-select: tag gets a numeric suffix per position after the first
					String s= "";
					if(position>0){
						s=position+1+"";
					}
					mSelectedListener.onSelected(children.getBrandId(), children.getBrandName(), mTag+s, true);
				}else{
					mSelectedListener.onSelected(children.getBrandId(), children.getBrandName(), mTag, true);
				}
				// Each opening yields exactly one report, because the popup closes right after the
				// first tap.
				mSelectedListener.onHideLine();
				dismiss();
			}
		});
	}
	

	class BrandAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<Brand> mResults;
		
	    public BrandAdapter(Context context, List<Brand> results){
	    	mContext = context;
	    	mResults = results;
	    }
	    
		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public Brand getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
    		if(convertView == null){
    			// Reuses the category row layout but fills only its text view; the Holder cached
    			// in the view tag skips lookups on recycled rows.
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_tree, null);
    			holder = new Holder();
    			holder.mText = (TextView) convertView.findViewById(R.id.text);
    			convertView.setTag(holder);
    		}else{
    			holder = (Holder) convertView.getTag();
    		}
    		Brand result = getItem(position);
    		// A null list entry leaves a recycled row's previous text in place.
    		if(result != null){
    				holder.mText.setText(result.getBrandName());
    		}
			return convertView;
		}
		
    class Holder{
    TextView mText;
    }
	}
	
}
