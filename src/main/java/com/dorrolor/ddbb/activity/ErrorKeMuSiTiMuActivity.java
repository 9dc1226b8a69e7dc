/*
 * Shows an error-practice menu for the subject taken from the "zhangjie" extra. It has seven rows
 * for the type codes 1511 to 1517 and an eighth row for the total, each row showing a count that
 * TiKuDao returns. onCreate binds the views, listeners, list and DAO once, and onResume rebuilds
 * the rows from the DAO every time the screen comes to the front. Tapping a row opens
 * ErrorProblemLianXiActivity for that type code. The top-right action asks for confirmation, then
 * clears the flags through the DAO and redraws at once.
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

public class ErrorKeMuSiTiMuActivity extends MBaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity--->>";
    /**
     * Extra keys under which startLianXi sends the type code and the 0/1 flag to the practice
     * screen.
     */
    public static final String TYPE = "type";
    public static final String FLAG = "flag";

    private Context context;
    private TextView title_tv;
    private ImageView return_iv;
    private TextView clearAll;
    /**
     * Rows 0 to 6 match the codes 1511 to 1517 in order, and row 7 is the total row.
     */
    private RelativeLayout layouts[] = new RelativeLayout[8];
    private Button btns[] = new Button[8];
    /**
     * Only seven labels exist because the total row at index 7 is never given a position number.
     */
    private TextView biaoHao[] = new TextView[7];
    private TiKuDao tiKuDao;
    private List<TiMuNumber> list;
    /**
     * Read from the "zhangjie" extra, or 0 if that extra is absent. It is used for the DAO query
     * and passed on unchanged to the practice screen.
     */
    private int SUBJECT_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content; a
        // later request throws.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_error_exam_main);
        context = this;
        // initView has to run first because addListener and initData use the views it looks up.
        // initData creates the list and DAO that initProblem needs, and onResume only runs after
        // onCreate has finished.
        initView();
        addListener();
        initData();
    }

    private void initView() {
        SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
        return_iv = (ImageView) findViewById(R.id.top_return_iv);

        title_tv = (TextView) findViewById(R.id.top_title_tv);
        clearAll = (TextView) findViewById(R.id.top_right_tv);

        layouts[0] = (RelativeLayout) findViewById(R.id.zj_layout0);
        layouts[1] = (RelativeLayout) findViewById(R.id.zj_layout1);
        layouts[2] = (RelativeLayout) findViewById(R.id.zj_layout2);
        layouts[3] = (RelativeLayout) findViewById(R.id.zj_layout3);
        layouts[4] = (RelativeLayout) findViewById(R.id.zj_layout4);
        layouts[5] = (RelativeLayout) findViewById(R.id.zj_layout5);
        layouts[6] = (RelativeLayout) findViewById(R.id.zj_layout6);
        layouts[7] = (RelativeLayout) findViewById(R.id.zj_layout7);

        btns[0] = (Button) findViewById(R.id.zj_btn0);
        btns[1] = (Button) findViewById(R.id.zj_btn1);
        btns[2] = (Button) findViewById(R.id.zj_btn2);
        btns[3] = (Button) findViewById(R.id.zj_btn3);
        btns[4] = (Button) findViewById(R.id.zj_btn4);
        btns[5] = (Button) findViewById(R.id.zj_btn5);
        btns[6] = (Button) findViewById(R.id.zj_btn6);
        btns[7] = (Button) findViewById(R.id.zj_btn7);

        biaoHao[0] = (TextView) findViewById(R.id.keMu4_type_tv0);
        biaoHao[1] = (TextView) findViewById(R.id.keMu4_type_tv1);
        biaoHao[2] = (TextView) findViewById(R.id.keMu4_type_tv2);
        biaoHao[3] = (TextView) findViewById(R.id.keMu4_type_tv3);
        biaoHao[4] = (TextView) findViewById(R.id.keMu4_type_tv4);
        biaoHao[5] = (TextView) findViewById(R.id.keMu4_type_tv5);
        biaoHao[6] = (TextView) findViewById(R.id.keMu4_type_tv6);


    }

    private void addListener() {
        return_iv.setOnClickListener(this);
        clearAll.setOnClickListener(this);

        // Registers all eight rows, including the total row, so onClick must handle every row id.
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setOnClickListener(this);
        }
    }

    private void initData() {
        title_tv.setText("错题练习");
        clearAll.setVisibility(View.VISIBLE);
        clearAll.setText("清空");
        // One list is kept and refilled by each initProblem call, not reallocated.
        list = new ArrayList<TiMuNumber>();
        tiKuDao = new TiKuDao(this);
    }

    /**
     * Rereads per-type error counts from the DAO and redraws the rows. Every row is hidden
     * beforehand, as on the subject 1 screen, so a type missing from the DAO result stays hidden.
     */
    private void initProblem() {
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setVisibility(View.GONE);
        }
        // Clearing before addAll keeps repeated onResume calls from stacking entries from earlier
        // queries.
        list.clear();
        list.addAll(tiKuDao.getZhangJieErrorTiMuNumber(SUBJECT_NO));
        int allError = 0;
        for (int i = 0; i < list.size(); i++) {
            // The label is the entry's place in the DAO result, not the row index. For example, if
            // the DAO returns 1513 and then 1511, row 2 shows 1 and row 0 shows 2.
            int positin = i + 1;
            // Every entry adds to the total, so an entry whose type matches no branch raises the
            // total without showing any row.
            allError += list.get(i).getGeshu();
            int geShu = list.get(i).getGeshu();
            String type = list.get(i).getType();
            // If the same code appears twice, the later entry overwrites the earlier one's count
            // and label.
            if ("1511".equals(type)) {
                // Only a positive count shows a row; a count of zero or less leaves the row hidden
                // from the reset above.
                if (geShu > 0) {
                    btns[0].setText(geShu + "");
                    biaoHao[0].setText(positin + "");
                    layouts[0].setVisibility(View.VISIBLE);
                } else {
                    layouts[0].setVisibility(View.GONE);
                }

            } else if ("1512".equals(type)) {
                if (geShu > 0) {
                    btns[1].setText(geShu + "");
                    biaoHao[1].setText(positin + "");
                    layouts[1].setVisibility(View.VISIBLE);
                } else {
                    layouts[1].setVisibility(View.GONE);
                }

            } else if ("1513".equals(type)) {

                if (geShu > 0) {
                    btns[2].setText(geShu + "");
                    biaoHao[2].setText(positin + "");
                    layouts[2].setVisibility(View.VISIBLE);
                } else {
                    layouts[2].setVisibility(View.GONE);
                }

            } else if ("1514".equals(type)) {

                if (geShu > 0) {
                    btns[3].setText(geShu + "");
                    biaoHao[3].setText(positin + "");
                    layouts[3].setVisibility(View.VISIBLE);
                } else {
                    layouts[3].setVisibility(View.GONE);
                }

            } else if ("1515".equals(type)) {

                if (geShu > 0) {
                    btns[4].setText(geShu + "");
                    biaoHao[4].setText(positin + "");
                    layouts[4].setVisibility(View.VISIBLE);
                } else {
                    layouts[4].setVisibility(View.GONE);
                }

            } else if ("1516".equals(type)) {

                if (geShu > 0) {
                    btns[5].setText(geShu + "");
                    biaoHao[5].setText(positin + "");
                    layouts[5].setVisibility(View.VISIBLE);
                } else {
                    layouts[5].setVisibility(View.GONE);
                }

            } else if ("1517".equals(type)) {

                if (geShu > 0) {
                    btns[6].setText(geShu + "");
                    biaoHao[6].setText(positin + "");
                    layouts[6].setVisibility(View.VISIBLE);
                } else {
                    layouts[6].setVisibility(View.GONE);
                }

            }

        }
        // An empty DAO result skips the loop, so allError stays 0. The method then hides every
        // row, shows a short message and returns, which leaves the total row hidden.
        if (allError == 0) {
            for (int i = 0; i < layouts.length; i++) {
                layouts[i].setVisibility(View.GONE);
            }
            T.showShort(context, "暂无错题");
            return;
        }
        // The total row appears only when the sum is nonzero. For example, counts of 3 and 2 make
        // btns[7] show "5".
        layouts[7].setVisibility(View.VISIBLE);
        btns[7].setText(allError + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing here means the counts follow the DAO each time the screen comes back,
        // including after the practice screen closes.
        initProblem();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return_iv:
                finish();
                break;
            case R.id.zj_layout0:
                startLianXi("1511", 0);
                break;
            case R.id.zj_layout1:
                startLianXi("1512", 0);
                break;
            case R.id.zj_layout2:
                startLianXi("1513", 0);
                break;
            case R.id.zj_layout3:
                startLianXi("1514", 0);
                break;
            case R.id.zj_layout4:
                startLianXi("1515", 0);
                break;
            case R.id.zj_layout5:
                startLianXi("1516", 0);
                break;
            case R.id.zj_layout6:
                startLianXi("1517", 0);
                break;
            // The total row sends type "1" with flag 1, while each type row sends its own code
            // with flag 0.
            case R.id.zj_layout7:
                startLianXi("1", 1);
                break;
            case R.id.top_right_tv:
                showClearErrorProblemDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Besides the type and flag, every launch sends the same "error" value of 100 and passes on
     * the subject number.
     */
    public void startLianXi(String type, int flag) {
        Intent intent = new Intent(this, ErrorProblemLianXiActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(FLAG, flag);
        intent.putExtra("error", 100);
        intent.putExtra("zhangjie", SUBJECT_NO);
        startActivity(intent);
    }

    /**
     * Holds the most recent dialog so the negative listener can dismiss it; each call to
     * showClearErrorProblemDialog replaces it.
     */
    private AlertDialog dialog;

    public void showClearErrorProblemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定清空");
        builder.setMessage("是否将全部错题清空");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The argument is the fixed value 4, not SUBJECT_NO. initProblem is called
                // directly because a dialog does not pause the activity, so onResume would not
                // redraw the rows.
                tiKuDao.clearIsWrongFlag(4);
                initProblem();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The field is assigned before show(), so it is already set by the time this
                // button can be tapped.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
