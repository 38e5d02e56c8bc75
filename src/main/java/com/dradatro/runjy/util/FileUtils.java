/*
 * File-system helpers that walk directory trees recursively, either to sum their sizes or to
 * delete their contents, plus a size formatter for display.
 */
package com.dradatro.runjy.util;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

	/**
	 * 文件或文件夹（含所有子文件）的大小，单位字节；不存在时为0
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0L;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0L;
		// listFiles returns null on an I/O error or missing permission; that case counts as an
		// empty directory.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 格式化文件大小，例如 512 为 "512Byte"，1536 为 "1.50KB"，3145728 为 "3.00MB"
	 */
	public static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "Byte";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size / 1024d;
		int unit = 0;
		// Divides by 1024 until the value is under 1024 or the unit reaches TB. Larger sizes stay
		// in TB: 2048 TB prints as "2048.00TB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ units[unit];
	}

	/**
	 * 删除文件夹下的所有文件和子文件夹；deleteThisPath为true时连同这个文件夹（或文件）本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (StringUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					// Children are always deleted with their own directory, because a directory
					// must be empty before delete can succeed. The boolean result of delete is not
					// checked.
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
