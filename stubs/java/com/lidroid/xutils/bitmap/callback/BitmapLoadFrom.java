/* Stand-in for the xUtils 2 library (not served here): where a bitmap shown by BitmapUtils came from. */
package com.lidroid.xutils.bitmap.callback;

/**
 * The library's enum also has DISK_CACHE, which this stub lacks.
 */
public enum BitmapLoadFrom {
	/** Already decoded in the in-memory cache. */
	MEMORY_CACHE,
	/** Fetched (network, file or content URI) and decoded for this request. */
	URI
}
