/*
 * Static helpers that size and place Android views by editing their layout parameters, and that
 * measure text. Each setter reads the view's current params, changes one field and sets them back.
 * When a view has no params yet, the setters create plain ViewGroup.LayoutParams, which carry no
 * margins. leftAlignment and setListViewHeightBasedOnChildren build on these setters: each
 * measures content first, then calls setLayoutWidth or setLayoutHeight with the result.
 */
package com.talvelio.bproject.client.util;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 控件尺寸与位置的设置。
 */
public class WidgetUtil {

	/**
	 * Not instantiable; every member is static.
	 */
	private WidgetUtil() {
	}

	/**
	 * 设置高度；控件还没有布局参数时（如刚从布局文件取出的列表项）新建一个宽为 MATCH_PARENT 的参数。
	 */
	public static void setInitLayoutHeight(View view, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// Only this method gives new params a MATCH_PARENT width; setLayoutHeight uses
			// WRAP_CONTENT. Plain LayoutParams have no margins, so a later setMarginTop on this
			// view changes nothing.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		// Setting the params back, even when it is the same object, makes the view request a new
		// layout.
		view.setLayoutParams(params);
	}

	/**
	 * 设置高度（像素）。
	 */
	public static void setLayoutHeight(View view, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		} else {
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * 设置宽度（像素）。
	 */
	public static void setLayoutWidth(View view, int width) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = width;
		}
		view.setLayoutParams(params);
	}

	/**
	 * 设置上边距（像素）；父布局的参数不带边距时不变。
	 */
	public static void setMarginTop(View view, int marginTop) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Margins exist only on MarginLayoutParams. For other params, including those the setters
		// above create for a view that had none, the call is silently ignored.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).topMargin = marginTop;
			view.setLayoutParams(params);
		}
	}

	/**
	 * 文字按 size（像素）字号绘制时的宽度（像素）。
	 */
	public static float countStringLength(int size, String text) {
		if (text == null) {
			return 0;
		}
		// A fresh Paint carries only the given size, not any typeface or style of the view that
		// will show the text.
		Paint paint = new Paint();
		paint.setTextSize(size);
		return paint.measureText(text);
	}

	/**
	 * 两个标签左对齐排列：两者取同一宽度（较宽的文字宽度加内边距），文字靠左，
	 * 这样其后的内容从同一位置开始。
	 */
	public static void leftAlignment(TextView first, TextView second) {
		if (first == null || second == null) {
			return;
		}
		// Each width is the measured text rounded up, plus left and right padding. For example,
		// texts of 63.2 and 80.5 px with 10 px padding on each side give 84 and 101, so both
		// labels become 101 px wide.
		int width = Math.max(textWidth(first), textWidth(second));
		for (TextView tv : new TextView[] { first, second }) {
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setLayoutWidth(tv, width);
		}
	}

	private static int textWidth(TextView tv) {
		CharSequence text = tv.getText();
		// Uses the view's own paint, so its font and size apply; null text is measured as an empty
		// string.
		float w = tv.getPaint().measureText(text == null ? "" : text.toString());
		return (int) Math.ceil(w) + tv.getPaddingLeft() + tv.getPaddingRight();
	}

	/**
	 * 按各行的测量高度（加分隔线）设置 ListView 的高度（用于嵌在 ScrollView 中的列表）。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int width = listView.getWidth();
		// Before layout the list width is 0, so items are measured with no width limit; afterwards
		// they may not exceed the list width.
		int widthSpec = width > 0
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView asks the adapter for a fresh view per row, so no row the list is
			// showing gets remeasured.
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			// Items that come without params get MATCH_PARENT x WRAP_CONTENT before they are
			// measured.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The height is unconstrained, so each row reports its full content height.
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// Dividers sit only between rows. For example, 3 rows of 40 px with a 1 px divider and 8
		// px top and bottom padding give 120 + 2 + 16 = 138 px.
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		// Through setLayoutHeight, a list without params also gets a WRAP_CONTENT width.
		setLayoutHeight(listView, totalHeight);
	}
}
