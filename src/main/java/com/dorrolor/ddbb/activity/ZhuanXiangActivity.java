/*
 * Shows the special-practice menu for one subject: up to three rows, each with a question count
 * from TiKuDao.getZhuanXiangTiMuNumber for the subject in the "zhangjie" extra. A tap on row i
 * passes the tiXing value of list entry i and the subject number to ZhuanXiangLianXiActivity
 * through startZhuanXiangActivity. Views are bound before listeners and data so that both steps
 * find the arrays filled.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMuNumber;

import java.util.List;

/**
 * @Description 专项练习界面
 */
public class ZhuanXiangActivity extends MBaseActivity implements OnClickListener
{
  private ImageView return_iv;// 返回键
  private TextView title_tv;// 标题
  public static final String TYPE = "type";
  public static final String FLAG = "flag";
  /**
   * Rows and count buttons are paired by index with the entries of list.
   */
  private RelativeLayout[] layouts = new RelativeLayout[3];
  private Button[] btns = new Button[3];
  private static final String TAG = "LoginActivity--->>";
  private List<TiMuNumber> list;
  private int SUBJECT_NO;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_study_zhuang_xiang);
    initView();
    addListener();
    initData();
  }

  private void initView()
  {
    // Subject number, 0 when the extra is missing, forwarded unchanged to the practice screen.
    SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
    return_iv = (ImageView) findViewById(R.id.top_return_iv);
    title_tv = (TextView) findViewById(R.id.top_title_tv);

    layouts[0] = (RelativeLayout) findViewById(R.id.zj_layout0);
    layouts[1] = (RelativeLayout) findViewById(R.id.zj_layout1);
    layouts[2] = (RelativeLayout) findViewById(R.id.zj_layout2);

    btns[0] = (Button) findViewById(R.id.zj_btn0);
    btns[1] = (Button) findViewById(R.id.zj_btn1);
    btns[2] = (Button) findViewById(R.id.zj_btn2);

  }

  private void addListener()
  {
    return_iv.setOnClickListener(this);
    for (int i = 0; i < layouts.length; i++)
    {
      layouts[i].setOnClickListener(this);
    }
  }

  private void initData()
  {
    title_tv.setText("专项练习");
    initProblem();
  }

  private void initProblem()
  {
    TiKuDao tiKuDao = new TiKuDao(this);
    // Rows are made visible only for entries the DAO returned. For example, with two entries, rows
    // 0 and 1 are shown and row 2 keeps its layout visibility.
    list = tiKuDao.getZhuanXiangTiMuNumber(SUBJECT_NO);
    for (int i=0; i< list.size(); i ++)
    {
      btns[i].setText(list.get(i).getGeshu() + "");
      layouts[i].setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.top_return_iv:// 返回
        finish();
        break;
      case R.id.zj_layout0:
      {
        // Each row maps to the list entry at its own index.
        startZhuanXiangActivity(list.get(0).getTiXing());
        break;
      }
      case R.id.zj_layout1:
      {
        startZhuanXiangActivity(list.get(1).getTiXing());
        break;
      }
      case R.id.zj_layout2:
      {
        startZhuanXiangActivity(list.get(2).getTiXing());
        break;
      }
      default:
        break;
    }
  }

  private void startZhuanXiangActivity(int tiXing)
  {
    Intent intent = new Intent(this, ZhuanXiangLianXiActivity.class);
    // Unlike the chapter menu, the type sent here is the int tiXing, under the same "type" key.
    intent.putExtra(TYPE, tiXing);
    intent.putExtra("zhangjie", SUBJECT_NO);
    startActivity(intent);
  }

}
