/*
 * Shows the user's messages as two ViewPager pages, SystemMessageFragment at page 0 and
 * MyCommentListFragment at page 1, with a two-button radio group acting as tabs. The radio group
 * and the pager keep each other in step: a check recolors the underline images and moves the
 * pager, and a swipe checks the matching radio, which runs the check listener once more. onCreate
 * runs initView, initData and initEvent in that order, so the views and the adapter exist before
 * either listener is attached.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.ViewPagerAdapter;
import com.dorrolor.ddbb.fragment.MyCommentListFragment;
import com.dorrolor.ddbb.fragment.SystemMessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息页面（系统消息、评论消息）
 */
public class MyMessageActivity extends FragmentActivity implements OnClickListener{
	private Context mContext;
	private ImageView returnBtn;
	private TextView titleView;
	private RadioGroup radioGroup;
	private RadioButton radioButton0;
	private RadioButton radioButton1;
	private ImageView line0;
	private ImageView line1;
	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_message);
		
		mContext = this;
		
		initView();
		initData();
		initEvent();
		
	}
	
	private void initView() {
		this.returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		this.titleView = (TextView) findViewById(R.id.top_title_tv);
		this.radioGroup = (RadioGroup) findViewById(R.id.my_message_radiogroup);
		this.radioButton0 = (RadioButton) findViewById(R.id.my_message_radiobtn0);
		this.radioButton1 = (RadioButton) findViewById(R.id.my_message_radiobtn1);
		this.line0 = (ImageView) findViewById(R.id.my_message_line0);
		this.line1 = (ImageView) findViewById(R.id.my_message_line1);
		this.viewPager = (ViewPager) findViewById(R.id.my_message_viewpager);
		this.titleView.setText("我的消息");
	}
	
	private void initData() {
		// The index in this list is the page index both listeners below rely on: 0 pairs with
		// radiobtn0 and 1 pairs with radiobtn1.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new SystemMessageFragment());
		fragments.add(new MyCommentListFragment());
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}
	
	private void initEvent() {
		returnBtn.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// Swiping to page 0 or 1 checks the matching radio, which in turn runs the check
				// listener below. Any other index is ignored.
				switch (arg0) {
				case 0:
					radioGroup.check(R.id.my_message_radiobtn0);
					break;
				case 1:
					radioGroup.check(R.id.my_message_radiobtn1);
					break;
				default:
					break;
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab turns its own underline green and the other one white before moving the
				// pager, so after a tap or a swipe the green line sits under the checked radio.
				switch (checkedId) {
				case R.id.my_message_radiobtn0:
					line0.setImageResource(R.drawable.line_green_shape);
					line1.setImageResource(R.drawable.line_white_shape);
					viewPager.setCurrentItem(0);
					break;
				case R.id.my_message_radiobtn1:
					line1.setImageResource(R.drawable.line_green_shape);
					line0.setImageResource(R.drawable.line_white_shape);
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the return icon is registered with this listener, so every other id falls to the
		// default case.
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
