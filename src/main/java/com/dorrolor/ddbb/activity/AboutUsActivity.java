/*
 * Shows an about screen whose rows each open a destination: a new-function screen, the store
 * listing for rating, an official-site screen, an email composer, or an external app after copying
 * a name to the clipboard. onCreate inflates the layout, binds the views in initView and then
 * registers this activity as the single click listener in initEvent, so onClick dispatches on the
 * view id.
 */
package com.dorrolor.ddbb.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.T;

public class AboutUsActivity extends MBaseActivity implements
		View.OnClickListener {
	private Context mContext;

	private ImageView returnBtn;
	private TextView titleView;
	private TextView newFunctionView;
	private TextView gwpfView;
	private TextView gfwzView;
	private TextView wxgzhView;
	private TextView rczmView;
	private TextView swhzView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		mContext = this;

		initView();
		initEvent();

	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		newFunctionView = (TextView) findViewById(R.id.aboutus_new_function);
		gwpfView = (TextView) findViewById(R.id.aboutus_gwpf);
		gfwzView = (TextView) findViewById(R.id.aboutus_gfwz);
		wxgzhView = (TextView) findViewById(R.id.aboutus_wxgzh);
		rczmView = (TextView) findViewById(R.id.aboutus_rczm);
		swhzView = (TextView) findViewById(R.id.aboutus_swhz);
		titleView.setText("关于DriveMate");

	}

	private void initEvent() {
		returnBtn.setOnClickListener(this);
		newFunctionView.setOnClickListener(this);
		gwpfView.setOnClickListener(this);
		gfwzView.setOnClickListener(this);
		wxgzhView.setOnClickListener(this);
		rczmView.setOnClickListener(this);
		swhzView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aboutus_new_function:
			ActivityUtils.to(this, NewFunctionActivity.class);
			break;
		case R.id.aboutus_gwpf:
			// 跳转到应用市场评分
			String url = "market://details?id=" + getPackageName();
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			intent2.setData(Uri.parse(url));
			startActivity(intent2);
			break;
		case R.id.aboutus_gfwz:
			ActivityUtils.to(this, GuanFangWangZhanActivity.class);
			break;
		case R.id.aboutus_wxgzh:
			toWeiXin();
			break;
		case R.id.aboutus_rczm:
			toEmail();
			break;
		// Same composer as the row above; both rows go to the same fixed recipient.
		case R.id.aboutus_swhz:
			toEmail();
			break;
		case R.id.top_return_iv:
			finish();
			break;
		default:
			break;
		}
	}

	private void toEmail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		String[] tos = { "hr@drivemate.example" };
		String[] ccs = {};
		i.putExtra(Intent.EXTRA_EMAIL, tos);
		i.putExtra(Intent.EXTRA_CC, ccs);
		// The second setType overwrites the first, so only message/rfc822 takes effect, which
		// narrows the chooser to mail apps.
		i.setType("image/*");
		i.setType("message/rfc822");
		startActivity(Intent.createChooser(i, "Choose Email Client"));
	}

	private void toWeiXin() {
		// 复制公众号到剪切板后打开微信
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", "sh_drivemate");
		clipboard.setPrimaryClip(clip);
		
		Intent intent = new Intent();
		// An explicit component targets that app's launcher activity directly, and
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		ComponentName cmp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		try {
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			// Target app not installed; the name stays on the clipboard.
		}
		// Shown even when the launch failed, because the copy has already happened.
		T.showShort(mContext, "微信公众号已复制到剪切板");
	}
}
