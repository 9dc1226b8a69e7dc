/*
 * Writes bitmaps to files. One method lowers JPEG quality until the result fits; the other saves
 * once at quality 100. Both reject a null or recycled bitmap with IOException and create missing
 * parent folders first.
 */
package com.dorrolor.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class PictureUtil {
	/** 压缩后的最大字节数 */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 按JPEG质量逐步压缩到100KB以内，保存到path
	 */
	public static void compressImageAndSaveFile(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null || bitmap.isRecycled()) {
			throw new IOException("no bitmap to compress");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality goes 100, 90 and so on down to 10. If 10 is still over 100 KB, those bytes are
		// written anyway.
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The file is opened only after compression, so the existing file is replaced only once
		// the bytes are ready.
		FileOutputStream out = new FileOutputStream(prepareFile(path));
		try {
			baos.writeTo(out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 原样保存图片：".png"或带透明通道的图片存为PNG，其余存为JPEG
	 */
	public static void saveBitmapFile(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null || bitmap.isRecycled()) {
			throw new IOException("no bitmap to save");
		}
		// Example: a.png is written as PNG even if opaque, and a.jpg with an alpha channel is also
		// written as PNG data.
		Bitmap.CompressFormat format = (path.toLowerCase().endsWith(".png") || bitmap.hasAlpha())
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(prepareFile(path));
		try {
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("compress failed: " + path);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	private static File prepareFile(String path) throws IOException {
		if (path == null) {
			throw new IOException("no file path");
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return file;
	}
}
