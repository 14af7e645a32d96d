/*
 * Turns an array resource into the resource ids of its items.
 */
package com.talvelio.bproject.client.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * 资源工具。
 */
public class ResUtil {

	private ResUtil() {
	}

	/**
	 * 读取数组资源（如 &lt;array&gt; 中的 @drawable/...）的各项资源 id；某项不是资源引用时为 0。
	 */
	public static int[] getArrayById(Context context, int arrayResId) {
		TypedArray array = context.getResources().obtainTypedArray(arrayResId);
		try {
			int[] ids = new int[array.length()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = array.getResourceId(i, 0);
			}
			return ids;
		} finally {
			// finally recycles the TypedArray even when reading throws; the array must not be used
			// after recycle.
			array.recycle();
		}
	}
}
