/*
 * Reads a barcode from a still image and reports the text to a callback supplied by the caller.
 * actionStartActivity stores the callback in a static weak reference, then starts the activity.
 * onCreate records the instance and the running flag, which actionFinishActivity and isActivityRun
 * read. startScan chooses the image source, and one of the decode overloads reads and decodes it
 * on a worker thread. onScanResult runs back on the main thread, updates the screen and passes the
 * outcome to deliver. mDecoding stays true from the start of a decode until its result arrives.
 */
package com.talvelio.bproject.client.util.scanbar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.BarcodeReader;
import com.talvelio.bproject.client.myinterface.ScanBarcodeCallBack;
import com.talvelio.bproject.client.util.FileUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 条码扫描页。
 *
 * 这里没有摄像头取景：要识别的图片来自设置项（Java 系统属性 scan.image = 图片文件路径），
 * 没有设置时打开图片选择（Intent.ACTION_GET_CONTENT，image/*），选中的图片即为扫描画面。
 * 图片在后台线程由 BarcodeReader 识别，结果在主线程交给启动本页时传入的 ScanBarcodeCallBack：
 * 识别成功为 onScanBarcodeCallBack(1, 条码文本, 本页)，本页保留（回调方可在本页上弹对话框）；
 * 识别失败或取消选择为 onScanBarcodeCallBack(0, "", 本页)，回调方一般随即 actionFinishActivity()。
 * 没有回调时，失败或取消直接关闭本页。
 *
 * 界面在代码中创建，不使用布局文件。
 */
public class CaptureActivity extends Activity {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", CaptureActivity.class);

	/** 指定扫描图片的系统属性。 */
	private static final String SCAN_IMAGE_PROPERTY = "scan.image";
	/** 选择图片的请求码。 */
	private static final int REQUEST_PICK_IMAGE = 0x5ca;

	/** 回调的 goneType：识别成功。 */
	private static final int SCAN_SUCCESS = 1;
	/** 回调的 goneType：识别失败或取消。 */
	private static final int SCAN_FAIL = 0;

	/**
	 * Volatile, so isActivityRun sees the latest value from any thread.
	 */
	private static volatile boolean sRunning = false;
	/**
	 * Weak references keep these statics from holding the activity or the caller alive after they
	 * are gone.
	 */
	private static WeakReference<CaptureActivity> sInstance;
	/**
	 * The caller must keep its own strong reference to the callback. If the callback is collected,
	 * results are handled as if none had been given.
	 */
	private static WeakReference<ScanBarcodeCallBack> sCallBack;

	private TextView mStatusText;
	private Button mScanButton;
	/** 正在识别时为 true，避免重复开始。 */
	private boolean mDecoding = false;

	/**
	 * 扫描页是否已打开（创建后、销毁前）。
	 */
	public static boolean isActivityRun() {
		return sRunning;
	}

