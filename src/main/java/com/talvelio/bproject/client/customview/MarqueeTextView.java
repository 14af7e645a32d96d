/*
 * Keeps a TextView marquee running at all times. init sets single-line, marquee ellipsizing and
 * focusability, while the overrides report the view as always focused and never pass focus loss on
 * to TextView.
 */
package com.talvelio.bproject.client.customview;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that scrolls its text endlessly (marquee) without needing focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the scroll indefinitely.
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * A marquee only runs in a focused view, so this view always claims focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Losing focus would stop the marquee.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Window focus loss, such as a dialog opening on top, is not passed on, so the marquee
		// does not pause.
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}
}
