/*
 * Process-wide singleton that decodes drawable resources and keeps them in an LruCache keyed by
 * resource id and sized in kilobytes. The name-based loadBitmap maps a file-like name onto a
 * drawable id and clears the view when no such drawable exists.
 */
package com.dorrolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 本地图片加载，按资源id在内存中缓存
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final LruCache<Integer, Bitmap> cache;

	private ImageLoader() {
		// 最多用可用内存的1/8
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<Integer, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 解码资源图片，解码失败返回null
	 */
	public Bitmap loadBitmap(Context context, int resId) {
		Bitmap bitmap = cache.get(resId);
		// A recycled cached bitmap is decoded again and replaces the stale entry.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap != null) {
				cache.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 加载题库中题目的图片：name为题库中的资源名(如"abc.jpg")，对应同名的drawable资源；
	 * 没有该资源时不显示图片
	 */
	public void loadBitmap(Context context, String name, ImageView imageView) {
		int resId = getDrawableId(context, name);
		if (resId == 0) {
			imageView.setImageDrawable(null);
			return;
		}
		imageView.setImageBitmap(loadBitmap(context, resId));
	}

	private int getDrawableId(Context context, String name) {
		if (name == null) {
			return 0;
		}
		// Example: " img/Abc.JPG" is trimmed, loses its folder and extension, and is lowercased to
		// abc. A name like .png, whose only dot is at index 0, keeps the dot.
		String resName = name.trim();
		int slash = resName.lastIndexOf('/');
		if (slash >= 0) {
			resName = resName.substring(slash + 1);
		}
		int dot = resName.lastIndexOf('.');
		if (dot > 0) {
			resName = resName.substring(0, dot);
		}
		resName = resName.toLowerCase();
		if (resName.length() == 0) {
			return 0;
		}
		return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
	}
}
