/*
 * Shows a paged list of coach quotes near the user and lets the user sign up with a coach or
 * ignore one. Each onResume starts a location request, and the first fix stores mLatLng and calls
 * refresh, which posts page 1. Pulling down calls refresh and pulling up calls loadMore, and both
 * end in onRefresh. ResponseHandler tells the reply types apart by tag and reads current_action
 * and currentPage when a reply arrives. List replies clear or extend mList, the same list object
 * that QuotedAdapter draws from. Sign-up and ignore are posted from the adapter's callbacks. The
 * host activity must be a MyConsultActivity, because list replies cast to it.
 */
package com.dorrolor.ddbb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.MyConsultActivity;
import com.dorrolor.ddbb.activity.OrderApplyCodeActivity;
import com.dorrolor.ddbb.adapter.QuotedAdapter;
import com.dorrolor.ddbb.base.BaseFragment;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.ActivityUtils;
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

public class QuotedCoachFragment extends BaseFragment {

    /**
     * Null until the first location fix; onRefresh sends no list request before it is set.
     */
    private LatLng mLatLng;

    private Context context;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private QuotedAdapter adapter;
    /**
     * This list is passed to QuotedAdapter and is only cleared or added to, never replaced, so
     * notifyDataSetChanged shows every change.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private LinearLayout progressBarLay;
    private MyProgressBar progressBar;
    private TextView proMsg;

    private LocationClient mLocClient;
    /**
     * Request tags let one ResponseHandler class tell list, sign-up and ignore replies apart.
     */
    private final int TAG_GET_LIST = 0x01;
    private final int TAG_APPLY = 0x02;
    private final int TAG_IGNORE = 0x03;
    private static final int action_refresh = 0x00;
    private static final int action_loadMore = 0x01;
    /**
     * Records whether the pending list request replaces the list or adds to it. It is read when
     * the reply arrives, not when the request is sent.
     */
    private int current_action = action_refresh;
    private int pageSize = 20;
    /**
     * The 1-based page most recently asked for. refresh resets it to 1, loadMore raises it first,
     * and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    private MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected View initFragmentView() {
        View view = getInflater().inflate(R.layout.fragment_my_consult, null);
        context = getActivity();
        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.my_consult_listview);
        progressBarLay = (LinearLayout) view.findViewById(R.id.progressBar_lay);
        progressBar = (MyProgressBar) view.findViewById(R.id.pro_probar);
        proMsg = (TextView) view.findViewById(R.id.pro_txt);
        // BOTH lets the user pull down to reload and pull up to load the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//刷新模式  
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDividerHeight(30);
        //设置下拉上拉提示文字  
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        // The "last updated" label is set once, when the view is built, to the current date and
        // time in short form.
        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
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
        // The adapter is created here, after initFragmentView has set the context. initEvent
        // attaches its listeners, so it needs the adapter to exist.
        adapter = new QuotedAdapter(context, mList);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a new location fix, and the fix then reloads page 1.
        locate();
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
        adapter.setApplyListener(new QuotedAdapter.ApplyListener() {

            @Override
            public void doApply(Bundle data) {
                // Sign-up posts the coachUserId from the adapter's bundle. Its reply is handled
                // under TAG_APPLY.
                RequestParams params = AsyncHttpHelper.getRequestParams();
                params.put("coachUserId", data.getString("coachUserId"));
                AsyncHttpHelper.post(context,
                        R.string.immediately_apply, params,
                        new ResponseHandler(TAG_APPLY));
            }
        });
        adapter.setIgnoreListener(new QuotedAdapter.IgnoreListener() {

            @Override
            public void doIgnore(Bundle data) {
                // Ignore posts toCoachUserId under TAG_IGNORE, and a successful reply reloads the
                // list.
                RequestParams params = AsyncHttpHelper.getRequestParams();
                params.put("toCoachUserId", data.getString("toCoachUserId"));
                AsyncHttpHelper.post(context, R.string.quoted_ignore,
                        params, new ResponseHandler(TAG_IGNORE));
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
        // The page number goes up before the request is sent. If the request fails, onFailure
        // lowers it again: from page 2, a pull up asks for page 3, and a failure sets it back to
        // 2.
        currentPage++;
        onRefresh(currentPage);
    }

    /**
     * All values are sent as strings. Without a location fix nothing is sent and the pull ends.
     */
    public void onRefresh(int pageNo) {
        if (mLatLng == null) {
            if (mPullRefreshListView.isRefreshing())
                mPullRefreshListView.onRefreshComplete();
            return;
        }
        RequestParams params = AsyncHttpHelper.getRequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", this.pageSize + "");
        // The coordinates come from the last fix, in the bd09ll coordinate type set in locate.
        params.put("latitude", mLatLng.latitude + "");
        params.put("longitude", mLatLng.longitude + "");
        AsyncHttpHelper.post(context, R.string.get_quoted_list, params,
                new ResponseHandler(TAG_GET_LIST));
    }

