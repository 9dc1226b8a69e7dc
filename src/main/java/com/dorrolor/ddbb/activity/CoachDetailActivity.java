/*
 * Shows the detail page for one coach and lets the user collect, vote for, contact, share or
 * unbind that coach. onCreate takes a CoachEntity from the "coach" intent extra and starts two
 * service requests: detail (tag 907) and collection check (911). onResume adds a comment-count
 * request (912). Every service reply comes back through dataCallBack, which branches on the
 * integer tag. The 907 reply stores the server entity and fills the views through setCoachInfo,
 * which also starts the pick-up address request. Clicks on all registered views go through one
 * onClick switch, which reads the shared fields filled by those replies: entity, coachUserId,
 * addresss, jiaXiao_list and photoList.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.CoachInfoRootEntity;
import com.dorrolor.ddbb.entity.Driveruser;
import com.dorrolor.ddbb.entity.FeatureEntity;
import com.dorrolor.ddbb.entity.PlacePicture;
import com.dorrolor.ddbb.services.AddCollectionService;
import com.dorrolor.ddbb.services.CancelCollectionService;
import com.dorrolor.ddbb.services.CheckCollectionService;
import com.dorrolor.ddbb.services.GetCoachCommentNumberService;
import com.dorrolor.ddbb.services.GetCoachDetailInfoService;
import com.dorrolor.ddbb.utils.ImageUtil;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.JSONParser;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view registered in addListener, and as the
 * HttpAysnResultInterface that the service objects report to through dataCallBack.
 */
public class CoachDetailActivity extends MBaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {
	private Context context;
	private ImageView returnBtn;
	private TextView shareBtn;
	private TextView titleText;

	private TextView coachName;
	private TextView coachYear;
	private TextView classType;
	private TextView visiteNumber;
	private TextView xunjiaNumber;
	private TextView applyNumber;
	private TextView commentNumber;
	private TextView collectBtn;
	private TextView collectCancleBtn;
	private View introduceView;
	private TextView introduce;
	private ImageView introArrow;
	private TextView jiaxiaoName;
	private TextView zhaoshengAddress;
	private TextView zhaoshengDistance;
	private TextView jiaxiaoAddress;
	private RelativeLayout zhaoshengAddressLayout;
	private RelativeLayout jiaxiaoAddressLayout;
	private GridView serviceGridView;
	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView headimg;
	private ImageView levelimg;

	private Button xunjiaBtn;
	private Button callBtn;
	private Button jiebangBtn;
	private LinearLayout progress_layout;
	private LinearLayout starLayout;
	private ImageView toupiao;
	private TextView toupiaoNum;
	private ImageView mingxingCoach;
	/**
	 * Last comment count from a successful 912 reply; it only feeds the label text.
	 */
	private int commentNum;

	private ScrollView mScrollView;
	/**
	 * Coach passed in by the caller; only its id and real name are used for requests and extras.
	 * The richer server copy is kept in entity.
	 */
	private CoachEntity coachEntity;
	private Dialog progressDialog;
	public static final String TAG_MY_COACH = "my_coach";
	/**
	 * Pick-up addresses from the latest successful parseResult; the list is emptied before each
	 * refill.
	 */
	private List<AddressEntity> addresss = new ArrayList<AddressEntity>();
	/**
	 * Holds at most one driving-school address, added in setCoachInfo when the school has an
	 * address, a latitude and a longitude.
	 */
	private List<AddressEntity> jiaXiao_list = new ArrayList<AddressEntity>();
	/**
	 * Non-empty teaching-environment photo URLs, kept in the order picture one, two, three.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	private static final String TAG = "CoachDetailActivity";

	/**
	 * Set from coachEntity in initData; the vote request sends it as the "coachId" param.
	 */
	private String coachId = "";// 教练ID
	/**
	 * Stays empty until a 907 reply succeeds; setCoachInfo sets it from the driver user, and the
	 * comment list and inquiry screens receive it.
	 */
	private String coachUserId = "";

	/**
	 * Extra keys under which startCommentActivity passes the coach id, user id and name.
	 */
	public static String coach_user_id_key = "coach_user_id_key";
	public static String coach_id_key = "coach_id_key";
	public static String coach_name_key = "coach_name_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView, so these two
		// calls cannot swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coach_detail);

