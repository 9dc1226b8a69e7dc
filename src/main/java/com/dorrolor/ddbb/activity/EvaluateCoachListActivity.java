/*
 * Lists student comments for one coach, one page at a time, in a pull-to-refresh list. Pulling
 * down, or returning to the screen, reloads page 1. Pulling up requests the next page. Each load
 * goes through `GetCoachCommentListService` with request tag 913, and results come back to
 * `dataCallBack`. That method either replaces or extends `list` depending on `current_action`. The
 * comment button first checks login, then asks the server whether this user may comment before
 * opening the comment screen.
 */
package com.dorrolor.ddbb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.EvaluateAdapter;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.CommentEntity;
import com.dorrolor.ddbb.entity.CommentListRoot;
import com.dorrolor.ddbb.services.GetCoachCommentListService;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateCoachListActivity extends Activity implements
		View.OnClickListener, HttpAysnResultInterface {
	private static final String TAG = "EvaluateCoachListActivity";

	private ImageView return_iv;
	private TextView title_tv;
	private PullToRefreshListView mPullRefreshListView;

	private ListView mListView;
	private EvaluateAdapter adapter;
	private Context context;
	private List<CommentEntity> list = new ArrayList<CommentEntity>();
	private String coachId = "";
	private String coachUserId = "";
	private String name = "";
	@ViewInject(R.id.coach_comment_btn)
	private Button commentBtn;
	private static final int action_refresh = 0;
	private static final int action_loadMore = 1;
	private int current_action = action_refresh;// 记录当前是那个动作 0 表示下拉刷新，1
												// 表示加载更多；初始为0为refresh动作。

	private int pageSize = 30;
	/**
	 * One-based page number. It is reset to 1 by `refresh` and incremented by `loadMore` before
	 * each request.
	 */
	private int pageNo = 1;
	private String title;
	public static final String title_key = "com.title_key";

	@ViewInject(R.id.pro_probar)
	private MyProgressBar mProBar;
	@ViewInject(R.id.pro_txt)
	private TextView pro_txt;
	private LinearLayout progressBarLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coach_pingjia);
		context = this;
		initView();
		addListener();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pingjia_lv);
		progressBarLay = (LinearLayout) findViewById(R.id.progressBar_lay);
		// Overridden by the `Mode.BOTH` call below, which enables both the pull-down and pull-up
		// gestures.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView = mPullRefreshListView.getRefreshableView();

		commentBtn = (Button) findViewById(R.id.coach_comment_btn);

		// The proxy with `(true, false)` targets only the pull-down header. Its "last updated"
		// label is set once, to the time the screen was created.
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);

		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		startLabels.setLastUpdatedLabel(label);

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});

	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
	}

	private void initData() {
		Intent i = getIntent();
		// Each extra is optional, and the field keeps its default when an extra is absent. The
		// coach id and user id feed both the list request and the comment check.
		if (i.hasExtra(CoachDetailActivity.coach_id_key)) {
			coachId = i.getStringExtra(CoachDetailActivity.coach_id_key);
			L.e("coach_id = " + coachId);
		}
		if (i.hasExtra(CoachDetailActivity.coach_user_id_key)) {
			coachUserId = i.getStringExtra(CoachDetailActivity.coach_user_id_key);
			L.e("coach_user_id_key = " + coachUserId);
		}
		if (i.hasExtra(CoachDetailActivity.coach_name_key)) {
			name = i.getStringExtra(CoachDetailActivity.coach_name_key);
			L.e("name = " + name);
		}
		if (i.hasExtra(title_key)) {
			title = i.getStringExtra(title_key);
			L.e("title = " + title);
			title_tv.setText(title);
		} else {
			title_tv.setText("学员评价");
		}
		adapter = new EvaluateAdapter(this, list);
		mListView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return, for example after leaving the comment screen,
		// so page 1 is always reloaded.
		refresh();
	}

	/*
	 * 刷新数据
	 */
	public void refresh() {
		// `current_action` must be set before the request so `dataCallBack` knows to clear the
		// list rather than append.
		current_action = action_refresh;
		pageNo = 1;
		onRefresh(pageNo);
	}

	/*
	 * 上拉加载更多
	 */
	private void loadMore() {
		// The page is advanced before the request. If the server reports fewer pages,
		// `dataCallBack` shows "no more" and leaves `pageNo` advanced.
		current_action = action_loadMore;
		pageNo += 1;
		onRefresh(pageNo);
	}

	/**
	 * The tag 913 is handed back to `dataCallBack` as `requestinstance`, and that value selects
	 * the handling branch there. Nothing is requested when `coachId` is null.
	 */
	public void onRefresh(int pageNo) {
		if (coachId != null) {

			GetCoachCommentListService service = new GetCoachCommentListService(
					this, 913, this);
			service.requestNet(pageSize, pageNo, "coach_" + coachId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_comment_btn:
			// 是否登录
			boolean isLogin = AppHelper.isLogin(context);
			// Logged-out users go to the login screen. Logged-in users get a server check first,
			// and only `errorCode` 0 opens `CommentCoachActivity` with the coach id, user id and
			// name. Any other code shows the server's `errorInfo` text.
			if (isLogin) {
				RequestParams params = AsyncHttpHelper.getRequestParams();
				params.put("coachUserId", coachUserId);
				params.put("businessId", "coach_" + coachId);

				AsyncHttpHelper.post(context,
						R.string.get_comment_check_bangding, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									JSONObject object = new JSONObject(
											new String(responseBody));
									int code = object.getInt("errorCode");
									if (code == 0) {// 正确返回
										Bundle bundle = new Bundle();
										bundle.putString(
												CoachDetailActivity.coach_id_key,
												coachId);
										bundle.putString(
												CoachDetailActivity.coach_user_id_key,
												coachUserId);
										bundle.putString(
												CoachDetailActivity.coach_name_key,
												name);

										ActivityUtils.to(context,
												CommentCoachActivity.class,
												bundle);
									} else {
										T.showShort(context,
												object.getString("errorInfo"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								T.showShort(context, "网络请求失败");
							}
						});

			} else {
				ActivityUtils.to(this, LoginActivity.class);
			}

			break;
		case R.id.top_return_iv:
			finish();
			break;

		}
	}

	@Override
	public void dataCallBack(Object requestinstance, Object data,
			boolean result_isok) {
		// Runs for every callback, success or failure, so the loading overlay and the pull spinner
		// always stop.
		progressBarLay.setVisibility(View.GONE);
		// 停止刷新
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}

		if (result_isok) {
			try {
				// A non-Integer tag or a wrong data type throws here or below. The outer catch
				// logs it under `TAG`.
				int tag = (Integer) requestinstance;
				// 改变ui

				switch (tag) {
				case 913: {
					mPullRefreshListView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);

					CommentListRoot root = (CommentListRoot) data;
					if (root.getErrorCode() == 0) {
						if (root.getData() != null) {
							List<CommentEntity> temp = root.getData().getList();
							switch (current_action) {
							// A refresh always clears first. An empty page therefore leaves an
							// empty list and shows the "no comments" toast.
							case action_refresh:
								list.clear();
								if (temp != null && temp.size() > 0) {
									list.addAll(temp);
									adapter.notifyDataSetChanged();
								} else {
									adapter.notifyDataSetChanged();
									T.showShort(context, "暂无评论");
								}
								break;
							case action_loadMore:
								// Example: the first pull-up moves `pageNo` from 1 to 2. If the
								// server's total page count is 1, then 1 < 2, so the toast appears
								// and nothing is appended. Otherwise the page's items are added.
								if (root.getData().getTotalPage() < pageNo) {
									T.showShort(this, "已经没有更多");
									break;
								} else {
									if (temp != null && temp.size() > 0) {
										list.addAll(temp);
										adapter.notifyDataSetChanged();
									}
									break;
								}
							default:
								break;
							}

						}
					} else {
						ToastUtil.showNormalToast(this, root.getErrorInfo());
					}
					break;
				}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		} else {
			ToastUtil.showNormalToast(this, "网络异常");
		}

	}
}
