package com.dorrolor.imagehelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
    /**
     * 传递加载好的图片以及路径 自己根据路径更新相对应的ImageView
     * @param imageView
     * @param loadedBitmap
     * @param url
     * @param loadedFromCache
     */
	public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
