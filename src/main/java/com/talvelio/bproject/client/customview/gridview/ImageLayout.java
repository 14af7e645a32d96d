/*
 * Adds nothing to RelativeLayout: both constructors pass straight to the superclass, so the badge
 * children are placed only by their RelativeLayout rules.
 */
package com.talvelio.bproject.client.customview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container of the badge (promotion icon and days-left text) laid over a grid cell's picture.
 * Its children are positioned with RelativeLayout rules.
 */
public class ImageLayout extends RelativeLayout {

	public ImageLayout(Context context) {
		super(context);
	}

	public ImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
