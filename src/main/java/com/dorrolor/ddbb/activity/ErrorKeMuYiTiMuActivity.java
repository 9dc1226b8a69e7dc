/*
 * Shows an error-practice menu for the subject in the "zhangjie" extra. It has four rows for the
 * type codes "1" to "4" and a total row at index 4, each filled from
 * TiKuDao.getZhangJieErrorTiMuNumber. Views, listeners, list and DAO are set up once in onCreate,
 * and onResume rebuilds the rows each time the screen comes to the front. Tapping a row opens
 * ErrorProblemLianXiActivity with the matching code. The confirmed clear action calls the DAO with
 * argument 1 and redraws at once.
 */
package com.dorrolor.ddbb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMuNumber;
import com.dorrolor.utils.T;

import java.util.ArrayList;
import java.util.List;

public class ErrorKeMuYiTiMuActivity extends MBaseActivity implements View.OnClickListener {
    private static final String TAG = "ErrorKeMuYiTiMuActivity--->>";
    public static final String TYPE = "type";
    public static final String FLAG = "flag";

    private Context context;
    private TextView title_tv;
    private ImageView return_iv;
    private TextView clearAll;
    /**
     * Indices 0 to 3 match the codes "1" to "4", and index 4 is the total row. That row has no
     * label, which is why biaoHao has only four entries.
     */
    private RelativeLayout layouts[] = new RelativeLayout[5];
    private Button btns[] = new Button[5];
    private TextView biaoHao[] = new TextView[4];
    private TiKuDao tiKuDao;
    private List<TiMuNumber> list;
    /**
     * Read from the "zhangjie" extra, or 0 if absent. It is used for the DAO query and passed on
     * to the practice screen.
     */
    private int SUBJECT_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws when the feature is requested.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_study_error);
        context = this;
        // The views must be looked up before addListener and initData use them. initData must run
        // before onResume calls initProblem, which needs the list and DAO.
        initView();
        addListener();
        initData();
    }

    private void initView() {
        SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);

        return_iv = (ImageView) findViewById(R.id.top_return_iv);

        title_tv = (TextView) findViewById(R.id.top_title_tv);
        clearAll = (TextView) findViewById(R.id.top_right_tv);

        layouts[0] = (RelativeLayout) findViewById(R.id.error_keMu1_layout0);
        layouts[1] = (RelativeLayout) findViewById(R.id.error_keMu1_layout1);
        layouts[2] = (RelativeLayout) findViewById(R.id.error_keMu1_layout2);
        layouts[3] = (RelativeLayout) findViewById(R.id.error_keMu1_layout3);
        layouts[4] = (RelativeLayout) findViewById(R.id.error_keMu1_layout4);

        btns[0] = (Button) findViewById(R.id.error_keMu1_btn0);
        btns[1] = (Button) findViewById(R.id.error_keMu1_btn1);
        btns[2] = (Button) findViewById(R.id.error_keMu1_btn2);
        btns[3] = (Button) findViewById(R.id.error_keMu1_btn3);
        btns[4] = (Button) findViewById(R.id.error_keMu1_btn4);

        biaoHao[0] = (TextView) findViewById(R.id.keMu1_type_tv0);
        biaoHao[1] = (TextView) findViewById(R.id.keMu1_type_tv1);
        biaoHao[2] = (TextView) findViewById(R.id.keMu1_type_tv2);
        biaoHao[3] = (TextView) findViewById(R.id.keMu1_type_tv3);


    }

    private void addListener() {
        return_iv.setOnClickListener(this);
        clearAll.setOnClickListener(this);

        // All five rows, including the total row, send clicks to onClick.
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setOnClickListener(this);
        }
    }

    private void initData() {
        title_tv.setText("错题练习");
        clearAll.setVisibility(View.VISIBLE);
        clearAll.setText("清空");
        list = new ArrayList<TiMuNumber>();
        tiKuDao = new TiKuDao(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initProblem();
    }

    private void initProblem() {
        // Clearing first stops results from earlier resumes from piling up in the reused list.
        list.clear();
        list.addAll(tiKuDao.getZhangJieErrorTiMuNumber(SUBJECT_NO));

        int allError = 0;
        // Runs after the fetch but before the loop, so any row the loop does not turn on stays
        // hidden.
        hideAllView();
        for (int i = 0; i < list.size(); i++) {
            // Entries with an unmatched type still add to the total without showing a row.
            allError += list.get(i).getGeshu();
            int geShu = list.get(i).getGeshu();
            String type = list.get(i).getType();
            // Position in the DAO result, not the row index. For example, a result of "3" then "1"
            // labels row 2 as 1 and row 0 as 2.
            int positin = i + 1;
            // A repeated code overwrites the earlier entry's count and label on the same row.
            if ("1".equals(type)) {
                // A count of zero or less leaves the row hidden.
                if (geShu > 0) {
                    btns[0].setText(geShu + "");
                    layouts[0].setVisibility(View.VISIBLE);
                    biaoHao[0].setText(positin + "");
                } else {
                    layouts[0].setVisibility(View.GONE);
                }

            } else if ("2".equals(type)) {
                if (geShu > 0) {
                    btns[1].setText(geShu + "");
                    biaoHao[1].setText(positin + "");
                    layouts[1].setVisibility(View.VISIBLE);
                } else {
                    layouts[1].setVisibility(View.GONE);
                }

            } else if ("3".equals(type)) {

                if (geShu > 0) {
                    btns[2].setText(geShu + "");
                    biaoHao[2].setText(positin + "");
                    layouts[2].setVisibility(View.VISIBLE);
                } else {
                    layouts[2].setVisibility(View.GONE);
                }

            } else if ("4".equals(type)) {

                if (geShu > 0) {
                    btns[3].setText(geShu + "");
                    biaoHao[3].setText(positin + "");
                    layouts[3].setVisibility(View.VISIBLE);
                } else {
                    layouts[3].setVisibility(View.GONE);
                }

            }

        }
        // An empty or all-zero result hides everything, shows a short message and returns before
        // the total row is shown.
        if (allError == 0) {
            for (int i = 0; i < layouts.length; i++) {
                layouts[i].setVisibility(View.GONE);
            }
            T.showShort(context, "暂无错题");
            return;
        }
        // For example, counts of 4 and 1 show "5" on the total row.
        layouts[4].setVisibility(View.VISIBLE);
        btns[4].setText(allError + "");
    }

    // 将5个主要的布局都隐藏掉，然后，再根据数据库中所存的错误总数，决定哪些layout可见，那些不可见
    private void hideAllView() {
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return_iv:
                finish();
                break;
            case R.id.error_keMu1_layout0:
                startLianXi("1", 0);
                break;
            case R.id.error_keMu1_layout1:
                startLianXi("2", 0);
                break;
            case R.id.error_keMu1_layout2:
                startLianXi("3", 0);
                break;
            case R.id.error_keMu1_layout3:
                startLianXi("4", 0);
                break;
            case R.id.error_keMu1_layout4:
                // The total row sends type "0" with flag 1, while each type row sends its own code
                // with flag 0.
                startLianXi("0", 1);
                break;
            case R.id.top_right_tv:
                showClearErrorProblemDialog();
                break;
            default:
                break;
        }

    }

    public void startLianXi(String type, int flag) {
        Intent intent = new Intent(this, ErrorProblemLianXiActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(FLAG, flag);
        // The "error" extra is always 100. The subject number is passed on with it.
        intent.putExtra("error", 100);
        intent.putExtra("zhangjie", SUBJECT_NO);
        startActivity(intent);
    }

    /**
     * Replaced on each call, so the negative listener always dismisses the dialog currently shown.
     */
    private AlertDialog dialog;

    public void showClearErrorProblemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定清空");
        builder.setMessage("是否将全部错题清空");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Uses the fixed argument 1. The redraw is done directly because the dialog does
                // not pause the activity, so onResume would not run.
                tiKuDao.clearIsWrongFlag(1);
                initProblem();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The dialog field is assigned before show(), so it is never null when this button
                // is tapped.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
