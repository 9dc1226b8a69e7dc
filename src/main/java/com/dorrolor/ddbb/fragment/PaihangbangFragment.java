/*
 * Shows a ranking of exam results for one subject over one period and offers a button that starts
 * a mock exam. initFragmentView inflates the layout and stores the context and views that initData
 * needs, so it has to run first. initData posts subject and dateNum, sets the heading and creates
 * the adapter. parseDataResult replaces mList with the parsed rows and asks the adapter to redraw.
 * The adapter reads the mList field on every call, so it always sees the latest list.
 */
package com.dorrolor.ddbb.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.MoNiKaoShiActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.BaseFragment;
import com.dorrolor.ddbb.utils.DateUtil;
import com.dorrolor.ddbb.utils.JsonUtil;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行榜
 */
public class PaihangbangFragment extends BaseFragment {

    private ImageView headImage;
    private TextView typeText;
    private Button takeExamButton;
    private ListView mListView;
    public static final int SUBJECT_ONE = 1;
    public static final int SUBJECT_FOUR = 4;
    public static final String ZHANGJIE = "zhangjie";
    /**
     * Subject code sent to the mock exam screen. It starts as SUBJECT_ONE and is changed only in
     * the take-exam click handler.
     */
    private int SUBJECT_NO = SUBJECT_ONE;
    private Context context;
    private int subject;
    private int dateNum;

    public PaihangbangFragment(int subject, int dateNum) {
        this.subject = subject;
        this.dateNum = dateNum;
    }

    private List<Map<String, Object>> mList;
    private PaiHangBangAdapter mAdapter;

    @Override
    protected View initFragmentView() {
        View view = getInflater().inflate(R.layout.fragment_paihangbang, null);
        // The context is stored here because initData and the adapter both use it, and they only
        // run after this method.
        context = getActivity();
        headImage = (ImageView) view
                .findViewById(R.id.fg_paihangbang_headImg);
        typeText = (TextView) view.findViewById(R.id.fg_paihangbang_typeText);
        takeExamButton = (Button) view
                .findViewById(R.id.fg_paihangbang_take_exam);
        mListView = (ListView) view.findViewById(R.id.fg_paihangbang_listview);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The request carries the subject and the period chosen in the constructor. The ranking is
        // sent back in the data passed to parseDataResult.
        RequestParams params = AsyncHttpHelper.getRequestParams();
        params.put("subject", subject);
        params.put("dateNum", dateNum);
        requestDataByPost(R.string.get_exam, params);

        String headUrl = AppHelper.getUserIconFilePath(context);
        UrlImageViewHelper.setUrlDrawable(headImage, headUrl,
                R.drawable.default_user_head_room);
        // Chooses the heading from dateNum: 1 is today, 2 this week, 3 this month and 0 all time.
        // Any other value leaves the layout's own text in place.
        if (dateNum == 1) {
            this.typeText.setText("今日排行榜");
        } else if (dateNum == 2) {
            this.typeText.setText("本周排行榜");
        } else if (dateNum == 3) {
            this.typeText.setText("本月排行榜");
        } else if (dateNum == 0) {
            this.typeText.setText("总排行榜");
        }
        mList = new ArrayList<Map<String, Object>>();
        mAdapter = new PaiHangBangAdapter();
        mListView.setAdapter(mAdapter);
        // A transparent selector, so a pressed row shows no highlight.
        mListView.setSelector(new ColorDrawable(0));
        takeExamButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Maps the ranking's subject to the exam's subject code: 1 gives 1 and 2 gives 4.
                // Any other subject keeps the previous SUBJECT_NO, which is SUBJECT_ONE unless it
                // was changed before.
                if (subject == 1) {
                    SUBJECT_NO = SUBJECT_ONE;
                } else if (subject == 2) {
                    SUBJECT_NO = SUBJECT_FOUR;
                }
                Intent intent = new Intent(context, MoNiKaoShiActivity.class);
                intent.putExtra(ZHANGJIE, SUBJECT_NO);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initEvent() {
        super.initEvent();
    }
    /**
     * 模拟考试返回数据
     */
    @Override
    public void parseDataResult(Object data) {
        super.parseDataResult(data);
        try {
            // Expects a "list" entry whose text form is a JSON array of rows. If that entry is
            // missing or any parse step throws, the exception is printed and the old list stays on
            // screen.
            String dataStr = JsonUtil.jsonToMap(data).get("list").toString();
            mList = JsonUtil.jsonToListMap(dataStr);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PaiHangBangAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field rather than a captured reference, so the list assigned in
            // parseDataResult is counted.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when none is offered for reuse. Its child views are
            // then cached in a ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_paihangbang_listview, null);
                viewHolder = new ViewHolder();
                viewHolder.headimg = (ImageView) convertView
                        .findViewById(R.id.item_paihangbang_headImg);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.item_paihangbang_name);
                viewHolder.gradeText = (TextView) convertView
                        .findViewById(R.id.item_paihangbang_grade);
                viewHolder.timeText = (TextView) convertView
                        .findViewById(R.id.item_paihangbang_costtime);
                viewHolder.paihangText = (TextView) convertView
                        .findViewById(R.id.item_paihangbang_paihang);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = mList.get(position);
            // Each row holds a nested "driverUser" object, and the avatar URL is its "picture"
            // field. Joining it to an empty string turns a missing value into text rather than
            // null.
            String driverUser = ""
                    + JsonUtil.jsonToMap(map.get("driverUser")).get("picture");
            UrlImageViewHelper.setUrlDrawable(viewHolder.headimg, driverUser,
                    R.drawable.default_user_head_room);
            String name = ""
                    + JsonUtil.jsonToMap(map.get("driverUser")).get("nickname");
            // Shows the nickname when StringUtil accepts it, and otherwise falls back to the
            // user's username.
            if (StringUtil.isNotNullString(name)) {
                viewHolder.nameText.setText(""
                        + JsonUtil.jsonToMap(map.get("driverUser")).get(
                        "nickname"));
            } else {
                viewHolder.nameText.setText(""
                        + JsonUtil.jsonToMap(map.get("driverUser")).get(
                        "username"));
            }
            viewHolder.gradeText.setText(map.get("score") + "分");
            // "time" holds a count of seconds. It is parsed as an int, and DateUtil.secondToHour
            // turns that number into the text shown in the row.
            String time2Sstr = "" + map.get("time");
            int time2S = Integer.parseInt(time2Sstr);
            String t = DateUtil.secondToHour(time2S);
            viewHolder.timeText.setText(t);
            // The rank is the list position plus one, so the first row, at position 0, shows "1".
            viewHolder.paihangText.setText(position + 1 + "");
            return convertView;
        }

        class ViewHolder {
            TextView paihangText;
            TextView nameText;
            TextView gradeText;
            TextView timeText;
            ImageView headimg;

        }
    }

}
