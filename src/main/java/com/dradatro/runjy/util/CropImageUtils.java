/*
 * Gets an avatar bitmap from the camera or the gallery. openCamera or openAlbums starts the system
 * activity with a request code. The owning Activity forwards its onActivityResult arguments to
 * onResult, which picks the source by request code, decodes it and passes it to cropCenter for a
 * fixed-size square. The Activity given to the constructor both launches the intents and reads
 * gallery content through its ContentResolver.
 */
package com.dradatro.runjy.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * 头像取图：拍照或从相册选，取回的图片从中间裁成正方形并缩放到 AVATAR_SIZE。
 * 在Activity的onActivityResult里调用onResult取得裁好的图片。
 */
public class CropImageUtils {

	/**
	 * Request codes passed to startActivityForResult; onResult only accepts these two, so the host
	 * Activity must not reuse them for its other requests.
	 */
	public static final int REQUEST_CAMERA = 10001;
	public static final int REQUEST_ALBUMS = 10002;
	/** 头像边长，像素 */
	private static final int AVATAR_SIZE = 200;

	private Activity activity;

	public CropImageUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 拍照
	 */
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选
	 */
	public void openAlbums() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUMS);
	}

	/**
	 * 处理拍照/相册的返回，得到裁好的头像；其他请求、取消或取不到图片时返回null
	 */
	public Bitmap onResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		Bitmap source = null;
		if (requestCode == REQUEST_CAMERA) {
			// 没有指定输出文件时，相机把缩略图放在 "data" 里返回
			Bundle extras = data.getExtras();
			if (extras != null && extras.get("data") instanceof Bitmap) {
				source = (Bitmap) extras.get("data");
			}
		} else if (requestCode == REQUEST_ALBUMS) {
			if (data.getData() != null) {
				source = decodeUri(data.getData());
			}
		}
		if (source == null) {
			return null;
		}
		return cropCenter(source);
	}

	/**
	 * 按2的倍数缩小读入，保证短边不小于 AVATAR_SIZE
	 */
	private Bitmap decodeUri(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			// Doubles the sample size while halving once more would still keep the short side at
			// or above AVATAR_SIZE. Example: for 1000x800, 800/2=400 gives 2, 800/4=200 gives 4,
			// and 800/8=100 stops, so the image decodes at about 250x200.
			while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= AVATAR_SIZE) {
				sampleSize *= 2;
			}
			// A second stream is opened below because the bounds pass consumed the first; the real
			// decode uses the computed inSampleSize.
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap cropCenter(Bitmap source) {
		// Takes the largest centered square: for 300x200 the side is 200 and the crop starts at
		// x=50, y=0. The square is then scaled to AVATAR_SIZE on both sides with filtering.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
	}
}
