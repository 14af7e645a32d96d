/*
 * Keeps one RadioButton checked across a nested tree. Each direct child added is searched for
 * RadioButtons, which all share mChildListener, and mCheckedId records the checked id. Clicks
 * arrive through mChildListener and code calls through check(); both uncheck the previous button
 * with mProtectFromCheckedChange raised, then store the new id and notify the listener. Only
 * direct children fire the hierarchy callbacks, so buttons must already be inside a child when
 * that child is added.
 */
package com.talvelio.bproject.client.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * LinearLayout that behaves as a RadioGroup for every RadioButton inside it, at any depth (so a
 * button can sit in its own layout next to a badge). Checking one button unchecks the others and
 * reports the new id.
 */
public class NestRadioGroup extends LinearLayout {

	/**
	 * 选中项变化监听
	 */
	public interface OnCheckedChangeListener {
		/**
		 * @param group     this group
		 * @param checkedId id of the RadioButton now checked
		 */
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;

	/**
	 * CompoundButton fires mChildListener synchronously, so this guard is needed. Without it,
	 * unchecking the old button in check() would hit the re-check branch and turn that button
	 * straight back on.
	 */
	private boolean mProtectFromCheckedChange;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener =
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Calls made by this group while it switches buttons are ignored.
					if (mProtectFromCheckedChange) {
						return;
					}
					if (!isChecked) {
						if (buttonView.getId() == mCheckedId) {
							// A checked button cannot be unchecked by the user in a group.
							mProtectFromCheckedChange = true;
							buttonView.setChecked(true);
							mProtectFromCheckedChange = false;
						}
						return;
					}
					// Only the previous button is unchecked here, because the clicked one is
					// already checked. The guard drops before setCheckedId, so a listener that
					// calls check() is handled normally.
					mProtectFromCheckedChange = true;
					if (mCheckedId != View.NO_ID) {
						setCheckedStateForView(mCheckedId, false);
					}
					mProtectFromCheckedChange = false;
					setCheckedId(buttonView.getId());
				}
			};

	public NestRadioGroup(Context context) {
		super(context);
		init();
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Setting another hierarchy listener on this group from outside would replace this one and
		// stop buttons from being hooked or unhooked.
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				attach(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				detach(child);
			}
		});
	}

	/**
	 * Checks the RadioButton with this id (anywhere inside the group) and unchecks the one checked
	 * before. Checking the already checked id does nothing.
	 */
	public void check(int id) {
		if (id != View.NO_ID && id == mCheckedId) {
			return;
		}
		// check(View.NO_ID) only unchecks; setCheckedId then reports NO_ID, which clears the
		// selection.
		mProtectFromCheckedChange = true;
		if (mCheckedId != View.NO_ID) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != View.NO_ID) {
			setCheckedStateForView(id, true);
		}
		mProtectFromCheckedChange = false;
		// An id not found in the group still becomes mCheckedId and is reported, because
		// setCheckedStateForView skips views it cannot find.
		setCheckedId(id);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// This searches the whole subtree and takes the first match, so with duplicate ids only
		// the first button changes.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof CompoundButton) {
			((CompoundButton) checkedView).setChecked(checked);
		}
	}

	/**
	 * Hooks every RadioButton in the subtree of child; a button checked in the layout becomes the
	 * group's checked one.
	 */
	private void attach(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildListener);
			if (button.isChecked()) {
				mProtectFromCheckedChange = true;
				// When the layout marks two buttons checked, the later one wins: checking A then B
				// leaves A unchecked and mCheckedId = B, with no listener call.
				if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				mCheckedId = button.getId();
			}
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				attach(group.getChildAt(i));
			}
		}
	}

	private void detach(View child) {
		if (child instanceof RadioButton) {
			((RadioButton) child).setOnCheckedChangeListener(null);
			// Removing the checked button clears the selection without notifying the listener.
			if (child.getId() == mCheckedId) {
				mCheckedId = View.NO_ID;
			}
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				detach(group.getChildAt(i));
			}
		}
	}
}
