/*
 * Joins a speech recognition result into plain text by taking, for each entry of "ws", the "w" of
 * its first "cw" candidate; scores and later candidates are ignored.
 */
package com.talvelio.bproject.client.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别（讯飞听写）结果解析。
 */
public class JsonParser {

	private JsonParser() {
	}

	/**
	 * 听写结果 {"sn":1,"ls":false,"ws":[{"cw":[{"w":"今天","sc":0}]},...]} 中，
	 * 每个词（ws 的一项）取第一个候选词 cw[0].w，依次拼成文本。无法解析时为 ""。
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		if (json == null) {
			return "";
		}
		try {
			JSONObject result = new JSONObject(new JSONTokener(json));
			JSONArray words = result.optJSONArray("ws");
			if (words == null) {
				return "";
			}
			for (int i = 0; i < words.length(); i++) {
				JSONObject word = words.optJSONObject(i);
				JSONArray candidates = word == null ? null : word.optJSONArray("cw");
				if (candidates == null || candidates.length() == 0) {
					continue;
				}
				JSONObject first = candidates.optJSONObject(0);
				if (first != null) {
					text.append(first.optString("w"));
				}
			}
		} catch (Exception e) {
			// A failure is only logged; the text gathered so far is returned, which is empty when
			// the top-level JSON itself was unreadable.
			LogUtil.d("JsonParser", "parseIatResult: " + e);
		}
		return text.toString();
	}
}
