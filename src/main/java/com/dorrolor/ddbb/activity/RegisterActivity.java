/*
 * Registration screen that asks for a phone number, a verification code and a password typed
 * twice. Tapping the code button validates the number, starts a 60-second countdown on a daemon
 * Timer and asks the server whether the number is already registered; only an unregistered number
 * leads to the code request. The timer thread never touches views: it posts messages to a
 * main-thread Handler that updates the button label. All three server calls report back through
 * dataCallBack, which branches on the numeric tag passed to each service. A successful
 * registration stores the user and login state, then opens EditInfoActivity.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.ddbb.services.CheckIsRegisterService;
import com.dorrolor.ddbb.services.GetCodeService;
import com.dorrolor.ddbb.services.RegisterService;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 描述 注册页面
 */
public class RegisterActivity extends MBaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {
	private static final String TAG = "RegisterActivity---->>";
	private ImageView return_iv;
	private TextView title_tv;
	private EditText phone_et, code_et, passwd_et, sure_et,invitationCode_et;
	private Button next_btn, code_btn;
	private TextView app_hint_tv;
	/**
	 * Created only in next(), just before the tag 902 request is sent.
	 */
	private Dialog progressDialog;
	/**
	 * The countdown task currently running. A new one is built for each countdown because a
	 * TimerTask that has been scheduled or cancelled cannot be scheduled again.
	 */
	private MyTimerTask mTimerTask;
	/**
	 * Created in initData and reused for every countdown; getCode starts no countdown while it is
	 * null.
	 */
	private Timer mTimer;
	/**
	 * Seconds left in the resend countdown. It is reset to 60 when a countdown runs out and when a
	 * new countdown starts.
	 */
	private int GET_CODE_DEFAULT_TIME = 60;
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	String mobile;
	String passwd;
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread and
	 * may change code_btn. what 0 carries the seconds left in arg1; what 1 ends the countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				code_btn.setText(msg.arg1 + "秒后重发");
				break;

