/*
 * Shows the current user's driving-lesson check-in and check-out records in a paged list that is
 * loaded from the server. Pulling down calls refresh and pulling up calls loadMore. Each of them
 * sets current_action and currentPage and then calls onRefresh to post the request. MyHttpListner
 * reads current_action to decide whether to replace signTimeList or append to it, then notifies
 * MyXuechejiluAdapter, which formats each row's timestamps. When a load-more request fails or asks
 * for a page past the end, the handler rolls currentPage back, so the next pull-up requests the
 * same page again.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.utils.DateUtil;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueCheJiLuActivity extends MBaseActivity implements
		View.OnClickListener {

	private Context context;

	private ImageView returnBtn;
	private TextView titleView;
	private LinearLayout progressBarLay;
	private MyProgressBar mProBar;
	private TextView proTxt;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private List<Map<String, Object>> signTimeList = new ArrayList<Map<String, Object>>();
	private MyXuechejiluAdapter adapter;
	/**
	 * Set just before each request and read when its response arrives, so the shared handler knows
	 * whether to replace rows or append them.
	 */
	private int current_action = action_refresh; // 当前下拉刷新列表视图后 要对ListView进行怎样的操作。
	private final static int action_refresh = 0;
	private final static int action_loadMore = 1;
	/**
	 * Sent as pageSize, so each request asks for at most 30 rows.
	 */
	private int pageCount = 30;
	/**
	 * Holds the page last requested, not the last page loaded. For example, after pages 1 and 2 it
	 * is 2; a pull-up sends 3, and if the server's totalPage is 2 the handler sets it back to 2.
	 */
	private int currentPage = 1; // 当前页码。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuechejilu);
		this.context = this;
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		progressBarLay = (LinearLayout) findViewById(R.id.progressBar_lay);
		mProBar = (MyProgressBar) findViewById(R.id.pro_probar);
		proTxt = (TextView) findViewById(R.id.pro_txt);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xuechejilu_listview);
		// BOTH enables pull-down and pull-up, and the listener below maps them to refresh and
		// loadMore.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullRefreshListView.getRefreshableView();
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		// The label is formatted once, with date, time and abbreviated names, when the view is
		// built.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		startLabels.setLastUpdatedLabel(label);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh(); // 刷新列表的数据。
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore(); // 加载更多数据的方法。
					}
				});
		titleView.setText("学车记录");
	}

	private void initData() {
		// The request is started before the adapter exists. The handler's onSuccess dereferences
		// adapter, so it relies on the callback coming back on the main thread after onCreate has
		// finished.
		refresh();
		adapter = new MyXuechejiluAdapter();
		mListView.setAdapter(adapter);
	}

	private void initEvent() {
		returnBtn.setOnClickListener(this);
	}

	//刷新列表数据初始化页码数为1，并且开始从第一页刷新数据
	public void refresh() {
		current_action = action_refresh;
		this.currentPage = 1;
		onRefresh(currentPage);
	}

	/**
	 * 加载更多数据的方法
	 */
	private void loadMore() {
		current_action = action_loadMore;
		currentPage = currentPage + 1; // 加载更多时，将当前的页码+1
		onRefresh(currentPage); // 调用onRefresh（）加载更多的数据。
	}

	/**
	 * Sends pageSize, the given page number and the logged-in user's id to the URL held in the
	 * get_xuechejilu string resource. A new handler is created for each call, but every handler
	 * reads the same activity fields.
	 */
	public void onRefresh(int pageNo) {
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("pageSize", pageCount);
		params.put("pageNo", pageNo);
		// 用户ID:
		params.put("userId", AppHelper.getUserInfoObject(context).getId()); 
		AsyncHttpHelper.post(this, R.string.get_xuechejilu,params, new MyHttpListner());
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			this.finish(); break;
		}
	}

	/**
	 * Runs the response side of onRefresh by updating signTimeList, currentPage and the
	 * pull-to-refresh state.
	 */
	class MyHttpListner extends AsyncHttpResponseHandler {
		@Override public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			progressBarLay.setVisibility(View.GONE);
			// Only a load-more request advanced the page, so only that case is undone; refresh
			// always restarts at 1.
			if (current_action == action_loadMore) {
				currentPage = currentPage - 1;
			}
			// Ends the pull animation so the list can be pulled again.
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
		}
		@Override public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			progressBarLay.setVisibility(View.GONE);
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
			try {
				JSONObject resultObject = new JSONObject(new String(responseBody));
				// Any errorCode other than 0 only shows errorInfo and leaves the list and the page
				// unchanged.
				if (resultObject.getInt("errorCode") == 0) {
					JSONArray listArray = resultObject.getJSONObject("data").getJSONArray("list");
					List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < listArray.length(); i++) {
						// Each array element is converted to a key/value map, which the adapter
						// reads later by key.
						Map<String, Object> mp = JSONParser.parse(listArray.getString(i));
						temp.add(mp);
					}
					switch (current_action) {
					case action_refresh:
						// A refresh discards every old row before the new page is added.
						signTimeList.clear();
						if (temp.size() > 0)
							signTimeList.addAll(temp);

						// An empty first page reuses the progress area as an empty-state message,
						// with the spinner hidden and only the text shown.
						if (signTimeList.size() == 0) {
							mProBar.setVisibility(View.GONE);
							progressBarLay.setVisibility(View.VISIBLE);
							proTxt.setText("暂无学车记录，快去签到吧→_→");
						}
						break;
					case action_loadMore:
						// A page number above totalPage means the list is past its end. With
						// totalPage 3 and currentPage 4, the user is told there is no more and
						// currentPage goes back to 3.
						if (resultObject.getJSONObject("data").getInt("totalPage") < currentPage) {
							T.showShort(context, "已经没有更多");
							currentPage = currentPage - 1;
						} else {
							if (temp != null && temp.size() > 0)
								signTimeList.addAll(temp);
						}
						break;
					}
					// Runs for both actions, so the list redraws after a replace or an append.
					adapter.notifyDataSetChanged();
				} else {
					T.showShort(context, resultObject.getString("errorInfo"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads signTimeList directly, so each change to that list needs notifyDataSetChanged to show
	 * up.
	 */
	class MyXuechejiluAdapter extends BaseAdapter {
		@Override public int getCount() {
			return signTimeList.size();
		}
		@Override public Object getItem(int position) {
			return signTimeList.get(position);
		}
		@Override public long getItemId(int position) {
			return position;
		}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when none is recycled; its four text views are looked up
			// once and kept in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_xuechejilu_listview, null);
				holder = new ViewHolder();
				holder.qiandaoTime = (TextView) convertView.findViewById(R.id.item_xuechejilu_qiandao_time);
				holder.qiandaoDate = (TextView) convertView.findViewById(R.id.item_xuechejilu_qiandao_date);
				holder.qiantuiTime = (TextView) convertView.findViewById(R.id.item_xuechejilu_qiantui_time);
				holder.qiantuiDate = (TextView) convertView.findViewById(R.id.item_xuechejilu_qiantui_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> map = signTimeList.get(position);
			// String concatenation turns each raw value into text before the StringUtil check.
			// Accepted values are parsed as longs and shown twice, as an HH:mm time and a
			// yyyy/MM/dd date.
			String checkinDate = "" + map.get("checkinDate");
			String checkoutDate = "" + map.get("checkoutDate");
			if (StringUtil.isNotNullString(checkinDate)) {
				long ciLong = Long.parseLong(checkinDate);
				holder.qiandaoTime.setText(DateUtil.longToDateStr("HH:mm",ciLong));
				holder.qiandaoDate.setText(DateUtil.longToDateStr("yyyy/MM/dd",ciLong));
			} else {
				// Clears the text so a recycled row doesn't keep another record's check-in time.
				holder.qiandaoTime.setText("");
				holder.qiandaoDate.setText("");
			}
			if (StringUtil.isNotNullString(checkoutDate)) {
				long coLong = Long.parseLong(checkoutDate);
				holder.qiantuiTime.setText(DateUtil.longToDateStr("HH:mm",coLong));
				holder.qiantuiDate.setText(DateUtil.longToDateStr("yyyy/MM/dd",coLong));
			}else{
				// Clears the check-out fields for the same reason when a record has no accepted
				// check-out value.
				holder.qiantuiTime.setText("");
				holder.qiantuiDate.setText("");
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's four text views so getView doesn't search the row again each time it is
	 * reused.
	 */
	static class ViewHolder {
		TextView qiandaoDate;
		TextView qiantuiDate;
		TextView qiandaoTime;
		TextView qiantuiTime;
	}
}
