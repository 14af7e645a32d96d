/* Stand-in for the zxing Android app's DecodeFormatManager (its Android classes are not served here;
   zxing core is): the barcode format groups used to set decode hints. */
package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class DecodeFormatManager {
	/** Product codes (UPC/EAN and RSS). */
	static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
			BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
	/** Every one-dimensional format: the product codes plus the industrial ones. */
	public static final Set<BarcodeFormat> ONE_D_FORMATS;
	/**
	 * These sets are unmodifiable here, so add or remove throws UnsupportedOperationException; the
	 * zxing app keeps them as plain EnumSets.
	 */
	public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));
	public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

	static {
		EnumSet<BarcodeFormat> oneD = EnumSet.copyOf(PRODUCT_FORMATS);
		oneD.add(BarcodeFormat.CODE_39);
		oneD.add(BarcodeFormat.CODE_93);
		oneD.add(BarcodeFormat.CODE_128);
		oneD.add(BarcodeFormat.ITF);
		oneD.add(BarcodeFormat.CODABAR);
		ONE_D_FORMATS = Collections.unmodifiableSet(oneD);
	}

	private DecodeFormatManager() {
	}
}
