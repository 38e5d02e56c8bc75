/*
 * Image helpers: loading a local file downsampled to fit a size limit, and encoding a bitmap as
 * single-line base64 JPEG.
 */
package com.dradatro.runjy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/** 压缩后图片的最大边长 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 图片转为JPEG的base64字符串（不换行）
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 读取本地图片并按2的倍数缩小，直到宽高都不超过1000像素；读不出来时返回null
	 */
	public static Bitmap revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A failed bounds decode leaves outWidth and outHeight non-positive, so an unreadable or
		// non-image path returns null before any full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles until both sides fit. For 3000x2000, a factor of 2 gives 1500x1000 with the
		// width still too large, so the factor becomes 4 and the image decodes at about 750x500.
		while (options.outWidth / sampleSize > MAX_SIZE
				|| options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
