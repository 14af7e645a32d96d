/* Stand-in for the zxing Android app's scan-result holder (its Android classes are not served here;
   zxing core is): the texts BarcodeReader.decodeImage derives from one decoded barcode. */
package com.google.zxing.client.android;

public class BarcodeResult {
	/** The barcode's text as decoded. */
	private String rawText;
	/** Barcode format name, e.g. QR_CODE. */
	private String format;
	/** Parsed content type, e.g. TEXT, URI, PRODUCT. */
	private String type;
	/** When it was decoded, as a short date and time. */
	private String time;
	/** Displayable metadata lines, or null. */
	private String metadata;
	/** Text to show the user. */
	private String displaycontents;
	/** When it was decoded, in milliseconds since the epoch. */
	private long timestamp;

	public BarcodeResult() {
	}

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public String getDisplaycontents() {
		return displaycontents;
	}

	public void setDisplaycontents(String displaycontents) {
		this.displaycontents = displaycontents;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
