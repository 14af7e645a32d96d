/*
 * Uploads one image file with a hand-built multipart POST and reports the outcome through a
 * Handler message. toUploadFile checks the file and builds the _AppContext header on the calling
 * thread, then starts a thread that runs upload and turns the returned key, or the exception, into
 * the message. upload streams head, file bytes and tail with a fixed length, and accepts the
 * answer only with a 2xx status, a successful ResultBean and a non-empty key; every other case
 * throws.
 */
package com.talvelio.bproject.client.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.talvelio.bproject.client.bean.ResultBean;
import com.talvelio.bproject.client.pref.GlobalVal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片到文件服务（如 http://upload.example/File/FileServiceVirtualImp/UpImage）。
 *
 * 请求：POST multipart/form-data，文件放在名为 "file" 的部分（文件名为本地文件名，类型 image/jpeg 等），
 * 头部带 _AppContext（用户 id 与 token）。走 HttpURLConnection，所以 http.proxyHost 等系统代理设置有效。
 * 应答：接口通用结构 {Success, Code, Message, Data}，Data 为保存后的图片 key（字符串）。
 *
 * 结果交给 handler：成功时 msg.what = type、msg.obj = 图片 key；失败时 msg.what = -1、msg.obj = 失败说明。
 */
public class UpLoadFile {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", UpLoadFile.class);

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String LINE_END = "\r\n";

	private UpLoadFile() {
	}

	/**
	 * 在后台线程上传 file，结果发给 handler（见类说明）。
	 *
	 * @param file     图片文件
	 * @param url      上传地址
	 * @param type     调用处的图片类别，成功时作为 msg.what 交回
	 * @param handler  接收结果（在创建它的线程上处理）
	 * @param activity 用来取当前登录用户
	 * @throws FileNotFoundException 文件不存在或不可读
	 */
	public static void toUploadFile(final File file, final String url, final int type, final Handler handler,
			final Activity activity) throws FileNotFoundException {
		// These checks run before the thread starts, so a missing or unreadable file reaches the
		// caller as an exception and no message is sent.
		if (file == null || !file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		final String appContext = appContextHeader(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					String key = upload(file, url, appContext);
					msg.what = type;
					msg.obj = key;
				} catch (Exception e) {
					LogUtil.e(TAG, "upload " + file + " to " + url + " failed: " + e);
					msg.what = -1;
					// getMessage can return null, so obj may be null on failure.
					msg.obj = e.getMessage();
				}
				// Without a handler the outcome is dropped; a failure is still logged.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}, "UpLoadFile").start();
	}

	private static String appContextHeader(Activity activity) {
		Map<String, String> map = new HashMap<String, String>();
		if (activity != null) {
			GlobalVal gv = GlobalVal.getGlobalVal(activity);
			map.put("_Id", gv.getUserId());
			map.put("_Tk", gv.getToken());
		}
		// "_Ct" is always sent, even when no activity supplies _Id and _Tk.
		map.put("_Ct", "2");
		return GsonUtil.toGson(map);
	}

	/** Posts the file and returns the stored image key; throws on any failure. */
	private static String upload(File file, String url, String appContext) throws Exception {
		// A random boundary is very unlikely to occur inside the image bytes, where it would end
		// the part early; quotes are removed from the file name so it cannot close the filename
		// value early.
		String boundary = "----UpLoadFile" + UUID.randomUUID().toString().replace("-", "");
		String name = file.getName();
		byte[] head = ("--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + name.replace("\"", "") + "\"" + LINE_END
				+ "Content-Type: " + contentType(name) + LINE_END
				+ LINE_END).getBytes("UTF-8");
		byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("_AppContext", appContext);
			// The declared length must equal the bytes actually written: head, file and tail. If
			// the file changes size during the upload, the counts differ and the request fails. A
			// fixed length also lets the body stream without being buffered in memory.
			conn.setFixedLengthStreamingMode((long) head.length + file.length() + tail.length);

			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				out.write(head);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.write(tail);
				out.flush();
			} finally {
				in.close();
				out.close();
			}

			int code = conn.getResponseCode();
			// A status of 400 and above sends its body on the error stream, which may be null;
			// reading that body still puts the server's explanation into the log.
			InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = body == null ? "" : read(body);
			LogUtil.d(TAG, "upload answer " + code + ": " + text);
			if (code < 200 || code >= 300) {
				throw new Exception("HTTP " + code);
			}
			ResultBean result = CommonFunction.ToResultBean(text);
			if (result == null) {
				throw new Exception("unreadable answer");
			}
			if (!result.isSuccess()) {
				throw new Exception(result.getMessage() == null ? "upload refused" : result.getMessage());
			}
			String key = result.getData();
			if (StringUtil.isEmpty(key)) {
				throw new Exception("no image key in answer");
			}
			return key;
		} finally {
			// disconnect runs after success and after every exception thrown once the connection
			// was opened.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws Exception {
		try {
			return InputStreamUtil.InputStreamTOString(in);
		} finally {
			in.close();
		}
	}

	private static String contentType(String name) {
		// Lowercasing with Locale.US lets ".PNG" match; every other extension, ".jpg" included, is
		// sent as image/jpeg.
		String lower = name.toLowerCase(java.util.Locale.US);
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		if (lower.endsWith(".webp")) {
			return "image/webp";
		}
		return "image/jpeg";
	}
}
