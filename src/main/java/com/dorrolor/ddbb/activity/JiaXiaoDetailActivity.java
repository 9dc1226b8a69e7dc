/*
 * Shows one driving school's detail screen: onCreate binds the views, sends two POST requests with
 * the same id and coordinates, and wires the click listeners. Each request gets its own
 * MyHttpResponseHandler, tagged 1 for the school detail or 2 for the coach list. Successful
 * responses fill the header, star row, counters, first training base and up to two coaches on
 * screen. The parsed results are kept in fields that onClick later reads to open the map,
 * training-base, comment, coach, introduction, requirement and login screens. Before the matching
 * response arrives those fields are still empty, so the address and training-base clicks only show
 * a toast.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.CoachListAdapter;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.Driveruser;
import com.dorrolor.ddbb.entity.TrainingBaseEntity;
import com.dorrolor.ddbb.utils.JsonUtil;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾校详情
 */
public class JiaXiaoDetailActivity extends MBaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {

	private TextView jxName, jxRenZheng, jxVisiteNum, jxXunjiaNum, jxApplyNum,
			jxAddress, changdiName, changdiAddress, changdiDistance, stuCommentNum,
			RenZhengNum, moreRenZheng, jxJianjie, moreChangdiBtn;
	private ImageView jxLogo, returnBtn, changdiArrow;
	private TextView titleText;
	private Button xunjiaBtn, callBtn;
	private LinearLayout viewStar;
	private View viewAddress, viewStuComment, viewChangdi, viewRenZheng;
	private ListView renzhengListView;
	private View progressView;
	private ScrollView mScrollView;
	private Context context;
	/**
	 * jiaxiaoJianjie and jiaxiaoAddressStr are filled by setJiaXiaoData; starting as empty strings
	 * means click handlers forward "" before the detail response has arrived.
	 */
	private String jiaxiaoJianjie = "", changdiAddressStr = "",
			jiaxiaoAddressStr = "";
	/**
	 * Holds the school's own location: setJiaXiaoData appends one entry per successful detail
	 * response, and the address click reads only index 0.
	 */
	private List<AddressEntity> jxAddressList = new ArrayList<AddressEntity>();
	/**
	 * Training bases from the detail response, replaced wholesale by setJiaXiaoData; index 0 feeds
	 * both the summary row and the single-base map click.
	 */
	private ArrayList<TrainingBaseEntity> tBaseist = new ArrayList<TrainingBaseEntity>();
	/**
	 * Id from the launching intent; sent as the id parameter of both requests and forwarded to the
	 * comment screen.
	 */
	private String jiaxiaoId = "";
	/**
	 * Coaches appended by the tag 2 handler and never cleared; the first ten feed sendGroupMsg,
	 * all of them feed dataCallBack, and the first two are shown inline.
	 */
	private List<CoachEntity> jxCoachList = new ArrayList<CoachEntity>();

