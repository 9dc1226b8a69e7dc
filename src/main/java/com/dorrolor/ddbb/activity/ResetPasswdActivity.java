/*
 * Resets a password in one screen from a phone number, an SMS code and a new password. Requesting
 * a code (tag 901) starts a once-per-second countdown on a timer thread, which posts messages to
 * the main-thread handler that updates the code button. Submitting (tag 905) shows a progress
 * dialog. dataCallBack dismisses that dialog, restores the code button on a failed code request,
 * and on a successful reset stores the user and credentials and opens MainActivity. Two text
 * watchers enable the next button only while the phone and code fields are both non-empty.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dorrolor.ddbb.services.GetCodeService;
import com.dorrolor.ddbb.services.ResetPasswdService;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswdActivity extends MBaseActivity implements View.OnClickListener,
		HttpAysnResultInterface {
	private static final String TAG = "ResetPasswdActivity---->>";
	
	private ImageView return_iv;
	private TextView title_tv;
	private Button next_btn, code_btn;// 下一步
	private EditText new_passwd_et;
	private EditText phone_et, code_et;
	/**
	 * Seconds left before another code can be requested; MyTimerTask lowers it once per tick and
	 * sets it back to 60 after it reaches 0, and a failed code request also sets it back to 60.
	 */
	private int GET_CODE_DEFAULT_TIME = 60;
	/**
	 * Captured when the user submits, then read again in dataCallBack so the reset values can be
	 * saved once the server accepts them.
	 */
	String mobile;
	String newPasswd;
	/**
	 * Daemon timer created in initData and cancelled in onDestroy; one timer is reused for every
	 * countdown.
	 */
	private Timer mTimer;
	/**
	 * The countdown task currently scheduled, replaced on each code request and cancelled by the
	 * handler at zero or by a failed code request.
	 */
	private MyTimerTask mTimerTask;
	/**
	 * Created on the activity's thread, so messages run where views may be touched: what 0 shows
	 * the seconds left, and what 1 ends the countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 is the seconds left; the first tick shows 60.
				code_btn.setText(msg.arg1 +"秒后重发");
				return;
			case 1:
				code_btn.setBackgroundResource(R.drawable.get_code_normal);
				code_btn.setEnabled(true);
				code_btn.setText("");
				// Stops further ticks; the task itself has already reset the counter to 60.
				mTimerTask.cancel();
				return;
			default:
				return;
			}
		}
	};
	private Dialog progressDialog;
	
	/**
	 * Both flags start true because the fields start empty; the watchers keep them in step with
	 * the text.
	 */
	private boolean isEmpty_phone = true;
	private boolean isEmpty_code = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_passwd);
		initView();
		// Listeners are attached before initData, so the phone number that initData fills in
		// already passes through the phone watcher.
		addListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no tick posts to the handler after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		next_btn = (Button) findViewById(R.id.register_next_btn);
		code_btn = (Button) findViewById(R.id.get_code_normal_btn);
		phone_et = (EditText) findViewById(R.id.reg_phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		new_passwd_et = (EditText) findViewById(R.id.new_passwd_input);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		code_btn.setOnClickListener(this);
		EditAddListener();
	}

	private void initData() {
		title_tv.setText("找回密码");
		mTimer = new Timer(true);
		// When the saved list holds at least two entries, the first one pre-fills the phone field.
		List<String> list = AppHelper.getPasswd(this);
		if(list.size() >= 2){
			phone_et.setText(list.get(0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.get_code_normal_btn:
			getCode();
			break;
		case R.id.register_next_btn:
			next();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the phone in mobile before validating, and rejects an empty code before any other
	 * check.
	 */
	private void next() {
		mobile = phone_et.getText().toString().trim();
		String code = code_et.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			DialogUtil.showNormalDialog(this, "提示", "验证码不能为空");
		} else {
			resetPasswd(mobile, code);
		}
	}

	private void resetPasswd(String mobile, String code) {
		newPasswd = new_passwd_et.getText().toString().trim();
		// The phone is checked before the password; each failed check shows its own message and
		// sends nothing.
		if(!StringUtil.isPhoneLegal(mobile)){
			T.showShort(this, "请输入正确手机号");
		}else{
			if(TextUtils.isEmpty(newPasswd)){
				if (isRunning()) {
					T.showShort(this, "新密码不能为空");
				}
			}else {
				// Tag 905 routes the response to the reset branch of dataCallBack; the dialog is
				// cancelable, and a late response is still handled.
				ResetPasswdService service = new ResetPasswdService(this, 905, this);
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
		
	}

	private void getCode() {
		String tel_num = phone_et.getText().toString().trim();
		// Rejects empty text first, then any text that is not exactly 11 digits; for example, a
		// 10-digit number is refused.
		if ("".equals(tel_num) || tel_num == null) {
			DialogUtil.showNormalDialog(this, "提示", "手机号不能为空");
		} else {
			if (!tel_num.matches("^[0-9]{11}$")) {
				DialogUtil.showNormalDialog(this, "提示", "请输入正确手机号");
			} else {
				// Cancels any running task so only one ticks, disables the button, and schedules
				// ticks at once and then every 1000 ms. The counter is not reset here, so it
				// resumes from its current value, which is 60 after a finished or failed
				// countdown.
				if (mTimer != null) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					code_btn.setBackgroundResource(R.drawable.button_shape1);
					code_btn.setEnabled(false);
					mTimerTask = new MyTimerTask();
					mTimer.schedule(mTimerTask, 0, 1000);
				}
				// Tag 901 routes the reply to the code branch of dataCallBack.
				GetCodeService service = new GetCodeService(this, 901, this);
				service.requestNet(tel_num, true);
			}
		}
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// The dialog is dismissed on every callback and nulled, so the next submit builds a fresh
		// one.
		if (isRunning() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// When complete is false, only the dialog dismissal above takes effect.
		if (complete) {
			try {
				if ((Integer)tagObject == 901) {
					JSONObject data = new JSONObject(result.toString());
					// optInt returns 0 when errorCode is absent, so a reply without it counts as
					// success and the countdown keeps running.
					int error_code = data.optInt("errorCode");
					if(error_code != 0){
						if(mTimer != null&&mTimerTask != null) mTimerTask.cancel();
						// Resets the counter so the next request counts down from 60.
						GET_CODE_DEFAULT_TIME = 60;
						ToastUtil.showNormalToast(this, data.optString("errorInfo"));
						code_btn.setBackgroundResource(R.drawable.get_code_normal);
						code_btn.setEnabled(true);
						code_btn.setText("");
					}
				}else if ((Integer)tagObject == 905) {
					UserInfoRootEntity login_user = (UserInfoRootEntity) result;
					if (login_user.getErrorCode() == 0) {
						UserInfoEntity user = login_user.getData();
						//保存user对象
						AppHelper.saveUserInfoObject(this, user);
						// Saves the phone and password that were captured at submit time.
						AppHelper.savePasswd(this, mobile, newPasswd);
						Intent i = new Intent(this, MainActivity.class);
						startActivity(i);
						T.showShort(this, "密码修改成功");
					} else {
						DialogUtil.showNormalDialog(this, "提示",
								login_user.getErrorInfo());
					}
				} else {
					// Any other tag also restores the code button.
					if(mTimer != null&&mTimerTask != null) mTimerTask.cancel();
					code_btn.setBackgroundResource(R.drawable.get_code_normal);
					code_btn.setEnabled(true);
					code_btn.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Each watcher updates its own empty flag; the next button turns on only when both flags are
	 * false.
	 */
	private void EditAddListener(){
		phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					isEmpty_phone = true;
					next_btn.setEnabled(false);
					next_btn.setBackgroundResource(R.drawable.btn_enable_false_bg);
				} else {
					isEmpty_phone = false;
				}
				
				// Every phone edit disables the button first, then enables it again only if both
				// fields have text.
				next_btn.setEnabled(false);
				if (!isEmpty_phone&&!isEmpty_code) {
					next_btn.setEnabled(true);
					next_btn.setBackgroundResource(R.drawable.general_button_bg);
				}
			}
		});
		
		code_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					isEmpty_code = true;
					next_btn.setEnabled(false);
					next_btn.setBackgroundResource(R.drawable.btn_enable_false_bg);
				} else {
					isEmpty_code = false;
				}
				
				if (!isEmpty_phone&&!isEmpty_code) {
					next_btn.setEnabled(true);
					next_btn.setBackgroundResource(R.drawable.general_button_bg);
				}
			}
		});
	}

	/**
	 * Runs on the timer thread and only posts messages. Starting at 60, ticks post 60 down to 1
	 * over about 59 seconds; the next tick posts what 1 and resets the counter to 60.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if(GET_CODE_DEFAULT_TIME > 0){
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = GET_CODE_DEFAULT_TIME;
				handler.sendMessage(msg);
				GET_CODE_DEFAULT_TIME--;
			}else{
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
				GET_CODE_DEFAULT_TIME = 60;
			}
		}
	}

}