    private void locate() {
        // A new client is created on every call and stops itself after its first callback, so each
        // call yields at most one list reload.
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // GPS is turned on, and the coordinate type and address lookup are requested before the
        // client starts.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("tag", "onReceiveLocation");
            // A null fix only shows a failure toast, so mLatLng keeps its earlier value, which may
            // still be null.
            if (location == null) {
                T.showShort(context, "定位失败");
            } else {
                mLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                refresh();
            }
            // The client is stopped in both branches, so only one fix is handled for each locate
            // call.
            mLocClient.stop();
        }

    }

    class ResponseHandler extends AsyncHttpResponseHandler {
        /**
         * Fixed when the request is built and used to choose how the reply is handled.
         */
        int tag;

        public ResponseHandler(int requestTag) {
            this.tag = requestTag;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // Any failure hides the progress layout and ends the pull animation. Only a failed
            // list request that was loading more rolls the page counter back.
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
            // The pull animation ends before parsing, so it stops even if the body is not valid
            // JSON.
            progressBarLay.setVisibility(View.GONE);
            if (mPullRefreshListView.isRefreshing())
                mPullRefreshListView.onRefreshComplete();
            JSONObject resultObj;
            try {
                resultObj = new JSONObject(new String(responseBody));
                // An errorCode of 0 means success. Any other value shows the reply's errorInfo
                // text instead.
                if (resultObj.getInt("errorCode") == 0) {
                    switch (tag) {
                        case TAG_GET_LIST:
                            // A reload clears the list before the new page is added. A load-more
                            // keeps the current rows and stops early, leaving the list as it is,
                            // when the data array is empty.
                            if (current_action == action_refresh) {
                                mList.clear();
                            } else if (current_action == action_loadMore) {
                                if (resultObj.getJSONArray("data")
                                        .length() <= 0) {
                                    T.showShort(context, "已经没有更多");
                                    break;
                                } else if (resultObj.optJSONObject("data") != null && resultObj.getJSONObject(
                                        "data").getInt(
                                        "totalPage") < currentPage) {
                                    T.showShort(context, "已经没有更多");
                                    break;
                                }
                            }
                            JSONArray array = resultObj
                                    .getJSONArray("data");
                            if (array.length() > 0) {
                                // Each array element is parsed into its own map and added. The
                                // host's remind count for slot 1 is then set to the new total: a
                                // reload of 20 rows followed by a page of 5 gives 25.
                                for (int i = 0; i < array.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map = JSONParser.parse(array.getString(i));
                                    mList.add(map);
                                }
                                ((MyConsultActivity) getActivity()).setRemindNum(1, mList.size());
                                adapter.notifyDataSetChanged();
                            } else {
                                // With no rows, the progress layout is reused as an empty-state
                                // message with its spinner hidden, and the remind count is set to
                                // 0.
                                progressBarLay.setVisibility(View.VISIBLE);
                                proMsg.setText("暂无数据");
                                progressBar.setVisibility(View.GONE);
                                ((MyConsultActivity) getActivity()).setRemindNum(1, 0);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case TAG_APPLY:
                            // After a successful sign-up, the order code screen opens and the host
                            // activity closes.
                            T.showShort(context, "报名成功");
                            ActivityUtils.to(context,
                                    OrderApplyCodeActivity.class);
                            getActivity().finish();
                            break;
                        case TAG_IGNORE:
                            T.showShort(context, "已忽略");
                            // After a successful ignore, page 1 is reloaded so the ignored quote
                            // is no longer shown.
                            refresh();
                            break;
                    }
                } else {
                    T.showShort(context,
                            resultObj.getString("errorInfo"));
                }
            } catch (JSONException e) {
                // Parse errors and any other exception are only printed. The pull has already
                // ended above.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
