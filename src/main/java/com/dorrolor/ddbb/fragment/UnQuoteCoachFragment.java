/*
 * Shows a paged, pull-to-refresh list loaded from the server, lets the user cancel an entry, and
 * offers a button that dials a support number. Pulling down calls refresh and pulling up calls
 * loadMore; each sets current_action and currentPage, then sends the page request through
 * onRefresh. A single inner ResponseHandler, told apart by its tag, handles both list and cancel
 * responses, fills or resets mList for the adapter, and reports the row count to the host
 * activity. initFragmentView must run before initData, and initData before initEvent, because each
 * uses views or the adapter created by the step before.
 */
package com.dorrolor.ddbb.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.MyConsultActivity;
import com.dorrolor.ddbb.adapter.UnquoteAdapter;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.BaseFragment;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.DialogUtil;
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

public class UnQuoteCoachFragment extends BaseFragment {
	private View topView;
	private TextView cancleAll;
	private ListView mListView;
	private Context context;
	private Button callBtn;
	private PullToRefreshListView mPullRefreshListView;
	private UnquoteAdapter adapter;
	/**
	 * Backing list shared with the adapter; the response handler appends to it or clears it, and
	 * the screen shows changes only after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	private LinearLayout progressBarLay;
	private MyProgressBar progressBar;
	private TextView proMsg;

	private static final int action_refresh = 0;
	private static final int action_loadMore = 1;

	/**
	 * The kind of list request last started; onSuccess reads it when the response arrives, not
	 * when the request was sent, to choose between replacing and appending rows.
	 */
	private int current_action = action_refresh;

	private int pageSize = 20; // 每一页20条记录

	/**
	 * 1-based page sent as pageNo; refresh resets it to 1, loadMore raises it before sending, and
	 * a failed load-more lowers it again.
	 */
	private int currentPage = 1;

	@Override
	protected View initFragmentView() {

		View view=getInflater().inflate(R.layout.fragment_my_consult, null);
		context=getActivity();
		topView = view.findViewById(R.id.my_consult_topLayout);
		topView.setVisibility(View.VISIBLE);
		callBtn=(Button) view.findViewById(R.id.my_consult_callBtn);
		cancleAll=(TextView) view.findViewById(R.id.my_consult_cancleAll);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.my_consult_listview);
		progressBarLay = (LinearLayout) view.findViewById(R.id.progressBar_lay);
		progressBar = (MyProgressBar) view.findViewById(R.id.pro_probar);
		proMsg = (TextView) view.findViewById(R.id.pro_txt);

		// BOTH turns on pull down (reload from page 1) and pull up (next page); the listener set
		// below maps each gesture to its method.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setDividerHeight(30);
		
