/*
 * Phone-and-password login screen with a first-run guide overlay. initData shows the guide image
 * while the login_yindao preference is still true (its default), and pre-fills any saved phone and
 * password. Both guide buttons write false to that preference. login validates the input, shows a
 * progress dialog and, 100 ms later, sends the request through LoginService with tag 900. The
 * result returns through dataCallBack, which on success stores the user data, login state and
 * credentials, then finishes with RESULT_OK.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.ddbb.services.LoginService;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.ImageLoader;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;

import java.util.List;

/**
 * 手机号、登录密码登录
 * 
 */
public class LoginActivity extends MBaseActivity implements OnClickListener, HttpAysnResultInterface {

	private ImageView return_iv,yinDao;
	private TextView title_tv;
	private Button login_btn;
	private EditText phone_et, passwd_et;
	private TextView search_passwd_tv,register_tv;
	private ImageButton register_bt;
	private FrameLayout yindao_layout;
	
	/** SharedPreferences 控件 yindao_layout 是否显示 */
	SharedPreferences sp ;
	SharedPreferences.Editor edit;
	private ImageButton tiaoGuo_bt;
	
	/**
	 * Kept as fields so the delayed Runnable and dataCallBack can reach the last values entered.
	 */
	String phone, passwd;
	private Context context;

	private Dialog proDialog;

	private static final String TAG = "LoginActivity--->>";
	private static final int default_time = 1000;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		context = this;
		
		initView();
		addListener();
		initData();

	}
  
	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		login_btn = (Button) findViewById(R.id.login_btn);
		phone_et = (EditText) findViewById(R.id.phone_et);
		passwd_et = (EditText) findViewById(R.id.passwd_et);
		search_passwd_tv = (TextView) findViewById(R.id.search_passwd_tv);
		register_tv = (TextView) findViewById(R.id.register_tv);
		yinDao = (ImageView)findViewById(R.id.iv_yindao);
		
		tiaoGuo_bt = (ImageButton)findViewById(R.id.tiaoduo_bt);
		register_bt = (ImageButton)findViewById(R.id.register_bt);
		yindao_layout = (FrameLayout)findViewById(R.id.yindao_layout);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		search_passwd_tv.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		tiaoGuo_bt.setOnClickListener(this);
		register_bt.setOnClickListener(this);
		yinDao.setOnClickListener(this);
		
	}

	private void initData() {
		sp = getSharedPreferences("state_file", MODE_PRIVATE);
		// Defaults to true, so the guide appears on every launch until one of the two guide
		// buttons stores false.
		boolean isFrist = sp.getBoolean("login_yindao", true);
		if(isFrist){
			Bitmap loadBitmap = ImageLoader.getInstance(this).loadBitmap(this, R.drawable.main_yindao);
			yinDao.setImageBitmap(loadBitmap);
		}else{
			yindao_layout.setVisibility(View.GONE);
		}
				
		title_tv.setText(getResources().getString(R.string.login));
		
		List<String> list = AppHelper.getPasswd(this);
		// The stored list is read as phone at index 0 and password at index 1, the same order
		// savePasswd receives them in dataCallBack. Fewer than two entries leaves both fields
		// empty.
		if(list.size()>=2){
			phone_et.setText(list.get(0));
			passwd_et.setText(list.get(1));
		}
		
		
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
		case R.id.login_btn:
			  login();
			break;
		case R.id.search_passwd_tv:
			startActivity(new Intent(this, ResetPasswdActivity.class));
			break;
		case R.id.register_tv:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		// Skipping the guide persists the flag and hides the overlay in place, leaving the login
		// form usable.
		case R.id.tiaoduo_bt: // 跳转到登录
			edit = sp.edit();
			edit.putBoolean("login_yindao", false);
			edit.commit();
			yindao_layout.setVisibility(View.GONE);
			break;
		case R.id.register_bt: // 跳转到注册
			// Registering from the guide also persists the flag, so the overlay will not return
			// when the user comes back to this screen.
			edit = sp.edit();
			edit.putBoolean("login_yindao", false);
			edit.commit();
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	/**
	 * 登录相关
	 */
	private void login() {
		phone = phone_et.getText().toString().trim();
		passwd = passwd_et.getText().toString().trim();

		if (phone == null || "".equals(phone)) {
			T.showShort(this, "手机号不能为空");
		} else {
			// A non-empty phone that fails the format check stops here, before the password is
			// checked.
			if (!StringUtil.isPhoneLegal(phone)) {
				T.showShort(this, "请输入正确手机号");
				return;
			}
			if (passwd == null || "".equals(passwd)) {
				T.showShort(this, "密码不能为空");
			} else {
				proDialog = DialogUtil.showProgressDialog(LoginActivity.this, "正在登录", true);
				// The request starts 100 ms after the progress dialog is shown. It uses the phone
				// and passwd fields as they were trimmed above.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						getDate(phone, passwd);
					}
				}, 100);
			}
		}

	}

	private void getDate(final String phone, final String passwd) {
		// The tag 900 comes back as tagObject in dataCallBack, which ignores results carrying any
		// other tag.
		new LoginService(this, 900, this).requestNet(phone, passwd);
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		
		// The dialog is dismissed on every callback, whether it succeeded, failed or came from the
		// network.
		if (proDialog != null && proDialog.isShowing())
			proDialog.dismiss();

		if (complete) {
			// 网络ok
			try {
				// A tag or result of an unexpected type throws ClassCastException, which is caught
				// below and only logged.
				int category = (Integer) tagObject;
				if (category == 900) {
					// 处理结果
					UserInfoRootEntity data = (UserInfoRootEntity) result;
					if (data.getErrorCode() == 0) {

						// The previously stored pointId must be read before saveUserInfoObject
						// overwrites it. Otherwise the comparison would always be equal and
						// hasNewMessage would never be set.
						int pointId = AppHelper.getUserInfoObject(context).getPointId();

						// 获取结果
						UserInfoEntity entity = data.getData();

						int currentPointId = entity.getPointId();
						// Example: stored pointId 5 and a new pointId 7 set the flag; 5 against 5
						// leaves it unchanged.
						if (currentPointId > pointId) {
							// 有新消息
							MyApplication.hasNewMessage = true;
						}
						MyApplication.quotedPoint = entity.getQuotedPoint();
						MyApplication.currentQiandaoStatus = entity.getCurrentStatus();
						
						AppHelper.saveUserInfoObject(this, entity);
						AppHelper.setLoginState(this, true);
						AppHelper.savePasswd(this, phone, passwd);
						AppHelper.setAutoLogin(this, true);
						AppHelper.setLoginMode(AppHelper.MANUALLOGINMODE);

						ToastUtil.showNormalToast(this, "登录成功");
						// Lets the starting activity see a successful login through its activity
						// result.
						setResult(RESULT_OK);
						finish();

					} else {
						ToastUtil.showNormalToast(this, data.getErrorInfo());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		} else {
			// 网络异常
			ToastUtil.showNormalToast(this, "网络异常,请检查网络设置");
		}
	}

}
