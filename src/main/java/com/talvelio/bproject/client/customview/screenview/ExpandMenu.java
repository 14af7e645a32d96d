/*
 * Abstract LinearLayout base for a drop-down menu: each subclass supplies the text to display for
 * its current state and accepts an OnSelectListener, and every constructor passes straight to the
 * matching LinearLayout constructor.
 */
package com.talvelio.bproject.client.customview.screenview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * DropDownMenuMenu基类
 */
public abstract class ExpandMenu extends LinearLayout{

	public ExpandMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandMenu(Context context) {
		super(context);
	}

	public abstract String getShowText();
	public abstract void setOnSelectListener(OnSelectListener onSelectListener);

}
