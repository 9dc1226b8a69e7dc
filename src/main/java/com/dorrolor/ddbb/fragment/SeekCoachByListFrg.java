/*
 * Shows a pull-to-refresh list of coaches that the host SeekCoachActivity loads and owns. onAttach
 * requires the host to be a SeekCoachActivity and to implement Listener. onCreateView copies the
 * host's current list into coachList. A pull down or up calls the host's refresh or loadMore, and
 * the host sends results back through refresh(list, action), which replaces or extends coachList
 * and ends the pull. Tapping a row opens that coach's details, and the search area opens the
 * search screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.activity.SearchCoachActivity;
import com.dorrolor.ddbb.activity.SeekCoachActivity;
import com.dorrolor.ddbb.adapter.CoachListAdapter;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SeekCoachByListFrg extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SeekCoachByListFrg";
    private SeekCoachActivity mActivity;
    private List<CoachEntity> coachList;
    private CoachListAdapter adapter;
    private LinearLayout search_ly;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private Listener listener;

    private static final int action_refresh = 0x00;
    private static final int action_loadMore = 0x01;
    private int current_action = action_refresh;
    private int pageCount = 5;
    private int currentPage = 1;

    /**
     * Implemented by the host activity. The fragment calls refresh on a pull down and loadMore on
     * a pull up, and the host answers with refresh(List, int).
     */
    public interface Listener {
        public void refresh();

        public void loadMore();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created once per fragment instance. The adapter draws this same object, so
        // later changes only need notifyDataSetChanged.
        coachList = new ArrayList<CoachEntity>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_list, container,
                false);
        search_ly = (LinearLayout) view.findViewById(R.id.search_ly);
        // The search area is handled in onClick, which opens SearchCoachActivity.
        search_ly.setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.coach_list_lv);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//刷新模式  
        mListView = mPullRefreshListView.getRefreshableView();
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        startLabels.setLastUpdatedLabel(label);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        current_action = action_refresh;
                        listener.refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        current_action = action_loadMore;
                        listener.loadMore();
                    }
                });
        // Seeds the list with whatever the host already holds. mActivity is set in onAttach, which
        // runs before this method.
        List<CoachEntity> temp = getDataFromActivity();
        coachList.addAll(temp);
        adapter = new CoachListAdapter(getActivity(), coachList);
        mListView.setAdapter(adapter);
        mListView.setSelector(new ColorDrawable(0));
        mListView.setOnItemClickListener(this);
        return view;
    }

    /**
     * 从SeekCoachActivity获取教练列表
     *
     * @return 教练列表
     */
    private List<CoachEntity> getDataFromActivity() {
        return mActivity.getDataList();
    }

    public void refresh(List<CoachEntity> list, int action) {
        // action_refresh replaces the list and action_loadMore appends to it: 10 rows plus a page
        // of 5 gives 15. Any other value leaves the list unchanged, but it still redraws and ends
        // the pull.
        switch (action) {
            case action_refresh:
                coachList.clear();
                coachList.addAll(list);
                break;
            case action_loadMore:
                coachList.addAll(list);
                break;
        }
        adapter.notifyDataSetChanged();
        if (mPullRefreshListView.isRefreshing())
            mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent i = new Intent(getActivity(), CoachDetailActivity.class);
        // Positions here count the pull-to-refresh header row, so the list index is one less: the
        // first coach row arrives as position 1.
        i.putExtra("coach", coachList.get(position - 1));
        startActivity(i);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts use the same host. If either fails, a new ClassCastException is thrown
            // with the host's name in its message.
            mActivity = (SeekCoachActivity) activity;
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ly:
                ActivityUtils.to(getActivity(), SearchCoachActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the list into its refreshing state each time the fragment resumes. The state ends
        // when the host calls refresh(list, action).
        mPullRefreshListView.setRefreshing(true);
    }
}
