/*
 * Lists the user's collected coaches in a pull-to-refresh list backed by `list`, which is shared
 * with a CoachListAdapter. onResume, pull-down and pull-up all go through refresh or loadMore.
 * These set current_action and currentPage and then call onHttpPost, which sends a
 * GetMyCollectionListService request tagged 914 for pageCount items. dataCallBack reads the same
 * two fields to decide whether to replace or extend `list` and whether to step the page back on
 * failure. It then notifies the adapter. Tapping a row opens CoachDetailActivity with that row's
 * coach.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.CoachListAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.CollectionListRoot;
import com.dorrolor.ddbb.services.GetMyCollectionListService;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends MBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpAysnResultInterface {
    private final static String TAG = "MyCollectActivity";
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    /**
     * Shared by reference with the adapter; edits show on screen only after notifyDataSetChanged.
     */
    private List<CoachEntity> list = new ArrayList<CoachEntity>();
    private CoachListAdapter adapter;

    private static final int action_refresh = 0;
    private static final int action_loadMore = 1;
    /**
     * Set by refresh or loadMore before each request and read by dataCallBack; with two requests
     * in flight, the callback sees only the latest value.
     */
    private int current_action = action_refresh;

    private TextView title_tv;
    private ImageView return_iv;
    /**
     * Page size sent with each request; currentPage is 1-based and resets to 1 on refresh.
     */
    private int pageCount = 20;
    private int currentPage = 1;
    /**
     * Filled by ViewUtils.inject in initView and null before that call.
     */
    @ViewInject(R.id.pro_probar)
    private MyProgressBar mProBar;
    @ViewInject(R.id.pro_txt)
    private TextView pro_txt;
    private LinearLayout progressBarLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_shoucang);
        initView();
        addListener();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        return_iv = (ImageView) findViewById(R.id.top_return_iv);
        title_tv = (TextView) findViewById(R.id.top_title_tv);
        progressBarLay = (LinearLayout) findViewById(R.id.progressBar_lay);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.shoucang_coach_lv);
        // BOTH enables pull-down, which calls refresh, and pull-up, which calls loadMore.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullRefreshListView.getRefreshableView();
        // The (true, false) proxy addresses only the top loading layout, whose label is set once
        // to the time the screen was created.
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        String label = DateUtils.formatDateTime(MyCollectActivity.this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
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
    }

    private void addListener() {
        return_iv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        title_tv.setText("我的收藏");
        // The adapter gets the same list instance that dataCallBack mutates.
        adapter = new CoachListAdapter(this, list);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is the first load, and each return to the screen
        // reloads from page 1.
        refresh();
    }

    public void refresh() {
        current_action = action_refresh;
        currentPage = 1;
        onHttpPost(currentPage);
    }

    private void loadMore() {
        current_action = action_loadMore;
        // The page is advanced before the request. dataCallBack reverts it if the request fails,
        // but not if it returns nothing.
        currentPage = currentPage + 1;
        onHttpPost(currentPage);
    }

    /**
     * 请求收藏列表
     *
     * @param pageNo 页码
     */
    public void onHttpPost(int pageNo) {
        // A new service per request; tag 914 must match the check in dataCallBack or the response
        // is ignored.
        GetMyCollectionListService s = new GetMyCollectionListService(this, 914, this);
        s.requestNet(pageNo, pageCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(this, CoachDetailActivity.class);
        // List positions run one ahead of list indices here, so position 1 maps to list.get(0).
        intent.putExtra("coach", list.get(arg2 - 1));
        startActivity(intent);
    }

    @Override
    public void dataCallBack(Object tagObject, Object result, boolean complete) {
        // Hidden on every callback; only an empty refresh below shows it again, with the progress
        // bar hidden and the empty text set.
        progressBarLay.setVisibility(View.GONE);
        // Ends the pull animation whatever the outcome, including network failure.
        if (mPullRefreshListView.isRefreshing()) {
            mPullRefreshListView.onRefreshComplete();
        }
        if (complete) {
            try {
                if ((Integer) tagObject == 914) {
                    CollectionListRoot data = ((CollectionListRoot) result);
                    if (data.getErrorCode() == 0) {
                        List<CollectionListRoot.ObjectInfo> temp = data.getData().getList();
                        switch (current_action) {
                            case action_refresh:
                                // Entries whose getObject() is null are skipped; for example, 20
                                // entries with 2 null objects give 18 rows.
                                list.clear();
                                for (int i = 0; i < temp.size(); i++) {
                                    if (temp.get(i).getObject() != null)
                                        list.add(temp.get(i).getObject());
                                }
                                if (list.size() == 0) {
                                    mProBar.setVisibility(View.GONE);
                                    progressBarLay.setVisibility(View.VISIBLE);
                                    pro_txt.setText("暂无数据");
                                }
                                break;
                            case action_loadMore:
                                // With totalPage 3, a pull-up that asked for page 4 only shows the
                                // no-more message and appends nothing.
                                if (data.getData().getTotalPage() < currentPage) {
                                    T.showShort(this, "已经没有更多");
                                    break;
                                }
                                if (temp != null && temp.size() > 0) {
                                    for (int i = 0; i < temp.size(); i++) {
                                        if (temp.get(i).getObject() != null)
                                            list.add(temp.get(i).getObject());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Runs after both the replace and the append cases, and also after the
                        // no-more case, where the list is unchanged.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A server error on load more steps currentPage back so the next pull-up
                        // retries the same page; a refresh is already at 1.
                        if (current_action == action_loadMore) currentPage--;
                        ToastUtil.showNormalToast(this, data.getErrorInfo());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {
            // On network failure the list keeps its rows and only a load more steps the page back.
            if (current_action == action_loadMore) currentPage--;
            ToastUtil.showNormalToast(this, "网络异常");
        }
    }

}
