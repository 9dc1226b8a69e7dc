/*
 * Lists system messages in a pull-to-refresh list filled from a paged POST request. Pulling down
 * calls refresh, which resets to page 1; pulling up calls loadMore, which moves to the next page;
 * both send pageNo and pageSize through onRefresh. ResponseHandler reads current_action to decide
 * whether to clear msgList or append to it, then notifies the adapter that wraps msgList. The
 * layout is shared with another screen, so its title and bottom bars are hidden.
 */
package com.dorrolor.ddbb.fragment;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.SysMessageAdapter;
import com.dorrolor.ddbb.base.BaseFragment;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageFragment extends BaseFragment {

	private TextView proMsg;
	private MyProgressBar progressBar;
	private LinearLayout progressBarLay;
	
	private View titleView;
	private RelativeLayout bottom_layout;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private Context context;
	private SysMessageAdapter adapter;
	/**
	 * Shared with the adapter; each entry is a map with the keys title, time and content.
	 */
	private List<Map<String, Object>> msgList = new ArrayList<Map<String, Object>>();
	private static final int action_refresh = 0;
	private static final int action_loadMore = 1;
	/**
	 * Records which kind of request was sent last; there is only one field, so when refresh and
	 * load-more overlap, the later call decides how the response is applied.
	 */
	private int current_action = action_refresh;
	private int pageSize = 20;
	/**
	 * Pages are numbered from 1.
	 */
	private int currentPage = 1;
	
	@Override
	protected View initFragmentView() {
		View view = getInflater().inflate(R.layout.activity_coach_pingjia, null);
		context = getActivity();
		titleView = view.findViewById(R.id.top_title_layout);
		titleView.setVisibility(View.GONE);
		bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		bottom_layout.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pingjia_lv);
		progressBarLay = (LinearLayout) view.findViewById(R.id.progressBar_lay);
		progressBar = (MyProgressBar) view.findViewById(R.id.pro_probar);
		proMsg = (TextView) view.findViewById(R.id.pro_txt);
		// 设置刷新模式(下拉刷新和上拉加载)
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullRefreshListView.getRefreshableView();

        // Only the pull-down header (true, false) gets the timestamp label, set once when the view
        // is built.
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_SHOW_TIME);
        startLabels.setLastUpdatedLabel(label);
        
        // 上拉下拉刷新的接口监听器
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
		return view;
	}
	
	@Override
	public void initData() {
		super.initData();
		// The request is asynchronous, so the adapter created below is attached before the
		// response is handled.
		refresh();
		adapter = new SysMessageAdapter(context, msgList);
		mListView.setAdapter(adapter);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
	}

	public void refresh() {
		current_action = action_refresh;
		currentPage = 1;
		onRefresh(currentPage);
	}

	private void loadMore() {
		current_action = action_loadMore;
		// The page is advanced before the request; onFailure steps it back.
		currentPage++;
		onRefresh(currentPage);
	}
	
	public void onRefresh(int pageNo) {
		// 请求参数
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("pageNo",pageNo+"");
		params.put("pageSize", pageSize+"");
		// The endpoint is given as a string resource id.
		AsyncHttpHelper.post(context, R.string.get_system_message, params,
				new ResponseHandler());

	}
	
	class ResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Each response hides the progress area and ends the pull animation, whatever the
			// outcome.
			progressBarLay.setVisibility(View.GONE);
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
			if (current_action == action_loadMore) {
				// Rolling back lets the next pull retry the same page: from page 2, loadMore asks
				// for 3 and a failure returns currentPage to 2.
				currentPage--;
			}
			T.showShort(context, "网络请求失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			progressBarLay.setVisibility(View.GONE);
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
			try {
				JSONObject resultObj = new JSONObject(new String(responseBody));
				// errorCode 0 means success; any other value shows the server's errorInfo and
				// leaves the list as it is.
				if (resultObj.getInt("errorCode") == 0) {
					if (current_action == action_refresh) {
						msgList.clear();
					} else {
						if (current_action == action_loadMore) {
							// Load-more stops without changing the list once the requested page
							// comes back empty ("data" is an array here, with no totalPage).
							// currentPage has already been advanced at this point.
							if (resultObj.getJSONArray("data").length() == 0) {
								T.showShort(context,"已经没有更多");
								return;
							}
						}
					}
					JSONArray array = resultObj.getJSONArray("data");
					// An empty page reuses the progress area as a "no messages" placeholder and
					// hides the spinner; the adapter is still told of any clearing.
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", array.getJSONObject(i).getString("title"));
							// The server's createDate is stored under the key "time".
							map.put("time", array.getJSONObject(i).getString("createDate"));
							map.put("content", array.getJSONObject(i).getString("content"));
							msgList.add(map);
						}
						adapter.notifyDataSetChanged();
					}else{
						adapter.notifyDataSetChanged();
						progressBarLay.setVisibility(View.VISIBLE);
						proMsg.setText("暂无系统消息");
						progressBar.setVisibility(View.GONE);
					}
				} else {
					T.showShort(context,resultObj.getString("errorInfo"));
				}
			} catch (JSONException e) {
				// A malformed response is only logged, so the list keeps its previous contents.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
