/*
 * Adds only constructors to AutoWrapLayout; both pass 10 as the third superclass argument, and the
 * code-only one passes a null attribute set.
 */
package com.talvelio.bproject.client.customview.auto;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout for picture thumbnails (and the add-picture button after them): the same wrapping
 * as {@link AutoWrapLayout}, with wider gaps.
 */
public class AutoWrapLayoutImage extends AutoWrapLayout {

	public AutoWrapLayoutImage(Context context) {
		super(context, null, 10);
	}

	public AutoWrapLayoutImage(Context context, AttributeSet attrs) {
		super(context, attrs, 10);
	}
}
