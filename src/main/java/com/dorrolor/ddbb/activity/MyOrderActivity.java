/*
 * Lists the user's orders in a pull-to-refresh list: pulling down reloads page 1, pulling up asks
 * for the next page, and every resume reloads page 1. Every request goes through onRefresh, which
 * starts a GetMyOrderListService request. The result arrives in dataCallBack, where current_action
 * decides whether the page replaces the list or is appended to it. Tapping an order opens
 * OrderDetailActivity with its id, and both the return icon and the back key open MyRoomActivity
 * and finish this one. The public static activity and isCreate fields expose the live instance.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.OrderListAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.OrderEntity;
import com.dorrolor.ddbb.entity.OrderListRootEntity;
import com.dorrolor.ddbb.services.GetMyOrderListService;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends MBaseActivity implements OnClickListener,
		HttpAysnResultInterface {
	private final static String TAG = "MyOrderActivity--->>";
	public static boolean isCreate;
	public static MyOrderActivity activity;
	@ViewInject(R.id.order_listview)
	private com.handmark.pulltorefresh.library.PullToRefreshListView mPullRefreshListView;

	private Context mContext;

	@ViewInject(R.id.pro_probar)
	private MyProgressBar mProBar;

	private OrderListAdapter adapter;
	private ImageView return_iv;
	private TextView title_tv;
	/**
	 * current_action holds one of these two values and is set before every request, so
	 * dataCallBack can tell a reload from an append.
	 */
	private static final int action_refresh = 0x00;
	private static final int action_loadMore = 0x01;

	@ViewInject(R.id.pro_txt)
	private TextView pro_txt;

	private int current_action = action_refresh;

	@ViewInject(R.id.progressBar_lay)
	private LinearLayout progressBarLay;

	private List<OrderEntity> list;
	private ListView mListView;

	private int pageCount = 20;
	/**
	 * currentPage counts from 1: refresh resets it to 1, and loadMore raises it before each
	 * request.
	 */
	private int currentPage = 1;

	private Button cancel_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order_list);
		mContext = this;
		// Static handles are set on every creation and cleared in onDestroy.
		isCreate = true;
		activity = this;
		initView();
		addListener();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.my_order_tv);
		progressBarLay = (LinearLayout) findViewById(R.id.progressBar_lay);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.order_listview);
		// BOTH allows pulls from the top and from the bottom, so both callbacks of the listener
		// below can fire.
		mPullRefreshListView.setMode(Mode.BOTH);

		mListView = mPullRefreshListView.getRefreshableView();

		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);

		// The last-updated label is built only once, here, from the current time with abbreviated
		// date and time.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		startLabels.setLastUpdatedLabel(label);

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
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

	}

	private void addListener() {
		return_iv.setOnClickListener(this);
	}

	private void initData() {
		title_tv.setText("我的订单");
		list = new ArrayList<OrderEntity>();
		adapter = new OrderListAdapter(MyOrderActivity.this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MyOrderActivity.this,
						OrderDetailActivity.class);
				// The subtraction assumes one header row ahead of the orders in the inner
				// ListView, so tap position 1 reads list index 0.
				i.putExtra("com.order.id", list.get(position - 1).getId());
				startActivity(i);
			}

		});
	}

	/**
	 * 刷新订单列表
	 */
	public void refresh() {
		current_action = action_refresh;
		currentPage = 1;
		onRefresh(currentPage);
	}

	private void loadMore() {
		current_action = action_loadMore;
		// The page is raised before the request and lowered only when the request fails. With
		// totalPage 3, the third pull-up asks for page 4 and dataCallBack reports no more. Each
		// further pull raises the page again.
		currentPage++;
		onRefresh(currentPage);
	}

	public void onRefresh(int pageNo) {
		// 获取订单列表
		GetMyOrderListService s = new GetMyOrderListService(this,
				925, this);
		s.requestNet(pageNo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, including right after onCreate, returning from an
		// order detail reloads page 1 and drops any appended pages.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance still held in the static field clears it, so an older instance
		// destroyed after a newer one was created leaves the newer handle set.
		if (activity == this) {
			activity = null;
			isCreate = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			ActivityUtils.to(this, MyRoomActivity.class);
			finish();
			break;

		default:
			break;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the back key only; other keys reach the default handling.
		if (keyCode == (KeyEvent.KEYCODE_BACK)) {
			// The back key reopens MyRoomActivity the same way the return icon does, rather than
			// only closing this page.
			ActivityUtils.to(this, MyRoomActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// 请求完成后回调该方法
		progressBarLay.setVisibility(View.GONE);
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (complete) {
			try {
				// Any exception in here, such as a tag that is not an Integer or a result of
				// another type, is logged and the rest of the processing is skipped.
				switch ((Integer) tagObject) {

				case 925:

					/**
					 * 获取订单列表
					 */
					mPullRefreshListView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);

					OrderListRootEntity root = (OrderListRootEntity) result;
					if (root.getErrorCode() == 0) {
						OrderListRootEntity.OrderData data = root
								.getData();
						if (data != null) {
							List<OrderEntity> temp = data.getList();
							switch (current_action) {
							/**
							 * 下拉刷新 清空集合数据
							 */
							case action_refresh:
								// A reload replaces the whole list. A null or empty page leaves it
								// empty, which hides the spinner and shows the no-data text in
								// progressBarLay.
								list.clear();
								if (temp != null) {
									list.addAll(temp);
								}

								if (list.size() == 0) {
									mProBar.setVisibility(View.GONE);
									progressBarLay
											.setVisibility(View.VISIBLE);
									pro_txt.setText("暂无数据");
								}
								break;
							/**
							 * 上拉加载更多
							 */
							case action_loadMore:
								// A page past totalPage only produces the no-more message. An
								// empty page inside the range adds nothing.
								if (data.getTotalPage() < currentPage) {
									T.showShort(this, "已经没有更多");
								} else {
									if (temp != null && temp.size() > 0) {
										list.addAll(temp);
									}
								}
								break;
							default:
								break;

							}
							// This is reached for both actions, but only when data is present. An
							// errorCode other than 0 passes errorInfo to T.showShort and leaves
							// the list untouched.
							adapter.notifyDataSetChanged();
						}
					} else {
						T.showShort(mContext, "" + root.getErrorInfo());
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		} else {
			// Without complete, the network toast is shown and the list is left as is.
			if (current_action == action_loadMore) currentPage--;
			ToastUtil.showNormalToast(MyOrderActivity.this,
					"网络异常,请检查网络设置");
		}
	}
}