		context = this;
		// initView must run first because addListener and initData dereference the views. initData
		// runs last because it starts requests whose replies write into those views.
		initView();
		addListener();
		initData();

	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		shareBtn = (TextView) findViewById(R.id.top_right_tv);
		titleText = (TextView) findViewById(R.id.top_title_tv);
		coachName = (TextView) findViewById(R.id.coach_detail_name);
		coachYear = (TextView) findViewById(R.id.coach_detail_year);
		classType = (TextView) findViewById(R.id.coach_detail_type);
		visiteNumber = (TextView) findViewById(R.id.coach_detail_visiteNum);
		xunjiaNumber = (TextView) findViewById(R.id.coach_detail_xunjiaNum);
		applyNumber = (TextView) findViewById(R.id.coach_detail_applyNum);
		commentNumber = (TextView) findViewById(R.id.coach_detail_commentNum);
		collectBtn = (TextView) findViewById(R.id.coach_detail_collect);
		collectCancleBtn = (TextView) findViewById(R.id.coach_detail_collect_cancle);
		introduceView = (View) findViewById(R.id.coach_detail_introduce_view);
		introduce = (TextView) findViewById(R.id.coach_detail_introduce);
		introArrow = (ImageView) findViewById(R.id.coach_detail_introduce_arrow);
		jiaxiaoName = (TextView) findViewById(R.id.coach_detail_jiaxiao_jiaxiao_name);
		zhaoshengAddress = (TextView) findViewById(R.id.coach_detail_zhaosheng_address);
		zhaoshengDistance = (TextView) findViewById(R.id.coach_detail_zhaosheng_distance);
		jiaxiaoAddress = (TextView) findViewById(R.id.coach_detail_jiaxiao_address);

		zhaoshengAddressLayout = (RelativeLayout) findViewById(R.id.coach_detail_zhaosheng_address_view);
		jiaxiaoAddressLayout = (RelativeLayout) findViewById(R.id.coach_detail_jiaxiao_address_view);
		serviceGridView = (GridView) findViewById(R.id.coach_detail_service_gridview);
		photo1 = (ImageView) findViewById(R.id.coach_detail_photo1);
		photo2 = (ImageView) findViewById(R.id.coach_detail_photo2);
		photo3 = (ImageView) findViewById(R.id.coach_detail_photo3);
		headimg = (ImageView) findViewById(R.id.coach_detail_headimg);
		levelimg = (ImageView) findViewById(R.id.coach_detail_levelimg);

		xunjiaBtn = (Button) findViewById(R.id.coach_detail_xunjiaBtn);
		callBtn = (Button) findViewById(R.id.coach_detail_callBtn);
		jiebangBtn = (Button) findViewById(R.id.my_coach_jieBang);
		progress_layout = (LinearLayout) findViewById(R.id.progressBar_lay);
		starLayout = (LinearLayout) findViewById(R.id.coach_detail_star_layout);
		mScrollView = (ScrollView) findViewById(R.id.mscrollview);

