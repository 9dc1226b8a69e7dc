/*
 * Shows the signed-in user's bound coach, or a scan-and-bind panel when none is bound. Each
 * onResume posts a coach lookup. A response carrying a coach fills the content panel and starts
 * follow-up requests for the comment count, the collection state and the pickup addresses. Raw
 * HTTP replies come back through MyResultListener, keyed by an index (0 lookup, 1 addresses, 2
 * unbind, 3 bind). Service replies come back through dataCallBack, keyed by an integer tag passed
 * to each service constructor. Both paths share progressDialog and coachEntity, and several click
 * handlers dereference coachEntity directly, so they need the lookup to have succeeded first.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.CoachInfoRootEntity;
import com.dorrolor.ddbb.entity.Driveruser;
import com.dorrolor.ddbb.services.AddCollectionService;
import com.dorrolor.ddbb.services.CancelCollectionService;
import com.dorrolor.ddbb.services.CheckCollectionService;
import com.dorrolor.ddbb.services.GetCoachCommentNumberService;
import com.dorrolor.ddbb.utils.ImageUtil;
import com.dorrolor.ddbb.utils.JsonUtil;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zbar.lib.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的教练
 */
public class MyCoachDetailActivity extends MBaseActivity implements View.OnClickListener, HttpAysnResultInterface {

	/**
	 * Intent extra key under which startCommentActivity passes the coach id to
	 * EvaluateCoachListActivity.
	 */
	public static String coach_id_key = "coach_id_key";

	/**
	 * Intent extra key for the coach's real name, also used by startCommentActivity.
	 */
	public static String coach_name_key = "coach_name_key";

	private final static String TAG = "CoachDetailActivity";

	/**
	 * Coach from the latest lookup (index 0) that carried data; it is null until then. The SMS,
	 * head-image and share paths check for null, but comment, collect and cancel-collect use it
	 * unchecked.
	 */
	private CoachEntity coachEntity;

	private TextView title_tv;
	private EditText phone_et;
	private ImageView return_iv, headimg, levelimg, toupiao;
	private TextView name, xuefei, jingyan;
	/**
	 * Built in setCoachInfo and reused for every star image, so creatStarLayout depends on
	 * setCoachInfo having assigned it first.
	 */
	LinearLayout.LayoutParams lp;
	private LinearLayout progress_layout, star_layout;
	/**
	 * content and saoYiSao are shown as alternatives: content when a coach is bound, saoYiSao when
	 * none is.
	 */
	private RelativeLayout content, saoYiSao;

	private Button bangDing;
	private TextView collection, cancel_collection, tv_jieCheAddress;
	private TextView jieshao, comment_number;
	private RelativeLayout pingjia_layout, address_layout;
	private TextView jiaxiao_name, share;
	private TextView jiaxiao_addresses;
	private Button saoYiSao_bt;
	private Button send_msg;
	private Button send_require;
	/** 声明对话框 */
	private Dialog progressDialog;
	/**
	 * Set only by the 907 branch of dataCallBack and read by the 919 branch to build the order
	 * intent; it is separate from coachEntity.
	 */
	CoachEntity entity;
	private Context context;
	/**
	 * Copied from coachEntity on a successful lookup and sent as "coachId" in the vote request; it
	 * is null before that.
	 */
	private String coachId;
	/**
	 * Pickup addresses rebuilt by parseResult and passed to the map screen when tv_jieCheAddress
	 * is tapped.
	 */
	private List<AddressEntity> addresss = new ArrayList<AddressEntity>();
	/**
	 * Holds at most one entry, the driving school's location, rebuilt by setCoachInfo on every
	 * load.
	 */
	private List<AddressEntity> jiaXiao_list = new ArrayList<AddressEntity>();
	/** 教练的评价个数 */
	private int commentNumber;
	/** 设置简介内容显示的最大长度 */
	private int maxlength = 16;

