/*
 * Shows a pull-to-refresh list of driving schools, the JiaXiao entries, taken first from the host
 * activity and later updated by it. Pulling down or up records the action and asks the host,
 * through the Listener interface, to refresh or load more. The host then calls refresh with the
 * new entries, which replace or extend the list before the refresh indicator is stopped. Tapping a
 * row opens the detail screen with the school's id and the position from the fragment arguments.
 */
package com.dorrolor.ddbb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.JiaXiaoDetailActivity;
import com.dorrolor.ddbb.activity.SeekJiaXiaoActivity;
import com.dorrolor.ddbb.adapter.JiaXiaoListAdapter;
import com.dorrolor.ddbb.entity.JiaXiaoEntity;

import java.util.ArrayList;
import java.util.List;

public class SeekJiaXiaoByListFrg extends Fragment implements AdapterView.OnItemClickListener{
	private static final String TAG = "SeekJiaXiaoByListFrg";
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private List<JiaXiaoEntity> jiaxiaoList;
	private LatLng latLng;
	private JiaXiaoListAdapter adapter;
	private Listener listener;
	private List<String> typeParamsList = new ArrayList<String>();
	/** 当前活动对象实例 */
	private SeekJiaXiaoActivity mActivity; 
	
	private final static int action_refresh = 0;
	private final static int action_loadMore = 1;
	/**
	 * Only written by the pull listeners; refresh takes the action as a parameter instead of
	 * reading this field.
	 */
	private int current_action = action_refresh;
	/** 页面内容条数 */
	private int pageCount = 5;
	private int currentPage = 1;

	/**
	 * The host activity must implement this: refresh is called on pull-down and loadMore on
	 * pull-up, and the host is expected to answer by calling this fragment's refresh with the
	 * matching action.
	 */
	public interface Listener{
		public void refresh();
		public void loadMore();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jiaxiaoList = new ArrayList<JiaXiaoEntity>();
		
		Bundle arguments = getArguments();
		// getArguments() must not be null; only missing keys fall back to the default coordinates.
		latLng = new LatLng(arguments.getDouble("Latitude",31.213248), arguments.getDouble("Longitude",121.618461));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jiaxiao_list, container, false);
		
		((SeekJiaXiaoActivity)getActivity()).setFilterVisible(true);
		mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.fragment_jiaxiao_listview);

		// BOTH turns on pull-down (refresh) and pull-up (load more).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullRefreshListView.getRefreshableView();

		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		
		String label = DateUtils.formatDateTime(getActivity(),  System.currentTimeMillis (),
		    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The "last updated" label of the pull-down header is stamped once, with the time the view
		// is created.
		startLabels.setLastUpdatedLabel(label);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							SeekJiaXiaoByListFrg.this.current_action = SeekJiaXiaoByListFrg.action_refresh;
							SeekJiaXiaoByListFrg.this.listener.refresh();

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							SeekJiaXiaoByListFrg.this.current_action = SeekJiaXiaoByListFrg.action_loadMore;
							SeekJiaXiaoByListFrg.this.listener.loadMore();
						}
					});
		
		List<JiaXiaoEntity> temp = getDataFromActivity();
		// Entries are copied into the fragment's own list, which the adapter shares, so refresh
		// can change it and call notifyDataSetChanged.
		jiaxiaoList.addAll(temp);
		adapter = new JiaXiaoListAdapter(getActivity(), jiaxiaoList);
		mListView.setAdapter(adapter);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setOnItemClickListener(this);
		
		return view;
	}
	
	private List<JiaXiaoEntity> getDataFromActivity() {
		return mActivity.getDataList();
	}
	
	/** 刷新数据列表 */
	public void refresh(List<JiaXiaoEntity> list,int action){
		// action_refresh replaces all entries and action_loadMore appends them; any other value
		// leaves the list unchanged but still notifies the adapter and stops the refresh
		// indicator.
		switch (action) {
		case action_refresh:
			jiaxiaoList.clear();
			jiaxiaoList.addAll(list);
			break;
		case action_loadMore:
			jiaxiaoList.addAll(list);
			break;
		}
		adapter.notifyDataSetChanged();
		
		if (mPullRefreshListView.isRefreshing()) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(getActivity(),JiaXiaoDetailActivity.class);
		/** 减一是为了跳过ListView的header */
		i.putExtra("jiaxiaoId", jiaxiaoList.get(position-1).getId());
		i.putExtra("latitude", latLng.latitude);	//纬度
		i.putExtra("longitude", latLng.longitude);  //经度
		startActivity(i);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mActivity = (SeekJiaXiaoActivity) activity;
			listener = (Listener) activity;
		} catch (ClassCastException e) {
			// The host must be both a SeekJiaXiaoActivity and a Listener; otherwise attaching
			// fails with this exception.
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}
}
