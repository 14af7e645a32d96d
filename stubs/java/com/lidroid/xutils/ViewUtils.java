/* Stand-in for the xUtils 2 library (not served here): fills @ViewInject fields from the activity's content view. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/**
	 * Sets every non-static @ViewInject field of the activity's class and of its app superclasses
	 * (up to the first android.* / java.* class) to activity.findViewById(id). Call it after
	 * setContentView. A field whose view is not found is left unchanged; a field whose type does
	 * not fit the view is logged and left unchanged.
	 */
	public static void inject(Activity activity) {
		// Only @ViewInject fields are filled here. The library's inject also handles other
		// annotations, such as @ResInject resources and @OnClick event handlers, which this stub
		// ignores.
		for (Class<?> c = activity.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				View view = activity.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					Log.e(TAG, c.getName() + "." + field.getName() + " (" + field.getType().getName()
							+ ") cannot hold " + view.getClass().getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (Exception e) {
					Log.e(TAG, "cannot inject " + c.getName() + "." + field.getName(), e);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