	/** 点击展开或收起简介 */
	private final int ACTION_UP = 0;
	/**
	 * Expanded state of the introduction; ACTION_UP is the collapsed, truncated state.
	 */
	private final int ACTION_DOWN = 1;
	/**
	 * Toggled by the introduction's click listener and reset to collapsed each time
	 * setIntroduction truncates.
	 */
	private int current_state = ACTION_UP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_coach);
		context = this;
		// initView must run before addListener, because the listeners attach to the views it looks
		// up.
		initView();
		addListener();
		initData();
	}

	/**
	 * One handler type for every raw request; the constructor index picks how the reply body is
	 * parsed.
	 */
	class MyResultListener extends AsyncHttpResponseHandler {

		int index;

		public MyResultListener(int index) {
			this.index = index;
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// The shared dialog is closed and cleared before parsing, so a later action always
			// creates a fresh one.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// Any parse, cast or null failure below is only logged, and the UI keeps its current
			// state.
			try {
				switch (index) {
				case 1:
					parseResult(new String(arg2));
					break;

				// An empty data field means no coach is bound, so the scan/bind panel replaces the
				// content panel.
				case 0:
					Gson gson = new Gson();
					CoachInfoRootEntity coachInfoRootEntity = gson.fromJson(new String(arg2), CoachInfoRootEntity.class);
					progress_layout.setVisibility(View.GONE);
					if (coachInfoRootEntity.getData() != null) {
						coachEntity = coachInfoRootEntity.getData();
						coachId = coachEntity.getId();
						saoYiSao.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						// coachEntity must be assigned above, because refresshPinJiaNumber reads
						// its id.
						refresshPinJiaNumber();
						setCoachInfo(coachInfoRootEntity.getData());
						// Tag 911 routes the reply to the collection-state branch of dataCallBack.
						CheckCollectionService service2 = new CheckCollectionService(MyCoachDetailActivity.this, 911, MyCoachDetailActivity.this);
						service2.requestNet(coachInfoRootEntity.getData().getId());
					} else {
						saoYiSao.setVisibility(View.VISIBLE);
						content.setVisibility(View.GONE);
					}
					break;
				case 2:// 解绑定
					Map<String, Object> map = JSONParser.parse(new String(arg2));
					// If errorCode is absent, unboxing null throws a NullPointerException; the
					// catch below logs it and no toast appears.
					if ((Integer) map.get("errorCode") == 0) {
						T.showShort(MyCoachDetailActivity.this, "解除绑定成功");
						finish();
					} else {
						T.showShort(MyCoachDetailActivity.this, "解除绑定失败");
					}
					break;
				case 3:// 绑定
					Map<String, Object> map1 = JSONParser.parse(new String(arg2));
					if ((Integer) map1.get("errorCode") == 0) {
						T.showShort(MyCoachDetailActivity.this, "绑定成功");
						// After a successful bind the coach is looked up again, so the lookup
						// branch can swap in the content panel.
						getMyCoach();
					} else {
						T.showShort(MyCoachDetailActivity.this, "绑定失败");
					}
					break;
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Only the lookup needs this step, since it is the only request tied to
			// progress_layout.
			if (index == 0) {
				progress_layout.setVisibility(View.GONE);
			}
			T.showShort(MyCoachDetailActivity.this, "请求服务器失败,请检查网络设置");
		}

	}

	/**
	 * 回调函数
	 */
	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// Closes the dialog opened by collectionCoach; otherwise the dialog is null and nothing
		// happens.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// complete false is treated as a network failure and only shows a toast.
		if (complete) {
			try {
				/** 获取教练信息 */
				if (((Integer) tagObject).intValue() == 907) {
					progress_layout.setVisibility(View.GONE);

					CoachInfoRootEntity entity = (CoachInfoRootEntity) result;
					if (entity.getErrorCode() == 0) {
						this.entity = entity.getData();

						// 封装驾驶员信息
						setCoachInfo(this.entity);
					} else {
						ToastUtil.showNormalToast(this, entity.getErrorInfo());
					}

				} else if (((Integer) tagObject).intValue() == 908) {// 收藏
					JSONObject object = new JSONObject(result.toString());
					int errorCode = object.optInt("errorCode");
					if (errorCode == 0) {
						ToastUtil.showNormalToast(this, "收藏成功");
						collection.setVisibility(View.GONE);
						cancel_collection.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.showNormalToast(this, object.optString("errorInfo"));
					}

				} else if (((Integer) tagObject).intValue() == 909) {// 取消收藏
					JSONObject object = new JSONObject(result.toString());
					int errorCode = object.optInt("errorCode");
					if (errorCode == 0) {
						ToastUtil.showNormalToast(this, "取消收藏成功");
						collection.setVisibility(View.VISIBLE);
						cancel_collection.setVisibility(View.GONE);
					} else {
						ToastUtil.showNormalToast(this, object.optString("errorInfo"));
					}
				} else if (((Integer) tagObject).intValue() == 911) {// 查询是否收藏
					JSONObject object = new JSONObject(result.toString());
					// data 1 means already collected, so the cancel button shows; any other value,
					// including a missing field (optInt gives 0), shows the collect button.
					int code = object.optInt("data");
					if (code == 1) {
						collection.setVisibility(View.GONE);
						cancel_collection.setVisibility(View.VISIBLE);
					} else {
						collection.setVisibility(View.VISIBLE);
						cancel_collection.setVisibility(View.GONE);
					}
				} else if (((Integer) tagObject).intValue() == 912) {// 查询教练评论数量
					JSONObject object = new JSONObject(result.toString());
					int errorCode = object.optInt("errorCode");
					if (errorCode == 0) {
						// The count is shown only on errorCode 0; on failure the previous label
						// stays.
						commentNumber = object.optInt("data");
						comment_number.setText("用户评价(" + commentNumber + ")");
					}
				} else if (((Integer) tagObject).intValue() == 919) {
					JSONObject object = new JSONObject(result.toString());
					int errorCode = object.optInt("errorCode");
					if (errorCode == 0) {
						// If "data" is absent, optJSONObject returns null and the next line
						// throws; the exception is caught and logged below.
						JSONObject data = object.optJSONObject("data");
						Intent intent = new Intent(this, SubmitOrderActivity.class);
						intent.putExtra("availableMoney", data.optString("availableMoney"));
						intent.putExtra("deposit", data.optString("deposit"));
						intent.putExtra("coach", entity);
						intent.putExtra("driveType", entity.getDrivingLicenseType());
						intent.putExtra("toCoachIds", entity.getId());
						startActivity(intent);
					} else {
						DialogUtil.showNormalDialog(this, "提示", object.optString("errorInfo"));
					}
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		} else {
			ToastUtil.showNormalToast(this, "请求服务器失败,请检查网络设置");
		}
	}

	/** 初始化控件 */
	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		name = (TextView) findViewById(R.id.coach_detail_name_tv);
		xuefei = (TextView) findViewById(R.id.xuefei_tv);
		share = (TextView) findViewById(R.id.share_tv);
		jingyan = (TextView) findViewById(R.id.jingyan_tv);
		tv_jieCheAddress = (TextView) findViewById(R.id.tv_jieCheAddress);
		collection = (TextView) findViewById(R.id.collection_tv);
		comment_number = (TextView) findViewById(R.id.pingjia);
		cancel_collection = (TextView) findViewById(R.id.cancel_collection_tv);
		saoYiSao_bt = (Button) findViewById(R.id.saoYiSao_bt);
		saoYiSao = (RelativeLayout) findViewById(R.id.sao_yi_sao);
		bangDing = (Button) findViewById(R.id.bangding_bt);
		phone_et = (EditText) findViewById(R.id.phone_et);
		content = (RelativeLayout) findViewById(R.id.content_layout);

		jiaxiao_name = (TextView) findViewById(R.id.jiaxiao_name_tv);
		jiaxiao_addresses = (TextView) findViewById(R.id.jiaxiao_address_tv);
		jieshao = (TextView) findViewById(R.id.jieshao_tv);
		headimg = (ImageView) findViewById(R.id.my_coach_headimg);
		levelimg = (ImageView) findViewById(R.id.my_coach_levelimg);
		send_require = (Button) findViewById(R.id.jieBang_bt);
		send_msg = (Button) findViewById(R.id.seed_msg_btn);
		pingjia_layout = (RelativeLayout) findViewById(R.id.rl2);
		address_layout = (RelativeLayout) findViewById(R.id.layout2);
		progress_layout = (LinearLayout) findViewById(R.id.progressBar_lay);
		star_layout = (LinearLayout) findViewById(R.id.star_layout);
		toupiao = (ImageView) findViewById(R.id.my_coach_detail_toupiao);
	}

	/** 为控件添加监听 */
	private void addListener() {
		// jieshao is not registered here; setIntroduction attaches its own listener when the text
		// is long enough to truncate.
		return_iv.setOnClickListener(this);
		send_require.setOnClickListener(this);
		send_msg.setOnClickListener(this);
		share.setOnClickListener(this);
		headimg.setOnClickListener(this);
		collection.setOnClickListener(this);
		saoYiSao_bt.setOnClickListener(this);
		bangDing.setOnClickListener(this);
		cancel_collection.setOnClickListener(this);
		pingjia_layout.setOnClickListener(this);
		address_layout.setOnClickListener(this);
		tv_jieCheAddress.setOnClickListener(this);
		toupiao.setOnClickListener(this);
	}

	/** 初始化数据 */
	private void initData() {
		title_tv.setText("我的教练");

		// Placeholder shown until the tag 912 reply sets the real count.
		comment_number.setText("用户评价" + "(0)");

	}

	// 获取我的教练

	private void getMyCoach() {
		// Sends no extra parameters beyond what getRequestParams supplies; the reply goes to index
		// 0.
		RequestParams params = AsyncHttpHelper.getRequestParams();
		AsyncHttpHelper.post(this, R.string.my_coach, params, new MyResultListener(0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the coach every time the screen returns to the front. The comment count is
		// refreshed here only if a coach is already known, and a successful lookup refreshes it
		// again.
		getMyCoach();
		if (coachEntity != null) {
			refresshPinJiaNumber();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		L.e("onPause");
	}

	/** 刷新评论个数 */
	public void refresshPinJiaNumber() {
		GetCoachCommentNumberService service3 = new GetCoachCommentNumberService(this, 912, this);
		// The service key is the coach id prefixed with "coach_", e.g. id "42" gives "coach_42".
		service3.requestNet("coach_" + coachEntity.getId());
	}

	// 获取接车地址

	public void getJieCheAddress(String id) {
		RequestParams params = AsyncHttpHelper.getRequestParams();
		// The id comes from the coach's driver user, as supplied by setCoachInfo.
		params.put("userId", id);
		AsyncHttpHelper.post(this, R.string.get_jieCheAddress, params, new MyResultListener(1));
	}

	/**
	 * Rebuilds addresss from the "data" array, parsing latitude and longitude with Double.valueOf.
	 * A missing key or bad number throws to the caller's catch, leaving the list partly filled.
	 */
	private void parseResult(String str) throws Exception {
		Map<String, Object> map = JSONParser.parse(str);
		if ((Integer) map.get("errorCode") == 0) {

			L.e(map.toString());
			addresss.clear();
			List<Object> list = (List<Object>) map.get("data");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> u = (Map<String, Object>) list.get(i);
				AddressEntity entity = new AddressEntity();
				entity.setAddress(u.get("address").toString());
				entity.setLatitude(Double.valueOf(u.get("latitude").toString()));
				entity.setLongitude(Double.valueOf(u.get("longitude").toString()));
				addresss.add(entity);
			}
			// Enables the pickup-address view only when the list is non-empty; an empty reply does
			// not disable it here.
			if (list.size() > 0) {
				tv_jieCheAddress.setEnabled(true);
			}
		} else {
			T.showShort(this, String.valueOf(map.get("errorInfo")));
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; all clickable views share this activity as their
		// listener.
		switch (v.getId()) {
		case R.id.rl2:
			startCommentActivity();
			break;
		case R.id.share_tv:
			showShare1();
			break;
		case R.id.collection_tv:
			// Collecting needs a login; otherwise the login screen opens and nothing is sent.
			if (AppHelper.isLogin(context)) {
				collectionCoach();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.cancel_collection_tv:
			if (AppHelper.isLogin(context)) {
				cancelCollectionCoach();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.tv_jieCheAddress:
			showAddressOnMap("接车地址", addresss);
			break;
		case R.id.layout2:
			startDriveAddressActivity();
			break;
		case R.id.seed_msg_btn:
			if (coachEntity != null) {
				sendSmsWithMobile(this, coachEntity.getMobilephone());
			}
			break;
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.bangding_bt:
			bangDing();
			break;
		case R.id.saoYiSao_bt:
			Intent i1 = new Intent(this, CaptureActivity.class);
			// Opens the scanner with type_key 1; the result of the scan is handled outside this
			// screen.
			i1.putExtra("type_key", 1);
			this.startActivity(i1);
			break;
		case R.id.my_coach_headimg:
			if (coachEntity != null) {
				// Nothing happens without a picture; when there is one, the detail picture is
				// preferred and the plain picture is the fallback.
				if (StringUtil.isNotNullString(coachEntity.getPicture())) {
					Intent intent = new Intent(this, ShowPhotoViewActivity.class);
					if (StringUtil.isNotNullString(coachEntity.getDetailPicuture())) {
						intent.putExtra("path", coachEntity.getDetailPicuture());
					} else {
						intent.putExtra("path", coachEntity.getPicture());
					}
					startActivity(intent);
				}
			}
			break;
		case R.id.my_coach_detail_toupiao:
			if (AppHelper.isLogin(context)) {
				RequestParams params = AsyncHttpHelper.getRequestParams();
				// coachId is still null if the vote is tapped before the lookup succeeds.
				params.put("coachId", coachId);
				AsyncHttpHelper.post(context, R.string.coach_parise, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int i, Header[] headers, byte[] arg2) {
						// errorCode is compared as text, so an integer 0 in the JSON matches "0"
						// through toString.
						Map<String, Object> mapRs = JsonUtil.jsonToMap(new String(arg2));
						String str = mapRs.get("errorCode").toString();
						if ("0".equals(str)) {
							T.showShort(context, "投票成功");
						} else {
							T.showShort(context, mapRs.get("errorInfo").toString());
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						T.showShort(context, "网络请求失败");
					}
				});

			} else {
				ActivityUtils.to(context, LoginActivity.class);
			}
			break;
		case R.id.jieBang_bt:
			jieBang();
			break;
		}
	}

	// 绑定

	private void bangDing() {
		// The input is trimmed first, so surrounding spaces are ignored.
		String mobile = phone_et.getText().toString().trim();

		// Accepts exactly eleven ASCII digits: "13800000000" passes, while ten digits or a "+86"
		// prefix fail.
		if (!mobile.matches("^[0-9]{11}$") ) {
			DialogUtil.showNormalDialog(this, "提示", "请输入正确手机号");
			return;
		} else {
			// The dialog is closed in MyResultListener.onSuccess or onFailure.
			progressDialog = DialogUtil.showProgressDialog(this, "请稍后..", true);
			RequestParams params = AsyncHttpHelper.getRequestParams();
			params.put("mobilephone", mobile);
			AsyncHttpHelper.post(this, R.string.shouJiBangDing, params, new MyResultListener(3));
		}
	}

	/**
	 * 启动显示地址界面
	 * 
	 * @param title
	 */
	private void showAddressOnMap(String title, List<AddressEntity> list) {

		// An empty list does nothing, so taps before addresses arrive are ignored.
		L.e("size = " + list.size());
		if (list.size() > 0) {
			Intent i = new Intent(this, JXAddressesActivity.class);
			i.putExtra("address_key", (Serializable) list);
			i.putExtra("title_txt_key", title);
			this.startActivity(i);
		}

	}

	/**
	 * 启动显示驾校地址界面
	 */
	private void startDriveAddressActivity() {
		// This list is empty when the school lacks an address or coordinates, and then the tap
		// does nothing.
		if (jiaXiao_list.size() > 0) {
			Intent i = new Intent(this, JXAddressesActivity.class);
			i.putExtra("address_key", (Serializable) jiaXiao_list);
			i.putExtra("title_txt_key", "驾校地址");
			this.startActivity(i);
		}
	}

	/** 取消收藏教练 */
	private void cancelCollectionCoach() {
		// Unlike collectionCoach, no progress dialog is shown; the reply arrives at tag 909.
		CancelCollectionService service = new CancelCollectionService(context, 909, this);
		service.requestNet(coachEntity.getId());
	}

	/** 启动评论界面 */
	private void startCommentActivity() {
		Intent i = new Intent(this, EvaluateCoachListActivity.class);
		// Reading coachEntity without a check means this click needs a loaded coach.
		i.putExtra(coach_id_key, coachEntity.getId());
		i.putExtra(coach_name_key, coachEntity.getRealName());
		this.startActivity(i);
	}

	/** 收藏教练 */
	private void collectionCoach() {
		// The dialog opened here is closed at the top of dataCallBack when tag 908 replies.
		progressDialog = DialogUtil.showProgressDialog(this, "请稍候..", true);
		AddCollectionService service = new AddCollectionService(context, 908, this);
		service.requestNet(coachEntity.getId());
	}

	/** 发送短信 */
	private void sendSmsWithMobile(Context context, String mobile) {
		// SENDTO with an smsto: URI opens a messaging app addressed to the number, with an empty
		// body.
		Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + mobile));
		context.startActivity(smsIntent);
	}

	/** 解绑定 */
	private void jieBang() {
		// Unbinding needs a login. The request sends no coach id, and a successful reply finishes
		// the activity.
		if (AppHelper.isLogin(this)) {
			progressDialog = DialogUtil.showProgressDialog(this, "请稍候", true);
			RequestParams params = AsyncHttpHelper.getRequestParams();
			AsyncHttpHelper.post(this, R.string.jieBang_caach, params, new MyResultListener(2));
		} else {
			ActivityUtils.to(this, LoginActivity.class);
		}

	}

	/** 设置教练信息 */
	private void setCoachInfo(CoachEntity entity) {
		// Creates the layout params before creatStarLayout uses them, with a 10-pixel left margin
		// between stars.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);

		ImageUtil.setHeadAndLevel(headimg, levelimg, entity);
		name.setText(entity.getRealName());
		jingyan.setText(entity.getTeachingYear() + "年" == null ? "" : entity.getTeachingYear() + "年");
		xuefei.setText("￥ " + entity.getPrice());
		// One star image per grade point: grade 3 adds three, while 0 or a negative grade adds
		// none.
		creatStarLayout(star_layout, entity.getGrade());

		// A null driver user makes the next line throw; both callers run this method inside a try
		// block.
		Driveruser mDriveruser = entity.getDriveruser();

		String introduction = mDriveruser.getIntroduction();
		setIntroduction(introduction);
		// 查询接车地址
		getJieCheAddress(mDriveruser.getId());
		// 设置驾校信息
		jiaXiao_list.clear();
		// Without a school, the school name and address views keep their earlier text and
		// jiaXiao_list stays empty.
		if (entity.getDrivingSchool() != null) {
			jiaxiao_name.setText(entity.getDrivingSchool().getName());
			jiaxiao_addresses.setText(entity.getDrivingSchool().getAddress());
			// 驾校地址
			AddressEntity mEntity = new AddressEntity();
			// A map entry is added only when address, latitude and longitude are all non-empty;
			// otherwise the text is still shown.
			if (isNotNull(entity.getDrivingSchool().getAddress()) && isNotNull(entity.getDrivingSchool().getLatitude()) && isNotNull(entity.getDrivingSchool().getLongitude())) {
				mEntity.setAddress(entity.getDrivingSchool().getAddress());
				mEntity.setLatitude(Double.valueOf(entity.getDrivingSchool().getLatitude()));
				mEntity.setLongitude(Double.valueOf(entity.getDrivingSchool().getLongitude()));
				jiaXiao_list.add(mEntity);
			}
		}

	}

	private boolean isNotNull(String str) {
		// True only for a non-null, non-empty string; "".equals(null) returns false, so a null
		// argument does not throw.
		return !"".equals(str) && str != null;
	}

	/** 设置简介 */
	private void setIntroduction(final String str) {
		// A null introduction leaves the view unchanged and attaches no toggle.
		if (str != null) {
			// Text shorter than 16 characters is shown whole. A 20-character intro shows its first
			// 16 on one line, and tapping toggles the full text; exactly 16 takes the truncating
			// branch.
			if (str.length() < maxlength) {
				jieshao.setText(str);
			} else {
				jieshao.setSingleLine(true);
				jieshao.setEllipsize(TextUtils.TruncateAt.END);
				jieshao.setText(str.substring(0, maxlength));
				// Reset because the view was just collapsed, keeping the state in step with what
				// is shown.
				current_state = ACTION_UP;
				jieshao.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// current_state lives on the activity and is reset to collapsed whenever
						// the intro is set again.
						switch (current_state) {
						case ACTION_UP:
							current_state = ACTION_DOWN;
							jieshao.setSingleLine(false);
							jieshao.setText(str);
							break;
						case ACTION_DOWN:
							current_state = ACTION_UP;
							jieshao.setSingleLine(true);
							jieshao.setEllipsize(TextUtils.TruncateAt.END);
							jieshao.setText(str.substring(0, maxlength));
						default:
							break;
						}
					}
				});
			}
		}
	}

	// 创建星星

	private void creatStarLayout(LinearLayout view, int grade) {
		// Clearing first stops repeated loads on each onResume from stacking extra stars.
		view.removeAllViews();
		for (int i = 0; i < grade; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.ic_star);
			view.addView(imageView, lp);
		}
	}

	// 分享

	private void showShare() {
		// Builds the same share content as showShare1, but without the per-platform text callback.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// text是分享文本，所有平台都需要这个字段
		oks.setText("'示例学车'您的专属学车平台");
		// With no coach loaded, only the fixed slogan text is shared.
		if (coachEntity != null) {
			oks.setTitle(coachEntity.getRealName());
			oks.setTitleUrl(coachEntity.getShareUrl());
			if (coachEntity.getPicture() != null) {
				oks.setImageUrl(coachEntity.getPicture());
			} else {
				oks.setImageUrl("http://www.share.example/jx/user_icon_default.png");
			}
			// url在微信、微博，Facebook等平台中使用
			oks.setUrl(coachEntity.getShareUrl());
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSiteUrl(coachEntity.getShareUrl());

		}
		// 启动分享GUI
		oks.show(this);
	}

	// 分享

	private void showShare1() {
		// Builds the share content from coachEntity and adds ShareContentCustomizeDemo to adjust
		// the text per platform.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// text是分享文本，所有平台都需要这个字段
		oks.setText("'示例学车'您的专属学车平台");
		if (coachEntity != null) {
			oks.setTitle(coachEntity.getRealName());
			oks.setTitleUrl(coachEntity.getShareUrl());
			if (coachEntity.getPicture() != null) {
				oks.setImageUrl(coachEntity.getPicture());
			} else {
				oks.setImageUrl("http://www.share.example/jx/user_icon_default.png");
			}
			// url在微信、微博，Facebook等平台中使用
			oks.setUrl(coachEntity.getShareUrl());
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSiteUrl(coachEntity.getShareUrl());

		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 启动分享GUI
		oks.show(this);
	}

	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// For the SinaWeibo and TencentWeibo platforms only, the text becomes the slogan
			// followed by the coach's share URL; other platforms keep the text set in showShare1.
			if (SinaWeibo.NAME.equals(platform.getName()) || TencentWeibo.NAME.equals(platform.getName())) {
				if (coachEntity != null) {
					paramsToShare.setText("'示例学车'您的专属学车平台" + coachEntity.getShareUrl());
				}
			}
		}

	}

}
