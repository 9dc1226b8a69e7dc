/*
 * Shows a three-page introduction on first launch, then sends the user to the main screen. The
 * boolean "isFirstIn" in the "first_pref" preferences decides which happens: when it is already
 * false, onCreate opens MainActivity at once and builds no views. Otherwise, the three pages are
 * inflated with their bitmaps and handed to a pager adapter. The start button on the last page
 * saves false and opens the main screen. The page bitmaps are passed to BitmapUtil.recycle in
 * onDestroy.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function:新的引导界面
 */
@SuppressLint("CommitPrefEdits")
public class GuideActivity extends MBaseActivity implements View.OnClickListener {
	private ViewPager pager;
	private List<View> guides = new ArrayList<View>();
	/**
	 * The bitmaps are kept as fields so onDestroy can recycle them after the pages are gone.
	 */
	Bitmap map1, map2, map3;
	private Button start;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引导已看过：直接进入主界面
		if (!getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("isFirstIn", true)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returning here skips the layout and all view setup, so the bitmaps are never loaded
			// on this path.
			return;
		}
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		initView();
		addlintener();
		initData();
	}
	private void initView(){
		// 注册资源
		pager = (ViewPager) findViewById(R.id.contentPager);
		//找到对应的view
		initGuides();
	}
	/**
	 * Must run after initView, because start is only assigned inside initGuides.
	 */
	private void addlintener(){
		//开始体验的按钮的监听
		start.setOnClickListener(this);
	}
	private void initData(){
		//设置适配器，供pager使用
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
		pager.setAdapter(adapter);
		pager.clearAnimation();
	}
	private void initGuides() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 加载view
		View view1 = inflater.inflate(R.layout.guide_view_one, null);
		View view2 = inflater.inflate(R.layout.guide_view_two, null);
		View view3 = inflater.inflate(R.layout.guide_view_three, null);
		// 找到对应的view
		ImageView img1 = (ImageView) view1.findViewById(R.id.guide1);
		ImageView img2 = (ImageView) view2.findViewById(R.id.guide2);
		ImageView img3 = (ImageView) view3.findViewById(R.id.guide3);
		// 设置图片
		map1 = BitmapUtil.getBitMapById(img1, GuideActivity.this, R.drawable.guide1);
		map2 = BitmapUtil.getBitMapById(img2, GuideActivity.this, R.drawable.guide2);
		map3 = BitmapUtil.getBitMapById(img3, GuideActivity.this, R.drawable.guide3);
		
		img1.setImageBitmap(map1);
		img2.setImageBitmap(map2);
		img3.setImageBitmap(map3);
		
		//初始化按钮
		start = (Button) view3.findViewById(R.id.open);
		// 添加到List集合
		guides.add(view1);
		guides.add(view2);
		guides.add(view3);
	}

	// viewPager的适配器
	class GuidePagerAdapter extends PagerAdapter {
		private List<View> views;

		public GuidePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1 % views.size()));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1 % views.size()), 0);
			return views.get(arg1 % views.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtil.recycle(map1);
		BitmapUtil.recycle(map2);
		BitmapUtil.recycle(map3);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open:// 开始体验
			 /*
			* 实现引导页面只显示一次
			* */
			SharedPreferences preferences= getSharedPreferences("first_pref", MODE_PRIVATE);
            // commit writes the flag before the main screen opens, so the next launch takes the
            // early exit in onCreate.
            SharedPreferences.Editor editor = preferences.edit();
            //存入数据
            editor.putBoolean("isFirstIn", false);
            //提交修改
            editor.commit();
			startActivity(new Intent(GuideActivity.this,MainActivity.class));
			finish();
			break;
		}
	}
}
