/*
 * Hosts two coach list fragments in a ViewPager under a pair of tab labels. Tapping a label or
 * swiping selects a page; either way the chosen label turns main_color with a green underline, the
 * other turns black with a white one, and onPageSelected calls refresh on the newly selected
 * fragment. setRemindNum is public so other code can set a badge count on either tab, with tag 1
 * for the first tab and tag 2 for the second.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.ViewPagerAdapter;
import com.dorrolor.ddbb.fragment.QuotedCoachFragment;
import com.dorrolor.ddbb.fragment.UnQuoteCoachFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询
 */
public class MyConsultActivity extends FragmentActivity implements View.OnClickListener {

    private Context context;

    /** ViewPager */
    private ViewPager viewPager;

    /** 已咨询教练 */
    private QuotedCoachFragment mQuotedCoachFragment;

    /** 未咨询教练 */
    private UnQuoteCoachFragment mUnQuoteCoachFragment;

    /** 标题：返回箭头 */
    private ImageView returnBtn;

    /** 标题：标题文字 */
    private TextView titleView;

    /** 已咨询 */
    private TextView checkQuoted;

    /** 未咨询 */
    private TextView checkUnquote;

    /** 已咨询提醒数 */
    private TextView remindQuoted;

    /** 未咨询提醒数 */
    private TextView remindUnquote;

    /** 已咨询线 */
    private ImageView line1;

    /** 未咨询线 */
    private ImageView line2;

    /**
     * initView must run before initData and initEvent, since both use the ViewPager and labels it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_consult);
        context = this;

        initView();
        initData();
        initEvent();

    }

    private void initView() {
        returnBtn    = (ImageView) findViewById(R.id.top_return_iv);
        titleView    = (TextView) findViewById(R.id.top_title_tv);
        checkQuoted  = (TextView) findViewById(R.id.my_consult_quoted_check);
        checkUnquote = (TextView) findViewById(R.id.my_consult_unquote_check);
        remindQuoted = (TextView) findViewById(R.id.my_consult_quoted_remind);
        remindUnquote = (TextView) findViewById(R.id.my_consult_unquote_remind);
        line1 = (ImageView) findViewById(R.id.my_consult_line1);
        line2 = (ImageView) findViewById(R.id.my_consult_line2);
        viewPager = (ViewPager) findViewById(R.id.my_consult_viewpager);
        // The title is set in code, not by the layout.
        titleView.setText("学车回复");
    }

    private void initData() {

        // The order of this list fixes the page indices: 0 is the quoted fragment and 1 the
        // unquoted one, matching onPageSelected and onClick.
        List<Fragment> fragments = new ArrayList<Fragment>();
        mQuotedCoachFragment = new QuotedCoachFragment();
        mUnQuoteCoachFragment = new UnQuoteCoachFragment();
        fragments.add(mQuotedCoachFragment);
        fragments.add(mUnQuoteCoachFragment);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // ViewPager raises limits below 1 to 1, so the neighbouring page is still created and
        // kept.
        viewPager.setOffscreenPageLimit(0);
    }

    private void initEvent() {
        returnBtn.setOnClickListener(this);
        checkQuoted.setOnClickListener(this);
        checkUnquote.setOnClickListener(this);

        //给ViewPager增加一个OnPageCHangeListener 由状态改变进行调用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, because the adapter holds two fragments.
                switch (position) {
                    case 0:
                        checkQuoted.setTextColor(getResources().getColor(R.color.main_color));
                        checkUnquote.setTextColor(getResources().getColor(R.color.textcolor_black));

                        line1.setImageResource(R.drawable.line_green_shape);
                        line2.setImageResource(R.drawable.line_white_shape);

                        // Refreshes each time this page becomes selected, whether by swipe or by
                        // the label click's setCurrentItem.
                        mQuotedCoachFragment.refresh();
                        break;
                    case 1:
                        checkUnquote.setTextColor(getResources().getColor(R.color.main_color));
                        checkQuoted.setTextColor(getResources().getColor(R.color.textcolor_black));

                        line2.setImageResource(R.drawable.line_green_shape);
                        line1.setImageResource(R.drawable.line_white_shape);

                        mUnQuoteCoachFragment.refresh();
                        break;
                }
            }
        });
    }

    /**
     * Tag 1 updates the first badge, tag 2 the second, and any other tag is ignored; a count of 0
     * sets the text to "0" and makes the badge INVISIBLE, so it keeps its space in the layout.
     */
    public void setRemindNum(int tag, int num) {

        if (1 == tag) {
            remindQuoted.setText(num+"");
            if (num != 0) {remindQuoted.setVisibility(View.VISIBLE);}
            else {remindQuoted.setVisibility(View.INVISIBLE);}
        }
        else if (2 == tag) {
            remindUnquote.setText(num+"");
            if (num != 0) {remindUnquote.setVisibility(View.VISIBLE);}
            else {remindUnquote.setVisibility(View.INVISIBLE);}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A label click styles the tabs itself and then calls setCurrentItem; when that changes the
     * page, onPageSelected applies the same styling again and refreshes the fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_return_iv:
                this.finish();
                break;
            case R.id.my_consult_quoted_check:
                checkQuoted.setTextColor(getResources().getColor(R.color.main_color));
                checkUnquote.setTextColor(getResources().getColor(R.color.textcolor_black));

                line1.setImageResource(R.drawable.line_green_shape);
                line2.setImageResource(R.drawable.line_white_shape);

                // Calling setCurrentItem with the index already shown fires no onPageSelected, so
                // tapping the current tab does not refresh it.
                viewPager.setCurrentItem(0);
                break;
            case R.id.my_consult_unquote_check:
                checkUnquote.setTextColor(getResources().getColor(R.color.main_color));
                checkQuoted.setTextColor(getResources().getColor(R.color.textcolor_black));

                line2.setImageResource(R.drawable.line_green_shape);
                line1.setImageResource(R.drawable.line_white_shape);

                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
