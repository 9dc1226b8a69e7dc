/*
 * Shows the chapter-practice menu for one subject: seven tappable rows, each with a button
 * labelled by a question count from TiKuDao.getKiMuSiZhangJieTiMuNumber(). The subject number
 * arrives in the "zhangjie" extra. A tap on row i starts ZhangJieLianXiActivity with the type of
 * list entry i and that same subject number. onCreate binds the views before attaching listeners
 * and filling counts, because both of those steps use the arrays filled by initView. Row i, button
 * i and list entry i share the same index throughout.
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
 * @Description 科目四学习界面
 */
public class ZhangJieKeMuSiActivity extends MBaseActivity implements OnClickListener
{
  private ImageView return_iv;// 返回键
  private TextView title_tv;// 标题
  /**
   * Public extra key; ZhangJieLianXiActivity reads the chapter type under the same string "type".
   */
  public static final String TYPE = "type";
  /**
   * Rows and their count buttons are paired by index 0 to 6, matching the order of entries in
   * list.
   */
  private RelativeLayout[] layouts = new RelativeLayout[7];
  private Button[] btns = new Button[7];
  private static final String TAG = "ZhangJieKeMuSiActivity--->>";
  /**
   * Filled once in initProblem and read by every row tap, so the order of entries decides which
   * row opens which chapter.
   */
  private List<TiMuNumber> list;
  /**
   * Subject number from the "zhangjie" extra, 0 when absent, passed on unchanged to the practice
   * screen.
   */
  private int SUBJECT_NO;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_study_zhangjie_ke_mu_si);
    initView();
    addListener();
    initData();
  }

  private void initView()
  {
    SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
    return_iv = (ImageView) findViewById(R.id.top_return_iv);
    title_tv = (TextView) findViewById(R.id.top_title_tv);

    layouts[0] = (RelativeLayout) findViewById(R.id.zj_layout0);
    layouts[1] = (RelativeLayout) findViewById(R.id.zj_layout1);
    layouts[2] = (RelativeLayout) findViewById(R.id.zj_layout2);
    layouts[3] = (RelativeLayout) findViewById(R.id.zj_layout3);
    layouts[4] = (RelativeLayout) findViewById(R.id.zj_layout4);
    layouts[5] = (RelativeLayout) findViewById(R.id.zj_layout5);
    layouts[6] = (RelativeLayout) findViewById(R.id.zj_layout6);

    btns[0] = (Button) findViewById(R.id.zj_btn0);
    btns[1] = (Button) findViewById(R.id.zj_btn1);
    btns[2] = (Button) findViewById(R.id.zj_btn2);
    btns[3] = (Button) findViewById(R.id.zj_btn3);
    btns[4] = (Button) findViewById(R.id.zj_btn4);
    btns[5] = (Button) findViewById(R.id.zj_btn5);
    btns[6] = (Button) findViewById(R.id.zj_btn6);
  }

  private void addListener()
  {
    return_iv.setOnClickListener(this);
    for (int i = 0; i < layouts.length; i++)
    {
      // The buttons get no listener; only the surrounding rows react to taps.
      layouts[i].setOnClickListener(this);
    }
  }

  private void initData()
  {
    title_tv.setText("章节练习");

    initProblem();
  }

  private void initProblem()
  {
    TiKuDao tiKuDao = new TiKuDao(this);
    // Counts are written only when the DAO returns at least seven entries; with fewer entries, or
    // a null list, the buttons keep the text from the layout.
    list = tiKuDao.getKiMuSiZhangJieTiMuNumber();
    // 本章节有7种类型， 大于等于7才合理
    if (null != list && list.size() >= 7)
    {
      // Each button shows the getGeshu value of the entry at its own index, turned into text by
      // concatenation with an empty string.
      btns[0].setText(list.get(0).getGeshu() + "");
      btns[1].setText(list.get(1).getGeshu() + "");
      btns[2].setText(list.get(2).getGeshu() + "");
      btns[3].setText(list.get(3).getGeshu() + "");
      btns[4].setText(list.get(4).getGeshu() + "");
      btns[5].setText(list.get(5).getGeshu() + "");
      btns[6].setText(list.get(6).getGeshu() + "");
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
      Intent intent = new Intent(this, ZhangJieLianXiActivity.class);
      // Row 0 forwards entry 0's type; rows 1 to 6 below repeat this with their own index, each
      // also sending the subject number under "zhangjie".
      intent.putExtra(TYPE, list.get(0).getType());
      intent.putExtra("zhangjie", SUBJECT_NO);
      startActivity(intent);
      break;
    }
    case R.id.zj_layout1:
    {
      Intent intent = new Intent(this, ZhangJieLianXiActivity.class);
      intent.putExtra(TYPE, list.get(1).getType());
      intent.putExtra("zhangjie", SUBJECT_NO);
      startActivity(intent);
      break;
    }
    case R.id.zj_layout2:
    {
      Intent intent = new Intent(this, ZhangJieLianXiActivity.class);
      intent.putExtra(TYPE, list.get(2).getType());
      intent.putExtra("zhangjie", SUBJECT_NO);
      startActivity(intent);
      break;
    }
    case R.id.zj_layout3:
    {
      Intent intent = new Intent(this, ZhangJieLianXiActivity.class);
      intent.putExtra(TYPE, list.get(3).getType());
      intent.putExtra("zhangjie", SUBJECT_NO);
      startActivity(intent);
      break;
    }
    case R.id.zj_layout4:
    {
      Intent intent = new Intent(this, ZhangJieLianXiActivity.class);
      intent.putExtra(TYPE, list.get(4).getType());
      intent.putExtra("zhangjie", SUBJECT_NO);
      startActivity(intent);
      break;
    }
    case R.id.zj_layout5:
    {
      Intent intent = new Intent(this, ZhangJieLianXiActivity.class);
      intent.putExtra(TYPE, list.get(5).getType());
      intent.putExtra("zhangjie", SUBJECT_NO);
      startActivity(intent);
      break;
    }
    case R.id.zj_layout6:
    {
      Intent intent = new Intent(this, ZhangJieLianXiActivity.class);
      intent.putExtra(TYPE, list.get(6).getType());
      intent.putExtra("zhangjie", SUBJECT_NO);
      startActivity(intent);
      break;
    }
    default:
      break;
    }
  }

}
