/*
 * Reads a whole stream into UTF-8 text.
 */
package com.talvelio.bproject.client.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流工具。
 */
public class InputStreamUtil {

	private InputStreamUtil() {
	}

	/**
	 * 读完输入流并按 UTF-8 转成文本；流为 null 时为 ""。
	 */
	public static String InputStreamTOString(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Decoding once, after the last read, keeps a multi-byte character whole when it spans two
		// chunks; the stream is not closed here.
		return new String(out.toByteArray(), "UTF-8");
	}
}
