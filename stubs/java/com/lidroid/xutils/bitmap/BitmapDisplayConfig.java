/* Stand-in for the xUtils 2 library (not served here): the display settings a BitmapUtils load used, handed to
 * BitmapLoadCallBack.onLoadCompleted. The callers only pass it through; no setting is configurable here. */
package com.lidroid.xutils.bitmap;

/**
 * Empty here, unlike the library's class, which holds the loading and load-failed drawables and
 * other display settings.
 */
public class BitmapDisplayConfig {
}
