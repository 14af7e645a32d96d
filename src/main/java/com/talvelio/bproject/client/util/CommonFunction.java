/*
 * Shared helpers for the request and response cycle and for small UI chores. Request maps become
 * JSON through GsonUtil, either flat or wrapped in "Request"; responses go back through GsonUtil
 * into a ResultBean or into a list owned by the caller. Parse errors are logged and turned into
 * null or an emptied list instead of being thrown. The rest covers toasts, phone masking, treating
 * the text "null" as empty, and sizing a ListView from its rows.
 */
package com.talvelio.bproject.client.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talvelio.bproject.client.bean.ResultBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用方法：请求体拼装、返回结果解析、提示、列表高度等。
 */
public class CommonFunction {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", CommonFunction.class);

	private CommonFunction() {
	}

	/**
	 * 参数表转成扁平的 JSON 对象，例如 {"UserId":"12","Size":10,"IsConcern":true}；
	 * 数字与布尔值保持原类型，值为 null 的项不输出。
	 */
	@SuppressWarnings("rawtypes")
	public static String ToJsonStr(Map map) {
		// A null map gives "{}" rather than "null".
		return GsonUtil.toGson(map == null ? new LinkedHashMap<String, Object>() : map);
	}

	/**
	 * 参数表包在 Request 中：{"Request":{...map}}，与 LoginParam 等参数类的 Request 结构一致。
	 */
	@SuppressWarnings("rawtypes")
	public static String ToRequestStr(Map map) {
		Map<String, Object> request = new LinkedHashMap<String, Object>();
		// {"UserId":"12"} becomes {"Request":{"UserId":"12"}}, and null becomes {"Request":{}}.
		request.put("Request", map == null ? new LinkedHashMap<String, Object>() : map);
		return GsonUtil.toGson(request);
	}

	/**
	 * 解析接口返回 {Success, Code, Message, Data}；Data 以 JSON 文本交回（见 ResultBean.getData）。
	 *
	 * @return 解析结果；空文本或不是 JSON 对象时为 null
	 */
	public static ResultBean ToResultBean(String result) {
		try {
			// Any exception, including malformed JSON, gives null, and empty text also gives null
			// from Gson, so callers must check for null in either case.
			return GsonUtil.fromGson(result, ResultBean.class);
		} catch (Exception e) {
			LogUtil.e(TAG, "ToResultBean: " + e + " ; " + result);
			return null;
		}
	}

	/**
	 * 把 JSON 数组文本解析后放入 into：先清空 into，再加入解析出的各项。
	 * 文本为空、为 null 或无法解析时 into 为空。
	 */
	public static <T> void ToList(String json, List<T> into, Class<T> cls) {
		if (into == null) {
			return;
		}
		List<T> parsed = null;
		try {
			// getParameterized builds List<cls> at runtime, so the elements are real cls instances
			// rather than maps.
			parsed = GsonUtil.fromGson(json, TypeToken.getParameterized(List.class, cls).getType());
		} catch (Exception e) {
			LogUtil.e(TAG, "ToList " + cls.getSimpleName() + ": " + e);
		}
		// into is cleared even when parsing fails, so stale items never remain.
		into.clear();
		if (parsed != null) {
			into.addAll(parsed);
		}
	}

	/**
	 * 短时提示。
	 */
	public static void Toast(Context context, String msg) {
		if (context == null) {
			return;
		}
		android.widget.Toast.makeText(context, msg == null ? "" : msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * 手机号中间四位打码，例如 13812345678 显示为 138****5678。不足 7 位的原样返回，null 得到 ""。
	 */
	public static String CoverPhone(String phone) {
		if (phone == null) {
			return "";
		}
		String p = phone.trim();
		if (p.length() < 7) {
			return p;
		}
		// "13812345678" gives "138" + "****" + "5678"; exactly 7 characters, such as "1234567",
		// give "123****" because substring(7) is empty.
		return p.substring(0, 3) + "****" + p.substring(7);
	}

	/**
	 * 调试日志。
	 */
	public static void log(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	/**
	 * null、空白串或文本 "null"（不分大小写）时为 true。
	 */
	public static boolean isEmptyOrNullStr(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		return s.length() == 0 || "null".equalsIgnoreCase(s);
	}

	/**
	 * 按各行的测量高度设置 ListView 的高度（用于嵌在 ScrollView 中的列表）。
	 *
	 * @param listView   列表
	 * @param addDivider 是否把行间分隔线的高度计入
	 * @return 设置的高度（像素）；没有适配器时为 0，高度不变
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView, boolean addDivider) {
		if (listView == null) {
			return 0;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int count = adapter.getCount();
		int width = listView.getWidth();
		// After layout, rows are measured at most as wide as the list; before layout the width is
		// 0, rows are measured unconstrained, and wrapped text can come out shorter.
		int widthSpec = width > 0
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh row for every position.
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (addDivider && count > 1) {
			// Dividers sit only between rows: 5 rows of 100 px with 2 px dividers and 10 px
			// padding on each side give 500 + 8 + 20 = 528.
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
		} else {
			params.height = totalHeight;
		}
		listView.setLayoutParams(params);
		return totalHeight;
	}

	/**
	 * 在 ListView 当前设置的高度上再加 height 像素（可为负），结果不小于 0。
	 */
	public static void addHeight(ListView listView, int height) {
		if (listView == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// MATCH_PARENT and WRAP_CONTENT are negative, so in those cases the measured height
		// becomes the base; before layout that is 0.
		int base = params.height >= 0 ? params.height : listView.getHeight();
		params.height = Math.max(0, base + height);
		listView.setLayoutParams(params);
	}
}
