/* Stand-in for the xUtils 2 library (not served here): asynchronous HTTP requests over java.net.HttpURLConnection
 * (so the JVM's http.proxyHost/http.proxyPort settings apply), with the callbacks delivered on the Android main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class HttpUtils {

	/** Connect and read timeout, in milliseconds. */
	private static final int TIMEOUT = 15 * 1000;

	private static final String DEFAULT_CHARSET = "UTF-8";

	/** Requests run on this pool, at most three at a time; later ones queue. */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xUtils-http #" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Only the no-argument constructor exists here. The library's HttpUtils also accepts a
	 * connection timeout and user agent, and has settings such as configTimeout and
	 * configRequestRetryCount, which this stub lacks.
	 */
	public HttpUtils() {
	}

	/**
	 * Sends the request on a background thread. A 2xx response goes to onSuccess with the body as
	 * text; any other status goes to onFailure(HttpException(status), reason phrase); a transport
	 * error (bad URL, refused connection...) goes to onFailure(HttpException(cause),
	 * cause.toString()), a timeout (15 s to connect, 15 s between reads) to onFailure(HttpException(cause),
	 * "java.net.SocketTimeoutException"). The callback runs on the main thread; a null callback is allowed.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// The library's send returns an HttpHandler that can cancel the request and retries a
		// failed request. This stub returns nothing, cannot cancel and never retries.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpException error = null;
				String message = null;
				String body = null;
				try {
					HttpURLConnection conn = open(method, url, params);
					try {
						int status = conn.getResponseCode();
						if (status >= 200 && status < 300) {
							body = readBody(conn, conn.getInputStream());
						} else {
							String reason = conn.getResponseMessage();
							message = reason == null ? "" : reason;
							error = new HttpException(status, message);
							InputStream err = conn.getErrorStream();
							if (err != null) {
								readBody(conn, err);
							}
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					error = new HttpException(e);
					// A timeout is reported as the bare class name, which is what the callers test for.
					message = e instanceof SocketTimeoutException ? SocketTimeoutException.class.getName()
							: error.getMessage();
				}
				final HttpException failure = error;
				final String failureMessage = message;
				final String result = body;
				if (callBack == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, failureMessage);
						}
					}
				});
			}
		});
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestMethod(method.name());
		conn.setRequestProperty("Accept-Encoding", "gzip");

		boolean hasContentType = false;
		boolean hasContentEncoding = false;
		HttpEntity entity = null;
		if (params != null) {
			for (Map.Entry<String, String> h : params.getHeaders()) {
				conn.addRequestProperty(h.getKey(), h.getValue());
				hasContentType |= "Content-Type".equalsIgnoreCase(h.getKey());
				hasContentEncoding |= "Content-Encoding".equalsIgnoreCase(h.getKey());
			}
			entity = params.getEntity();
		}

		if (method == HttpRequest.HttpMethod.POST) {
			byte[] content = new byte[0];
			if (entity != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				entity.writeTo(buffer);
				content = buffer.toByteArray();
				Header type = entity.getContentType();
				if (!hasContentType && type != null) {
					conn.setRequestProperty("Content-Type", type.getValue());
				}
				Header encoding = entity.getContentEncoding();
				if (!hasContentEncoding && encoding != null) {
					conn.setRequestProperty("Content-Encoding", encoding.getValue());
				}
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(content.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(content);
			} finally {
				out.close();
			}
		}
		return conn;
	}

	private static String readBody(HttpURLConnection conn, InputStream in) throws IOException {
		try {
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return new String(buffer.toByteArray(), charsetOf(conn.getContentType()));
		} finally {
			in.close();
		}
	}

	/** The charset parameter of a Content-Type value, UTF-8 when absent or unknown. */
	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String p = part.trim();
				if (p.toLowerCase(Locale.US).startsWith("charset=")) {
					String name = p.substring("charset=".length()).trim().replace("\"", "");
					try {
						return Charset.forName(name);
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return Charset.forName(DEFAULT_CHARSET);
	}
}
