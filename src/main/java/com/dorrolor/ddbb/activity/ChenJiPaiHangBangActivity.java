/*
 * Shows four ranking pages for one subject in a ViewPager, with a RadioGroup of four tabs and four
 * underline images kept in step with the page. The subject comes from the "subject" extra,
 * defaulting to 0, and each page is a PaihangbangFragment built with that subject and a second
 * number. Two listeners keep tab and page in sync in both directions: checking a tab moves the
 * pager, and swiping checks the matching tab, which fires the check listener again and sets the
 * page already shown.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.ViewPagerAdapter;
import com.dorrolor.ddbb.fragment.PaihangbangFragment;

import java.util.ArrayList;
import java.util.List;

public class ChenJiPaiHangBangActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView returnBtn;
	private TextView titleView;
	private Context mContext;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private ImageView line0, line1, line2, line3;

	/**
	 * List order is page order: index i is shown for tab paihangbang_radiobtn i and underlined by
	 * line i.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chenji_paihangbang);
		mContext = this;
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		radioGroup = (RadioGroup) findViewById(R.id.paihangbang_radiogroup);
		line0 = (ImageView) findViewById(R.id.paihangbang_line0);
		line1 = (ImageView) findViewById(R.id.paihangbang_line1);
		line2 = (ImageView) findViewById(R.id.paihangbang_line2);
		line3 = (ImageView) findViewById(R.id.paihangbang_line3);
		viewPager = (ViewPager) findViewById(R.id.paihangbang_viewpager);
	}

	private void initData() {
		titleView.setText("模考成绩");
		// The second constructor argument does not equal the page index: pages 0, 1, 2 get 1, 2, 3
		// and page 3 gets 0.
		int subject = getIntent().getIntExtra("subject", 0);

		PaihangbangFragment countFragment = new PaihangbangFragment(subject, 1);
		PaihangbangFragment sxFragment = new PaihangbangFragment(subject, 2);
		PaihangbangFragment fcFragment = new PaihangbangFragment(subject, 3);
		PaihangbangFragment totalFragment = new PaihangbangFragment(subject, 0);
		fragments.add(countFragment);
		fragments.add(sxFragment);
		fragments.add(fcFragment);
		fragments.add(totalFragment);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
				fragments));

	}

	private void initEvent() {
		returnBtn.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// For tab i, line i turns green, the other three turn white, and the pager
						// moves to page i.
						switch (checkedId) {
						case R.id.paihangbang_radiobtn0:
							line0.setImageResource(R.drawable.line_green_shape);
							line1.setImageResource(R.drawable.line_white_shape);
							line2.setImageResource(R.drawable.line_white_shape);
							line3.setImageResource(R.drawable.line_white_shape);
							viewPager.setCurrentItem(0);
							break;
						case R.id.paihangbang_radiobtn1:
							line1.setImageResource(R.drawable.line_green_shape);
							line0.setImageResource(R.drawable.line_white_shape);
							line2.setImageResource(R.drawable.line_white_shape);
							line3.setImageResource(R.drawable.line_white_shape);
							viewPager.setCurrentItem(1);
							break;
						case R.id.paihangbang_radiobtn2:
							line2.setImageResource(R.drawable.line_green_shape);
							line0.setImageResource(R.drawable.line_white_shape);
							line1.setImageResource(R.drawable.line_white_shape);
							line3.setImageResource(R.drawable.line_white_shape);
							viewPager.setCurrentItem(2);
							break;
						case R.id.paihangbang_radiobtn3:
							line3.setImageResource(R.drawable.line_green_shape);
							line0.setImageResource(R.drawable.line_white_shape);
							line1.setImageResource(R.drawable.line_white_shape);
							line2.setImageResource(R.drawable.line_white_shape);
							viewPager.setCurrentItem(3);
							break;
						}
					}
				});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Reverse direction: a swiped-to page checks its tab, which in turn updates the
				// underlines through the check listener.
				switch (arg0) {
				case 0:
					radioGroup.check(R.id.paihangbang_radiobtn0);
					break;

				case 1:
					radioGroup.check(R.id.paihangbang_radiobtn1);
					break;

				case 2:
					radioGroup.check(R.id.paihangbang_radiobtn2);
					break;
				case 3:
					radioGroup.check(R.id.paihangbang_radiobtn3);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		}
	}

}
