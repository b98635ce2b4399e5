package com.dradevio.app.overall.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {
	/**
	 * 获取文件或文件夹的大小，sizeType：1 B，2 KB，3 MB，4 GB
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = filePath == null ? 0 : getSize(new File(filePath));
		switch (sizeType) {
		case 2:
			return size / 1024.0;
		case 3:
			return size / 1048576.0;
		case 4:
			return size / 1073741824.0;
		default:
			return size;
		}
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 字节数转为B/KB/MB/GB文字
	 */
	public static String FormetFileSize(double size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576) + "MB";
		}
		return df.format(size / 1073741824) + "GB";
	}
}
