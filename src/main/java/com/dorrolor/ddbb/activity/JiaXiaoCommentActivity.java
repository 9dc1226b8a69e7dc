/*
 * Shows a paged, pull-to-refresh list of comments for the id that the launching intent passes
 * under "jxId". Pulling down resets to page one and replaces the list, while pulling up moves to
 * the next page and appends to it. Each request posts the id, page size and page number, then
 * parses the JSON reply into CommentEntity objects. Those objects live in one list that
 * EvaluateAdapter also holds. A load-more that fails or cannot be parsed rolls the page counter
 * back.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.EvaluateAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.CommentEntity;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaXiaoCommentActivity extends MBaseActivity {
	
	private Context context;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * The adapter keeps this same reference, so the list is only cleared and appended in place,
	 * never reassigned, and every change is followed by notifyDataSetChanged.
	 */
	private List<CommentEntity> list=new ArrayList<CommentEntity>();
	private EvaluateAdapter adapter;
	private LinearLayout progressBarLay;
	
	private ImageView returnIv;
	private TextView titleTv;
	private View bottomLayout;
	
	private static final int action_refresh=0;
	private static final int action_loadMore=1;
	/**
	 * This is read when a request is sent, so it decides whether that request's response
	 * replaces or appends.
	 */
	private int current_action=action_refresh;
	/**
	 * Sent as pageSize, so each request asks for up to 30 comments.
	 */
	private int pageCount=30;
	/**
	 * The 1-based page of the latest request: after a refresh and two pull-ups it is 3.
	 */
	private int  currentPage=1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_pingjia);
		context=this;
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		returnIv=(ImageView) findViewById(R.id.top_return_iv);
		titleTv=(TextView)findViewById(R.id.top_title_tv);
		bottomLayout=findViewById(R.id.bottom_layout);
		bottomLayout.setVisibility(View.GONE);
		
		mPullRefreshListView = (PullToRefreshListView)
				findViewById(R.id.pingjia_lv);
		progressBarLay=(LinearLayout)findViewById(R.id.progressBar_lay);
		mPullRefreshListView
		.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// This later call replaces PULL_DOWN_TO_REFRESH, so both pull directions are active.
		mPullRefreshListView
		.setMode(PullToRefreshBase.Mode.BOTH);
		mListView=mPullRefreshListView.getRefreshableView();
		// 设置刷新的方向 刷新图标是否一直显示 更新时间根据字符串设置
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME |
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		startLabels.setLastUpdatedLabel(label);
		
		// OnRefreshListener2 reports the two directions separately, so a pull down maps to refresh
		// and a pull up maps to loadMore.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();

			}
		});
	}

	private void initEvent() {
		returnIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JiaXiaoCommentActivity.this.finish();
			}
		});
	}

	private void initData() {
		titleTv.setText("学员评论");
		adapter = new EvaluateAdapter(this, list);
		mListView.setAdapter(adapter);
		// Runs after the adapter is attached, because the response handler notifies the adapter.
		refresh();
	}

	public void refresh() {
		current_action = action_refresh;
		currentPage = 1;
		requestData(currentPage);
	}

	private void loadMore() {
		current_action = action_loadMore;
		// The page advances before the request is sent; the failure and parse-error handlers undo
		// this step.
		currentPage = currentPage + 1;
		requestData(currentPage);
	}

	private void requestData(final int pageNo) {
		String jxId=getIntent().getStringExtra("jxId");
		// Captured so the callback acts on the action in force when this request was sent, even if
		// a pull in the other direction changes current_action before it returns.
		final int action = current_action;
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("id", jxId);
		params.put("pageSize", pageCount+"");
		params.put("pageNo", pageNo+"");

		AsyncHttpHelper.post(context, R.string.get_comments_jiaxiao,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						progressBarLay.setVisibility(View.GONE);
						// The first load from initData is not started by a pull, so the refresh
						// indicator is only completed when it is actually showing.
						if(mPullRefreshListView.isRefreshing()){
							mPullRefreshListView.onRefreshComplete();
						}
						String result = new String(responseBody);
						try {
							JSONObject resultObj = new JSONObject(result);
							int errorCode=resultObj.getInt("errorCode");
							if(0==errorCode){
								JSONArray arr=resultObj.getJSONObject("data").getJSONArray("list");
								// The array is checked through its string form, not its length.
								if(StringUtil.isNullString(""+arr)){
									return ;
								}else {
									if(action == action_refresh){
										list.clear();
									}else if(action == action_loadMore ){
										//加载更多时，判断时候有更多数据
										int totalPages = resultObj.getJSONObject("data").getInt("totalPage");
										// With totalPage 3, a request for page 4 shows the no-more
										// message and leaves the list unchanged.
										if(!(totalPages >= pageNo)){
											T.showShort(context, "已经没有更多");
											return ;
										}
									}
									// Entries are parsed into a separate list first. A
									// JSONException partway through the array therefore appends
									// none of this page to the shared list, although a refresh has
									// already cleared it.
									List<CommentEntity> parsed=new ArrayList<CommentEntity>();
									for(int i=0;i<arr.length();i++){
										CommentEntity entity=new CommentEntity();
										entity.setId(arr.getJSONObject(i).getString("id"));
										entity.setContent(arr.getJSONObject(i).getString("content"));
										entity.setNickname(arr.getJSONObject(i).getString("nickName"));
										entity.setPicurl(arr.getJSONObject(i).getString("picture"));
										entity.setStars(arr.getJSONObject(i).getInt("stars"));
										// createDate is set only when its string form is
										// non-empty; otherwise the entity keeps its default.
										if(StringUtil.isNotNullString(arr.getJSONObject(i).getString("createDate"))){
										entity.setCreateDate(arr.getJSONObject(i).getLong("createDate"));
										}
										parsed.add(entity);
									}
									list.addAll(parsed);
									// An empty list after parsing means no comments exist at all,
									// so a message is shown as well as redrawing.
									if(list.isEmpty()){
										T.showShort(context, "暂无评论");
										adapter.notifyDataSetChanged();
										return ;
									}
									adapter.notifyDataSetChanged();
								}
							}else{
								// A nonzero errorCode leaves the list untouched and shows the
								// server's errorInfo text.
								ToastUtil.showNormalToast(context, resultObj.getString("errorInfo"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							// The rollback happens only if no later request has changed
							// currentPage. For example, a failed page 3 returns the counter to 2,
							// so the next pull-up asks for page 3 again.
							if(action == action_loadMore && currentPage == pageNo){
								currentPage = pageNo - 1;
							}
							T.showShort(context, "数据解析失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressBarLay.setVisibility(View.GONE);
						if(mPullRefreshListView.isRefreshing()){
							mPullRefreshListView.onRefreshComplete();
						}
						// Uses the same rollback rule as the parse-error path, so a failed network
						// request for page 3 also leaves the counter at 2.
						if(action == action_loadMore && currentPage == pageNo){
							currentPage = pageNo - 1;
						}
						T.showShort(context, "网络请求失败");
					}
				});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
