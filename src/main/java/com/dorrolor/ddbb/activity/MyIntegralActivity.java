/*
 * Shows the user's points page. The header image comes from the stored user info, two
 * IntegralFragment pages sit in a ViewPager, and the current points are fetched again on every
 * resume. The radio group and the pager drive each other: checking a radio recolors the two
 * underline images and moves the pager, and a swipe checks the matching radio, which runs the
 * check listener again. onCreate must call initView first, because initEvent and initData use the
 * views it looks up.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.ViewPagerAdapter;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.fragment.IntegralFragment;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "我的积分"页面
 */
public class MyIntegralActivity extends FragmentActivity implements OnClickListener {
	private Context context;
	private ImageView returnBtn;
	private TextView titleView;
	private ImageView headImage;
	private TextView integralNum;
	private Button exchangeBtn;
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
		setContentView(R.layout.activity_my_integral);
		
		this.context = this;
		
		initView();
		initEvent();
		initData();
	}
	
	/**
	 * Every other method reads these fields, so a view id missing from the layout leaves a field
	 * null and fails when that field is first used.
	 */
	private void initView() {
		this.returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		this.titleView = (TextView) findViewById(R.id.top_title_tv);
		this.headImage = (ImageView) findViewById(R.id.my_integral_headimg);
		this.integralNum = (TextView) findViewById(R.id.my_integral_number);
		this.exchangeBtn = (Button) findViewById(R.id.my_integral_exchange);
		this.radioGroup = (RadioGroup) findViewById(R.id.my_integral_radiogroup);
		this.radioButton0 = (RadioButton) findViewById(R.id.my_integral_radiobtn0);
		this.radioButton1 = (RadioButton) findViewById(R.id.my_integral_radiobtn1);
		this.line0 = (ImageView) findViewById(R.id.my_integral_line0);
		this.line1 = (ImageView) findViewById(R.id.my_integral_line1);
		this.viewPager = (ViewPager) findViewById(R.id.my_integral_viewpager);
		this.titleView.setText("我的积分");
	}
	
	private void initData() {
		// userInfoEntity is used without a null check, so the stored user info must exist before
		// this page opens. The default head drawable is passed as the placeholder for a missing or
		// loading picture.
		UserInfoEntity userInfoEntity = AppHelper.getUserInfoObject(context);
		UrlImageViewHelper.setUrlDrawable(headImage, userInfoEntity.getPicture(), R.drawable.default_user_head_room);
		// The list order fixes the page index: the fragment built with 0 is page 0 and pairs with
		// radiobtn0, and the one built with 1 is page 1 and pairs with radiobtn1.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new IntegralFragment(0));
		fragments.add(new IntegralFragment(1));
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * 更新获取用户积分
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate, so the figure is
		// reloaded after returning from another page.
		AsyncHttpHelper.post(context, R.string.get_my_integral, AsyncHttpHelper.getRequestParams(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// The body is decoded with the platform default charset. With
							// {"errorCode":0,"data":{"integral":"120"}} the text becomes
							// 您目前的积分是120分; any other errorCode passes errorInfo to T.showShort
							// instead.
							JSONObject resultObject = new JSONObject(new String(responseBody));
							int errorCode = resultObject.getInt("errorCode");
							if (errorCode == 0) {
								integralNum.setText("您目前的积分是" + resultObject.getJSONObject("data").getString("integral") + "分");
							} else {
								T.showShort(context, resultObject.getString("errorInfo"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Every HTTP failure, whatever its status code, gets the same fixed
						// message and leaves the points text unchanged.
						T.showShort(context, "网络请求失败");
					}
				});
	}
	
	private void initEvent() {
		this.returnBtn.setOnClickListener(this);
		this.exchangeBtn.setOnClickListener(this);
		this.radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case turns its own tab's underline green and the other one white, then
				// moves the pager. Ids other than the two radios are ignored.
				switch (checkedId) {
				case R.id.my_integral_radiobtn0:
					line0.setImageResource(R.drawable.line_green_shape);
					line1.setImageResource(R.drawable.line_white_shape);
					viewPager.setCurrentItem(0);
					break;
				case R.id.my_integral_radiobtn1:
					line1.setImageResource(R.drawable.line_green_shape);
					line0.setImageResource(R.drawable.line_white_shape);
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
		this.viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Swiping to page 1 checks radiobtn1, whose check listener then recolors the lines
				// and sets page 1 again. Pages other than 0 and 1 leave the radio group as it is.
				switch (arg0) {
				case 0:
					radioGroup.check(R.id.my_integral_radiobtn0);
					break;
				case 1:
					radioGroup.check(R.id.my_integral_radiobtn1);
					break;
				default:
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
		case R.id.my_integral_exchange:
			// The exchange button only passes a fixed message to T.showShort and opens nothing.
			T.showShort(context, "敬请期待");
			break;
		default:
			break;
		}
	}
}
