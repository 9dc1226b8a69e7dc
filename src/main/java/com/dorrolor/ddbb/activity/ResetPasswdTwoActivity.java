/*
 * Second step of the password reset: it takes the phone and code from the launching intent and
 * asks only for the new password. The request is tagged 905 and shows a progress dialog.
 * dataCallBack dismisses the dialog, and on success saves the user and password, opens
 * MainActivity and finishes. A server error shows its errorInfo, and an incomplete callback shows
 * a network toast.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.ddbb.services.ResetPasswdService;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.ToastUtil;

/**
 * 忘记密码 重置密码界面
 */
public class ResetPasswdTwoActivity extends MBaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {
	private static final String TAG = "ResetPasswdActivity---->>";
	private ImageView return_iv;
	private TextView title_tv;
	private Button reset_passwd_btn;
	private EditText new_passwd_et;
	private Dialog progressDialog;
	/**
	 * Read from the "mobile" and "code" intent extras; getStringExtra yields null when an extra is
	 * absent, and that null is passed on to the request.
	 */
	private String mobile;
	private String code;
	/**
	 * Kept until the callback so it can be saved after a successful reset.
	 */
	String newPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_passwd1);
		initView();
		addListener();
		initData();
	}

	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		reset_passwd_btn = (Button) findViewById(R.id.reset_passwd_btn);
		new_passwd_et = (EditText) findViewById(R.id.new_passwd_input);

	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		reset_passwd_btn.setOnClickListener(this);
	}

	private void initData() {
		title_tv.setText("密码修改");
		Intent i = getIntent();
		mobile = i.getStringExtra("mobile");
		code = i.getStringExtra("code");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.reset_passwd_btn:
			resetPasswd();
			break;
		default:
			break;
		}
	}

	private void resetPasswd() {
		newPasswd = new_passwd_et.getText().toString().trim();
		// Only an empty password is rejected here; the dialog is shown only while isRunning() is
		// true.
		if (TextUtils.isEmpty(newPasswd)) {
			if (isRunning()) {
				DialogUtil.showNormalDialog(this, "提示", "新密码不能为空");
			}
		} else {
			ResetPasswdService service = new ResetPasswdService(this,
					905, this);
			// The request is sent before the dialog is built; tag 905 is the only tag dataCallBack
			// acts on.
			service.requestNet(mobile, newPasswd, code);
			progressDialog = new Dialog(this, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog_progressbar);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView msg = (TextView) progressDialog
					.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("正在重置密码");
			progressDialog.show();
		}
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// Dismissed for any callback and nulled, so a later attempt creates a new dialog.
		if (isRunning() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (complete) {
			if ((Integer) tagObject == 905) {
				UserInfoRootEntity login_user = (UserInfoRootEntity) result;
				if (login_user.getErrorCode() == 0) {
					UserInfoEntity user = login_user.getData();
					// 保存user对象
					AppHelper.saveUserInfoObject(this, user);
					AppHelper.savePasswd(this, mobile, newPasswd);
					Intent i = new Intent(this, MainActivity.class);
					startActivity(i);
					// Finishing keeps back navigation from MainActivity returning to this form.
					finish();
				} else {
					DialogUtil.showNormalDialog(this, "提示",
							login_user.getErrorInfo());
				}
			}
		} else {
			// An incomplete callback is reported as a network problem.
			ToastUtil.showNormalToast(this, "网络异常,请检查网络设置");
		}

	}
}
