/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up both trees with the recursive getFolderSize and formats the total in megabytes to one decimal
 * place. cleanApplicationData clears both trees with the recursive deleteFilesByDirectory, which
 * keeps the top directories themselves.
 */
package com.i2.hire.util;

import java.io.File;

import android.content.Context;

/**
 * 缓存大小与清理
 */
public class DataCleanManager {

	/** 缓存大小，如"1.5M" */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		// Rounds to tenths of a megabyte: 1,572,864 bytes gives 1.5 and "1.5M", and an empty or
		// absent cache gives "0.0M".
		return Math.round(size / 1024.0 / 1024.0 * 10) / 10.0 + "M";
	}

	/** 清除本应用的缓存 */
	public static void cleanApplicationData(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getExternalCacheDir());
	}

	/** 删除目录下的文件及子目录，保留目录本身 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		for (File file : directory.listFiles()) {
			// Recursing first empties a subdirectory so that the delete that follows can remove
			// it, because File.delete does not remove a non-empty directory.
			deleteFilesByDirectory(file);
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}
}
