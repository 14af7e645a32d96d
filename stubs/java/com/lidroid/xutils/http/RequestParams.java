/* Stand-in for the xUtils 2 library (not served here): the headers and body of a request sent by HttpUtils.send. */
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The library's class also takes query-string and form or file body parameters, and its getHeaders
 * returns header items, not map entries. Only headers and a raw body entity exist here.
 */
public class RequestParams {

	private final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();

	private HttpEntity bodyEntity;

	public RequestParams() {
	}

	/** Adds a request header; adding a name twice sends it twice. */
	public void addHeader(String name, String value) {
		headers.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	/** The request body. Its Content-Type is used only when no Content-Type header was added. */
	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The body set by setBodyEntity, or null. */
	public HttpEntity getEntity() {
		return bodyEntity;
	}

	/** The headers in the order they were added (read by HttpUtils). */
	public List<Map.Entry<String, String>> getHeaders() {
		return Collections.unmodifiableList(headers);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RequestParams{headers=[");
		for (int i = 0; i < headers.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(headers.get(i).getKey()).append(": ").append(headers.get(i).getValue());
		}
		sb.append(']');
		if (bodyEntity != null) {
			Header type = bodyEntity.getContentType();
			sb.append(", body=").append(type == null ? "?" : type.getValue())
					.append(" (").append(bodyEntity.getContentLength()).append(" bytes)");
		}
		return sb.append('}').toString();
	}
}
