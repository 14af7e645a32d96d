/*
 * Decodes a barcode from an image file and packages the result for display. decodeImage limits a
 * MultiFormatReader to 1D, QR Code and Data Matrix formats, loads the file into a Bitmap, and
 * feeds it through a luminance source, HybridBinarizer and BinaryBitmap. After a successful
 * decode, the raw Result goes through parseResult and a TextResultHandler to build the format,
 * type, time, metadata and display strings. These are stored together with the raw Result in a
 * ReaderResult. A missing barcode, running out of memory or any other exception gives null instead
 * of an error.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvelio.bproject.client.util.LogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.android.result.TextResultHandler;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class BarcodeReader {

	private final static String TAG = LogUtil.makeLogTag(
			"BProject.client", BarcodeReader.class);

	/**
	 * Only these metadata kinds are copied into the metadata text; any other entries in the result
	 * map are skipped.
	 */
	private static final Set<ResultMetadataType> DISPLAYABLE_METADATA_TYPES = EnumSet
			.of(ResultMetadataType.ISSUE_NUMBER,
					ResultMetadataType.SUGGESTED_PRICE,
					ResultMetadataType.ERROR_CORRECTION_LEVEL,
					ResultMetadataType.POSSIBLE_COUNTRY);
	/**
	 * Passed to each TextResultHandler that decodeImage creates.
	 */
	private Activity mActivity;

	/**
	 * 存储扫描结果
	 * 
	 */
	public class ReaderResult {
		/**
		 * 文本内容
		 */
		private BarcodeResult barcodeResult;

		/**
		 * 原始结果
		 */
		private Result rawResult;

		/**
		 * Empty holder; decodeImage fills both fields through the setters before returning it.
		 */
		public ReaderResult() {
		}

		public BarcodeResult getBarcodeResult() {
			return barcodeResult;
		}

		public Result getRawResult() {
			return rawResult;
		}

		public void setBarcodeResult(BarcodeResult barcodeResult) {
			this.barcodeResult = barcodeResult;
		}

		public void setRawResult(Result rawResult) {
			this.rawResult = rawResult;
		}
	}

	public BarcodeReader(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Returns null when the file cannot be read or decoded, or when no barcode is found; otherwise
	 * returns a ReaderResult with both fields set.
	 */
	public ReaderResult decodeImage(File imageFile) {
		MultiFormatReader multiFormatReader = new MultiFormatReader();

		// 设置扫描条码hints
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(
				2);
		// 设置编码格式
		Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
		// The vector has just been created empty, so this branch runs on every call and the hint
		// always lists the 1D, QR Code and Data Matrix groups.
		if (decodeFormats == null
				|| decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		multiFormatReader.setHints(hints);

		Result rawResult;
		try {
			long start = System.currentTimeMillis();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// BitmapFactory treats a sample size of 1 or less as 1, so the image is loaded at full
			// resolution, which is why OutOfMemoryError is caught below.
			options.inSampleSize = -1;
			FileInputStream fis = new FileInputStream(imageFile);
			// decodeStream returns null for data it cannot decode as an image; the getWidth call
			// then throws NullPointerException, which the generic catch turns into a null return.
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);

			if (fis != null) {
				fis.close();
			}
			BitmapLuminanceSource bitmapLuminanceSource = new BitmapLuminanceSource(
					bitmap, bitmap.getWidth(), bitmap.getHeight());
			HybridBinarizer hybridBinarizer = new HybridBinarizer(
					bitmapLuminanceSource);

			BinaryBitmap binaryBitmap = new BinaryBitmap(hybridBinarizer);
			// Throws a ReaderException subtype when no barcode of the hinted formats is found;
			// that catch also returns null.
			rawResult = multiFormatReader.decodeWithState(binaryBitmap);
			long end = System.currentTimeMillis();
			LogUtil.d(TAG, "Found barcode (" + (end - start) + " ms):\n"
					+ rawResult.toString());

			if (bitmap.isRecycled() == false) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, e + "");
			System.gc();
			return null;
		} catch (ReaderException e) {
			LogUtil.e(TAG, e + "");
			return null;
		} catch (Exception e) {
			LogUtil.e(TAG, e + "");
			return null;
		} finally {
			// Runs on success and on every failure path, so the reader's state is cleared before
			// it is discarded.
			multiFormatReader.reset();
		}

		// 将结果转为文本
		ParsedResult result = parseResult(rawResult);
		TextResultHandler resultHandler = new TextResultHandler(mActivity,
				result, rawResult);

		String format = null;// 编码格式
		String type = null;// 二维码类型
		String time = null;// 识别时间
		String metadata = null;// 附加属性
		String displaycontents = null;// 显示内容

		// rawResult is assigned here, because every catch branch returns before reaching this
		// point.
		format = rawResult.getBarcodeFormat().toString();
		LogUtil.d(TAG, "format = " + format);

		type = resultHandler.getType().toString();
		LogUtil.d(TAG, "type = " + type);

		// The short date and time style uses the default locale; the timestamp is the one stored
		// in the decoded Result.
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);
		time = formatter.format(new Date(rawResult.getTimestamp()));
		LogUtil.d(TAG, "time = " + time);

		Map<ResultMetadataType, Object> metaData = rawResult
				.getResultMetadata();
		if (metaData != null) {
			StringBuilder metadataText = new StringBuilder(20);
			for (Map.Entry<ResultMetadataType, Object> entry : metaData
					.entrySet()) {
				if (DISPLAYABLE_METADATA_TYPES.contains(entry.getKey())) {
					metadataText.append(entry.getValue()).append('\n');
				}
			}
			if (metadataText.length() > 0) {
				// Drops the trailing newline, so the two entries "L\n" and "US\n" become "L\nUS";
				// if nothing matched or the map was null, metadata stays null.
				metadataText.setLength(metadataText.length() - 1);

				metadata = metadataText.toString();
				LogUtil.d(TAG, "metadata = " + metadata);
			}
		}

		displaycontents = (String) resultHandler.getDisplayContents();
		LogUtil.d(TAG, "displaycontents = " + displaycontents);

		// 封装，存储扫描结果
		BarcodeResult barcodeResult = new BarcodeResult();
		barcodeResult.setRawText(rawResult.getText());
		barcodeResult.setFormat(format);
		barcodeResult.setType(type);
		barcodeResult.setTime(time);
		barcodeResult.setMetadata(metadata);
		barcodeResult.setDisplaycontents(displaycontents);
		// Keeps the numeric timestamp alongside the formatted time string.
		barcodeResult.setTimestamp(rawResult.getTimestamp());
		ReaderResult readerResult = new ReaderResult();
		readerResult.setBarcodeResult(barcodeResult);
		readerResult.setRawResult(rawResult);

		return readerResult;
	}

	/**
	 * Parse the result
	 * 
	 * @param rawResult
	 *            raw result after decode
	 * @return parsed result will be used to get some information
	 */
	public static ParsedResult parseResult(Result rawResult) {
		// ResultParser chooses the parsed result kind, such as URI or plain text, from the decoded
		// text.
		return ResultParser.parseResult(rawResult);
	}
}