		// Only the top header gets this time label, a short date and time; it is set only here,
		// when the view is built.
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		startLabels.setLastUpdatedLabel(label);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();
					}
				});
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// refresh only sends the request; the adapter made next wraps the same mList, so rows
		// added by the response handler appear once it calls notifyDataSetChanged.
		refresh();
		adapter = new UnquoteAdapter(context, mList);
		mListView.setAdapter(adapter);
	}
	@Override
	public void initEvent() {
		super.initEvent();
		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MyApplication fetches the number at start; while none is stored yet, only
				// getKefuPhone is called again and no dialog opens.
				final String kefuPhone=AppHelper.getKefuPhoneNumber(context);
				if(StringUtil.isNullString(kefuPhone)){
					MyApplication.getInstance().getKefuPhone();
				}else{
					DialogUtil.showDialogCallback(context, "联系客服", kefuPhone, new DialogUtil.DialogListener() {

						@Override
						public void onClickPositive() {
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call itself.
							Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+kefuPhone));
							startActivity(phoneIntent);
						}
					});
					
				}
			}
		});
		// The row's Bundle must carry toCoachUserId; the answer comes back tagged
		// TAG_CANCLE_XUNJIA and, on success, reloads the list from page 1.
		adapter.setmOnCancleListener(new UnquoteAdapter.OnCancleListener() {
			
			@Override
			public void onCancle(Bundle bundle) {
				RequestParams params=AsyncHttpHelper.getRequestParams();
				params.put("toCoachUserId", bundle.getString("toCoachUserId"));
				AsyncHttpHelper.post(context, R.string.unquote_cancle_xunjia, params, new ResponseHandler(TAG_CANCLE_XUNJIA));
			}
		});
	}

	
	/**
	 * Starts again from page 1; old rows are cleared only when the response succeeds, so a failed
	 * refresh leaves the current rows on screen.
	 */
	public void refresh() {
		current_action = action_refresh;
		currentPage = 1;
		onRefresh(currentPage);
	}

	/**
	 * Raises currentPage before sending, e.g. from 2 to 3; if the request fails, onFailure sets it
	 * back to 2 so the next pull-up asks for page 3 again.
	 */
	private void loadMore() {
		current_action = action_loadMore;
		currentPage++;
		onRefresh(currentPage);
	}
	

	/**
	 * 获取列表
	 */
	public void onRefresh(int pageNo) {
		// Both values go out as strings, e.g. pageNo "1" and pageSize "20".
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		AsyncHttpHelper.post(context, R.string.get_unquote_list, params,
				new ResponseHandler(TAG_GET_LIST));
	}

	/**
	 * Tags that let the shared ResponseHandler tell a list response from a cancel response.
	 */
	private final int TAG_GET_LIST = 1,
			TAG_CANCLE_XUNJIA=2;

	class ResponseHandler extends AsyncHttpResponseHandler {
		int tag;

		public ResponseHandler(int requestTag) {
			this.tag = requestTag;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Hides the loading panel and ends the pull animation for either tag, so the list
			// never stays in its refreshing state after an answer.
			progressBarLay.setVisibility(View.GONE);
			if (mPullRefreshListView.isRefreshing())
				mPullRefreshListView.onRefreshComplete();
			if (tag == TAG_GET_LIST && current_action == action_loadMore && currentPage > 1)
				currentPage--;
			T.showShort(context, "网络请求失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			progressBarLay.setVisibility(View.GONE);
			if (mPullRefreshListView.isRefreshing())
				mPullRefreshListView.onRefreshComplete();
			try {
				// The body is decoded with the platform default charset; any JSON error, such as a
				// missing errorCode or a data field that is not an array, is caught below and only
				// printed, leaving the list unchanged.
				JSONObject resultObj = new JSONObject(new String(responseBody));
				// A non-zero errorCode shows the server's errorInfo text instead and changes
				// nothing else.
				if (resultObj.getInt("errorCode") == 0) {

					switch (tag) {
					case TAG_GET_LIST:
						// if refresh action, clear the list
						if (current_action == action_refresh) {
							// Cleared before the new rows are appended, so a refresh replaces the
							// list rather than adding to it.
							mList.clear();

						} else if (current_action == action_loadMore) {
							// if load more action,check the data

							if (resultObj.getJSONArray("data").length() > 0) {
								if (resultObj.optJSONObject("data") != null && resultObj.getJSONObject("data").getInt(
										"totalPage") < currentPage) {
									T.showShort(context, "已经没有更多");
									break;
								}

							} else {
								// An empty page on load-more shows only a toast; break leaves the
								// switch, so the existing rows and the remind count stay as they
								// are.
								T.showShort(context, "已经没有更多");
								break;
							}

						}

						JSONArray array = resultObj.getJSONArray("data");

						// An empty array arrives here only on refresh, since load-more breaks out
						// earlier; the panel then shows a message instead of the spinner, and slot
						// 2 of the host's remind count is set to 0, which requires the host to be
						// MyConsultActivity.
						if (array.length() <= 0) {
							progressBarLay.setVisibility(View.VISIBLE);
							proMsg.setText("暂无数据");
							progressBar.setVisibility(View.GONE);
							((MyConsultActivity)getActivity()).setRemindNum(2, 0);
							adapter.notifyDataSetChanged();
						} else {
							for (int i = 0; i < array.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								// Each element is read back as a JSON string, turned into its own
								// map by JSONParser, and appended after the rows of earlier pages.
								map = JSONParser.parse(array.getString(i));
								mList.add(map);
							}
							((MyConsultActivity)getActivity()).setRemindNum(2, mList.size());
							adapter.notifyDataSetChanged();
						}

						break;
						case TAG_CANCLE_XUNJIA:
							T.showShort(context, "取消询价成功");
							// Reloads from page 1 so the cancelled entry disappears; this also
							// switches current_action to refresh.
							refresh();
							break;

					default:
						break;
					}

				} else {
					T.showShort(context, resultObj.getString("errorInfo"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
