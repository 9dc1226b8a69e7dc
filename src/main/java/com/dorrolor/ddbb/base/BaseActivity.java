/*
 * Base screen that forces a title-less portrait window, inflates the layout id from bindLayout as
 * the content view, and registers itself in the application's task list through a weak reference.
 * It then calls initView with the inflated root and doBusiness, in that order. On destroy it stops
 * HTTP requests tied to this context and removes itself from the task list.
 */
package com.dorrolor.ddbb.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.https.AsyncHttpHelper;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends Activity implements IBaseActivity {

    /* 获取当前页面视图 */
    private View mContextView = null;
	private MyApplication mApplication = null;
	private WeakReference<Activity> activity=null;

    public Context context ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 取消标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/* 设置为竖屏 */
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
		setContentView(mContextView);
		
		activity=new WeakReference<Activity>(this);
		mApplication = (MyApplication) this.getApplicationContext();
		mApplication.pushTask(activity);

        context = this;
		initView(mContextView);
        doBusiness(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        AsyncHttpHelper.stopRequest(context);
		mApplication.removeTask(activity);
	}
}
