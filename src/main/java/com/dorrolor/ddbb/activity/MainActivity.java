/*
 * Runs the app's home screen: a first-launch guide overlay, a server-fed banner pager that
 * auto-scrolls, a circular menu that opens the main features, a check-in/check-out button, a
 * coach-binding prompt and an update check with a download progress notification. onCreate finds
 * views, wires listeners and then initData starts the banner request, auto-login, the update check
 * and a local broadcast receiver. Network replies come back through listener callbacks
 * (dataCallBack, requestComplete, MyResponseHandler and anonymous handlers), which update shared
 * static state on MyApplication and the visible badges. The scroll timer lives between
 * onStart/onResume and onStop, and the receiver between initData and onDestroy.
 */
package com.dorrolor.ddbb.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendabex.app.update.AppUpdateHelper;
import com.zendabex.app.update.DownAppFile;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.PreStudent;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.ddbb.services.LoginService;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.ddbb.view.RotateImageView;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpInterface;
import com.dorrolor.https.JSONParser;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.ImageLoader;
import com.dorrolor.utils.PackageUtil;
import com.dorrolor.utils.ScreenUtils;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zbar.lib.CaptureActivity;
import com.zhy.view.CircleMenuLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager, click, login-result and update-result listener interfaces itself, so this
 * one object is passed wherever a listener is needed and its overridden methods route events by
 * view id, request tag or request code.
 */
public class MainActivity extends MBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		HttpAysnResultInterface, HttpInterface {

	private CircleMenuLayout mCircleMenuLayout;

	/**
	 * Adapter built only after the banner reply arrives; until then the pager has no adapter.
	 */
	private MyAdapter mPagerAdater;
	private ViewPager mViewPager;
	/**
	 * One inflated page per banner entry, index-aligned with advList and dots, so a pager position
	 * indexes all three lists.
	 */
	private List<View> advViews;

	/**
	 * Indicator views created by initDots; onPageSelected switches the focused drawable between
	 * them by position.
	 */
	private List<View> dots;

	/**
	 * Parsed banner entries; each map holds picture and onclickTag, plus text1 to text3 and
	 * urlPath for the first three entries.
	 */
	private List<Map<String, Object>> advList;

	/**
	 * Page the timed scroll moves to; ScrollTask writes it on the executor thread and the handler
	 * reads it on the main thread.
	 */
	private int currentItem = 0;
	/**
	 * Position of the dot that currently has the focused drawable, so the next selection can
	 * revert it; starts at 0 to match the dot initDots focuses first.
	 */
	private int oldPosition = 0;
	private int bottom_position = 1;

	private int pxY = 0;

	/**
	 * Rotated to follow the circular menu's angle through the angle-change listener.
	 */
	private RotateImageView fxp_iv;
	private ImageView center_iv;

	private TextView center_title;
	private ImageView centerMsgDot;

	private TextView qiandaoBtn;
	private ImageView user_icon;
	private ImageView msgDot;
	private ImageView yinDao;

	private LinearLayout ll;
	private TextView tv_version;
	private Context mContext;
	private ImageButton tiaoGuo_bt;
	private ImageButton login_bt;
	private FrameLayout yindao_layout;
	private LinearLayout center_dot_layout;
	private LinearLayout.LayoutParams lp;

	/**
	 * Preferences file "state_file"; its "main_yindao" flag decides whether the guide overlay
	 * appears.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	/**
	 * Set once the user opens MyRoomActivity; onResume shows the message dot only while there is a
	 * new message and this is still false.
	 */
	private boolean hasRead;
	/**
	 * Shared by creatNitification and publishProgress so every progress update replaces the same
	 * notification instead of posting a new one.
	 */
	private static final int DOWN_APK_NOTIFICATION_ID = 100;
	private NotificationManager Notimanager;
	private Notification.Builder builder;

	private Button callKefuBtn;

	/**
	 * Parallel to mItemImgs: entry i gets text i and icon i, and i is the pos that itemClick
	 * receives, matching the MENU_ constants below.
	 */
	private String[] mItemTexts = new String[] { "找驾校", "学车须知","找教练","学习"};
	private int[] mItemImgs = new int[] { R.drawable.zhaojiaxiao,
			R.drawable.ic_xuechexuzhi, R.drawable.ic_zhaojiaolian, R.drawable.ic_xuexi};

	private static final int MENU_JIAXIAO = 0;
	private static final int MENU_XUECHEXUZHI =1;
	private static final int MENU_COACH = 2;
	private static final int MENU_STUDY = 3;

	/**
	 * Created fresh in onStart and shut down in onStop; onResume schedules on it, so it depends on
	 * onStart having run first, since a shut-down executor rejects new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Coach/student pairs from banner entry 1's authPassedOne array; onPageSelected cycles through
	 * them on page 1.
	 */
	private List<Map<String, String>> userObjList1;

	/**
	 * Current index into userObjList1 for the page-1 captions; wraps to 0 past the end.
	 */
	private int mIndex;

