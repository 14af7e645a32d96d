/*
 * Shows an unread count on the launcher icon in two ways at once: a badge-count broadcast for
 * launchers that read it, and a home-screen shortcut with the number drawn onto its bitmap.
 * addNumShortCut turns the count into badge text and skips the work when the same badge and stroke
 * were sent last; after that, sendBadgeBroadcast and replaceShortCut run in that order.
 * replaceShortCut removes the old shortcut by label and launch intent, then adds a new one whose
 * icon comes from drawableToBitmap and, when a badge is shown, is overlaid by drawBadge.
 */
package com.talvelio.bproject.client.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 桌面图标上的数字角标（未读消息数）。
 *
 * 做两件事：发出通用的角标广播（支持它的桌面直接在应用图标上显示数字）；
 * 并把桌面快捷方式换成带数字角标的图标（先删除旧的快捷方式，再添加新的）。
 */
public class AppShortCutUtil {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", AppShortCutUtil.class);

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	/** 角标最多显示的数，更大的显示为 "99+"。 */
	private static final int MAX_NUM = 99;

	/** 上次显示的角标（"" 表示无角标），相同的更新不再重复发送。 */
	private static String sLastBadge = null;

	private AppShortCutUtil() {
	}

	/**
	 * 更新桌面图标的数字角标。
	 *
	 * @param context   上下文
	 * @param clazz     快捷方式打开的 Activity（应用入口）
	 * @param isShowNum 是否显示数字；为 false 或数字为空、为 0 时去掉角标
	 * @param num       要显示的数字
	 * @param isStroke  角标是否带白色描边
	 */
	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
		if (context == null || clazz == null) {
			return;
		}
		int count = StringUtil.getIntValueOf(num);
		boolean show = isShowNum && count > 0;
		// num "150" gives badge "99+", "7" gives "7", and "0" or isShowNum false gives null, which
		// removes the badge.
		String badge = show ? (count > MAX_NUM ? MAX_NUM + "+" : String.valueOf(count)) : null;
		// The key is "7|s" with a stroke or "7" without, and "" or "|s" when there is no badge;
		// comparing it with sLastBadge drops repeated identical updates.
		String state = (badge == null ? "" : badge) + (isStroke ? "|s" : "");
		// Check and set happen in one synchronized block, so two threads with the same state
		// cannot both send.
		synchronized (AppShortCutUtil.class) {
			if (state.equals(sLastBadge)) {
				return;
			}
			sLastBadge = state;
		}
		try {
			// A hidden badge is sent as count 0 so that the launcher clears it.
			sendBadgeBroadcast(context, clazz, show ? count : 0);
			replaceShortCut(context, clazz, badge, isStroke);
		} catch (Exception e) {
			LogUtil.e(TAG, "addNumShortCut: " + e);
		}
	}

	private static void sendBadgeBroadcast(Context context, Class<?> clazz, int count) {
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", clazz.getName());
		context.sendBroadcast(intent);
	}

	private static void replaceShortCut(Context context, Class<?> clazz, String badge, boolean isStroke) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = context.getApplicationInfo();
		String label = String.valueOf(pm.getApplicationLabel(appInfo));

		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(context, clazz));

		// The removal uses the same name and intent as the add below, so it targets the shortcut
		// this method added before.
		Intent remove = new Intent(ACTION_UNINSTALL_SHORTCUT);
		remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(remove);

		Bitmap icon = drawableToBitmap(pm.getApplicationIcon(appInfo));
		if (badge != null) {
			icon = drawBadge(context, icon, badge, isStroke);
		}
		Intent add = new Intent(ACTION_INSTALL_SHORTCUT);
		// Asks the launcher not to add a second copy when one already exists.
		add.putExtra("duplicate", false);
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		context.sendBroadcast(add);
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		// A bitmap icon is used directly; drawBadge copies it before drawing, so the original is
		// not changed.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, which report -1, are rendered at 96 by 96.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A copy of icon with a red round badge holding text at its top right corner. */
	private static Bitmap drawBadge(Context context, Bitmap icon, String text, boolean isStroke) {
		Bitmap out = icon.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		float density = context.getResources().getDisplayMetrics().density;
		// For a 192 px icon at density 3: radius = max(32, 24) = 32, so the centre is at (160,
		// 32).
		float radius = Math.max(out.getWidth() / 6f, 8 * density);
		float cx = out.getWidth() - radius;
		float cy = radius;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (isStroke) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius, paint);
		}
		paint.setColor(Color.RED);
		// With a stroke, a smaller red circle is drawn over the white one, leaving a ring of
		// max(1, 1.5 × density) px, for example 4.5 px at density 3.
		canvas.drawCircle(cx, cy, isStroke ? radius - Math.max(1f, 1.5f * density) : radius, paint);

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// "99+" uses smaller text (0.8 × radius) than one or two digits (1.1 × radius) so that it
		// fits in the circle.
		textPaint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.1f));
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// measureText centres the text horizontally; adding half the glyph bounds height places it
		// roughly centred on cy.
		canvas.drawText(text, cx - textPaint.measureText(text) / 2f, cy + bounds.height() / 2f, textPaint);
		return out;
	}
}
