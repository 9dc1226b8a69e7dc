/*
 * Lighter base screen that forces a title-less portrait window and registers itself in the
 * application's task list through a weak reference, leaving the layout to subclasses. isRunning is
 * true from onCreate until onDestroy.
 */
package com.dorrolor.ddbb.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.dorrolor.ddbb.application.MyApplication;

import java.lang.ref.WeakReference;

public class MBaseActivity extends Activity{

	private MyApplication mApplication = null;
	private WeakReference<Activity> activity=null;
	private boolean isRunning=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 取消标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/* 设置为竖屏 */
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		isRunning = true;
		activity=new WeakReference<Activity>(this);
		mApplication = (MyApplication) this.getApplicationContext();
		mApplication.pushTask(activity);
	}
	
	/**
	 * Returns false both before onCreate has run and after onDestroy.
	 */
	public boolean isRunning(){
		return isRunning;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		mApplication.removeTask(activity);
	}
}
