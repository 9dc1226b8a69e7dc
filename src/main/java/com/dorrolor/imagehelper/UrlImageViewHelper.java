/*
 * Sets a bitmap on an ImageView from an http(s) URL or a local path. A memory-cache hit is applied
 * at once. Otherwise the default image is shown, the view is recorded with its URL, and the first
 * matching downloader runs on a four-thread pool. The decoder stores the bitmap in a one-slot
 * array, and the completion step posts to the main thread. There it caches the bitmap when the
 * downloader allows it, and applies it only if the view still wants that URL.
 */
package com.dorrolor.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 根据地址（http/https 或本地文件路径）给ImageView设置图片：
 * 先显示默认图，后台加载，内存缓存，主线程设置图片并回调（失败时回调的bitmap为null）
 */
public final class UrlImageViewHelper implements Constants {

	/**
	 * Keyed by the full URL. Entries are only added on the main thread, after a successful
	 * download whose downloader allows caching.
	 */
	private static final SoftReferenceHashTable<String, Bitmap> mMemoryCache = new SoftReferenceHashTable<String, Bitmap>();
	/** 每个ImageView当前要显示的地址，复用的View只显示最后一次请求的图片 */
	private static final Map<ImageView, String> mPendingViews = new WeakHashMap<ImageView, String>();
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Order matters: findDownloader returns the first match.
	 */
	private static final ArrayList<UrlDownloader> mDownloaders = new ArrayList<UrlDownloader>();
	static {
		mDownloaders.add(new HttpUrlDownloader());
		mDownloaders.add(new FileUrlDownloader());
	}

	private UrlImageViewHelper() {
	}

	public static void setUrlDrawable(ImageView imageView, String url, int defaultResource) {
		setUrlDrawable(imageView, url, defaultResource, null);
	}

	public static void setUrlDrawable(ImageView imageView, String url, UrlImageViewCallback callback) {
		setUrlDrawable(imageView, url, 0, callback);
	}

	public static void setUrlDrawable(final ImageView imageView, final String url,
			int defaultResource, final UrlImageViewCallback callback) {
		if (imageView == null) {
			return;
		}
		// A null URL skips the cache and then finds no downloader, so it ends in a failed
		// callback.
		Bitmap cached = url == null ? null : mMemoryCache.get(url);
		if (cached != null) {
			// Drops any older pending request for this view, so a late result cannot overwrite the
			// cached image.
			mPendingViews.remove(imageView);
			imageView.setImageBitmap(cached);
			if (callback != null) {
				callback.onLoaded(imageView, cached, url, true);
			}
			return;
		}
		if (defaultResource != 0) {
			imageView.setImageResource(defaultResource);
		}
		final UrlDownloader downloader = findDownloader(url);
		if (downloader == null) {
			if (LOG_ENABLED) {
				Log.w(LOGTAG, "no downloader for url: " + url);
			}
			mPendingViews.remove(imageView);
			if (callback != null) {
				callback.onLoaded(imageView, null, url, false);
			}
			return;
		}
		// Replaces any earlier entry, so only this URL's result may still be applied to the view.
		mPendingViews.put(imageView, url);
		final Context context = imageView.getContext().getApplicationContext();
		// One-slot array that lets the decoder, running on a pool thread, hand the bitmap to the
		// completion. It stays null when the download or the decode fails.
		final Bitmap[] result = new Bitmap[1];
		final UrlDownloader.UrlDownloaderCallback decoder = new UrlDownloader.UrlDownloaderCallback() {
			@Override
			public void onDownloadComplete(UrlDownloader d, InputStream in, String filename) {
				result[0] = BitmapFactory.decodeStream(in);
			}
		};
		// 加载完成后在主线程缓存、设置图片并回调
		final Runnable completion = new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = result[0];
						if (bitmap != null && downloader.allowCache()) {
							mMemoryCache.put(url, bitmap);
						}
						// Example: a reused list row asks for A, then B. When A finishes, the
						// pending URL is B, so A is cached but not shown and no callback fires.
						if (!url.equals(mPendingViews.get(imageView))) {
							// 该View已经请求了其他图片
							return;
						}
						mPendingViews.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
						if (callback != null) {
							callback.onLoaded(imageView, bitmap, url, false);
						}
					}
				});
			}
		};
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				downloader.download(context, url, url, decoder, completion);
			}
		});
	}

	/**
	 * Returns null for a null URL or for one no downloader accepts, such as a bare name like
	 * abc.jpg.
	 */
	private static UrlDownloader findDownloader(String url) {
		if (url == null) {
			return null;
		}
		for (UrlDownloader downloader : mDownloaders) {
			if (downloader.canDownloadUrl(url)) {
				return downloader;
			}
		}
		return null;
	}

	/** http/https 地址，在调用线程中同步下载 */
	private static class HttpUrlDownloader implements UrlDownloader {
		@Override
		public boolean canDownloadUrl(String url) {
			return url.startsWith("http://") || url.startsWith("https://");
		}

		@Override
		public void download(Context context, String url, String filename,
				UrlDownloaderCallback callback, Runnable completion) {
			// Runs on a pool thread. completion.run() sits in finally, so the main-thread step
			// follows whether the download succeeds or fails.
			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				// Any status other than 200 skips decoding and leaves the result null.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = conn.getInputStream();
					callback.onDownloadComplete(this, in, filename);
				}
			} catch (Exception e) {
				if (LOG_ENABLED) {
					Log.e(LOGTAG, "download failed: " + url, e);
				}
			} finally {
				closeQuietly(in);
				if (conn != null) {
					conn.disconnect();
				}
				completion.run();
			}
		}

		@Override
		public boolean allowCache() {
			return true;
		}
	}

	/** 本地文件路径（或 file:// 地址）；文件可能被覆盖（如头像），所以不缓存 */
	private static class FileUrlDownloader implements UrlDownloader {
		@Override
		public boolean canDownloadUrl(String url) {
			return url.startsWith("file:/") || url.startsWith("/");
		}

		@Override
		public void download(Context context, String url, String filename,
				UrlDownloaderCallback callback, Runnable completion) {
			InputStream in = null;
			try {
				String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
				if (path.startsWith("file:")) {
					path = path.substring("file:".length());
				}
				File file = new File(path);
				// A missing path or a directory skips decoding and leaves the result null.
				if (file.isFile()) {
					in = new FileInputStream(file);
					callback.onDownloadComplete(this, in, filename);
				}
			} catch (Exception e) {
				if (LOG_ENABLED) {
					Log.e(LOGTAG, "load failed: " + url, e);
				}
			} finally {
				closeQuietly(in);
				completion.run();
			}
		}

		@Override
		public boolean allowCache() {
			return false;
		}
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
