/*
 * Downloads an APK on a background thread into the "download" folder on external storage. Progress
 * and completion are reported through a Handler that turns each message into an in-app local
 * broadcast on ACTION. DOWNLOAD_KEY tells receivers whether the broadcast is progress or finish.
 * The finish broadcast is sent only when the downloaded file's signatures match the installed
 * app's; otherwise the file is deleted. The Handler binds to the Looper of the thread that
 * constructs this object, so construction must happen on a thread that has one.
 */
package com.zendabex.app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 下载APK文件
 */
public class DownAppFile {
	/**
	 * Written by the worker thread. When the server gives no length, it keeps its previous value,
	 * which is 0 on a fresh instance.
	 */
	private int progress;
	private String fileUrl;// 下载地址
	
	private final static int DOWN_COMPLETE = 0;
	private final static int UPDATE_PROGRESS = 1;
	
	public static final String ACTION = "com.dorrolor.action";
	public static final String DOWNLOAD_KEY = "com.dorrolor.action.key";
	
	public static final String DOWNLOAD_FINISH = "com.dorrolor.action.finish";
	
	public static final String FINISH_KEY="finish_key";
	
	public static final String DOWMLOAD_PROGRESS="com.dorrolor.action.progress";
	
	public static final String PROGRESS_KEY="progress_key";
	
	public Context context;
	public DownAppFile(Context context){
		this.context=context;
	}
	/**
	 * Each call overwrites fileUrl and starts a new thread that keeps its own copy of the URL.
	 */
	public void downFile(String fileUrl){
		this.fileUrl = fileUrl;
		new Thread(new DownApkFileThread(fileUrl)).start();
	}
	/**
	 * 获得保存的APK名字
	 */
	private String getApkName(String url) {
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}

	/**
	 * 校验APK签名与当前应用一致
	 */
	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An unreadable or unsigned archive counts as a mismatch, so the caller deletes it.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Set equality ignores order, but any extra or missing signature on either side fails
			// the match.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// If the running app's own package can't be found, the download is treated as a
			// mismatch.
			return false;
		}
	}

	class DownApkFileThread implements Runnable {
		private final String fileUrl;

		DownApkFileThread(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		@Override
		public void run() {
			Log.e("tag", "run");
			try {
				// Without mounted external storage, nothing is downloaded and no broadcast is
				// sent.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					
					File sdpath = Environment.getExternalStorageDirectory();
					String fileDir = sdpath.getAbsolutePath() + "/download/";
					File dir = new File(fileDir);

					if (!dir.exists()) {
						// mkdir creates only the last directory level and its result is not
						// checked.
						dir.mkdir();
					}
					File apkFile = new File(dir, getApkName(fileUrl));
					URL url = new URL(fileUrl);
					URLConnection conn = url.openConnection();
					conn.connect();
					// This is -1 when the server sends no length.
					int length = conn.getContentLength();// 获得文件大小
					InputStream is = conn.getInputStream();
					try {
					FileOutputStream fos = new FileOutputStream(apkFile);
					try {
					byte[] buff = new byte[1024];
					int count = 0;
					long times = System.currentTimeMillis();
					while (true) {
						int ch = is.read(buff);
						if (ch == -1) {
							break;
						}
						fos.write(buff, 0, ch);

						count += ch;
						// 文件大小未知时不计算进度
						if (length > 0) {
							// 100L makes the product a long, avoiding int overflow on large files:
							// 5,000,000 bytes of 20,000,000 gives 25.
							progress = (int) (count * 100L / length);
						}
						// Limits progress messages to about one per 200 ms, so the last reported
						// value may be below 100. Completion is signalled separately.
						if (System.currentTimeMillis() - times > 200) {// 200毫秒更新一次
							Message msg = Message.obtain();
							msg.what = UPDATE_PROGRESS;
							msg.arg1 = progress;
							times = System.currentTimeMillis();
							handler.sendMessage(msg);
						}
						
					}
					} finally {
						// The nested finally blocks close both streams even if a read or write
						// throws.
						fos.close();
					}
					} finally {
						is.close();
					}
					// The signature check runs only after both streams are closed, so it sees the
					// complete file.
					if (hasSameSignature(apkFile)) {
						Message msg = Message.obtain();
						msg.what = DOWN_COMPLETE;
						msg.obj = apkFile.getAbsolutePath();
						handler.sendMessage(msg);
					} else {
						apkFile.delete();
					}
				}
			} catch (IOException e) {
				// An I/O failure is only printed. No broadcast is sent and any partial file stays
				// on disk.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs handleMessage on the constructing thread's Looper, so broadcasts leave the worker
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_COMPLETE:
				Intent intent = new Intent(ACTION);
				// Local broadcasts stay inside this app: no other app receives the path or sends one.
				intent.setPackage(context.getPackageName());
				// Receivers use this value to pick the extra to read: FINISH_KEY holds the APK
				// path, PROGRESS_KEY the percentage.
				intent.putExtra(DOWNLOAD_KEY, DOWNLOAD_FINISH);
				intent.putExtra(FINISH_KEY, (String) msg.obj);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				break;
			case UPDATE_PROGRESS:
				Intent intent2 = new Intent(ACTION);
				intent2.setPackage(context.getPackageName());
				intent2.putExtra(DOWNLOAD_KEY, DOWMLOAD_PROGRESS);
				intent2.putExtra(PROGRESS_KEY, msg.arg1);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
				break;
			default:
				break;
			}
		}
	};
}
