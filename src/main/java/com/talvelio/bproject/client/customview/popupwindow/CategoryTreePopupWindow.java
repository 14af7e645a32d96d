/*
 * Shows a half-screen, two-pane category picker. Tapping a parent category in the left list
 * highlights it and fills the right list with that category's children, preceded by a synthetic
 * entry with end id "0" that stands for the whole parent. Choices are reported through
 * onSelectedListener and mirrored in AppPreferences as a category-one name and a category-two
 * name. The child adapter reads the category-two name back to mark the current second-level row.
 * The outer class owns selectedPosition and the two row colors, which the inner parent adapter
 * reads while drawing. setOnSelectedListener must be called before the user taps any row, because
 * both click handlers call the listener directly.
 */
package com.talvelio.bproject.client.customview.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.apiResultBean.product.CategoryTreeResult;
import com.talvelio.bproject.client.bean.apiResultBean.product.CategoryTreeResult.CategoryChildren;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class CategoryTreePopupWindow extends PopupWindow{

	
	/**
	 * Index of the highlighted parent row, where -1 highlights none; it is written by
	 * CategoryTreeAdapter.setSelectedPosition and read by that adapter's getView.
	 */
	private int selectedPosition = -1;
	/**
	 * Selected and unselected row backgrounds, resolved from resources at the end of init and used
	 * only by the parent adapter when it draws rows.
	 */
	private int selectColor = -1;
	private int unSelectColor = -1;
	private Context mContext;
	private List<CategoryTreeResult> mResults;
	private CategoryTreeAdapter mParentAdapter;
	private ChildrenTreeAdapter  mChildAdapter;
	private ListView mParent;
	private ListView mChild;
	private onSelectedListener mSelectedListener;
	/**
	 * Tag passed back with every onSelected call; child selections report it with "2" appended.
	 */
	private String mTag;
	
	
	public CategoryTreePopupWindow(Context context, List<CategoryTreeResult> results) {
		super(context);
		mContext = context;
		mResults = results;
		init();
	}


	public void setTag(String mTag) {
		this.mTag = mTag;
	}


	/**
	 * Inflates the layout and wires both lists before the layout becomes the popup's content. It
	 * then sizes the popup to content width and half the screen height, and makes it focusable
	 * with the input method allowed so soft input resizes the window.
	 */
	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pw_category_tree, null);
	
		initView(contentView);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(AppApplication.getInstance(mContext).getScreenHeight() / 2);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		// Fully transparent background drawable.
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		setBackgroundDrawable(dw);
		setOnDismissListener(new poponDismissListener());
		selectColor = mContext.getResources().getColor(R.color.share_view);
		unSelectColor = mContext.getResources().getColor(R.color.shoptypelistback);
	}
	
	
	public void setOnSelectedListener(onSelectedListener listener) {
		mSelectedListener = listener;
	}


	private void initView(View contentView) {
		mParent = (ListView)contentView.findViewById(R.id.parent_list);
		mChild = (ListView)contentView.findViewById(R.id.child_list);
		mParentAdapter = new CategoryTreeAdapter(mContext, mResults);
		mParent.setAdapter(mParentAdapter);
		mParent.setFocusableInTouchMode(true);
		// Each parent tap rebuilds the child list and its click handler, so the child handler
		// always closes over the most recently tapped parent.
		mParent.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final CategoryTreeResult result  = mParentAdapter.getItem(position);
				final AppPreferences pre = new AppPreferences(mContext);
				mParentAdapter.setSelectedPosition(position);
				// A parent tap alone counts as a selection only when both stored names are empty:
				// it stores the parent name and the prefixed parent name, then reports the parent
				// with the final flag true. Otherwise the tap only opens the child list.
				if(pre.getShopCategoryOne().equals("")&&pre.getShopCategoryTwo().equals("")){
					pre.setShopCategoryOne(result.getCategoryName());
					pre.setShopCategoryTwo("所有"+mParentAdapter.getItem(position).getCategoryName());
					mSelectedListener.onClear();
					mSelectedListener.onSelected(result.getCategoryId(), result.getCategoryName(), mTag, true);
				}else {
					if(!pre.getShopCategoryOne().equals(result.getCategoryName())){
					}
				}
				setFocusable(true);
				update();
				// first child entry stands for the whole parent category
				List<CategoryChildren> childrens = new ArrayList<CategoryChildren>();
				// The synthetic entry carries the same prefixed name that is written to category
				// two above, so after a first-ever parent tap this row is the one drawn as
				// selected.
				final CategoryChildren topCategoryChildren = result.new CategoryChildren();
				topCategoryChildren.setEndCategoryId("0");
				topCategoryChildren.setEndCategoryName("所有"+mParentAdapter.getItem(position).getCategoryName());
				childrens.add(topCategoryChildren);
				// Real children follow the synthetic entry, so child list index n maps to the
				// parent's child n-1.
				childrens.addAll(result.getChildren());
				mChildAdapter = new ChildrenTreeAdapter(mContext, childrens);
				mChild.setAdapter(mChildAdapter);
				mChild.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reports two selections in order, each preceded by onClear: first the
						// parent under mTag with flag false, then the tapped child under mTag plus
						// "2" with flag true. Both stored names are updated along the way, and
						// then onHideLine runs and the popup closes.
						pre.setShopCategoryOne(result.getCategoryName());
						mSelectedListener.onClear();
						mSelectedListener.onSelected(result.getCategoryId(), result.getCategoryName(), mTag, false);
						CategoryChildren children = mChildAdapter.getItem(position);
						mSelectedListener.onClear();
						pre.setShopCategoryTwo(children.getEndCategoryName());
						mSelectedListener.onSelected(children.getEndCategoryId(), children.getEndCategoryName(), mTag + "2", true);	
						mSelectedListener.onHideLine();
						dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Registered in init; its onDismiss body is empty, so dismissal triggers no further work.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
		}
	}

	class CategoryTreeAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<CategoryTreeResult> mResults;
		
	    public CategoryTreeAdapter(Context context, List<CategoryTreeResult> results){
	    	mContext = context;
	    	mResults = results;
	    }
	    
		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public CategoryTreeResult getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Writes the outer class's selectedPosition and redraws the visible rows so the old
		 * highlight is cleared.
		 */
		public void setSelectedPosition(int position){
			selectedPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
    		// Recycles row views; the Holder cached in the view tag avoids repeating findViewById
    		// on reused rows.
    		if(convertView == null){
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_tree, null);
    			holder = new Holder();
    			holder.mText = (TextView) convertView.findViewById(R.id.text);
    			holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.item_lay);
    			convertView.setTag(holder);
    		}else{
    			holder = (Holder) convertView.getTag();
    		}
    		CategoryTreeResult result = getItem(position);
    		if(result != null){
    			holder.mText.setText(result.getCategoryName());
    		}
    		// The background is set in both branches because a recycled row may still carry the
    		// selected color.
    		if(selectedPosition==position){
    				holder.mLayout.setBackgroundColor(selectColor);
    		}else{
    			holder.mLayout.setBackgroundColor(unSelectColor);
    		}
			return convertView;
		}
		
		class Holder{
			TextView mText;
			RelativeLayout mLayout;
		}
		
	}
	
	class ChildrenTreeAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<CategoryChildren> mResults;
		/**
		 * The stored name is read on every getView call, so a category-two name stored after
		 * construction shows on the next redraw.
		 */
		private AppPreferences pre;
		
	    public ChildrenTreeAdapter(Context context, List<CategoryChildren> results){
	    	mContext = context;
	    	mResults = results;
	    	pre = new AppPreferences(mContext);
	    }
	    
		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public CategoryChildren getItem(int position) {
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
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_tree, null);
    			holder = new Holder();
    			holder.mText = (TextView) convertView.findViewById(R.id.text);
    			holder.img = (ImageView) convertView.findViewById(R.id.select_item_red);
    			convertView.setTag(holder);
    		}else{
    			holder = (Holder) convertView.getTag();
    		}
    		final CategoryChildren result = getItem(position);
    		if(result != null){
    			// highlight the currently stored second-level category
    			if(getItem(position).getEndCategoryName().equals(pre.getShopCategoryTwo())){
    				holder.img.setVisibility(View.VISIBLE);
    				holder.mText.setTextColor(Color.RED);
    			}else {
    				// Visibility and color are reset here too, since a recycled row may have been
    				// drawn as selected.
    				holder.img.setVisibility(View.GONE);
        			holder.mText.setTextColor(mContext.getResources().getColor(R.color.m_666666));
				}
    			holder.mText.setText(result.getEndCategoryName());
    		}
			return convertView;
		}
		
    class Holder{
    TextView mText;
    ImageView img;
	}
	}
}
