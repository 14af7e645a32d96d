/*
 * Feeds an expandable list with category groups and their end-category children, and tracks one
 * selected child by its group and child positions. setSelectedPosition stores that pair and
 * redraws. After the redraw, getChildView shows the check only on the matching row. The selection
 * is held by position, so it stays on the same slot if the list content changes. Every child row
 * gets a Dict tag, so a click handler can read the id and name from the clicked view.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;

import java.util.List;

/**
 * Two-level category filter: groups are categories, children their end categories. Each child
 * row carries the tag R.id.tag_value = Dict(endCategoryId, endCategoryName); the selected child
 * shows a check mark. A null list shows nothing.
 */
public class ScreenExpandableAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater mInflater;

	private final List<CategoryTreeBean> mList;

	/**
	 * -1 in both selection fields means nothing is selected, since no row position is negative.
	 */
	private int mSelectedGroup = -1;

	private int mSelectedChild = -1;

	public ScreenExpandableAdapter(Context context, List<CategoryTreeBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	/**
	 * Marks the child at (groupPosition, childPosition) as selected and redraws.
	 */
	public void setSelectedPosition(int groupPosition, int childPosition) {
		mSelectedGroup = groupPosition;
		mSelectedChild = childPosition;
		// The redraw is needed so the previously checked row hides its mark and the new one shows
		// it.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose children list is null counts as having no children.
		List<CategoryTreeBean.CategoryChildren> children = mList.get(groupPosition).getChildren();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; hasStableIds returns false, so the list does not treat
		// them as unique.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_screen_group, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.group_text);
		text.setText(mList.get(groupPosition).getCategoryName());
		View indicator = convertView.findViewById(R.id.group_iv);
		// The indicator view is optional in the group layout; when present, its selected state
		// follows expansion, so a state drawable can show open or closed.
		if (indicator != null) {
			indicator.setSelected(isExpanded);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_screen_child, parent, false);
		}
		CategoryTreeBean.CategoryChildren child = mList.get(groupPosition).getChildren()
				.get(childPosition);
		TextView text = (TextView) convertView.findViewById(R.id.child_text);
		ImageView check = (ImageView) convertView.findViewById(R.id.child_iv);
		text.setText(child.getEndCategoryName());
		// Both positions must match: with the selection at group 1, child 0, child 0 of group 2
		// shows no check.
		boolean selected = groupPosition == mSelectedGroup && childPosition == mSelectedChild;
		check.setVisibility(selected ? View.VISIBLE : View.GONE);
		// The tag is set on every bind, so a recycled row always carries the Dict of the child it
		// currently shows.
		convertView.setTag(R.id.tag_value,
				new Dict(child.getEndCategoryId(), child.getEndCategoryName()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive clicks, which is how a selection is picked.
		return true;
	}
}
