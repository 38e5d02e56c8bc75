/*
 * Builds absolute folder paths by appending fixed relative paths to the root that
 * DeviceUtils.getRootFilePath returns for the application Context. The root is looked up again on
 * every call.
 */
package com.dradatro.runjy.util.file;

import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.util.DeviceUtils;

public class FilePathManager {

	/**
	 * Private base folder. Every public path below begins with the same "/runjy/" prefix, so
	 * changing it means changing all four strings.
	 */
	private static final String softMainPath = "/runjy/";
	/**
	 * 下载的路径
	 */
	public static final String downloadPath = "/runjy/.download/";
	/**
	 * 更新的路径
	 */
	public static final String updatePath = "/runjy/update/";
	/**
	 * 图片缓存路径
	 */
	public static final String imageLoaderPath = "/runjy/image/cache/";

	public static String getSoftMainPath() {
		return DeviceUtils.getRootFilePath(RunJYApplication.getContext())
				+ softMainPath;
	}

	public static String getDownloadPath() {
		// For example, a root of "/sdcard" gives "/sdcard/runjy/.download/" here. The leading
		// slash of each constant acts as the separator.
		return DeviceUtils.getRootFilePath(RunJYApplication.getContext())
				+ downloadPath;
	}

	public static String getUpdatePath() {
		return DeviceUtils.getRootFilePath(RunJYApplication.getContext())
				+ updatePath;
	}

	public static String getImageLoaderPath() {
		return DeviceUtils.getRootFilePath(RunJYApplication.getContext())
				+ imageLoaderPath;
	}
}
