/*
 * Shows the user's own comments in a pull-to-refresh list, reusing the coach evaluation layout
 * with its bottom bar hidden. initData makes the first request once per creation. Pull-down and
 * pull-up then go through refresh and loadMore, which set current_action and currentPage before
 * onRefresh sends a GetMyCommentListService request tagged 915. dataCallBack replaces or extends
 * `list`, which is shared with an EvaluateAdapter, and notifies the adapter. On a server error or
 * a network failure it steps a load-more page back, never below 1. Taps on rows do nothing.
 */
package com.dorrolor.ddbb.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.EvaluateAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.CommentEntity;
import com.dorrolor.ddbb.entity.CommentListRoot;
import com.dorrolor.ddbb.services.GetMyCommentListService;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class MyCommentListActivity extends MBaseActivity implements View.OnClickListener, HttpAysnResultInterface {

    private final static String TAG = "MyCommentListActivity";
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private List<CommentEntity> list = new ArrayList<CommentEntity>();
    private EvaluateAdapter adapter;
    private static final int action_refresh = 0;
    private static final int action_loadMore = 1;
    private int current_action = action_refresh;
    private TextView title_tv;

    /**
     * Injected by ViewUtils.inject and hidden in initView, since this screen only lists comments.
     */
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout bottom_layout;
    private ImageView return_iv;
    private int pageCount = 20;
    private int currentPage = 1;
    @ViewInject(R.id.pro_probar)
    private MyProgressBar mProBar;
    @ViewInject(R.id.pro_txt)
    private TextView pro_txt;
    private LinearLayout progressBarLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coach_pingjia);
        initView();
        addListener();
        initData();
    }

    private void initView() {
        // Has to run before bottom_layout is used on the next lines, because the injected fields
        // stay null until then.
        ViewUtils.inject(this);
        return_iv = (ImageView) findViewById(R.id.top_return_iv);
        title_tv = (TextView) findViewById(R.id.top_title_tv);
        bottom_layout.setVisibility(View.GONE);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pingjia_lv);
        progressBarLay = (LinearLayout) findViewById(R.id.progressBar_lay);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullRefreshListView.getRefreshableView();
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        String label = DateUtils.formatDateTime(MyCommentListActivity.this,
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
        // Set before initData's refresh, so the adapter exists when dataCallBack calls
        // notifyDataSetChanged.
        adapter = new EvaluateAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
    }

    private void initData() {
        getIntent();
        title_tv.setText("我的评论");
        // The only automatic load; unlike a pull, it is not repeated when the activity resumes.
        refresh();
    }

    public void refresh() {
        current_action = action_refresh;
        currentPage = 1;
        onRefresh(currentPage);
    }

    private void loadMore() {
        current_action = action_loadMore;
        // The page is advanced before the request and is reverted in dataCallBack on failure.
        currentPage = currentPage + 1;
        onRefresh(currentPage);
    }

    public void onRefresh(int pageNo) {
        // Tag 915 must match the check in dataCallBack or the response is ignored.
        GetMyCommentListService service = new GetMyCommentListService(MyCommentListActivity.this, 915, this);
        service.requestNet(pageNo, pageCount);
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
    public void dataCallBack(Object tagObject, Object result, boolean complete) {
        progressBarLay.setVisibility(View.GONE);
        if (mPullRefreshListView.isRefreshing()) {
            mPullRefreshListView.onRefreshComplete();
        }
        if (complete) {
            try {
                if ((Integer) tagObject == 915) {
                    // Ensures both the pull-to-refresh view and the inner list are shown on any
                    // 915 response, whatever its error code.
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    CommentListRoot data = (CommentListRoot) result;
                    if (data.getErrorCode() == 0) {
                        // With null data nothing changes, the adapter is not notified and a
                        // load-more page is not stepped back.
                        if (data.getData() != null) {
                            List<CommentEntity> temp = data.getData().getList();
                            switch (current_action) {
                                case action_refresh:
                                    list.clear();
                                    // A null or empty page on refresh leaves the list empty, which
                                    // triggers the empty-state text below.
                                    if (temp != null && temp.size() > 0) {
                                        list.addAll(temp);
                                    }
                                    if (list.size() == 0) {
                                        mProBar.setVisibility(View.GONE);
                                        progressBarLay.setVisibility(View.VISIBLE);
                                        pro_txt.setText("暂无数据");
                                    }
                                    break;
                                case action_loadMore:
                                    // With totalPage 2, a pull-up that asked for page 3 only shows
                                    // the no-more message and appends nothing.
                                    if (data.getData().getTotalPage() < currentPage) {
                                        T.showShort(this, "已经没有更多");
                                        break;
                                    }
                                    if (temp != null && temp.size() > 0) {
                                        list.addAll(temp);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Server errors are shown in a dialog here, while network failures below
                        // use a toast.
                        DialogUtil.showNormalDialog(this, "提示", data.getErrorInfo());
                        // The currentPage > 1 guard keeps the page at 1 or above; for example, a
                        // failed request for page 2 steps it back to 1.
                        if (current_action == action_loadMore && currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {
            ToastUtil.showNormalToast(this, "网络异常");
            // The list keeps its current rows, so a later pull-up asks for the same page again.
            if (current_action == action_loadMore && currentPage > 1) {
                currentPage = currentPage - 1;
            }
        }
    }

}
