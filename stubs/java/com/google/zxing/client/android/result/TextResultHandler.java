/* Stand-in for the zxing Android app's result handler for text (its Android classes are not served
   here; zxing core is): the type and display text of a parsed scan result. */
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class TextResultHandler {
	private final Activity activity;
	private final ParsedResult result;
	private final Result rawResult;

	public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		this.activity = activity;
		this.result = result;
		this.rawResult = rawResult;
	}

	/** The parsed result's content type (TEXT, URI, PRODUCT, ...). */
	public ParsedResultType getType() {
		return result.getType();
	}

	/** The parsed result's display text without carriage returns. */
	public CharSequence getDisplayContents() {
		String contents = result.getDisplayResult();
		// A null display result gives null here, whereas the zxing app's ResultHandler calls
		// replace on it directly and would throw.
		return contents == null ? null : contents.replace("\r", "");
	}
}