	/**
	 * 打开扫描页；结果交给 callBack（见类说明）。
	 */
	public static void actionStartActivity(Activity activity, ScanBarcodeCallBack callBack) {
		// A null callback also clears any callback left from an earlier start.
		sCallBack = callBack == null ? null : new WeakReference<ScanBarcodeCallBack>(callBack);
		Intent intent = new Intent(activity, CaptureActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 关闭已打开的扫描页（没有打开时不做什么）。
	 */
	public static void actionFinishActivity() {
		CaptureActivity activity = sInstance == null ? null : sInstance.get();
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the content is built, so actionFinishActivity works from this point on.
		sInstance = new WeakReference<CaptureActivity>(this);
		sRunning = true;
		setContentView(buildContentView());
		// Runs only on first creation. A recreated page does not start again, because a picker
		// opened earlier delivers its result to onActivityResult.
		if (savedInstanceState == null) {
			startScan();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An older instance can be destroyed after a newer one was created, so only the current
		// instance clears the shared state.
		if (sInstance != null && sInstance.get() == this) {
			sInstance = null;
			sRunning = false;
		}
	}

	private View buildContentView() {
		int pad = dp(16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.BLACK);

		TextView title = new TextView(this);
		title.setText("扫描条码");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mStatusText = new TextView(this);
		mStatusText.setTextColor(Color.LTGRAY);
		mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mStatusText.setGravity(Gravity.CENTER);
		// Height 0 with weight 1 lets the status text fill the space left over, which keeps the
		// button at the bottom.
		LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
		root.addView(mStatusText, statusParams);

		mScanButton = new Button(this);
		mScanButton.setText("选择条码图片");
		mScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan();
			}
		});
		root.addView(mScanButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/**
	 * 开始一次扫描：有 scan.image 设置时识别该文件，否则打开图片选择。
	 */
	private void startScan() {
		if (mDecoding) {
			return;
		}
		// When the property is set, the picker is never shown; spaces around the path are dropped.
		String path = System.getProperty(SCAN_IMAGE_PROPERTY);
		if (!StringUtil.isEmpty(path)) {
			decode(new File(path.trim()));
			return;
		}
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			mStatusText.setText("请选择含条码的图片");
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			LogUtil.e(TAG, "no image picker: " + e);
			onScanResult(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_IMAGE) {
			return;
		}
		// A cancelled pick and missing data both end as a failure with empty text; no toast is
		// shown here, unlike a failed decode.
		Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
		if (uri == null) {
			// 取消选择
			deliver(SCAN_FAIL, "");
			return;
		}
		decode(uri);
	}

	/** Decodes a picked image: its file when the Uri names one, else a copy of its content. */
	private void decode(final Uri uri) {
		// Set on the main thread before the worker starts, so a click in between is ignored by
		// startScan.
		mDecoding = true;
		mStatusText.setText("正在识别…");
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					// A readable file path is decoded directly; anything else (no path, or an
					// unreadable one) is first copied into the app cache.
					String path = FileUtil.getAbsoluteImagePath(CaptureActivity.this, uri);
					if (path != null && new File(path).canRead()) {
						file = new File(path);
					} else {
						file = copyToCache(uri);
					}
				} catch (Exception e) {
					// Any error leaves file null, which becomes a null result and so a failure
					// report.
					LogUtil.e(TAG, "read " + uri + ": " + e);
				}
				final String text = file == null ? null : decodeFile(file);
				// onScanResult touches views, so the result is posted to the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onScanResult(text);
					}
				});
			}
		}, "CaptureDecode").start();
	}

	private void decode(final File file) {
		mDecoding = true;
		mStatusText.setText("正在识别…");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decodeFile(file);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onScanResult(text);
					}
				});
			}
		}, "CaptureDecode").start();
	}

	/** The barcode text in the image, or null when none is found. Runs off the main thread. */
	private String decodeFile(File file) {
		if (file == null || !file.canRead()) {
			LogUtil.e(TAG, "cannot read scan image " + file);
			return null;
		}
		// Runs on the worker thread. A null result and a result without a barcode both mean
		// nothing was found.
		BarcodeReader.ReaderResult result = new BarcodeReader(this).decodeImage(file);
		if (result == null || result.getBarcodeResult() == null) {
			return null;
		}
		return result.getBarcodeResult().getRawText();
	}

	private File copyToCache(Uri uri) throws Exception {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		// The name is fixed, so each copy replaces the previous one.
		File file = new File(getCacheDir(), "scan_image");
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}

	private void onScanResult(String text) {
		// Cleared first, so a new scan can start even if the page is closing.
		mDecoding = false;
		// The worker may finish after the page was closed; nothing is shown or reported then.
		if (isFinishing()) {
			return;
		}
		if (StringUtil.isEmpty(text)) {
			mStatusText.setText("未识别到条码");
			Toast.makeText(this, "未识别到条码", Toast.LENGTH_SHORT).show();
			deliver(SCAN_FAIL, "");
		} else {
			LogUtil.d(TAG, "barcode: " + text);
			mStatusText.setText(text);
			// The page stays open after a success, and the button now offers a rescan.
			mScanButton.setText("重新扫描");
			deliver(SCAN_SUCCESS, text);
		}
	}

	/** Hands the outcome to the callback; without one a failure just closes this screen. */
	private void deliver(int goneType, String text) {
		ScanBarcodeCallBack callBack = sCallBack == null ? null : sCallBack.get();
		if (callBack != null) {
			callBack.onScanBarcodeCallBack(goneType, text, this);
		} else if (goneType != SCAN_SUCCESS) {
			finish();
		}
	}

	private int dp(float value) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 16 dp at density
		// 1.33 is 21.28, which gives 21.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
