/*
 * Shows the user's bills as a paged list that is refreshed by pulling down and extended by pulling
 * up. refresh resets to page 1 and loadMore moves to the next page; both post pageSize and pageNo
 * through AsyncHttpHelper. MyHttpListner ends the pull animation, and parseResult then replaces or
 * extends the list behind the adapter. The current_action and currentPage fields are set just
 * before each request and read when its response arrives, which decides whether rows are replaced
 * or appended. A failed load-more request steps the page number back.
 */
package com.dorrolor.ddbb.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.MyZhangDanAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的账单列表页面
 */
public class MyZhangDanActivity extends MBaseActivity implements View.OnClickListener
{
	private static final String TAG = "MyOrderActivity--->>";
	
	/**
	 * These fields are injected by ViewUtils.inject in initView, and some are then looked up again
	 * with findViewById.
	 */
	@ViewInject(R.id.progressBar_lay)
	private LinearLayout progressBarLay;
	/*
	 * 控件描述
	 */
	@ViewInject(R.id.pro_probar)
	private MyProgressBar mProBar;
	@ViewInject(R.id.pro_txt)
	private TextView pro_txt;
	@ViewInject(R.id.order_listview)
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private MyZhangDanAdapter adapter;
	private List<Object> list;
	
	private ImageView return_iv;
	private TextView  title_tv;
	
	private static final int action_refresh = 0;	//刷新
	private static final int action_loadMore = 1;	//加载更多
	/**
	 * Overwritten by every refresh or loadMore call and read by parseResult and onFailure, so a
	 * response is handled according to the most recent action.
	 */
	private int current_action = action_refresh;
	/**
	 * Page size sent as pageSize with every request.
	 */
	private int pageCount = 30;
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_zhangdan);
		initView();
		addListener();
		initData();
	}
	
	/**
	 * 初始化页面
	 */
	private void initView()
	{
		/*
		 * 注解
		 */
		ViewUtils.inject(this);
		
		return_iv = (ImageView)findViewById(R.id.top_return_iv);
		title_tv = (TextView)findViewById(R.id.my_order_tv);
		
		/*
		 * 待执行的加载
		 */
		progressBarLay = (LinearLayout)findViewById(R.id.progressBar_lay);
		
		/*
		 * 上下拉刷新
		 */
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.order_listview);
		// BOTH enables both gestures: pulling down calls refresh and pulling up calls loadMore.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullRefreshListView.getRefreshableView();
        // Only the header (pull-down) loading layout gets a label, showing the time the screen was
        // created; it is set once here.
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        String label = DateUtils.formatDateTime(this,System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        startLabels.setLastUpdatedLabel(label);
        
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadMore();
			}
		});
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener()
	{
		return_iv.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// parseResult edits this list and then calls notifyDataSetChanged on the adapter.
		list = new ArrayList<Object>();
		adapter = new MyZhangDanAdapter(this, list);
		mListView.setAdapter(adapter);
		
		// The first page is requested as soon as the screen opens.
		refresh();
	}
	
	/*
	 * 刷新
	 */
	public void refresh()
	{
		current_action = action_refresh;
		currentPage = 1;
		onRefresh(currentPage);
	}
	
	/*
	 * 加载更多
	 */
	private void loadMore()
	{
		current_action = action_loadMore;
		// Example: after the first refresh on page 1, the first pull-up requests page 2. If that
		// request fails, onFailure sets currentPage back to 1, so the next pull-up asks for page 2
		// again.
		currentPage = currentPage+1;
		onRefresh(currentPage);
	}
	
	/*
	 * 请求指定页的账单数据
	 */
	public void onRefresh(int pageNo)
    {
    	RequestParams params = AsyncHttpHelper.getRequestParams();
    	params.put("pageSize", pageCount);
    	params.put("pageNo", pageNo);
    	AsyncHttpHelper.post(this, R.string.my_zhangdan, params, new MyHttpListner());
    }
	
	private void parseResult(String result)
	{
		try
		{
			// Any exception while parsing, such as a failed cast or a missing key, is caught at
			// the end and passed to L.e, and the list is left as it was.
			Map<String, Object> rootMap = JSONParser.parse(result.toString());
			mPullRefreshListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			if(((Integer)rootMap.get("errorCode")) == 0)
			{
				// An empty-string "data" means nothing to show. On a refresh the old rows are
				// cleared and the empty-state label is shown.
				if ("".equals(rootMap.get("data")))
				{
					if (current_action == action_refresh)
					{
						list.clear();
						adapter.notifyDataSetChanged();
						mProBar.setVisibility(View.GONE);
						progressBarLay.setVisibility(View.VISIBLE);
						pro_txt.setText("暂无数据");
					}
					return;
				}
				// A non-empty data value is expected to be a map holding the page's rows under
				// "list" and the page total under "totalPage".
				Map<String, Object> data = (Map<String, Object>) rootMap.get("data");
				List<Object> temp = (List<Object>) data.get("list");
				if(temp != null)
				{
					switch (current_action)
					{
						case action_refresh:
							list.clear();
							if (temp.size() > 0)
							{
								list.addAll(temp);
							}
							// A size of zero here means the server returned an empty page, so the
							// empty-state label replaces the list content.
							if(list.size() == 0)
							{
								mProBar.setVisibility(View.GONE);
								progressBarLay.setVisibility(View.VISIBLE);
								pro_txt.setText("暂无数据");
							}
							break;
						case action_loadMore:
							// currentPage has already been incremented by loadMore. Example: with
							// totalPage 3 and currentPage 4, the message is shown and nothing is
							// appended.
							if (((Integer) data.get("totalPage")) < currentPage)
							{
								T.showShort(this, "已经没有更多");
								break;
							}
							if (temp != null && temp.size() > 0)
							{
								list.addAll(temp);
							}
							break;
						default:
							break;
					}
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				ToastUtil.showNormalToast(MyZhangDanActivity.this, rootMap.get("errorInfo").toString());
			}
		}
		catch (Exception e)
		{
			L.e(e.toString());
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	class MyHttpListner extends AsyncHttpResponseHandler
	{
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			// The refresh animation is ended here, because a pull gesture stays in its refreshing
			// state until onRefreshComplete is called.
			progressBarLay.setVisibility(View.GONE);
			if (current_action == action_loadMore)
			{
				currentPage = currentPage - 1;
			}
			if(mPullRefreshListView.isRefreshing())
			{
				mPullRefreshListView.onRefreshComplete();
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			// The loading layout is hidden and the pull state is reset before parsing, so they are
			// reset even if parseResult fails.
			progressBarLay.setVisibility(View.GONE);
			if(mPullRefreshListView.isRefreshing())
			{
				mPullRefreshListView.onRefreshComplete();
			}
			parseResult(new String(responseBody));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_return_iv:
				finish();
				break;
			default:
				break;
		}
	}
}
