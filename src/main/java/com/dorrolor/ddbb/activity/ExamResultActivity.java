/*
 * Shows the result of a finished exam from a serialized result object in the launching intent, and
 * lets the user go back, retake the exam, or review wrong answers. onCreate binds the views, wires
 * the clicks and then fills in the text, in that order, because initData reads the entity that
 * initView fetched. A retake starts a network request for new questions and shows a progress
 * dialog. dataCallBack receives the reply, parses it, and on a non-empty list opens the exam
 * screen and closes this one. Reviewing forwards the wrong-question list from this activity's own
 * intent to the error-practice screen.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.ExamResultEntity;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.services.GetKaoShiTiMuService;
import com.dorrolor.ddbb.view.RoundImageView;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ExamResultActivity extends MBaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {
	private static final String TAG = "ExamResultActivity--->>";
	private ImageView return_iv;
	private RoundImageView user_icon;
	private TextView name;
	private TextView title_tv;
	private TextView assest;// 描述
	private TextView sourse; // 分数
	private TextView time;// 时间
	private Button chongZuoBtn;// 重新考试
	private Button errorBtn; // 查看错题
	public final static String result_key = "examResult";
	public final static String error_timu = "error_timu";
	private ExamResultEntity entity;
	private Dialog progressDialog;
	/**
	 * Chapter number from the "zhangjie" extra, 0 when absent; it is passed to the retake request
	 * and to both screens started from here.
	 */
	private int SUBJECT_NO;
	/**
	 * Recreated on each retake click and filled in dataCallBack, so the callback relies on a
	 * retake click having happened first.
	 */
	private List<TiMu> tiMus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exam_result);
		initView();
		addListener();
		initData();
	}

	private void initView() {
		// 获取结果实体
		entity = (ExamResultEntity) getIntent().getSerializableExtra(result_key);
		SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		user_icon = (RoundImageView) findViewById(R.id.head_picture);
		name = (TextView) findViewById(R.id.user_name_tv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		assest = (TextView) findViewById(R.id.miaoSu_tv);
		sourse = (TextView) findViewById(R.id.sourse_tv);
		time = (TextView) findViewById(R.id.time_tv);
		chongZuoBtn = (Button) findViewById(R.id.chongXinKaoShi_btn);
		errorBtn = (Button) findViewById(R.id.chaKanCuoTi_btn);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		chongZuoBtn.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
	}

	private void initData() {
		title_tv.setText("答题结果");	
		assest.setText(""+entity.getAssess());
		
		//头像和姓名
		UserInfoEntity entity = AppHelper.getUserInfoObject(this);
		if(entity!=null)
		{
			UrlImageViewHelper.setUrlDrawable(user_icon, entity.getPicture(), R.drawable.user_head_picture_ic);
			name.setText(""+entity.getRealName());
		}
			
		sourse.setText(""+this.entity.getScore());
		
		// The time string is read as whole seconds, and null counts as 0; for example "125"
		// becomes 125000 ms and is formatted as 02:05.
		long times = Long.valueOf(this.entity.getTime() == null ? "0": this.entity.getTime());
		Date date = new Date(times * 1000);
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		// UTC keeps the device time zone from shifting the value, so the text reads as a duration;
		// the pattern keeps only minutes and seconds.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		time.setText(format.format(date));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.chongXinKaoShi_btn://重新模拟考试
			this.tiMus = new ArrayList<TiMu>();
			// Tag 928 is the value dataCallBack compares against to recognise this reply.
			GetKaoShiTiMuService service = new GetKaoShiTiMuService(this, 928, this);
			service.requestNet(SUBJECT_NO);
			// The dialog is stored so dataCallBack can dismiss it when the reply arrives.
			progressDialog = DialogUtil.showProgressDialog(this, "正在获取考题", true);
			break;
		case R.id.chaKanCuoTi_btn://查看错题
			@SuppressWarnings("unchecked")
			List<TiMu> tiMus=(List<TiMu>) getIntent().getSerializableExtra(error_timu);
			Intent intent=new Intent(this, ErrorProblemLianXiActivity.class);
			intent.putExtra("data", (Serializable)tiMus);
			intent.putExtra("error", 101);
			intent.putExtra("zhangjie", SUBJECT_NO);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// Dismissal happens before any parsing, so the dialog closes whatever the outcome, but
		// only while the activity is running and the dialog is still showing.
		if (isRunning() && progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		try {
			if (complete) {
				// Only complete replies carrying tag 928 are handled; anything else is ignored.
				if ((Integer) tagObject == 928) {
					JSONObject obj = new JSONObject(result.toString());
					// An errorCode of 0 marks success; any other code shows the server's errorInfo
					// text as a toast.
					if (obj.optInt("errorCode") == 0) {
						tiMus.clear();
						List<TiMu> temp = MoNiKaoShiActivity
								.parseData(obj.optJSONArray("data"));
						if (temp.size() > 0) {
							tiMus.addAll(temp);
							Intent i = new Intent(this, MoNiExamActivity.class);
							Bundle bd = new Bundle();
							// The questions travel inside a Bundle stored under "bundler", and the
							// chapter travels under "moNi".
							bd.putSerializable("timus", (Serializable) tiMus);
							i.putExtra("bundler", bd);
							i.putExtra("moNi", SUBJECT_NO);
							startActivity(i);
							// Closing this screen means that going back from the new exam does not
							// return to the old result.
							finish();
						} else {
							T.showShort(this, "获取考题失败");
						}
					} else {
						ToastUtil.showNormalToast(this,
								obj.optString("errorInfo"));
					}
				}
			}
		} catch (Exception e) {
			// Parse and cast failures are only logged, so the user sees no message in that case.
			Log.e(TAG, e.toString());
		}
	}
}
