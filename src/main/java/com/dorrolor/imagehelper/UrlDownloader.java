/*
 * Contract for a URL fetcher that reports which URLs it handles and whether caching is allowed,
 * and that hands each download to a callback as an InputStream.
 */
package com.dorrolor.imagehelper;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    boolean canDownloadUrl(String url);
    void download(Context context, String url, String filename, UrlDownloaderCallback callback, Runnable completion);
    boolean allowCache();

    public interface UrlDownloaderCallback {
        void onDownloadComplete(UrlDownloader downloader, InputStream in, String filename);
    }
}