	/**
	 * initData must run after initView because MyHttpResponseHandler's constructor shows
	 * progressView, and initEvent also needs the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaxiao_detail);
		context = this;
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		progressView = findViewById(R.id.progressBar_lay);

		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		changdiArrow = (ImageView) findViewById(R.id.jiaxiao_detail_changdi_arrow);
		titleText = (TextView) findViewById(R.id.top_title_tv);
		xunjiaBtn = (Button) findViewById(R.id.jiaxiao_detail_xunjiaBtn);
		callBtn = (Button) findViewById(R.id.jiaxiao_detail_callBtn);

		viewStar = (LinearLayout) findViewById(R.id.jiaxiao_detail_star_layout);
		viewAddress = findViewById(R.id.jiaxiao_detail_address_view);
		viewStuComment = findViewById(R.id.jiaxiao_detail_stuComment);
		viewChangdi = findViewById(R.id.jiaxiao_detail_changdi);
		viewRenZheng = findViewById(R.id.jiaxiao_detail_renzheng_View);

		jxLogo = (ImageView) findViewById(R.id.jiaxiao_detail_logo);
		jxName = (TextView) findViewById(R.id.jiaxiao_detail_name);
		jxRenZheng = (TextView) findViewById(R.id.jiaxiao_detail_renzheng);
		jxVisiteNum = (TextView) findViewById(R.id.jiaxiao_detail_visiteNum);
		jxXunjiaNum = (TextView) findViewById(R.id.jiaxiao_detail_xunjiaNum);
		jxApplyNum = (TextView) findViewById(R.id.jiaxiao_detail_applyNum);
		jxAddress = (TextView) findViewById(R.id.jiaxiao_detail_address);
		changdiName = (TextView) findViewById(R.id.jiaxiao_detail_changdi_name);
		changdiAddress = (TextView) findViewById(R.id.jiaxiao_detail_changdi_address);
		changdiDistance = (TextView) findViewById(R.id.jiaxiao_detail_changdi_distance);
		moreChangdiBtn = (TextView) findViewById(R.id.jiaxiao_detail_changdi_more);
		stuCommentNum = (TextView) findViewById(R.id.jiaxiao_detail_stuComment_num);
		RenZhengNum = (TextView) findViewById(R.id.jiaxiao_detail_renzheng_num);
		moreRenZheng = (TextView) findViewById(R.id.jiaxiao_detail_coach_more);
		jxJianjie = (TextView) findViewById(R.id.jiaxiao_detail_jianjie);
		renzhengListView = (ListView) findViewById(R.id.jiaxiao_detail_renzheng_coach_listview);
		// Starts the screen at the top once the layout is bound.
		mScrollView.smoothScrollTo(0, 0);
	}

	private void initData() {
		titleText.setText("驾校详情");
		jiaxiaoId = getIntent().getStringExtra("jiaxiaoId");
		// Missing coordinate extras fall back to fixed defaults, so the requests always carry a
		// latitude and longitude.
		double latitude = getIntent().getDoubleExtra("latitude", 31.213248);
		double longitude = getIntent().getDoubleExtra("longitude", 121.618461);
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("id", jiaxiaoId);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// Tag 1 routes the response to setJiaXiaoData and tag 2 to the coach parsing in onSuccess;
		// the two requests are independent, so either may complete first.
		AsyncHttpHelper.post(context, R.string.get_driving_school_detail,
				params, new MyHttpResponseHandler(1));
		AsyncHttpHelper.post(context, R.string.get_driving_school_coach_list,
				params, new MyHttpResponseHandler(2));
	}

	/**
	 * Each value is read via "" + map.get(...), so a missing key yields the text "null" rather
	 * than a null reference, and counters go through toInt so a value like "12.0" shows as 12.
	 */
	private void setJiaXiaoData(Map<String, Object> map) {
		UrlImageViewHelper.setUrlDrawable(jxLogo, "" + map.get("logo"),
				R.drawable.default_image);
		jxName.setText("" + map.get("name"));
		creatStarLayout(viewStar, toInt("" + map.get("grade")));
		jxVisiteNum.setText(toInt("" + map.get("schoolNums")) + "");
		jxXunjiaNum.setText(toInt("" + map.get("enquiryNums")) + "");
		jxApplyNum.setText(toInt("" + map.get("applySuccessNums")) + "");

		// Coordinates failing isNotNullString become "0", and 0 is then treated as "no location"
		// both here and in the address click.
		AddressEntity addressJx = new AddressEntity();
		addressJx.setLatitude(Double.parseDouble(StringUtil
				.isNotNullString("" + map.get("latitude")) ? "" + map
				.get("latitude") : "0"));
		addressJx.setLongitude(Double.parseDouble(StringUtil
				.isNotNullString("" + map.get("longitude")) ? "" + map
				.get("longitude") : "0"));

		// The arrow appears only when both coordinates are non-zero, the same test the address
		// click makes before opening the map.
		if (addressJx.getLatitude() != 0 && addressJx.getLongitude() != 0)
			changdiArrow.setVisibility(View.VISIBLE);

		jiaxiaoAddressStr = "" + map.get("address");
		if (StringUtil.isNotNullString(jiaxiaoAddressStr)) {
			jxAddress.setText(jiaxiaoAddressStr);
			addressJx.setAddress(jiaxiaoAddressStr);
		}
		// Added even with zero coordinates, so index 0 exists after the first detail response; the
		// click handler rejects it by its zero coordinates instead.
		jxAddressList.add(addressJx);

		// Replaces the whole list; it is kept as an ArrayList because onClick passes it through
		// putSerializable.
		tBaseist = (ArrayList<TrainingBaseEntity>) JsonUtil.jsonToListT(
				"" + map.get("drivingTrainingBaseList"),
				TrainingBaseEntity.class);
		if (!tBaseist.isEmpty()) {
			moreChangdiBtn.setVisibility(View.VISIBLE);
			changdiName.setText(tBaseist.get(0).getTraningBaseName());
			changdiAddress.setText(tBaseist.get(0).getAddress());
			// The distance is divided by 1000 and printed with at most two decimals and no
			// trailing zeros, e.g. 1500 gives "1.5km" and 2000 gives "2km".
			DecimalFormat df = new DecimalFormat("#.##");
			changdiDistance.setText(df.format((tBaseist.get(0).getDistance() / 1000.0))
					+ "km");
		}
		stuCommentNum.setText("学员评论 (" + toInt("" + map.get("commentNums"))
				+ ")");

		// Stored only; the text is shown by JiaXiaoJianJieActivity when the introduction view is
		// clicked.
		jiaxiaoJianjie = "" + map.get("introduction");
	}

