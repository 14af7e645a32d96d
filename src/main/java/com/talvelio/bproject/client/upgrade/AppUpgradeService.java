/*
 * Downloads an APK on a worker thread and then hands it to the package installer, running as a
 * started service. onStartCommand records each URL in mRunning on the main thread and starts one
 * thread per URL that runs download. The result is posted back to the main looper through
 * mHandler, where the URL is removed and either install or a failure toast follows. The service
 * stops itself with the newest start id once mRunning is empty, so further starts while a download
 * runs keep it alive. download writes to a .tmp file and renames it, so a half-written file never
 * carries the final name.
 */
package com.talvelio.bproject.client.upgrade;

import android.app.Application;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.talvelio.bproject.client.app.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载安装包: downloads the APK at the given URL on a background thread into the app's download
 * folder (the application's mDownloadPath on external storage), then opens the package installer
 * on it. The same URL is not downloaded twice at once; the service stops when no download is left.
 */
public class AppUpgradeService extends Service {

	private static final String TAG = "AppUpgradeService";

	private static final String EXTRA_URL = "APK_URL";

	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 30000;

	/**
	 * Bound to the main looper; every change to mRunning goes through it, so the set needs no
	 * lock.
	 */
	private Handler mHandler;

	/** URLs being downloaded; touched on the main thread only */
	private final Set<String> mRunning = new HashSet<String>();

	/**
	 * Always the newest start id; stopSelf with it lets the service stop, whereas an older id is
	 * ignored once later starts have arrived.
	 */
	private int mLastStartId;

	/**
	 * Starts the service for one URL; a second call for a URL that is still downloading is dropped
	 * by onStartCommand.
	 */
	public static void action(Context context, String url) {
		Intent intent = new Intent(context, AppUpgradeService.class);
		intent.putExtra(EXTRA_URL, url);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Recorded before any early return so the stop in the worker's callback always uses the
		// newest id.
		mLastStartId = startId;
		final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
		// Null, blank or duplicate URLs start nothing; the service stops here only if no download
		// is running, otherwise the running download's callback stops it.
		if (url == null || url.trim().length() == 0 || mRunning.contains(url)) {
			if (mRunning.isEmpty()) {
				stopSelf(startId);
			}
			return START_NOT_STICKY;
		}
		mRunning.add(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = download(url);
				// Back on the main thread because mRunning is only touched there and Toast needs a
				// Looper thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mRunning.remove(url);
						if (apk != null) {
							install(apk);
						} else {
							Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
						}
						if (mRunning.isEmpty()) {
							stopSelf(mLastStartId);
						}
					}
				});
			}
		}, "AppUpgradeService").start();
		// If the process is killed the service is not restarted, and an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * @return the downloaded file, or null when the download failed
	 */
	private File download(String url) {
		File dir = getDownloadDir();
		if (dir == null) {
			Log.e(TAG, "no folder to download into");
			return null;
		}
		File target = new File(dir, fileName(url));
		File temp = new File(dir, target.getName() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			// Redirects are followed before the code is read, so only a final 200 is accepted; any
			// other code, such as 206 or 404, fails with null.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download of " + url + " answered " + code);
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			out.close();
			// Closed before the rename and set to null so the finally block does not close it a
			// second time.
			out = null;
			// An existing file with the same name is deleted first; if that fails, the whole
			// download counts as failed.
			if (target.exists() && !target.delete()) {
				Log.e(TAG, "cannot replace " + target);
				return null;
			}
			if (!temp.renameTo(target)) {
				Log.e(TAG, "cannot rename " + temp + " to " + target);
				return null;
			}
			// the installer runs in another process and must be able to read the file
			target.setReadable(true, false);
			Log.d(TAG, "downloaded " + url + " to " + target);
			return target;
		} catch (IOException e) {
			Log.e(TAG, "download of " + url + " failed", e);
			return null;
		} finally {
			// Runs on every path: it closes the stream and the connection and removes the temp
			// file, which no longer exists after a successful rename.
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Without an installer activity the error is only logged, and the downloaded file
			// stays in place.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no installer for " + apk, e);
		}
	}

	/**
	 * The application's download folder on external storage; the app's own external download
	 * folder, then its files folder, when that is not available.
	 */
	private File getDownloadDir() {
		Application app = getApplication();
		// mDownloadPath is taken relative to the external storage root; null, empty or unmounted
		// storage skips to the fallbacks.
		String relative = app instanceof BaseApplication ? ((BaseApplication) app).mDownloadPath : null;
		if (relative != null && relative.length() > 0
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStorageDirectory(), relative);
			if (dir.isDirectory() || dir.mkdirs()) {
				return dir;
			}
		}
		// The fallback order is the app-specific external Downloads folder, then the internal
		// files folder; null results only when none of these can be created.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
			return dir;
		}
		dir = getFilesDir();
		return dir != null && (dir.isDirectory() || dir.mkdirs()) ? dir : null;
	}

	/**
	 * Last segment of the URL's path, e.g. "app.apk"; "update.apk" when the path has none.
	 */
	private static String fileName(String url) {
		String path;
		try {
			path = new URL(url).getPath();
		} catch (IOException e) {
			path = url;
		}
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = "update.apk";
		} else if (!name.toLowerCase().endsWith(".apk")) {
			name = name + ".apk";
		}
		return name;
	}

	/**
	 * Close errors are swallowed because the outcome has already been decided by then.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
