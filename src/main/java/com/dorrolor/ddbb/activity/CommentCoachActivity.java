/*
 * Lets a student rate a coach from one to five stars and write a comment, then sends both through
 * AddCommentService. The reply comes back through dataCallBack, which closes the progress dialog
 * and finishes with RESULT_OK on errorCode 0. onCreate wires views, then listeners, then data.
 * That order matters because setStars and the text setters need the views found in initView.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.services.AddCommentService;
import com.dorrolor.ddbb.widget.CustomEditTextShowNum;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;

import org.json.JSONObject;

/**
 * 点评教练：选择星级、填写评价，提交成功后返回 RESULT_OK
 */
public class CommentCoachActivity extends MBaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {
	private static final String TAG = "CommentCoachActivity";
	/**
	 * 添加评价的请求标识（HttpTagConstantUtils 中没有这一项，取其最后一项之后的值）
	 */
	private static final int ADD_COMMENT = 932;

	private Context context;
	private ImageView returnBtn;
	private TextView titleText;
	private TextView coachNameText;
	/**
	 * Index i holds star number i + 1, and setStars colours every index below the count.
	 */
	private ImageView[] starViews = new ImageView[5];
	private CustomEditTextShowNum contentEt;
	private Button submitBtn;
	private Dialog progressDialog;

	/**
	 * These default to empty strings, so a missing extra still yields text when shown or sent.
	 */
	private String coachId = "";
	private String coachUserId = "";
	private String coachName = "";
	/** 当前星级，默认五星 */
	private int stars = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_coach);
		context = this;
		initView();
		addListener();
		initData();
	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleText = (TextView) findViewById(R.id.top_title_tv);
		coachNameText = (TextView) findViewById(R.id.comment_coach_name);
		starViews[0] = (ImageView) findViewById(R.id.comment_star1);
		starViews[1] = (ImageView) findViewById(R.id.comment_star2);
		starViews[2] = (ImageView) findViewById(R.id.comment_star3);
		starViews[3] = (ImageView) findViewById(R.id.comment_star4);
		starViews[4] = (ImageView) findViewById(R.id.comment_star5);
		contentEt = (CustomEditTextShowNum) findViewById(R.id.comment_coach_content);
		submitBtn = (Button) findViewById(R.id.comment_coach_submit);
	}

	private void addListener() {
		returnBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		for (int i = 0; i < starViews.length; i++) {
			// Copied into a final local so each anonymous listener keeps its own star number,
			// since the loop variable keeps changing.
			final int star = i + 1;
			starViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setStars(star);
				}
			});
		}
	}

	private void initData() {
		titleText.setText("点评教练");
		// EvaluateCoachListActivity 通过 ActivityUtils.to 传入的 Bundle（putExtras）
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// The two-argument Bundle.getString returns the default when the key is absent, so a
			// caller that omits a key leaves that field empty.
			coachId = bd.getString(CoachDetailActivity.coach_id_key, "");
			coachUserId = bd.getString(CoachDetailActivity.coach_user_id_key, "");
			coachName = bd.getString(CoachDetailActivity.coach_name_key, "");
		}
		coachNameText.setText(coachName);
		contentEt.setMaxNum(100);
		contentEt.setContentHint("说说你对教练的评价吧");
		// Applies the default of five, so every star shows red before the user taps.
		setStars(stars);
	}

	private void setStars(int count) {
		// For example, setStars(3) stores 3, paints indices 0 to 2 red and paints 3 to 4 empty.
		// The stored value is what submit sends.
		stars = count;
		for (int i = 0; i < starViews.length; i++) {
			starViews[i].setImageResource(i < count ? R.drawable.star_red : R.drawable.star_null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.comment_coach_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String content = contentEt.getContentText().trim();
		// Whitespace-only text trims to empty and stops here, so no dialog opens and no request is
		// sent.
		if (TextUtils.isEmpty(content)) {
			T.showShort(context, "请填写评价内容");
			return;
		}
		progressDialog = DialogUtil.showProgressDialog(context, "正在提交", true);
		AddCommentService service = new AddCommentService(context, ADD_COMMENT, this);
		// 与评价列表、评价数一致，业务 id 为 "coach_" + 教练id
		service.requestNet("coach_" + coachId, coachUserId, stars, content);
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when already dismissed, so a later submit starts without a stale dialog
		// reference.
		progressDialog = null;
		if (!complete) {
			T.showShort(context, "网络请求失败");
			return;
		}
		try {
			if ((Integer) tagObject == ADD_COMMENT) {
				JSONObject object = new JSONObject(result.toString());
				// optInt falls back to -1 when errorCode is missing or not a number, which takes
				// the errorInfo branch.
				if (object.optInt("errorCode", -1) == 0) {
					T.showShort(context, "评价成功");
					setResult(RESULT_OK);
					finish();
				} else {
					T.showShort(context, object.optString("errorInfo"));
				}
			}
		} catch (Exception e) {
			// A body that is not JSON, or a tag that is not an Integer, lands here and shows the
			// generic failure text.
			Log.e(TAG, e.toString());
			T.showShort(context, "提交失败");
		}
	}
}
