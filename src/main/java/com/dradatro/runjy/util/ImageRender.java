/*
 * Sets up universal-image-loader once, then displays network images in ImageViews. init must run
 * before any setImage call, because setImage uses the global ImageLoader singleton that init
 * configures; the ImageRender singleton itself holds no state. Every download URL passes through
 * RequestManager.rewriteUrl before the connection opens, and images are cached both in memory and
 * on disk.
 */
package com.dradatro.runjy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.util.file.FilePathManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 用universal-image-loader把网络图片加载到ImageView，图片缓存在 FilePathManager.getImageLoaderPath()
 */
public class ImageRender {

	private static ImageRender instance;

	private ImageRender() {
	}

	public static synchronized ImageRender getInstance() {
		if (instance == null) {
			instance = new ImageRender();
		}
		return instance;
	}

	public void init(Context context) {
		File cacheDir = new File(FilePathManager.getImageLoaderPath());
		// Lower thread priority keeps loading from competing with the UI thread. Only one decoded
		// size per image is kept in memory. The unlimited disk cache lives under
		// FilePathManager.getImageLoaderPath(), with the library's cache directory as reserve.
		// LIFO order loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(cacheDir, StorageUtils.getCacheDirectory(context)))
				.imageDownloader(new BaseImageDownloader(context) {

					// 图片请求与接口请求一样按 runjy.server 改写地址
					@Override
					protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
						// Only the connection URL is changed here; the url that displayImage
						// received is left as it was.
						return super.createConnection(RequestManager.rewriteUrl(url), extra);
					}
				})
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 加载中、没有地址和加载失败时都显示defaultImage（0为不显示）
	 */
	public void setImage(ImageView imageView, String url, int defaultImage) {
		setImage(imageView, url, defaultImage, defaultImage);
	}

	/**
	 * 加载中显示loadingImage，没有地址或加载失败时显示defaultImage（0为不显示）
	 */
	public void setImage(ImageView imageView, String url, int defaultImage, int loadingImage) {
		// A new options object is built on every call. RGB_565 uses half the memory per pixel of
		// ARGB_8888 but drops transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