		toupiao = (ImageView) findViewById(R.id.coach_detail_toupiao);
		toupiaoNum = (TextView) findViewById(R.id.coach_detail_toupiaoNum);
		mingxingCoach = (ImageView) findViewById(R.id.coach_detail_mingxing);
	}

	/**
	 * Every registered view uses this activity as its listener, so a new clickable view needs both
	 * a line here and a case in onClick.
	 */
	private void addListener() {
		returnBtn.setOnClickListener(this);
		xunjiaBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		jiebangBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		headimg.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		collectCancleBtn.setOnClickListener(this);
		commentNumber.setOnClickListener(this);
		zhaoshengAddressLayout.setOnClickListener(this);
		jiaxiaoAddressLayout.setOnClickListener(this);
		toupiao.setOnClickListener(this);

		photo1.setOnClickListener(this);
		photo2.setOnClickListener(this);
		photo3.setOnClickListener(this);

	}

	/**
	 * Sets the default title and the share button, then adjusts the screen for the caller's mode
	 * and starts the first requests.
	 */
	private void initData() {
		titleText.setText("教练详情");
		shareBtn.setText("分享");
		shareBtn.setVisibility(View.VISIBLE);

		Intent i = getIntent();
		// A "tag" extra equal to TAG_MY_COACH switches to "my coach" mode: the inquiry and call
		// buttons are hidden and the unbind button is shown. Any other tag keeps the default
		// layout.
		if (i.hasExtra("tag")) {
			if (TAG_MY_COACH.equals(i.getStringExtra("tag"))) {
				titleText.setText("我的教练");
				xunjiaBtn.setVisibility(View.GONE);
				callBtn.setVisibility(View.GONE);
				jiebangBtn.setVisibility(View.VISIBLE);
			}
		}

		if (i.hasExtra("coach")) {
			coachEntity = (CoachEntity) i.getSerializableExtra("coach");
		}

		// Without a "coach" extra, no request is started and coachEntity stays null.
		if (coachEntity != null) {
			coachId = coachEntity.getId();
			GetCoachDetailInfoService service = new GetCoachDetailInfoService(
					this, 907, this);
			// The detail request and the collection check run side by side, and their replies can
			// reach dataCallBack in either order.
			service.requestNet(coachId);
			// 检查这个教练是否已经收藏过
			CheckCollectionService service2 = new CheckCollectionService(this,
					911, this);
			service2.requestNet(coachId);
		}
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and again on each return from another screen, such as the
		// comment list, so the count is refetched every time.
		super.onResume();
		// 获取评价数量
		refresshPinJiaNumber();
	}

	public void refresshPinJiaNumber() {
		GetCoachCommentNumberService service3 = new GetCoachCommentNumberService(
				this, 912,
				this);
		// The request key is the coach id with a "coach_" prefix, e.g. id 42 becomes "coach_42".
		// The reply arrives in dataCallBack with tag 912.
		service3.requestNet("coach_" + coachEntity.getId());

	}

	/**
	 * 获取接车地址
	 * 
	 * @param id
	 */
	public void getJieCheAddress(String id) {
		// Receives the driver user id from setCoachInfo, not the coach id. A success reply goes to
		// parseResult; a failure only shows a short toast.
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("userId", id);
		AsyncHttpHelper.post(this, R.string.get_jieCheAddress, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						parseResult(new String(arg2));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						T.showShort(context, "网络异常");
					}
				});
	}

	/**
	 * 解析结果
	 * 
	 * @param str
	 */
	private void parseResult(String str) {
		// Expects an Integer "errorCode" and, on 0, a "data" list of maps holding "address",
		// "latitude" and "longitude". Coordinates go through toString and Double.valueOf, so both
		// numeric and string JSON values parse. A missing key throws from toString.
		Map<String, Object> map = JSONParser.parse(str);
		int errorCode = (Integer) map.get("errorCode");
		if (errorCode == 0) {
			L.e(map.toString());
			// Clearing first keeps a second reply from doubling the list.
			addresss.clear();
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) map.get("data");
			for (int i = 0; i < list.size(); i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> dataMap = (Map<String, Object>) list.get(i);
				AddressEntity entity = new AddressEntity();
				entity.setAddress(dataMap.get("address").toString());
				entity.setLatitude(Double.valueOf(dataMap.get("latitude")
						.toString()));
				entity.setLongitude(Double.valueOf(dataMap.get("longitude")
						.toString()));
				addresss.add(entity);
			}

			// Linear search for the entry with the smallest getDistance(), keeping the first one
			// on ties. For distances 2500 and 1200, index ends at 1 and temp at 1200.
			if (addresss.size() > 0) {
				double temp = addresss.get(0).getDistance();
				int index = 0;
				for (int i = 0; i < addresss.size(); i++) {
					double target = addresss.get(i).getDistance();
					if (target < temp) {
						temp = target;
						index = i;
					}
				}
				// The value is treated as metres and shown in km with up to two decimals, and "#"
				// drops trailing zeros. Examples: 1234 becomes "1.23km" and 2000 becomes "2km".
				DecimalFormat df = new DecimalFormat("#.##");
				zhaoshengDistance.setText(new StringBuilder().append(
						df.format(temp / 1000)).append("km").toString());
				zhaoshengAddress.setText(addresss.get(index).getAddress());

			}

		} else {
			// On a non-zero errorCode the server's errorInfo is shown and the existing list and
			// labels stay as they were.
			T.showShort(this, (String) map.get("errorInfo"));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.coach_detail_headimg:
			// Reads entity, the server copy, so taps before the 907 reply do nothing. The
			// higher-resolution detail picture is preferred, and the plain picture is used when it
			// is empty.
			if (entity != null && StringUtil.isNotNullString(entity.getPicture())) {
				Intent i = new Intent(this, ShowPhotoViewActivity.class);
				if(StringUtil.isNotNullString(entity.getDetailPicuture()) ){
					// 显示较高精度的头像
					i.putExtra("path", entity.getDetailPicuture());
				}else{
					i.putExtra("path", entity.getPicture());
				}
				startActivity(i);
			}
			break;

		case R.id.coach_detail_collect:// 收藏
			// Requires login; otherwise opens the login screen. The add reply returns with tag 908
			// and swaps the collect and cancel buttons.
			if(AppHelper.isLogin(context)){
				collectionCoach();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		case R.id.coach_detail_collect_cancle:// 取消收藏
			if(AppHelper.isLogin(context)){
				cancelCollectionCoach();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		// The vote posts coachId directly instead of going through a service. On errorCode 0 the
		// count label becomes data.praiseNums plus a suffix. A missing "data" object throws
		// JSONException, which is only printed, so the label stays as it was.
		case R.id.coach_detail_toupiao:
			if (AppHelper.isLogin(context)) {
				RequestParams params = AsyncHttpHelper.getRequestParams();
				params.put("coachId", coachId);
				AsyncHttpHelper.post(context, R.string.coach_parise, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								try {
									JSONObject object = new JSONObject(
											new String(arg2));
									int errorCode = object.getInt("errorCode");
									if (errorCode == 0) {
										T.showShort(context, "投票成功");
										JSONObject dataObj = object
												.getJSONObject("data");
										if (dataObj != null
												&& StringUtil
														.isNotNullString(dataObj
																.toString())) {

											toupiaoNum
													.setText(new StringBuilder()
															.append(dataObj
																	.getString("praiseNums"))
															.append("票")
															.toString());
										}
									} else {
										T.showShort(context,
												object.getString("errorInfo"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								T.showShort(context, "网络请求失败");

							}
						});
			} else {
				ActivityUtils.to(context, LoginActivity.class);
			}
			break;

		// addresss is filled only by a successful parseResult, so until then this shows a toast
		// instead of the map.
		case R.id.coach_detail_zhaosheng_address_view: // 招生地址
			// 传递招生地址到地图显示
			if (addresss.size() > 0) {
				showAddressOnMap("接车地址", addresss);
			} else {
				T.showShort(context, "该教练未添加接车地址");
			}
			break;

		case R.id.coach_detail_jiaxiao_address_view:// 驾校地址
			// 传递驾校地址到地图显示
			if (jiaXiao_list.size() > 0) {
				startDriveAddressActivity();
			} else {
				T.showShort(context, "该教练未添加驾校地址");
			}
			break;

		case R.id.coach_detail_photo1:// 教学环境1
			// currentIndex is the position in photoList, which skips empty picture slots. photo2
			// therefore opens the second non-empty URL, not necessarily picture two.
			if (!photoList.isEmpty()) {
				Intent i = new Intent(this, ShowImagePagersActivity.class);
				i.putStringArrayListExtra("urls", photoList);
				i.putExtra("currentIndex", 0);
				startActivity(i);
			}
			break;

		case R.id.coach_detail_photo2:// 教学环境2
			if (!photoList.isEmpty()) {
				Intent ii = new Intent(this, ShowImagePagersActivity.class);
				ii.putStringArrayListExtra("urls", photoList);
				ii.putExtra("currentIndex", 1);
				startActivity(ii);
			}
			break;

		case R.id.coach_detail_photo3:// 教学环境3
			if (!photoList.isEmpty()) {
				Intent iii = new Intent(this, ShowImagePagersActivity.class);
				iii.putStringArrayListExtra("urls", photoList);
				iii.putExtra("currentIndex", 2);
				startActivity(iii);
			}

			break;

		case R.id.coach_detail_commentNum:// 评价数量
			startCommentActivity();
			break;

		case R.id.coach_detail_xunjiaBtn:// 询价 创建需求
			toMyRequire();
			break;

		case R.id.coach_detail_callBtn:// 拨打客服电话
			final String kefuPhone = AppHelper.getKefuPhoneNumber(context);
			// MyApplication fetches the number at start; while none is stored yet, this fetches it
			// again and opens no dialog.
			if (StringUtil.isNullString(kefuPhone)) {
				MyApplication.getInstance().getKefuPhone();
			} else {
				// The positive button fires ACTION_DIAL with a "tel:" URI, which opens the dialer
				// prefilled with the number without placing the call.
				DialogUtil.showDialogCallback(context, "联系客服", kefuPhone,
						new DialogUtil.DialogListener() {
							@Override
							public void onClickPositive() {
								Intent phoneIntent = new Intent(
										Intent.ACTION_DIAL,
										Uri.parse("tel:" + kefuPhone));
								startActivity(phoneIntent);
							}
						});
			}

			break;
		case R.id.my_coach_jieBang:// 解邦
			jieBang();
			break;

		case R.id.top_return_iv:// 返回键
			finish();
			break;

		case R.id.top_right_tv:// 分享
			showShare();
			break;

		default:
			break;
		}
	}

	/**
	 * 展示地址到地图
	 * 
	 * @param list
	 */
	private void showAddressOnMap(String title, List<AddressEntity> list) {
		// The guard repeats the caller's check. The cast works because the list passed in is an
		// ArrayList, which is Serializable.
		if (list.size() > 0) {
			Intent i = new Intent(this, JXAddressesActivity.class);
			i.putExtra("address_key", (Serializable) list);
			i.putExtra("title_txt_key", title);
			startActivity(i);
		}

	}

	/**
	 * 展示驾校地址到地图
	 */
	private void startDriveAddressActivity() {
		// Sends the school list under the same extra keys that showAddressOnMap uses, so the same
		// map screen shows either kind of address.
		if (jiaXiao_list.size() > 0) {
			Intent i = new Intent(this, JXAddressesActivity.class);
			i.putExtra("address_key",
					(Serializable) jiaXiao_list);
			i.putExtra("title_txt_key", "驾校地址");
			startActivity(i);
		}

	}
/**
 * 取消收藏
 * 
 */
	private void cancelCollectionCoach() {
		// Uses coachEntity's id, like the add request. The reply comes back with tag 909 and swaps
		// the buttons back.
		CancelCollectionService service = new CancelCollectionService(context,
				909, this);
		service.requestNet(coachEntity.getId());

	}

	private void startCommentActivity() {
		// If the 907 reply has not succeeded yet, coachUserId is still the empty string when it is
		// passed on.
		Intent i = new Intent(this, EvaluateCoachListActivity.class);
		i.putExtra(coach_id_key, coachEntity.getId());
		i.putExtra(coach_user_id_key, coachUserId);
		i.putExtra(coach_name_key, coachEntity.getRealName());

		startActivity(i);
	}
/**
 * 收藏
 */
	private void collectionCoach() {
		// Reply tag 908 is handled in dataCallBack, which hides collect and shows cancel on
		// errorCode 0.
		AddCollectionService service = new AddCollectionService(context,
				908, this);
		service.requestNet(coachEntity.getId());
	}

	private void toMyRequire() {
		if (AppHelper.isLogin(this)) {
			Bundle bd = new Bundle();
			// The coach user id goes out with a trailing comma, e.g. "123," for user 123.
			bd.putString("cuId", coachUserId + ",");
			ActivityUtils.to(this, MyRequirementActivity.class, bd);
		} else {
			ActivityUtils.to(this, LoginActivity.class);
		}
	}

	/**
	 * 解邦教练
	 */
	private void jieBang() {
		// Shows a cancelable progress dialog, then posts only the base params from
		// getRequestParams. Both callbacks dismiss the dialog and null the field. On errorCode 0
		// the activity finishes, returning the user to the previous screen.
		if (AppHelper.isLogin(this)) {
			progressDialog = DialogUtil.showProgressDialog(this, "请稍候", true);
			RequestParams params = AsyncHttpHelper.getRequestParams();
			AsyncHttpHelper.post(this, R.string.jieBang_caach, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Map<String, Object> map = JSONParser.parse(new String(arg2));
							int errorCode = (Integer) map.get("errorCode");
							if (errorCode == 0) {
								T.showShort(context, "解除绑定成功");
								finish();
							} else {
								T.showShort(context, "解除绑定失败");
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							T.showShort(context, "网络请求失败");
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					});

		} else {
			ActivityUtils.to(this, LoginActivity.class);
		}

	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// complete false means the request itself failed, so only a network toast is shown. Inside
		// the try block, any exception from a cast, JSON parsing or a null is caught and logged,
		// so one bad reply does not crash the screen.
		if (complete) {
			/************* 业务数据 ***********/
			try {
				// The loading layout is hidden on every 907 reply, whether or not errorCode is 0.
				// entity is only replaced on success.
				if (((Integer) tagObject) == 907) {
					progress_layout.setVisibility(View.GONE);
					CoachInfoRootEntity data = (CoachInfoRootEntity) result;

					if (data.getErrorCode() == 0) {
						entity = data.getData();
						setCoachInfo(entity);
					} else {/** 其它错误 */
						ToastUtil.showNormalToast(this, data.getErrorInfo());
					}

				} else if (((Integer) tagObject) == 908) { // 添加收藏

					// For 908, 909 and 912, the result's toString is parsed as JSON. optInt gives
					// 0 when the key is missing or not a number.
					JSONObject json = new JSONObject(result.toString());
					int errorCode = json.optInt("errorCode");
					if (errorCode == 0) {
						collectBtn.setVisibility(View.GONE);
						collectCancleBtn.setVisibility(View.VISIBLE);
						ToastUtil.showNormalToast(this, "收藏成功");
					} else {
						ToastUtil.showNormalToast(this,
								json.optString("errorInfo"));

					}

				} else if (((Integer) tagObject) == 909) { // 取消收藏

					JSONObject json = new JSONObject(result.toString());
					int errorCode = json.optInt("errorCode");
					if (errorCode == 0) {
						collectCancleBtn.setVisibility(View.GONE);
						collectBtn.setVisibility(View.VISIBLE);
						ToastUtil.showNormalToast(this, "取消收藏成功");
					} else {
						ToastUtil.showNormalToast(this,
								json.optString("errorInfo"));
					}

				} else if (((Integer) tagObject) == 911) { // 检查是否已经收藏

					JSONObject json = new JSONObject(result.toString());
					// Only data equal to 1 means already collected. Any other value, including an
					// absent field (0), shows the collect button.
					int flag = json.optInt("data");
					if (flag == 1) {// 已经收藏该教练
						collectBtn.setVisibility(View.GONE);
						collectCancleBtn.setVisibility(View.VISIBLE);
					} else {
						collectCancleBtn.setVisibility(View.GONE);
						collectBtn.setVisibility(View.VISIBLE);
					}

				} else if (((Integer) tagObject)==912) {
					JSONObject json = new JSONObject(result.toString());
					int errorCode=json.optInt("errorCode");
					if (errorCode==0) {
						commentNum=json.optInt("data");
						commentNumber.setText("学员评价("+commentNum+")");
					}
				}else if(((Integer) tagObject) ==919){//得到教练价格
					JSONObject object=new JSONObject(result.toString());
					if (object.optInt("errorCode")==0) {
						JSONObject data=object.optJSONObject("data");
						Intent intent=new Intent(this,SubmitOrderActivity.class);
						intent.putExtra("availableMoney",data.optString("availableMoney"));
						intent.putExtra("deposit",data.optString("deposit"));
						intent.putExtra("coach",entity);
						intent.putExtra("driveType", entity.getDrivingLicenseType());
						intent.putExtra("toCoachIds", entity.getId());
						
						startActivity(intent);
					}else {
						DialogUtil.showNormalDialog(this, "提示", object.optString("errorInfo"));
					}
					
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		} else {
			ToastUtil
					.showNormalToast(this, "请求服务器失败,请检查网络设置");
		}

	}

	private void setCoachInfo(CoachEntity entity) {
		// lp is built here because creatStarLayout reuses it for every star it adds.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);// 创建布局参数
		lp.setMargins(0, 0, 0, 0);

		ImageUtil.setHeadAndLevel(headimg, levelimg, entity);

		coachName.setText(entity.getRealName());
		coachYear
				.setText(entity.getTeachingYear() + "年" == null ? "" : entity
						.getTeachingYear() + "年");
		classType.setText(entity.getDrivingLicenseType());
		// Any starCoach value other than "0", "1" or "2" leaves the three vote and star views as
		// the layout set them. The vote count text is set either way.
		String starCoach = entity.getStarCoach();
		// 是否是明星教练\票选教练\普通教练 0普通，1明星，2票选
		if ("0".equals(starCoach)) {
			toupiao.setVisibility(View.GONE);
			toupiaoNum.setVisibility(View.GONE);
			mingxingCoach.setVisibility(View.GONE);

		} else if ("1".equals(starCoach)) {
			toupiao.setVisibility(View.GONE);
			toupiaoNum.setVisibility(View.GONE);
			mingxingCoach.setVisibility(View.VISIBLE);

		} else if ("2".equals(starCoach)) {
			toupiao.setVisibility(View.VISIBLE);
			toupiaoNum.setVisibility(View.VISIBLE);
			mingxingCoach.setVisibility(View.GONE);
		}
		toupiaoNum.setText(new StringBuilder().append(entity.getPraiseNums())
				.append("票").toString());
		creatStarLayout(starLayout, entity.getGrade());

		// The driver user supplies both coachUserId and the introduction; the code expects it to
		// be non-null.
		Driveruser mDriveruser = entity.getDriveruser();
		coachUserId = mDriveruser.getId();
		String introduction = mDriveruser.getIntroduction();
		setIntroduction(introduction);

		visiteNumber.setText(new StringBuilder().append(entity.getCoachNums())
				.toString());
		xunjiaNumber.setText(new StringBuilder().append(
				entity.getCoachAdvisoryNums()).toString());
		applyNumber.setText(new StringBuilder().append(
				entity.getCoachApplySuccessNums()).toString());

		// The slots stay "" when there is no PlacePicture, so all three are skipped below.
		String photoStr1 = "";
		String photoStr2 = "";
		String photoStr3 = "";
		PlacePicture picture = entity.getPlacePicture();
		if (picture != null) {
			photoStr1 = picture.getPictureOne();
			photoStr2 = picture.getPictureTwo();
			photoStr3 = picture.getPictureThree();
		}
		// Empty slots are skipped, which closes the gaps. With only pictures one and three
		// present, the list is [one, three], and those show in photo1 and photo2.
		if (StringUtil.isNotNullString(photoStr1)) {
			// Appends without clearing, so the list holds exactly three entries only if
			// setCoachInfo runs once.
			photoList.add(photoStr1);
		}
		if (StringUtil.isNotNullString(photoStr2)) {
			photoList.add(photoStr2);
		}
		if (StringUtil.isNotNullString(photoStr3)) {
			photoList.add(photoStr3);
		}
		setPhoto(photoList);

		List<FeatureEntity> featureList = entity.getFeatureDictList();
		// With an empty feature list no adapter is set, and the grid stays empty.
		if (!featureList.isEmpty()) {
			serviceGridView.setAdapter(new MyGridViewAdapter(featureList));
		}

		// The pick-up address request waits for the detail reply because it needs the driver user
		// id.
		getJieCheAddress(mDriveruser.getId());
		if (entity.getDrivingSchool() != null) {
			jiaxiaoName.setText(entity.getDrivingSchool().getName());
			jiaxiaoAddress.setText(entity.getDrivingSchool().getAddress());
			AddressEntity address = new AddressEntity();
			// Double.valueOf needs both coordinates non-empty, so a school missing any of the
			// three fields is shown as text but not added to the map list.
			if (isNotNull(entity.getDrivingSchool().getAddress())
					&& isNotNull(entity.getDrivingSchool().getLatitude())
					&& isNotNull(entity.getDrivingSchool().getLongitude())) {
				address.setAddress(entity.getDrivingSchool().getAddress());
				address.setLatitude(Double.valueOf((entity.getDrivingSchool()
						.getLatitude())));
				address.setLongitude(Double.valueOf(entity.getDrivingSchool()
						.getLongitude()));
				jiaXiao_list.add(address);

			}

		}
	}

	/**
	 * Returns false for null or "", and true for any other string, including whitespace.
	 */
	private boolean isNotNull(String str) {
		if ("".equals(str) || str == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows one text cell per feature, using the usual view holder to reuse inflated cells.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		List<FeatureEntity> mList;

		public MyGridViewAdapter(List<FeatureEntity> lst) {
			mList = lst;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled convertView already holds its ViewHolder in its tag, so only new cells are
		 * inflated and looked up.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gridview_feature, null);
				viewHolder = new ViewHolder();
				viewHolder.featureText = (TextView) convertView
						.findViewById(R.id.item_gridview_feature_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FeatureEntity featureEntity = (FeatureEntity) getItem(position);
			if (featureEntity != null) {
				viewHolder.featureText.setText(featureEntity.getDescription());
				// The background cycles through the eight entries of featureBgs, e.g. position 9
				// uses index 1.
				viewHolder.featureText.setBackgroundResource(featureBgs[position % 8]);
			}
			return convertView;
		}

		class ViewHolder {

			private TextView featureText;
		}

	}

	/**
	 * Each step shows its own view and hides the later ones, so after the loop the first n views
	 * are visible and the rest invisible. For example, two URLs show photo1 and photo2 and hide
	 * photo3. An empty list changes nothing, and entries past the third are ignored.
	 */
	private void setPhoto(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				photo1.setVisibility(View.VISIBLE);
				photo2.setVisibility(View.INVISIBLE);
				photo3.setVisibility(View.INVISIBLE);
				UrlImageViewHelper.setUrlDrawable(photo1, list.get(i),
						R.drawable.default_image_failure);

			} else if (i == 1) {
				photo2.setVisibility(View.VISIBLE);
				photo3.setVisibility(View.INVISIBLE);
				UrlImageViewHelper.setUrlDrawable(photo2, list.get(i),
						R.drawable.default_image_failure);
			} else if (i == 2) {
				photo3.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(photo3, list.get(i),
						R.drawable.default_image_failure);
			}
		}

	}

	/**
	 * Eight backgrounds in a mirrored order, indexed by position modulo 8 in the grid adapter.
	 */
	int[] featureBgs = new int[] { R.drawable.bg_service_green,
			R.drawable.bg_service_red, R.drawable.bg_service_orange,
			R.drawable.bg_service_blue, R.drawable.bg_service_blue,
			R.drawable.bg_service_orange, R.drawable.bg_service_red,
			R.drawable.bg_service_green };

	/**
	 * Introductions of 16 or more characters start collapsed to their first 16 characters on one
	 * line.
	 */
	private int maxlength = 16;

	/**
	 * ACTION_UP marks the collapsed state and ACTION_DOWN the expanded one. current_state is
	 * shared by every IntroduceListener.
	 */
	private final int ACTION_UP = 0;
	private final int ACTION_DOWN = 1;
	private int current_state = ACTION_UP;

	/**
	 * Text shorter than maxlength is shown whole with no click handler. Longer text, e.g. 20
	 * characters, shows its first 16 characters, and a listener holding the full text is added. A
	 * null introduction changes nothing.
	 */
	private void setIntroduction(String str) {
		if (str != null) {
			if (str.length() < maxlength) {
				introduce.setText(str);
			} else {
				introduce.setSingleLine(true);
				introduce.setEllipsize(TextUtils.TruncateAt.END);
				introduce.setText(str.substring(0, maxlength));
				introduceView.setOnClickListener(new IntroduceListener(str));
			}
		}

	}

	/**
	 * Keeps the full introduction so each click can switch between the whole text and the
	 * 16-character prefix.
	 */
	private class IntroduceListener implements
			android.view.View.OnClickListener {

		private String str;

		public IntroduceListener(String str) {
			super();
			this.str = str;

		}

		@Override
		public void onClick(View arg0) {

			// Expanding shows all lines and hides the arrow. Collapsing restores the single-line
			// prefix and shows the arrow with the down image.
			switch (current_state) {
			case ACTION_UP:
				current_state = ACTION_DOWN;
				introduce.setSingleLine(false);
				introduce.setText(str);
				introArrow.setVisibility(View.GONE);
				break;

			case ACTION_DOWN:
				current_state = ACTION_UP;
				introduce.setSingleLine(true);
				introduce.setEllipsize(TextUtils.TruncateAt.END);
				introduce.setText(str.substring(0, maxlength));
				introArrow.setVisibility(View.VISIBLE);
				introArrow.setImageResource(R.drawable.arrow_down);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Appends grade red stars, then 5 − grade empty ones, all sharing lp. Grade 3 gives three red
	 * and two empty. A grade of 5 or more adds no empty stars. Nothing is cleared first.
	 */
	private void creatStarLayout(LinearLayout view, int grade) {
		for (int i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_red);
			view.addView(star, lp);
		}
		for (int i = 0; i < (5 - grade); i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_null);
			view.addView(star, lp);
		}

	}

	/**
	 * lp is assigned in setCoachInfo before any star is added. entity is the server coach from the
	 * 907 reply and stays null until one succeeds.
	 */
	LinearLayout.LayoutParams lp;
	CoachEntity entity;

	/**
	 * ShareSDK is initialised before the share panel is built. Without entity, only the fixed text
	 * is set. A null picture falls back to a fixed default image URL. The same share URL serves as
	 * the title link, the link and the site link.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setText("'51嘀叭'您的专属学车平台");
		if (entity != null) {
			if (StringUtil.isNotNullString(entity.getRealName())) {
				oks.setTitle(entity.getRealName());
			} else {
				oks.setTitle("51嘀叭教练");
			}
			oks.setTitleUrl(entity.getShareUrl());
			if (entity.getPicture() != null) {
				oks.setImageUrl(entity.getPicture());
			} else {
				oks.setImageUrl("http://www.drivingapp.example/jx/user_icon_default.png");
			}
			oks.setUrl(entity.getShareUrl());
			oks.setSiteUrl(entity.getShareUrl());
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}

	/**
	 * For the two Weibo platforms only, this replaces the share text with the fixed slogan
	 * followed by the coach's share URL. Other platforms keep the content set in showShare.
	 */
	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (SinaWeibo.NAME.equals(platform.getName())
					|| TencentWeibo.NAME.equals(platform.getName())) {
				if (entity != null) {
					String title = "'51嘀叭'您的专属学车平台";
					title += entity.getShareUrl();
					paramsToShare.setText(title);
				}
			}
		}
	}

}