	/**
	 * Parses through double so decimal strings are accepted, then truncates toward zero: "3.7"
	 * gives 3 and "-1.5" gives -1; input failing isNotNullString becomes 0, and other non-numeric
	 * text throws NumberFormatException.
	 */
	private int toInt(String str) {
		str = StringUtil.isNotNullString(str) ? str : "0";
		return (int) Double.parseDouble(str);
	}

	/**
	 * Draws grade filled stars followed by 5 - grade empty ones, e.g. grade 3 gives three red and
	 * two empty; a grade above 5 gives that many red stars and no empty ones. removeAllViews keeps
	 * repeated calls from stacking rows.
	 */
	private void creatStarLayout(LinearLayout view, int grade) {
		view.removeAllViews();
		int i = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		for (i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_red);
			view.addView(star, lp);
		}
		for (i = 0; i < 5 - grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_null);
			view.addView(star, lp);
		}
	}

	/**
	 * Every listener is this activity, whose onClick dispatches by view id.
	 */
	private void initEvent() {
		returnBtn.setOnClickListener(this);
		xunjiaBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		viewAddress.setOnClickListener(this);
		viewStuComment.setOnClickListener(this);
		viewChangdi.setOnClickListener(this);
		moreChangdiBtn.setOnClickListener(this);
		moreRenZheng.setOnClickListener(this);
		jxJianjie.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:// 返回
			finish();
			break;
		case R.id.jiaxiao_detail_address_view:// 查看驾校地址
			// An empty list means no detail response has succeeded yet; zero in either coordinate
			// counts as an unknown address.
			if (jxAddressList.isEmpty() || jxAddressList.get(0).getLatitude() == 0
					|| jxAddressList.get(0).getLongitude() == 0) {
				T.showShort(context, "地址不详");
			} else
				showAddressOnMap("驾校地址", jxAddressList);
			break;
		case R.id.jiaxiao_detail_changdi://查看练习场地
			if (tBaseist.size() <= 0) {
				T.showShort(context, "地址不详");
				return;
			}
			// Only the first training base is sent, wrapped as a one-element AddressEntity list so
			// JXAddressesActivity gets the same extras as the school-address path in
			// showAddressOnMap.
			ArrayList<AddressEntity> firstBase = new ArrayList<AddressEntity>();
			AddressEntity addressEntity = new AddressEntity();
			addressEntity.setAddress(tBaseist.get(0).getAddress());
			addressEntity.setLatitude(tBaseist.get(0).getLatitude());
			addressEntity.setLongitude(tBaseist.get(0).getLongitude());
			addressEntity.setDistance(tBaseist.get(0).getDistance());
			firstBase.add(addressEntity);

			Intent i = new Intent(context, JXAddressesActivity.class);
			i.putExtra("address_key", firstBase);
			i.putExtra("title_txt_key", tBaseist.get(0).getTraningBaseName());
			startActivity(i);
			break;
		case R.id.jiaxiao_detail_changdi_more:// 更多练习场
			Bundle bdle2 = new Bundle();
			// Passes the list as it stands, so before the detail response the next screen receives
			// an empty list.
			bdle2.putSerializable("training_base_list", tBaseist);
			ActivityUtils.to(context, TrainingBaseActivity.class, bdle2);
			break;
		case R.id.jiaxiao_detail_stuComment:// 查看学员评论
			Bundle bd = new Bundle();
			bd.putSerializable("jxId", jiaxiaoId);
			ActivityUtils.to(context, JiaXiaoCommentActivity.class, bd);
			break;
		case R.id.jiaxiao_detail_coach_more:// 更多认证教练
			Bundle b = new Bundle();
			// Hands over every coach collected so far, not just the two shown inline.
			b.putSerializable("jxCoachList", (Serializable) jxCoachList);
			ActivityUtils.to(context, JiaXiaoCoachListActivity.class, b);
			break;
		case R.id.jiaxiao_detail_jianjie:// 驾校简介
			Bundle bundle = new Bundle();
			bundle.putString("jianjie", jiaxiaoJianjie);
			ActivityUtils.to(context, JiaXiaoJianJieActivity.class, bundle);
			break;
		case R.id.jiaxiao_detail_xunjiaBtn:// 发布群需求
			sendGroupMsg();
			break;
		case R.id.jiaxiao_detail_callBtn:// 联系客服
			// MyApplication fetches the number at start; while none is cached yet, getKefuPhone is
			// called again and the click ends without a dialog.
			final String kefuPhone = AppHelper.getKefuPhoneNumber(context);
			if (StringUtil.isNullString(kefuPhone)) {
				MyApplication.getInstance().getKefuPhone();
				return;
			}
			DialogUtil.showDialogCallback(context, "联系客服", kefuPhone,
					new DialogUtil.DialogListener() {

						@Override
						public void onClickPositive() {
							// ACTION_DIAL only opens the dialer with the number filled in; the
							// user still places the call.
							Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + kefuPhone));
							startActivity(phoneIntent);
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 发起群需求
	 */
	private void sendGroupMsg() {
		if(jxCoachList.size() == 0 || jxCoachList ==null){
			DialogUtil.showNormalDialog(context, "提示",
					"当前驾校没有认证教练");
		}else{
			// The driveruser ids of at most the first ten coaches are joined with a trailing
			// comma, e.g. ids 7 and 9 give "7,9,".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < jxCoachList.size()&&i<10; i++) {
				sb.append(jxCoachList.get(i).getDriveruser().getId());
				sb.append(",");
			}
			// A user who is not logged in goes to the login screen instead, and the collected ids
			// are dropped.
			if (AppHelper.isLogin(this)) {
				Bundle bd = new Bundle();
				bd.putString("cuId", sb.toString());
				ActivityUtils.to(this, MyRequirementActivity.class, bd);
			}else{
				ActivityUtils.to(this, LoginActivity.class);
			}
		}
	}

	/**
	 * An empty list is ignored without feedback; the caller in onClick rejects an empty list
	 * first.
	 */
	private void showAddressOnMap(String title, List<AddressEntity> list) {
		if (list.size() > 0) {
			Intent i = new Intent(this, JXAddressesActivity.class);
			i.putExtra("address_key", (Serializable) list);
			i.putExtra("title_txt_key", title);
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Only tag 919 with complete set is acted on; any exception, including JSON parse errors, is
	 * caught and printed so the screen stays open.
	 */
	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {

		try {
			if (complete) {
				if ((Integer) tagObject == 919) {
					String resultStr = result.toString();

					JSONObject object;
					object = new JSONObject(resultStr);
					int errorCode = object.optInt("errorCode");
					if (errorCode == 0) {
						JSONObject data = object.optJSONObject("data");
						String driveType = "C1";
						Intent intent = new Intent(this,
								SubmitOrderActivity.class);
						intent.putExtra("availableMoney",
								data.optString("availableMoney"));
						intent.putExtra("deposit", data.optString("deposit"));
						intent.putExtra("driveType", driveType);
						// Unlike sendGroupMsg, this joins the CoachEntity ids of every coach and
						// strips the trailing comma, e.g. ids 3 and 5 give "3,5"; with no coaches
						// the substring call throws, the catch below swallows it, and no order
						// screen opens.
						String toCoachIds = "";
						for (int i = 0; i < jxCoachList.size(); i++) {
							toCoachIds = toCoachIds + jxCoachList.get(i).getId()
									+ ",";
						}

						// 去掉末尾的逗号
						toCoachIds = toCoachIds.substring(0, toCoachIds.length() - 1);
						intent.putExtra("toCoachIds", toCoachIds);
						startActivity(intent);
					} else {
						String errorInfo = object.optString("errorInfo");
						DialogUtil.showNormalDialog(this, "提示", errorInfo);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * One handler per request, with mTag selecting how onSuccess parses the body; creating it
	 * shows the progress overlay, and onFinish hides it after success or failure.
	 */
	class MyHttpResponseHandler extends AsyncHttpResponseHandler {
		private int mTag = 0;

		public MyHttpResponseHandler(int tag) {
			super();
			mTag = tag;
			progressView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			progressView.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			T.showShort(context, "网络请求失败");
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				JSONObject resultObject = new JSONObject(new String(arg2));
				// A non-zero errorCode shows errorInfo as a toast instead of parsing data.
				if (resultObject.getInt("errorCode") == 0) {
					switch (mTag) {
					case 1:
						Map<String, Object> jxMap = JsonUtil.jsonToMap(resultObject.get("data"));
						setJiaXiaoData(jxMap);
						break;
					case 2:
						// A missing field makes getString or getInt throw JSONException and ends
						// the loop; coaches already added stay in jxCoachList, but the section
						// below is not updated.
						JSONArray arr = resultObject.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							CoachEntity cEntity = new CoachEntity();
							cEntity.setId(obj.getString("id"));
							cEntity.setRealName(obj.getString("realName"));
							cEntity.setMobilephone(obj.getString("userName"));
							cEntity.setPicture(obj.getString("coachPicture"));
							cEntity.setPrice(obj.getInt("price"));
							cEntity.setTeachingYear(toInt(""
									+ obj.get("teachingYear")));
							cEntity.setIsAuth(obj.getInt("isAuth"));
							cEntity.setVehicleLicensePicuture(obj.getString("vehicleLicensePicture"));
							cEntity.setCoachCertificatePicuture(obj.getString("coachCertificatePicture"));
							cEntity.setIdPositive(obj.getString("idPositivePicture"));
							cEntity.setDriverLicensePicuture(obj.getString("driverLicensePicture"));
							cEntity.setIsRecommend(obj.getInt("isRecommend"));
							cEntity.setGrade(toInt(""+obj.get("grade")));
							// Empty counts become 0 and an empty licence type stays ""; a
							// non-numeric count still throws in getInt.
							if (StringUtil.isNullString(obj
									.getString("coachNums")))
								cEntity.setCoachNums(0);
							else
								cEntity.setCoachNums(obj.getInt("coachNums"));
							if (StringUtil.isNullString(obj
									.getString("commentNums")))
								cEntity.setCommentNums(0);
							else
								cEntity.setCommentNums(obj
										.getInt("commentNums"));

							if (StringUtil.isNullString(obj
									.getString("drivingLicenseType")))
								cEntity.setDrivingLicenseType("");
							else
								cEntity.setDrivingLicenseType(obj
										.getString("drivingLicenseType"));

							// driveruser arrives as a JSON string mapped with Gson; sendGroupMsg
							// later reads its id.
							Driveruser driveruser = new Gson().fromJson(obj.getString("driveruser"), Driveruser.class);
							cEntity.setDriveruser(driveruser);
							cEntity.setFlag(101);
							jxCoachList.add(cEntity);
						}
						// The count covers every coach collected, while the list view shows only
						// the first two.
						final int rzNum = jxCoachList.size();
						if (rzNum <= 0)
							viewRenZheng.setVisibility(View.GONE);
						else {
							viewRenZheng.setVisibility(View.VISIBLE);
							jxRenZheng.setText(rzNum + "名");
							RenZhengNum.setText("认证教练 (" + rzNum + ")");
							// coList is a fixed copy of the first two coaches, so adapter
							// positions map directly onto it in the item click.
							final List<CoachEntity> coList = new ArrayList<CoachEntity>();
							for (int n = 0; n < jxCoachList.size() && n < 2; n++) {
								coList.add(jxCoachList.get(n));
							}
							// 教练列表
							renzhengListView.setAdapter(new CoachListAdapter(context, coList));
							renzhengListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									Intent i = new Intent(context,
											CoachDetailActivity.class);
									i.putExtra("coach",
											(Serializable) coList.get(position));
									startActivity(i);

								}
							});
						}
					}
				} else {
					String errorInfo = resultObject.getString("errorInfo");
					T.showShort(context, errorInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
