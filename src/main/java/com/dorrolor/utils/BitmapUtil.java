/*
 * Decodes images in two passes. A bounds-only pass reads the size, sampleSize picks a power-of-two
 * reduction, and a second pass decodes the pixels. recycle skips null or already recycled bitmaps.
 */
package com.dorrolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取与回收
 */
public class BitmapUtil {
	/** 读取相册图片时的最大边长 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 以省内存的方式读取资源图片，宽度大于控件(未测量时为屏幕)宽度的两倍时缩小采样
	 */
	public static Bitmap getBitMapById(ImageView imageView, Context context, int resId) {
		int reqWidth = imageView != null ? imageView.getWidth() : 0;
		if (reqWidth <= 0) {
			reqWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt);
		// Example: a 3000-pixel-wide resource for a 720-pixel view gets the limit 1440.
		// 3000/2=1500 reaches it but 3000/4=750 does not, so the sample is 2.
		opt.inSampleSize = sampleSize(opt.outWidth, opt.outHeight, reqWidth * 2);
		opt.inJustDecodeBounds = false;
		// RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/**
	 * 从Uri读取图片(过大的图片缩小采样)
	 */
	public static Bitmap readBitMap(Context context, Uri uri) throws IOException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opt);
		} finally {
			in.close();
		}
		opt.inSampleSize = sampleSize(opt.outWidth, opt.outHeight, MAX_SIDE);
		opt.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			in.close();
		}
	}

	/**
	 * 回收图片，可传null
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private static int sampleSize(int width, int height, int maxSide) {
		int sample = 1;
		// A maxSide of 0 or less keeps the sample at 1. The sample doubles only while the long
		// side divided by the doubled sample still reaches maxSide. Example: 5000 with 1280 gives
		// 2, because 5000/4=1250 falls short.
		while (maxSide > 0 && Math.max(width, height) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		return sample;
	}
}
