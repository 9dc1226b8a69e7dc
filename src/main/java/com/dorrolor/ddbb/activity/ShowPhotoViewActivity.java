/*
 * Shows one image, given by the "path" extra, in a zoomable PhotoView and closes the screen when
 * the photo is tapped.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.imagehelper.UrlImageViewHelper;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

/**
 * 显示大图的页面，点击图片关闭
 */

public class ShowPhotoViewActivity extends MBaseActivity {

	/**
	 * Kept as a field so the attacher that handles zoom and tap stays referenced while the
	 * activity lives.
	 */
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_big_photo);
		
		PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo);
		Intent i = getIntent();
		String url = i.getStringExtra("path");
		
		// No "isHeadimage" extra loads with the failure image, and true uses the user-head
		// placeholder. When the extra is present but false, the failure image is used too.
		if (i.hasExtra("isHeadimage")) {
			if(i.getBooleanExtra("isHeadimage", true)){
				UrlImageViewHelper.setUrlDrawable(photoView, url, R.drawable.default_user_head_room);
			} else {
				UrlImageViewHelper.setUrlDrawable(photoView, url, R.drawable.default_image_failure);
			}
		} else {
			UrlImageViewHelper.setUrlDrawable(photoView, url, R.drawable.default_image_failure);
		}
		mAttacher = new PhotoViewAttacher(photoView);
		// A tap on the photo finishes the activity and returns to the previous screen.
		mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}


}
