/* Stand-in for the xUtils 2 library (not served here): loads images from an http(s) URL, a file path / file:// URI
 * or a content:// URI off the main thread, decodes them with BitmapFactory, keeps them in a process-wide memory
 * cache and shows them on a view (or hands them to a BitmapLoadCallBack) on the main thread. */
package com.lidroid.xutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	private static final int TIMEOUT = 15 * 1000;

	/** Decoded bitmaps by URI, shared by every BitmapUtils instance, bounded to 1/8 of the heap. */
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getRowBytes() * value.getHeight());
		}
	};

	/** The latest request per view; a finished load is shown only if it is still its view's latest. */
	private static final Map<View, Object> PENDING = new WeakHashMap<View, Object>();

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xUtils-bitmap #" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;

	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/** Shows the image on the view: an ImageView gets it as its bitmap, any other view as its background. */
	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/**
	 * Loads the image and hands it to the callback (which then shows it itself); with a null
	 * callback the image is shown as by display(container, uri). A memory-cache hit is delivered
	 * at once, on the calling thread; otherwise the result arrives later on the main thread. An
	 * empty URI fails at once.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		// Only memory is checked before fetching. xUtils 2 also keeps downloaded images in a disk
		// cache and looks there first, so this stub downloads an image again after the process
		// restarts.
		Bitmap cached = TextUtils.isEmpty(uri) ? null : MEMORY_CACHE.get(uri);
		if (TextUtils.isEmpty(uri) || cached != null) {
			synchronized (PENDING) {
				PENDING.remove(container); // an older request for this view is dropped
			}
			deliver(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}

		final Object token = new Object();
		synchronized (PENDING) {
			PENDING.put(container, token);
		}
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					loaded = decode(fetch(uri));
				} catch (Exception e) {
					Log.w(TAG, "load failed: " + uri, e);
				} catch (OutOfMemoryError e) {
					Log.w(TAG, "out of memory decoding " + uri, e);
				}
				if (loaded != null) {
					MEMORY_CACHE.put(uri, loaded);
				}
				final Bitmap bitmap = loaded;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (PENDING) {
							if (PENDING.get(container) != token) {
								return;
							}
							PENDING.remove(container);
						}
						deliver(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
					}
				});
			}
		});
	}

	/** Empties the in-memory image cache (shared by all instances). */
	public void clearCache() {
		// This empties memory only; in xUtils 2, clearCache also empties the disk cache.
		MEMORY_CACHE.evictAll();
	}

	private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
			BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			if (bitmap != null) {
				callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
			} else {
				callBack.onLoadFailed(container, uri, null);
			}
		} else if (bitmap != null) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			} else {
				container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
			}
		}
	}

	private byte[] fetch(String uri) throws IOException {
		String lower = uri.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod("GET");
				int status = conn.getResponseCode();
				if (status < 200 || status >= 300) {
					throw new IOException("HTTP " + status + " for " + uri);
				}
				return readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		}
		InputStream in;
		if (lower.startsWith("file://")) {
			in = new FileInputStream(Uri.parse(uri).getPath());
		} else if (lower.startsWith("content://") || lower.startsWith("android.resource://")) {
			in = context.getContentResolver().openInputStream(Uri.parse(uri));
			if (in == null) {
				throw new IOException("cannot open " + uri);
			}
		} else {
			in = new FileInputStream(uri);
		}
		return readAll(in);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return buffer.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Decodes the image, halving its size while it stays at least as large as the screen. */
	private Bitmap decode(byte[] data) {
		if (data.length == 0) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);

		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int maxWidth = Math.max(1, dm.widthPixels);
		int maxHeight = Math.max(1, dm.heightPixels);
		int sample = 1;
		if (bounds.outWidth > 0 && bounds.outHeight > 0) {
			while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
