/*
 * Fragment that lists the user's comments in a pull-to-refresh list, paged 20 at a time. Pulling
 * down calls refresh, which resets to page 1; pulling up calls loadMore, which advances the page.
 * Both send a request through GetMyCommentListService tagged 915. dataCallBack replaces or appends
 * to the shared list according to current_action, shows a no-comments panel when a refresh returns
 * nothing, and rolls the page back when a load-more request fails.
 */
package com.dorrolor.ddbb.fragment;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.dorrolor.ddbb.adapter.EvaluateAdapter;
import com.dorrolor.ddbb.base.BaseFragment;
import com.dorrolor.ddbb.entity.CommentEntity;
import com.dorrolor.ddbb.entity.CommentListRoot;
import com.dorrolor.ddbb.services.GetMyCommentListService;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表
 */

public class MyCommentListFragment extends BaseFragment implements
		HttpAysnResultInterface {

	private List<CommentEntity> list = new ArrayList<CommentEntity>();
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private EvaluateAdapter adapter;
	private RelativeLayout bottom_layout;
	private View titleView;
	private Context context;
	private static final int action_refresh = 0;
	private static final int action_loadMore = 1;
	/**
	 * Records which request is in flight so dataCallBack knows whether to replace or append; a new
	 * pull before the last one returns overwrites it.
	 */
	private int current_action = action_refresh;
	private int pageCount = 20;
	/**
	 * 1-based and advanced before a load-more request is sent, so it names the page being fetched.
	 */
	private int currentPage = 1;
	private LinearLayout progressBarLay;
	private MyProgressBar progressBar;
	private TextView proMsg;
	private int currentIndex;

	@Override
	protected View initFragmentView() {
		View view = getInflater().inflate(R.layout.activity_coach_pingjia, null);
		context = this.getActivity();
		titleView = view.findViewById(R.id.top_title_layout);
		titleView.setVisibility(View.GONE);
		bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		bottom_layout.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pingjia_lv);
		progressBarLay = (LinearLayout) view
				.findViewById(R.id.progressBar_lay);
		progressBar = (MyProgressBar) view.findViewById(R.id.pro_probar);
		proMsg = (TextView) view.findViewById(R.id.pro_txt);
		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullRefreshListView.getRefreshableView();
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		startLabels.setLastUpdatedLabel(label);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
		refresh();
		// The adapter wraps the same list object that dataCallBack clears and fills, so that list
		// must be changed in place and never replaced.
		adapter = new EvaluateAdapter(context, list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
		currentPage++;
		onRefresh(currentPage);
	}

	/**
	 * 处理动态加载界面和数据刷新(包括请求网络服务)
	 */
	public void onRefresh(int pageNo) {
		// The tag 915 comes back as tagObject and is checked in dataCallBack to pick out this
		// service's results.
		GetMyCommentListService service = new GetMyCommentListService(context,
				915, this);
		service.requestNet(pageNo, pageCount);
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// The loading panel and the refresh spinner are cleared first, so they stop on success and
		// on failure alike.
		progressBarLay.setVisibility(View.GONE);
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (complete) {// 请求成功
			try {
				// A tag or result of another type throws ClassCastException, which the catch below
				// only logs.
				if ((Integer) tagObject == 915) {// 区分服务
					CommentListRoot data = (CommentListRoot) result;
					if (data.getErrorCode() == 0) {
						if (data.getData() != null) {
							List<CommentEntity> temp = data.getData().getList();
							switch (current_action) {
							case action_refresh:
								list.clear();
								if (temp != null && temp.size() > 0) {
									list.addAll(temp);
								}
								if (list.size() == 0) {// 没有数据,显示没有数据界面
									progressBarLay.setVisibility(View.VISIBLE);
									proMsg.setText("暂无评论");
									progressBar.setVisibility(View.GONE);
								}
								break;

							case action_loadMore:
								// Example: with totalPage 3, pulling up from page 3 makes
								// currentPage 4, and 3 < 4 shows the no-more message instead of
								// appending.
								if (data.getData().getTotalPage() < currentPage) {
									T.showShort(context, "已经没有更多");
								} else {
									if (temp != null && temp.size() > 0) {
										list.addAll(temp);
									}
								}
								break;
							}
							adapter.notifyDataSetChanged();
						}
					} else {// 出现异常
						DialogUtil.showNormalDialog(context, "提示",
								data.getErrorInfo());
					}
				}
			} catch (Exception e) {
				Log.e("----TAG----", e.toString());
			}
		} else {
			// A failed load-more undoes its page increment so the next pull asks for the same page
			// again; a failed refresh stays on page 1.
			if (current_action == action_loadMore && currentPage > 1) {
				currentPage--;
			}
			ToastUtil.showNormalToast(context, "网络异常");
		}
	}
}