	/**
	 * Loaded by showBindindDialog and reused by agreeBinding, refuseBinding and MyResponseHandler
	 * cases 1 and 2, so those run only after the dialog has filled these fields.
	 */
	private UserInfoEntity userInfoEntity;
	private PreStudent preStudent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, so these two lines cannot
		// swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;
		// Views must be found before addListener attaches to them, and initData needs both views
		// and listeners in place.
		initView();
		addListener();
		initData();
	}

	private void initView() {
		center_dot_layout = (LinearLayout) findViewById(R.id.center_layout);
		fxp_iv = (RotateImageView) findViewById(R.id.fangxiangpan);
		center_iv = (ImageView) findViewById(R.id.fxp_center_iv);
		centerMsgDot = (ImageView) findViewById(R.id.fxp_center_msgDot);
		center_title = (TextView) findViewById(R.id.fxp_center_tv);
		qiandaoBtn = (TextView) findViewById(R.id.top_left_icon);
		user_icon = (ImageView) findViewById(R.id.top_right_icon);
		msgDot = (ImageView) findViewById(R.id.top_right_message_dot);
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		ll = (LinearLayout) findViewById(R.id.dots);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tiaoGuo_bt = (ImageButton) findViewById(R.id.tiaoduo_bt);
		login_bt = (ImageButton) findViewById(R.id.login_bt);
		yindao_layout = (FrameLayout) findViewById(R.id.yindao_layout);
		yinDao = (ImageView) findViewById(R.id.iv_yindao);
		// One params object shared by every dot that initDots adds: 10 px margins left, top and
		// right, none at the bottom.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 0);
		callKefuBtn = (Button) findViewById(R.id.call_kefu);
	}

	private void addListener() {
		mViewPager.setOnPageChangeListener(this);
		qiandaoBtn.setOnClickListener(this);
		user_icon.setOnClickListener(this);
		center_dot_layout.setOnClickListener(this);
		tiaoGuo_bt.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		yinDao.setOnClickListener(this);
		callKefuBtn.setOnClickListener(this);

	}

	/**
	 * Runs only when auto-login is enabled and at least two stored values exist; the first two go
	 * to LoginService with tag 900, and the reply is handled in dataCallBack.
	 */
	private void autoLogin() {
		if (AppHelper.isAutoLogin(this)) {
			List<String> list = AppHelper.getPasswd(this);
			if (list.size() >= 2) {
				LoginService ls = new LoginService(this, 900, this);
				ls.requestNet(list.get(0), list.get(1));
			}
		}
	}

	private void initData() {
		hasRead = false;
		advViews = new ArrayList<View>();
		// Asynchronous; pages, adapter and dots are built later inside the reply callback, so the
		// pager stays empty until then.
		getViewPagerItemImages();
		
		sp = getSharedPreferences("state_file", 0);
		// Defaults to true, so the guide shows on every launch until the skip or login button on
		// it writes false.
		boolean isFrist = sp.getBoolean("main_yindao", true);
		if (isFrist) {
			Bitmap loadBitmap = ImageLoader.getInstance(this).loadBitmap(this,
					R.drawable.main_yindao);
			yinDao.setImageBitmap(loadBitmap);
			yindao_layout.setVisibility(View.VISIBLE);
		}

		PushManager.getInstance().initialize(this.getApplicationContext());
		if ("http://service.example/jiaxiaoweb/webservice".equals("http://service.example/jiaxiaoweb/webservice")) {
			tv_version.setText(PackageUtil.getVersionName(this));
		} else {
			tv_version
					.setText(PackageUtil.getVersionName(this) + " " + "T");
		}
		Bitmap fxpBitmap = ImageLoader.getInstance(this).loadBitmap(this,
				R.drawable.fxp_with_bg);
		fxp_iv.setImageBitmap(fxpBitmap);

		// The result arrives asynchronously in dataCallBack, after the menu and receiver below are
		// already set up.
		autoLogin();

		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		mCircleMenuLayout
				.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
					@Override
					public void itemClick(View view, int pos) {
						// pos is the item index from the parallel arrays, compared against the
						// MENU_ constants.
						switch (pos) {
						case MENU_JIAXIAO:// 找驾校
							// Both location-based screens are gated on GPS; with it off the dialog
							// offers the location settings and the target screen is not opened.
							boolean gpsOpenState = AppHelper.isGPSOpen(MainActivity.this);
							if (!gpsOpenState) {
								CreatDialog();
								return;
							}
							ActivityUtils.to(MainActivity.this,SeekJiaXiaoActivity.class);
							break;
						case MENU_XUECHEXUZHI:
							ActivityUtils.to(MainActivity.this, XueCheXuZhiActivity.class);
							break;
						case MENU_COACH:// 找教练
							boolean gpsOpenState1 = AppHelper.isGPSOpen(MainActivity.this);
							if (!gpsOpenState1) {
								CreatDialog();
								return;
							}
							ActivityUtils.to(MainActivity.this, SeekCoachActivity.class);
							break;
						case MENU_STUDY:// 学习
							ActivityUtils.to(MainActivity.this, StudyActivity.class);
							break;
						}
					}

					@Override
					public void itemCenterClick(View view) {
					}
				});

		mCircleMenuLayout
				.setOnAngleChangeListener(new CircleMenuLayout.OnAngleChangeListener() {
					@Override
					public void angleChange(double value) {
						// Keeps the wheel image turned to the same angle as the menu as the user
						// drags it.
						fxp_iv.RatateView(value);
					}
				});

		mCircleMenuLayout
				.setOnSelectItemChangeListener(new CircleMenuLayout.OnSelectItemListener() {
					@Override
					public void selectItemChange(int position) {
					}
				});

		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
		// reach it; onDestroy unregisters it.
		broad = new MyBroadcastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.dorrolor.action");
		LocalBroadcastManager.getInstance(this).registerReceiver(broad, myIntentFilter);

		// This activity is also passed as the second argument; requestComplete is where an update
		// response is parsed.
		checkUpdate();

	}

	private void checkUpdate() {
		 AppUpdateHelper appUpdateHelper = new AppUpdateHelper(this, this);
		 appUpdateHelper.checkUpdate();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new executor each time, because the one from the previous onStop has been shut down
		// and cannot take tasks again.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// First scroll one second after resuming, then one every ten seconds until onStop shuts
		// the executor down.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 10,
				TimeUnit.SECONDS);

		// The binding prompt appears after a manual login here; after an auto-login, dataCallBack
		// shows it instead.
		if (AppHelper.loginMode == AppHelper.MANUALLOGINMODE) {
			showBindindDialog();
		}

		if (MyApplication.hasNewMessage && !hasRead) {
			msgDot.setVisibility(View.VISIBLE);
		} else {
			msgDot.setVisibility(View.GONE);
		}
		
		// quotedPoint of 1 lights the badge on the wheel's centre; any other value hides it.
		if (MyApplication.quotedPoint == 1) {
			centerMsgDot.setVisibility(View.VISIBLE);
		} else {
			centerMsgDot.setVisibility(View.GONE);
		}
		
		// Status 0 means not checked in, so the button offers check-in; any other value offers
		// check-out.
		if (MyApplication.currentQiandaoStatus == 0) {
			qiandaoBtn.setText("签到");
		} else {
			qiandaoBtn.setText("签退");
		}
	}

	/**
	 * Shows the prompt only when the saved user has a pending student record whose status is "0";
	 * outside taps cannot dismiss it, so the user must accept or refuse.
	 */
	private void showBindindDialog() {
		userInfoEntity = AppHelper.getUserInfoObject(this);
		preStudent = userInfoEntity.getPreStudent();
		if (preStudent != null) {
			String status = preStudent.getStatus();
			String coachName = preStudent.getCoachRealName();
			if ("0".equals(status)) {
				AlertDialog mDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage(coachName + " 教练邀请您绑定他")
						.setNegativeButton("拒绝",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										refuseBinding();
									}
								})
						.setPositiveButton("同意",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										agreeBinding();
									}
								}).create();
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}
	}

	/**
	 * Sends the record's coach name under the "mobilephone" key with the student name; the reply
	 * goes to MyResponseHandler case 1.
	 */
	private void agreeBinding() {
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("mobilephone", preStudent.getCoachName());
		params.put("userName", preStudent.getStudentName());
		AsyncHttpHelper.post(mContext,
				R.string.shouJiBangDing, params, new MyResponseHandler(1));
	}

	/**
	 * Sends the coach id and student name; the reply goes to MyResponseHandler case 2.
	 */
	private void refuseBinding() {
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("coachId", preStudent.getCoachId());
		params.put("userName", preStudent.getStudentName());
		AsyncHttpHelper.post(mContext,
				R.string.refuse_binding, params, new MyResponseHandler(2));
	}

	/**
	 * Only called after a successful binding; case 3 of the handler opens the coach's detail
	 * screen and closes this one.
	 */
	private void getMyCoach() {
		RequestParams params = 
				AsyncHttpHelper.getRequestParams();
		AsyncHttpHelper.post(this, R.string.my_coach,
				params, new MyResponseHandler(3));
	}

	@Override
	public void onStop() {
		// Stops further ScrollTask runs so no scroll messages are queued while the screen is not
		// visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(final int position) {
		// dots is built by initDots in the banner callback before the pager's first jump, so
		// selection events find one dot per page.
		dots.get(oldPosition).setBackgroundResource(R.drawable.dot_unfocus);
		dots.get(position).setBackgroundResource(R.drawable.dot_focused);
		oldPosition = position;

		View mview = advViews.get(position);
		String onclickTag = advList.get(position).get("onclickTag") + "";
		// A page accepts taps only when its entry's onclickTag is "1"; a disabled view ignores the
		// listener attached below.
		if ("1".equals(onclickTag)) {
			mview.setEnabled(true);
		} else {
			mview.setEnabled(false);
		}
		// The listener is re-attached on each selection and captures position; tagId is one-based,
		// so page 0 sends 1 and page 2 sends 3.
		mview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (AppHelper.isLogin(mContext)) {
					Bundle bundle = new Bundle();
					bundle.putInt("tagId", position + 1);
					ActivityUtils.to(mContext,
							ActivityDetailActivity.class, bundle);
				} else {
					ActivityUtils.to(mContext,
							LoginActivity.class);
				}
			}
		});

		// Each time page 1 is selected the captions move to the next pair: with three pairs mIndex
		// goes 1, 2, 0, 1 and so on.
		if (position == 1 && userObjList1 != null && !userObjList1.isEmpty()) {
			mIndex++;
			if (mIndex >= userObjList1.size()) {
				mIndex = 0;
			}

			TextView text4 = (TextView) advViews.get(position)
					.findViewWithTag("text4");
			TextView text5 = (TextView) advViews.get(position)
					.findViewWithTag("text5");

			if (text4 != null) {
				text4.setText(userObjList1.get(mIndex).get("coachName"));
			}
			if (text5 != null) {
				// Without a student name the student's phone is shown masked by maskPhone instead.
				if (StringUtil.isNullString(userObjList1.get(mIndex).get(
						"studentName"))) {
					String ss = maskPhone(userObjList1.get(mIndex).get("studentPhone"));
					text5.setText(ss);
				} else {
					text5.setText(userObjList1.get(mIndex).get("studentName"));
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.top_left_icon:// 签到
			// Both actions ask for confirmation first; the request is sent only from the positive
			// button.
			if (MyApplication.currentQiandaoStatus == 0) {
				DialogUtil.showDialogCallback(mContext, "提示", "确认为本次上车学习签到", new DialogUtil.DialogListener() {

					@Override
					public void onClickPositive() {
						qiandao();
					}
				});
			} else {
				DialogUtil.showDialogCallback(mContext, "提示", "确认结束本次上车学习", new DialogUtil.DialogListener() {
					
					@Override
					public void onClickPositive() {
						qiantui();
					}
				});
			}
			break;
		case R.id.top_right_icon:// 我的：用户未登录状态下，跳转到登录页面
			if (AppHelper.isLogin(this)) {
				startActivity(new Intent(this, MyRoomActivity.class));
				hasRead = true;
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// Writes the flag with commit so the guide stays hidden on later launches, then hides it
		// now.
		case R.id.tiaoduo_bt:
			edit = sp.edit();
			edit.putBoolean("main_yindao", false);
			edit.commit();
			yindao_layout.setVisibility(View.GONE);
			break;

		case R.id.center_layout:
			startSelectPositon();
			break;
		case R.id.call_kefu://联系客服
			// With no cached number, this tap only asks MyApplication to fetch one and does not
			// dial.
			String kefuPhone = AppHelper.getKefuPhoneNumber(mContext);
			if (StringUtil.isNullString(kefuPhone)) {
				MyApplication.getInstance().getKefuPhone();
			} else {
				// ACTION_DIAL opens the dialer with the number filled in and lets the user place
				// the call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + kefuPhone));
				startActivity(phoneIntent);
			}
			break;
		case R.id.login_bt:

			// Dismisses the guide the same way as the skip button, then opens the room or login
			// screen depending on login state.
			edit = sp.edit();
			edit.putBoolean("main_yindao", false);
			edit.commit();
			yindao_layout.setVisibility(View.GONE);

			if (AppHelper.isLogin(this)) {
				startActivity(new Intent(this, MyRoomActivity.class));
				hasRead = true;
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			yindao_layout.setVisibility(View.GONE);
			break;

		}

	}

	/**
	 * Not logged in sends the user to login; otherwise the check-in reply is handled by
	 * MyResponseHandler case 4.
	 */
	private void qiandao() {
		if (AppHelper.isLogin(mContext)) {
			RequestParams params = AsyncHttpHelper
					.getRequestParams();
			AsyncHttpHelper.post(mContext,
					R.string.check_in, params, new MyResponseHandler(4));
		} else {
			ActivityUtils.to(mContext, LoginActivity.class);
		}
	}
	
	/**
	 * Same flow as qiandao, with the check-out endpoint and handler case 5.
	 */
	private void qiantui() {
		if (AppHelper.isLogin(mContext)) {
			RequestParams params = AsyncHttpHelper
					.getRequestParams();
			AsyncHttpHelper.post(mContext,
					R.string.check_out, params, new MyResponseHandler(5));
		} else {
			ActivityUtils.to(mContext, LoginActivity.class);
		}
	}
	

	// 查找约定点
	private void startSelectPositon() {
		if (AppHelper.isLogin(mContext)) {
			// 已登录，请求网络，拿约定点的状态值
			getMyOrderStatus();
		} else {
			// 未登录：进入登录页面
			ActivityUtils.to(mContext, LoginActivity.class);
		}
	}

	private void qianDao() {
		// Opens the scanner screen with type_key 1.
		Intent i = new Intent(MainActivity.this, CaptureActivity.class);
		i.putExtra("type_key", 1);
		startActivity(i);
	}

	/**
	 * Offers the system location settings; the negative button just closes the dialog.
	 */
	private void CreatDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("定位服务未开启");
		dialog.setPositiveButton("去设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(i);
					}
				});
		dialog.setNegativeButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.create();
		dialog.show();
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long frist_time = 0;

	private long interval_time = 1500;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rk = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: toast at 10000 ms, next press at 11200 ms is 1200 ms later, within 1500, so
			// the activity finishes; a press at 12000 ms is 2000 ms later, so the toast shows
			// again and the timer restarts.
			if ((System.currentTimeMillis() - frist_time) > interval_time) {
				Toast.makeText(this, "在按一次退出应用", Toast.LENGTH_SHORT).show();
				frist_time = System.currentTimeMillis();
			} else
				finish();
			// Back is consumed in both branches, so the default back handling never runs here.
			rk = true;
		} else
			rk = super.onKeyDown(keyCode, event);
		return rk;
	}

	@Override
	public void dataCallBack(Object tag, Object data, boolean isSuccess) {
		Log.e("tag", "dataCallBack");
		// Only auto-login replies (tag 900) are handled; a failed request is ignored silently.
		if (isSuccess && ((Integer) tag == 900)) {
			UserInfoRootEntity root = (UserInfoRootEntity) data;
			if (root.getErrorCode() == 0) {
				int pointId = AppHelper.getUserInfoObject(mContext)
						.getPointId();
				UserInfoEntity entity = root.getData();
				int currentPointId = entity.getPointId();
				// A server pointId above the stored one flags a new message, for example stored 5
				// and server 7; the stored value is then overwritten by saveUserInfoObject below.
				if (currentPointId > pointId) {
					MyApplication.hasNewMessage = true;
				}
				MyApplication.quotedPoint = entity.getQuotedPoint();
				if (MyApplication.quotedPoint == 1) {
					centerMsgDot.setVisibility(View.VISIBLE);
				} else {
					centerMsgDot.setVisibility(View.GONE);
				}
				MyApplication.currentQiandaoStatus = entity.getCurrentStatus();
				if (MyApplication.currentQiandaoStatus == 0) {
					qiandaoBtn.setText("签到");
				} else {
					qiandaoBtn.setText("签退");
				}
				// The entity must be saved before showBindindDialog, which reads the saved object
				// rather than this one.
				AppHelper.saveUserInfoObject(this, entity);
				AppHelper.setLoginState(this, true);
				AppHelper.setLoginMode(AppHelper.AUTOLOGINMODE);
				showBindindDialog();
			} else {
				ToastUtil.showNormalToast(this, "登录失败");
			}
		}
	}

	/**
	 * Runs on the executor thread, which must not touch views, so it only sets the target page and
	 * posts a message for the main-thread handler.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (mViewPager) {
				// Targets page index 2 on every run, the same page the banner opens on.
				currentItem = 2;
				handler.obtainMessage().sendToTarget();
			}

		}

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may change the
	 * pager.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * Update-check reply: errorCode 0 and data.state 1 mean an update exists; upgradestate
	 * "mandatory" or "select" picks a forced or an optional dialog, and other values show nothing.
	 */
	@Override
	public void requestComplete(int requestCode, Object responseInfo,
			boolean requestSuccess) {
		if (requestSuccess) {
			Log.e("tag",
					JSONParser
							.parse(responseInfo.toString()).toString());
			
			final Map<String, Object> rootMap = JSONParser
					.parse(responseInfo.toString());
			int errorCode = (Integer) rootMap.get("errorCode");
			if (errorCode == 0) {
				final Map<String, Object> dataMap = (Map<String, Object>) rootMap
						.get("data");
				int state = (Integer) dataMap.get("state");
				if (state == 1) {
					Log.e("tag", dataMap.get("upgradestate").toString());
					if ("mandatory".equals(dataMap.get("upgradestate")
							.toString())) {
							DialogUtil.createDialogCallback(mContext, "升级提示",
									dataMap.get("updatetip").toString(),
									"立即升级", "取消",
									new DialogUtil.MyDialogListener() {

										@Override
										public void onClickPositive() {

											// Starts the download from packageurl and posts the
											// progress notification; progress and completion come
											// back through MyBroadcastReceiver.
											DownAppFile mDownAppFile = new DownAppFile(
													mContext);
											mDownAppFile.downFile(dataMap.get(
													"packageurl").toString());
											creatNitification();
										}

										@Override
										public void onClickNegative() {
											// Declining a mandatory update ends the whole process
											// rather than only this screen.
											System.exit(0);
										}

									});
							return;
					} else if (dataMap.get("upgradestate").toString()
							.equals("select")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle("升级提示");
						builder.setMessage(dataMap.get("updatetip").toString());
						builder.setPositiveButton("立即升级",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										DownAppFile mDownAppFile = new DownAppFile(
												MainActivity.this);
										mDownAppFile.downFile(dataMap.get(
												"packageurl").toString());
										creatNitification();
									}
								});
						builder.setNegativeButton("以后再说",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.create().show();
					}
				}
			}
		}
	}
	/**
	 * Depends on creatNitification having created builder and Notimanager; the bar's maximum is
	 * 100, so progress is a percentage.
	 */
	private void publishProgress(int progress) {
		builder.setProgress(100, progress, false);
		Notimanager.notify(DOWN_APK_NOTIFICATION_ID, builder.build());
	}

	/**
	 * Keeps the first three characters and the text from index 8 on, replacing the middle with
	 * four stars: "13812345678" becomes "138****678" and "12345" becomes "123****".
	 */
	private String maskPhone(String phone) {
		int len = phone.length();
		return phone.substring(0, Math.min(3, len)) + "****" + phone.substring(Math.min(8, len));
	}

	/**
	 * Does nothing when the file is missing; NEW_TASK is added and the file URI is typed as an
	 * Android package so the system installer handles it.
	 */
	private void installApk(String filePath) {
		File apkFile = new File(filePath);
		if (apkFile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}
	

	/**
	 * Posts a progress notification starting at 0 of 100 and keeps builder and manager in fields
	 * for later publishProgress calls.
	 */
	private void creatNitification() {
		Notimanager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker("开始下载安装文件.....");
		builder.setContentTitle("正在下载文件");
		builder.setProgress(100, 0, false);
		Notimanager.notify(DOWN_APK_NOTIFICATION_ID, builder.build());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initData.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broad);
	}

	/**
	 * Requests banner entries and builds one page per entry; a failed request or bad JSON leaves
	 * the pager empty with no message.
	 */
	private void getViewPagerItemImages() {

		AsyncHttpHelper.post(
				mContext, R.string.get_index_picture, new RequestParams(), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						JSONObject rootMap;
						try {
							rootMap = new JSONObject(new String(responseBody));
							int errorCode = (Integer) rootMap.get("errorCode");
							if (errorCode == 0) {
								String dataStr = rootMap.get("data") + "";
								// A "data" value whose text is empty skips building the banner.
								if (!"".equals(dataStr)) {

									advList = new ArrayList<Map<String, Object>>();

									JSONArray dataArray = rootMap.getJSONArray("data");
									for (int i = 0; i < dataArray.length(); i++) {
										Map<String, Object> objMap = new HashMap<String, Object>();
										JSONObject dataObject = dataArray.getJSONObject(i);
										String picture = dataObject.getString("picture");
										String onclickTag = dataObject.getString("onclickTag");

										objMap.put("picture", picture);
										objMap.put("onclickTag", onclickTag);

										// Entry 0 carries three plain strings, entry 1 three
										// arrays of coach/student objects, entry 2 a link in
										// authPassedThree; later entries keep only picture and
										// onclickTag.
										if (i == 0) {
											String text1 = dataObject.getString("authPassedOne");
											String text2 = dataObject.getString("authPassedTwo");
											String text3 = dataObject.getString("authPassedThree");
											objMap.put("text1", text1);
											objMap.put("text2", text2);
											objMap.put("text3", text3);
											objMap.put("urlPath", "");
										} else if (i == 1) {
											// The value is first read as a string to test for
											// emptiness, then read again as an array.
											if (StringUtil.isNotNullString(dataObject.getString("authPassedOne"))) {
												JSONArray textArr1 = dataObject.getJSONArray("authPassedOne");
												userObjList1 = new ArrayList<Map<String, String>>();

												for (int j = 0; j < textArr1.length(); j++) {
													Map<String, String> userObjMap1 = new HashMap<String, String>();
													JSONObject textObj1 = textArr1.getJSONObject(j);
													userObjMap1.put("coachName",textObj1.getString("coachName"));
													userObjMap1.put("coachPhone",textObj1.getString("coachPhone"));
													userObjMap1.put("studentName",textObj1.getString("studentName"));
													userObjMap1.put("studentPhone",textObj1.getString("studentPhone"));
													userObjList1.add(userObjMap1);
												}

												// Only this first list is also kept in userObjList1,
												// which drives the page-1 caption rotation.
												objMap.put("text1", userObjList1);
											}

											if (StringUtil.isNotNullString(dataObject.getString("authPassedTwo"))) {
												JSONArray textArr2 = dataObject.getJSONArray("authPassedTwo");

												List<Map<String, String>> userObjList2 = new ArrayList<Map<String, String>>();
												for (int j = 0; j < textArr2.length(); j++) {
													Map<String, String> userObjMap2 = new HashMap<String, String>();
													JSONObject textObj2 = textArr2.getJSONObject(j);
													userObjMap2.put("coachName",textObj2.getString("coachName"));
													userObjMap2.put("coachPhone",textObj2.getString("coachPhone"));
													userObjMap2.put("studentName",textObj2.getString("studentName"));
													userObjMap2.put("studentPhone",textObj2.getString("studentPhone"));
													userObjList2.add(userObjMap2);
												}
												objMap.put("text2", userObjList2);
											}

											if (StringUtil.isNotNullString(dataObject.getString("authPassedThree"))) {
												JSONArray textArr3 = dataObject.getJSONArray("authPassedThree");
												List<Map<String, String>> userObjList3 = new ArrayList<Map<String, String>>();
												for (int j = 0; j < textArr3.length(); j++) {
													Map<String, String> userObjMap3 = new HashMap<String, String>();
													JSONObject textObj3 = textArr3.getJSONObject(j);
													userObjMap3.put("coachName",textObj3.getString("coachName"));
													userObjMap3.put("coachPhone",textObj3.getString("coachPhone"));
													userObjMap3.put("studentName",textObj3.getString("studentName"));
													userObjMap3.put("studentPhone",textObj3.getString("studentPhone"));
													userObjList3.add(userObjMap3);
												}
												objMap.put("text3", userObjList3);
											}

											objMap.put("urlPath", "");

										} else if (i == 2) {
											String urlPath = dataObject.getString("authPassedThree");

											objMap.put("text1", "");
											objMap.put("text2", "");
											objMap.put("text3", "");
											objMap.put("urlPath", urlPath);
										}

										advList.add(objMap);
									}
									// Order matters: pages must exist before the adapter reads
									// advViews, and dots before the jump to page 2 triggers
									// onPageSelected.
									setItemView(advList);
									mPagerAdater = new MyAdapter();
									mViewPager.setAdapter(mPagerAdater);
									initDots();
									mViewPager.setCurrentItem(2);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	/**
	 * Inflates one page per entry and lays out its captions as fractions of screen width and
	 * measured page height, so text lands at fixed spots on the background image.
	 */
	private void setItemView(final List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			itemId = i;
			Map<String, Object> mmMap = list.get(i);
			final View itemPagerView = LayoutInflater.from(mContext).inflate(R.layout.item_main_adv, null);
			ImageView bgImage = (ImageView) itemPagerView.findViewById(R.id.item_adv_bgimg);
			TextView text1 = (TextView) itemPagerView.findViewById(R.id.item_adv_text1);
			TextView text2 = (TextView) itemPagerView.findViewById(R.id.item_adv_text2);
			TextView text3 = (TextView) itemPagerView.findViewById(R.id.item_adv_text3);
			TextView text4 = (TextView) itemPagerView.findViewById(R.id.item_adv_text4);
			TextView text5 = (TextView) itemPagerView.findViewById(R.id.item_adv_text5);
			// Tags let onPageSelected find these captions with findViewWithTag later.
			text4.setTag("text4");
			text5.setTag("text5");

			UrlImageViewHelper.setUrlDrawable(bgImage, mmMap.get("picture") + "", R.drawable.page);
			// An unspecified measure gives the page's natural height, used below for top margins.
			int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
			itemPagerView.measure(w, h);
			bgHeight = itemPagerView.getMeasuredHeight();
			bgWidth = ScreenUtils.getScreenWidth(mContext);

			LinearLayout.LayoutParams param1;
			LinearLayout.LayoutParams param2;
			LinearLayout.LayoutParams param3;
			LinearLayout.LayoutParams param4;
			LinearLayout.LayoutParams param5;
			if (itemId == 0) {
				text4.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
				text3.setVisibility(View.VISIBLE);
				
				text1.setText(mmMap.get("text1") + "");
				text2.setText(mmMap.get("text2") + "");
				text3.setText(mmMap.get("text3") + "");

				param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// For a 1080 px screen: 1080*16/35 = 493 px left; with a 540 px height, 540*6/27 =
				// 120 px top; text2 gets 1080*34/70 = 524 and text3 1080*3/5 = 648.
				param1.leftMargin = bgWidth * 16 / 35;
				param1.topMargin = bgHeight * 6 / 27;

				text1.setLayoutParams(param1);

				param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param2.leftMargin = bgWidth * 34 / 70;

				text2.setLayoutParams(param2);

				param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param3.leftMargin = bgWidth * 3 / 5;
				param3.topMargin = -3;

				text3.setLayoutParams(param3);
			} else if (itemId == 1) {

				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				text4.setVisibility(View.VISIBLE);
				text5.setVisibility(View.VISIBLE);

				List<Map<String, String>> objList = (List<Map<String, String>>) mmMap.get("text1");
				// Falls back to no caption when the list is missing or mIndex is past its end.
				Map<String, String> objMap1 = (objList != null && mIndex < objList.size()) ? objList.get(mIndex) : null;

				if (objMap1 != null && !objMap1.isEmpty()) {
					text4.setText(objMap1.get("coachName"));
					if (StringUtil.isNullString(objMap1.get("studentName"))) {
						String ss = maskPhone(objMap1.get("studentPhone"));
						text5.setText(ss);
					} else {
						text5.setText(objMap1.get("studentName"));
					}
				}

				param4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// For a 1080 px screen: text4 at 1080*6/27 = 240 px and text5 at 1080*13/55 = 255
				// px from the left.
				param4.leftMargin = bgWidth * 6 / 27;
				param4.topMargin = -6;

				text4.setLayoutParams(param4);

				param5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param5.leftMargin = bgWidth * 13 / 55;
				param5.topMargin = -6;

				text5.setLayoutParams(param5);

			} else if (itemId == 2) {
				text1.setVisibility(View.GONE);
				text2.setVisibility(View.GONE);
				text3.setVisibility(View.GONE);
				text4.setVisibility(View.GONE);
				text5.setVisibility(View.GONE);
			}
			advViews.add(itemPagerView);
		}
	}

	/**
	 * Written by setItemView on each loop pass and read only within that pass.
	 */
	int bgWidth = 0;
	int bgHeight = 0;
	int itemId = 0;

	/**
	 * Adds one 20 by 20 px dot per banner entry to the dots row, the first one focused to match
	 * oldPosition 0.
	 */
	public void initDots() {

		if (advList == null || advList.isEmpty()) {
			return;
		}
		dots = new ArrayList<View>();
		for (int i = 0; i < advList.size(); i++) {

			TextView dot = new TextView(this);
			dot.setBackgroundResource(R.drawable.dot_unfocus);

			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			}

			dot.setWidth(20);
			dot.setHeight(20);

			dot.setLayoutParams(lp);

			dots.add(dot);
			ll.addView(dot);

		}
	}

	/**
	 * Serves the prebuilt advViews; each page object is the view itself, so isViewFromObject
	 * compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return advViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(advViews.get(position));
			return advViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

	}

	/**
	 * 获取当前约定点状态。
	 */
	private void getMyOrderStatus() {

		// Status "1" opens the consult screen and clears quotedPoint, so the centre badge hides on
		// the next onResume; "2" and "3" open the apply and order-detail screens; other values do
		// nothing.
		AsyncHttpHelper.post(mContext,
				R.string.get_my_counselor,
				AsyncHttpHelper.getRequestParams(), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject resultObject = new JSONObject(new String(
									responseBody));
							int errorCode = resultObject.getInt("errorCode");
							if (errorCode == 0) {
								String orderStatus = resultObject.getJSONObject(
										"data").getString("status");
								if ("1".equals(orderStatus)) {
									// 已报名
									ActivityUtils.to(mContext, MyConsultActivity.class);
									MyApplication.quotedPoint=0;
								} else if ("2".equals(orderStatus)) {
									// 未报名
									ActivityUtils.to(mContext, OrderApplyCodeActivity.class);
								} else if("3".equals(orderStatus)){
									//未报名-->有约定点
									Bundle bundle = new Bundle();
									bundle.putString("status", orderStatus);
									ActivityUtils.to(mContext, OrderFormDetailActivity.class, bundle);
								}
							} else {
								// A non-zero errorCode shows the server's errorInfo text.
								T.showShort(mContext,
										resultObject.getString("errorInfo"));
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] header, byte[] bs,
									Throwable arg3) {
						T.showShort(mContext,
								"网络请求失败");
					}
				});
	}
	/**
	 * index says which request this reply belongs to: 1 agree, 2 refuse, 3 my coach, 4 check-in, 5
	 * check-out; a non-zero errorCode shows errorInfo for all of them.
	 */
	class MyResponseHandler extends AsyncHttpResponseHandler {
		int index;

		public MyResponseHandler(int index) {
			this.index = index;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			JSONObject resultObject;
			try {
				resultObject = new JSONObject(new String(responseBody));
				String msg = resultObject.getString("errorInfo");
				if (resultObject.getInt("errorCode") == 0) {
					switch (index) {
					case 1:
						// Saving status "1" keeps showBindindDialog from prompting again, since it
						// prompts only for "0".
						preStudent.setStatus("1");
						userInfoEntity.setPreStudent(preStudent);
						AppHelper.saveUserInfoObject(mContext, userInfoEntity);
						T.showShort(mContext,
								"绑定成功");
						getMyCoach();
						break;
					case 2:
						// Status "2" likewise stops further prompts.
						preStudent.setStatus("2");
						userInfoEntity.setPreStudent(preStudent);
						AppHelper.saveUserInfoObject(mContext, userInfoEntity);
						T.showShort(mContext, msg);
						break;
					case 3:
						String coachStr = resultObject.getString("data");
						// The coach JSON is parsed with Gson and passed as an extra; finish then
						// removes this screen from the back stack.
						CoachEntity coachEntity = new Gson().fromJson(coachStr,
								CoachEntity.class);
						Intent i = new Intent(mContext, CoachDetailActivity.class);
						i.putExtra("tag", "my_coach");
						i.putExtra("coach", coachEntity);
						startActivity(i);
						finish();
						break;
					case 4:
						// Uses the server's currentStatus rather than assuming the new state, and
						// sets the button label from it.
						MyApplication.currentQiandaoStatus = resultObject.getJSONObject("data").getInt("currentStatus");
						if (MyApplication.currentQiandaoStatus == 0) {
							qiandaoBtn.setText("签到");
						} else {
							qiandaoBtn.setText("签退");
						}
						T.showShort(mContext, "签到成功，学习结束时请记得签退");
						break;
					case 5:
						MyApplication.currentQiandaoStatus = resultObject.getJSONObject("data").getInt("currentStatus");
						if (MyApplication.currentQiandaoStatus == 0) {
							qiandaoBtn.setText("签到");
						} else {
							qiandaoBtn.setText("签退");
						}
						T.showShort(mContext, "签退成功，祝您生活愉快→_→");
						break;
					default:
						break;
					}
				} else {
					T.showShort(mContext, msg);
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}
	}
	/**
	 * The key extra chooses between a progress update and a finished download; a progress missing
	 * from the intent reads as -1 and is ignored.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dorrolor.action".equals(intent.getAction())) {
				String str = intent.getStringExtra("com.dorrolor.action.key");
				Log.e("tag", "str = " + str);
				if (intent.getStringExtra("com.dorrolor.action.key").equals(
						"com.dorrolor.action.progress")) {
					int progress = intent.getIntExtra("progress_key", -1);
					Log.e("tag", "progress = " + progress);
					if (progress != -1) {
						publishProgress(progress);
					}
				} else if (intent.getStringExtra("com.dorrolor.action.key").equals(
						"com.dorrolor.action.finish")) {
					// The finished download's file path is handed to installApk.
					String filePath = intent.getStringExtra("finish_key");
					Log.e("tag", "finish = " + filePath);
					installApk(filePath);
				}
			}
		}

	}
	/**
	 * Created and registered in initData and unregistered in onDestroy.
	 */
	MyBroadcastReceiver broad;
}