			case 1:
				code_btn.setBackgroundResource(R.drawable.get_code_btn_bg);
				code_btn.setEnabled(true);
				code_btn.setTextColor(Color.parseColor("#ff3d00"));
				code_btn.setText("重新获取");
				// Stops only this task; mTimer stays alive so getCode can schedule the next
				// countdown on it.
				mTimerTask.cancel();
				break;
			}
		};
	};
	/**
	 * Emptiness flags for the four required fields, kept by the watchers in EditAddListener;
	 * next_btn is enabled only when all four are false.
	 */
	private boolean isEmpty_phone = true;
	private boolean isEmpty_code = true;
	private boolean isEmpty_passwd = true;
	private boolean isCheck_TiaoKuan = true;
	private boolean isEmpty_sure_passwd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// addListener needs the views that initView finds, and getCode later depends on the timer
		// that initData creates.
		initView();
		addListener();
		initData();
	}

	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		next_btn = (Button) findViewById(R.id.register_next_btn);
		code_btn = (Button) findViewById(R.id.get_code_normal_btn);
		phone_et = (EditText) findViewById(R.id.reg_phone_et);
		app_hint_tv = (TextView) findViewById(R.id.app_hint_tv);
		
		code_et = (EditText) findViewById(R.id.code_et);
		passwd_et = (EditText) findViewById(R.id.reg_passwd_et);
		sure_et = (EditText) findViewById(R.id.sure_passwd_et);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		code_btn.setOnClickListener(this);
		app_hint_tv.setOnClickListener(this);
		EditAddListener();
	}

	private void initData() {
		sp = getSharedPreferences("state_file", Context.MODE_PRIVATE);
		title_tv.setText("注册");
		// true makes the timer's thread a daemon, so it does not keep the process alive.
		mTimer = new Timer(true);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops any running countdown. Clearing the handler drops messages
		// the timer thread has already queued, so none reach code_btn after the activity is
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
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

		case R.id.app_hint_tv:
			ActivityUtils.to(this, UserXieYiActivity.class);
			break;
		case R.id.register_next_btn: //此处上传 手机号、 密码、 验证码
			next();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the phone format, then that both passwords are non-empty, then that they are equal.
	 * It shows one message and stops at the first failure; only after all three checks pass does
	 * it show a progress dialog and send the registration with tag 902.
	 */
	private void next() {
		mobile = phone_et.getText().toString().trim();
		String code = code_et.getText().toString().trim();
		passwd = passwd_et.getText().toString().trim();
		String sure_passwd = sure_et.getText().toString().trim();
		if (!(StringUtil.isPhoneLegal(mobile))) {
			T.showShort(this, "请输入正确手机号");
			return;
		}

		if ("".equals(passwd) || passwd == null || "".equals(sure_passwd)|| sure_passwd == null) {
			DialogUtil.showNormalDialog(this, "提示", "密码不能为空");
		} else if (!(passwd.equals(sure_passwd))) {
			DialogUtil.showNormalDialog(this, "提示", "两次输入密码不一致");
		}else {
			progressDialog = DialogUtil.showProgressDialog(this, "正在注册", false);
			// The confirmation text is sent as the password; the check above has already made it
			// equal to passwd.
			new RegisterService(this, 902, this).requestNet(mobile, sure_passwd, code, null);
		}
	}

	private void getCode() {
		String tel_num = phone_et.getText().toString().trim();
		if (!"".equals(tel_num) && tel_num != null) {
			if (!(StringUtil.isPhoneLegal(tel_num))) {
				T.showShort(this, "请输入正确手机号");
				return;
			} else {
				// Any earlier task is cancelled first so it stops decrementing the shared counter.
				// The counter is then reset to 60 and the button disabled before the server is
				// contacted.
				if (mTimer != null) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					GET_CODE_DEFAULT_TIME = 60;
					code_btn.setBackgroundResource(R.drawable.button_shape1);
					code_btn.setEnabled(false);
					mTimerTask = new MyTimerTask();
					// The first run is immediate and the rest follow once a second. The label
					// shows 60 down to 1, and the 61st run, at about 60 s, sends what 1 to restore
					// the button.
					mTimer.schedule(mTimerTask, 0, 1 * 1000);
				}

				// Registration status is checked first; the verification code is requested only
				// from the 903 callback, once the number is known to be new.
				new CheckIsRegisterService(this, 903, this).requestNet(tel_num);
			}
		} else {
			T.showShort(this, "手机号不能为空");
		}
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean isSuccess) {
		if (isSuccess) {
			try {

				// tagObject is compared with the numbers given to the service constructors. The
				// 903 result is handled as JSON text and the 902 result is cast to
				// UserInfoRootEntity, so a result of the wrong type ends up in the catch below.
				if (((Integer) tagObject) == 903) {
					JSONObject resultObj = new JSONObject(result.toString());
					int error_code = resultObj.optInt("errorCode");
					// Error code 402 ends the flow: the countdown task is cancelled and the button
					// is restored with an empty label, so no verification code is requested.
					if (error_code == 402) { // 判断用户是否存在
						DialogUtil.showNormalDialog(RegisterActivity.this,
								"提示", "用户已经存在");
						if (mTimer != null && mTimerTask != null) {
							mTimerTask.cancel();
						}
						code_btn.setBackgroundResource(R.drawable.get_code_normal);
						code_btn.setEnabled(true);
						code_btn.setText("");
						return;
					}

					String tel_num = phone_et.getText().toString().trim();
					new GetCodeService(this, 901, this).requestNet(
							tel_num, false);
				} else if (((Integer) tagObject) == 902) { // 注册
					// Dismissed without a null check because next() creates the dialog before it
					// issues tag 902.
					progressDialog.dismiss();
					UserInfoRootEntity root_entity = (UserInfoRootEntity) result;
					// Error code 0 stores the returned user, the phone and password, and the
					// logged-in and auto-login flags, then opens EditInfoActivity with
					// activity_tag 1. Any other code only shows the server's errorInfo.
					if (root_entity.getErrorCode() == 0) {

						UserInfoEntity entity = root_entity.getData();
						AppHelper.saveUserInfoObject(this, entity);
						AppHelper.savePasswd(this, mobile, passwd);
						AppHelper.setLoginState(this, true);// 保存为已经登陆状态
						AppHelper.setAutoLogin(this, true); // 自动登录开关，true为开
						
						MyApplication.currentQiandaoStatus = 0;

						Intent intent = new Intent(RegisterActivity.this,
								EditInfoActivity.class);
						intent.putExtra("activity_tag", 1);
						startActivity(intent);
						MyApplication.getInstance().removeToTop();
					} else {
						ToastUtil.showNormalToast(this, root_entity.getErrorInfo());
						
					}
				} else if (((Integer) tagObject) == 901) { // 获取验证码
				}
			} catch (Exception e) {
				// Any parsing or cast failure in a successful response gets a retry toast and puts
				// the code button back in its idle state, as the network-failure branch does.
				Log.e(TAG, e.toString());
				ToastUtil.showNormalToast(this, "请求失败,请重试");
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel();
				}
				code_btn.setBackgroundResource(R.drawable.get_code_normal);
				code_btn.setEnabled(true);
				code_btn.setText("");
			}

		} else {
			// A failed call of any tag shows a network toast, closes the progress dialog if one
			// exists and resets the code button.
			ToastUtil.showNormalToast(this, "网络异常,请检查网络设置");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (mTimer != null && mTimerTask != null) {
				mTimerTask.cancel();
			}
			code_btn.setBackgroundResource(R.drawable.get_code_normal);
			code_btn.setEnabled(true);
			code_btn.setText("");
		}
	}

	/**
	 * Runs on the timer's background thread, so it only posts messages to handler. It counts
	 * GET_CODE_DEFAULT_TIME down once per run and resets it to 60 after sending the finish
	 * message.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (GET_CODE_DEFAULT_TIME > 0) {

				Message message = Message.obtain();
				message.what = 0;
				message.arg1 = GET_CODE_DEFAULT_TIME;
				handler.sendMessage(message);
				GET_CODE_DEFAULT_TIME--;
			} else {
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);

				GET_CODE_DEFAULT_TIME = 60;
			}

		}
	}

	/**
	 * 当EditText输入有文字时，就转变按钮为可用状态
	 */
	private void EditAddListener() {
		// Each watcher updates only its own flag. It disables next_btn with the grey background
		// when its field becomes empty, and enables it with the normal background once all four
		// flags are false.
		phone_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable et) {
				if (TextUtils.isEmpty(et)) {
					isEmpty_phone = true;
					next_btn.setEnabled(false);
					next_btn.setBackgroundResource(R.drawable.btn_enable_false_bg);
				} else {
					isEmpty_phone = false;
				}
				// Unlike the other three watchers, this one disables the button on every phone
				// edit and relies on the check below to enable it again.
				next_btn.setEnabled(false);
				if (!isEmpty_phone && !isEmpty_code && !isEmpty_passwd
						&& !isEmpty_sure_passwd) {
					Log.e("tag", "---------->>isEmpty");
					next_btn.setEnabled(true);
					next_btn.setBackgroundResource(R.drawable.general_button_bg);
				}
			}
		});

		sure_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable et) {
				if (TextUtils.isEmpty(et)) {
					isEmpty_sure_passwd = true;
					next_btn.setEnabled(false);
					next_btn.setBackgroundResource(R.drawable.btn_enable_false_bg);
				} else {
					isEmpty_sure_passwd = false;
				}
				if (!isEmpty_phone && !isEmpty_code && !isEmpty_passwd
						&& !isEmpty_sure_passwd) {
					next_btn.setEnabled(true);
					next_btn.setBackgroundResource(R.drawable.general_button_bg);
				}
			}
		});

		code_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable et) {
				if (TextUtils.isEmpty(et)) {
					isEmpty_code = true;
					next_btn.setEnabled(false);
					next_btn.setBackgroundResource(R.drawable.btn_enable_false_bg);
				} else {
					isEmpty_code = false;
				}
				if (!isEmpty_phone && !isEmpty_code && !isEmpty_passwd
						&& !isEmpty_sure_passwd) {
					next_btn.setEnabled(true);
					next_btn.setBackgroundResource(R.drawable.general_button_bg);
				}
			}
		});

		passwd_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable et) {
				if (TextUtils.isEmpty(et)) {
					isEmpty_passwd = true;
					next_btn.setEnabled(false);
					next_btn.setBackgroundResource(R.drawable.btn_enable_false_bg);
				} else {
					isEmpty_passwd = false;
				}
				if (!isEmpty_phone && !isEmpty_code && !isEmpty_passwd
						&& !isEmpty_sure_passwd) {
					next_btn.setEnabled(true);
					next_btn.setBackgroundResource(R.drawable.general_button_bg);
				}
			}
		});
	}
}
