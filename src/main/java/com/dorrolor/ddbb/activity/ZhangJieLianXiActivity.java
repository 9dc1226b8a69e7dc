/*
 * Runs a chapter-practice session: it loads the questions for one type and subject from TiKuDao,
 * pages through them in a ViewPager, and lets the user jump via a popup grid, toggle a collected
 * mark and clear answers. The question list timus is shared by the pager adapter, the grid adapter
 * and the page listener. It is reloaded from the database when the popup opens or answers are
 * cleared. A "flag" extra of "collect" limits the list to collected questions. initData must run
 * before addListener, because the adapters are built from the list it loads.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.GridViewAdapter;
import com.dorrolor.ddbb.adapter.MyPagerAdapter1;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMu;

import java.util.List;

/**
 * @Description 章节练习界面
 */
public class ZhangJieLianXiActivity extends MBaseActivity implements OnClickListener
{
  private ViewPager viewPager;
  /**
   * Scratch copy of the pager position, refreshed from the ViewPager on each previous or next tap.
   */
  private int currentItem = 0;// 当前ViewPager里面的item项
  private MyPagerAdapter1 adapter1;
  private GridViewAdapter adapter;
  private List<TiMu> timus;
  private ImageView return_iv;// 返回键
  private TextView title_tv;// 标题
  private String type;
  private int SUBJECT_NO;// 选择科目
  private Context context;

  /**
   * Id of the question on screen, kept in step with page changes so the collect toggle writes to
   * the right row.
   */
  private int currentTiMuId;// 当前题目id

  /**
   * Mirrors the stored collection status of currentTiMuId; a collect tap flips it between 0 and 1.
   */
  private int isCollected = 0;// 0 题目没有收藏， 1题目已经收藏

  private static final String TAG = "ZhangJieLianXiActivity--->>";

  private TextView collect_tv;// 收藏按钮
  private TextView problem_number;
  private TextView pre_problem;
  private TextView next_problem;

  private PopupWindow popWin;
  private Button shouQiBtn;
  private Button clearBtn;// 清除
  private GridView mGridView;
  private TiKuDao tiKuDao;

  public static boolean isFristIn = true;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_study_zhangjie_lianxi);
    context = this;
    initView();
    initData();
    addListener();
  }

  private void initView()
  {
    return_iv = (ImageView) findViewById(R.id.top_return_iv);
    title_tv = (TextView) findViewById(R.id.top_title_tv);
    collect_tv = (TextView) findViewById(R.id.top_right_tv);

    viewPager = (ViewPager) findViewById(R.id.viewPager);

    problem_number = (TextView) findViewById(R.id.problem_number);
    next_problem = (TextView) findViewById(R.id.next_problem);
    pre_problem = (TextView) findViewById(R.id.pre_problem);
  }

  private void initData()
  {
    collect_tv.setVisibility(View.VISIBLE);
    collect_tv.setBackgroundResource(R.drawable.collect_study);

    // Chapter type and subject number as sent by the chapter menu under "type" and "zhangjie"; the
    // subject defaults to 0.
    type = getIntent().getStringExtra("type");
    SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);

    tiKuDao = new TiKuDao(this);

    refreshTiMuData();

    // No adapter is attached yet, so the pager reports position 0 and this reads the first
    // question's id.
    currentTiMuId = timus.get(viewPager.getCurrentItem()).getId();
    refreshCollectMsg(currentTiMuId);
  }

  /**
   * 刷新题目的数据
   */
  private void refreshTiMuData()
  {
    // With a "flag" extra equal to "collect", only collected questions of the type are loaded. Any
    // other flag value leaves timus and the title as they were. Without the extra, the whole
    // chapter is loaded.
    if (getIntent().hasExtra("flag"))
    {
      String flag = getIntent().getStringExtra("flag");
      if ("collect".equals(flag))
      {
        title_tv.setText("我的收藏");
        timus = tiKuDao.getZhangJieTiCollectedByType(type, SUBJECT_NO);
      }
    } else
    {
      title_tv.setText("章节练习");
      timus = tiKuDao.getZhangJieTiByType(type, SUBJECT_NO);
    }
  }

  /**
   * 刷新收藏信息
   * 
   * @param tmId
   */
  public void refreshCollectMsg(int tmId)
  {
    // Any nonzero status shows the collected icon; only 0 shows the uncollected one.
    isCollected = tiKuDao.getIsCollectionStatus(tmId);
    if (isCollected == 0)
    {
      collect_tv.setBackgroundResource(R.drawable.collect_study);
    } else
    {
      collect_tv.setBackgroundResource(R.drawable.collected_study);
    }
  }

  private void addListener()
  {
    return_iv.setOnClickListener(this);
    collect_tv.setOnClickListener(this);
    problem_number.setOnClickListener(this);
    next_problem.setOnClickListener(this);
    pre_problem.setOnClickListener(this);

    // The pager adapter receives the same list instance that initData loaded.
    adapter1 = new MyPagerAdapter1(this, timus, viewPager, 0);
    viewPager.setAdapter(adapter1);
    viewPager.setCurrentItem(0);

    // 初始化PopupWindows
    initPopWin();

    viewPager.setOnPageChangeListener(new OnPageChangeListener()
    {

      @Override
      public void onPageSelected(int arg0)
      {
        // The guard keeps the id lookup inside the list's bounds.
        if (viewPager.getCurrentItem() < timus.size())
        {
          currentTiMuId = timus.get(viewPager.getCurrentItem()).getId();
          // 刷新收藏模块
          refreshCollectMsg(currentTiMuId);
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2)
      {

      }

      @Override
      public void onPageScrollStateChanged(int arg0)
      {

      }
    });
  }

  /**
   * 初始化题号弹出窗口
   */
  private void initPopWin()
  {
    View view = LayoutInflater.from(this).inflate(R.layout.pop_exam_timu, null);

    mGridView = (GridView) view.findViewById(R.id.ti_mu_gridView);

    shouQiBtn = (Button) view.findViewById(R.id.shou_qi_btn);
    clearBtn = (Button) view.findViewById(R.id.clear_all_btn);

    adapter = new GridViewAdapter(this, timus, 0);
    mGridView.setAdapter(adapter);

    mGridView.setOnItemClickListener(new OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
      {
        // A grid position equals a pager position, since both adapters are given the same timus
        // list.
        viewPager.setCurrentItem(arg2);
        popWin.dismiss();
      }
    });

    shouQiBtn.setOnClickListener(this);// 收起
    clearBtn.setOnClickListener(this);// 清除

    // Focusable so the popup takes touches and the back key while open.
    popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popWin.setFocusable(true);

    // 窗口关闭时恢复背景透明度
    popWin.setOnDismissListener(new OnDismissListener()
    {

      @Override
      public void onDismiss()
      {
        // Undoes the 0.4 dimming set when the popup is shown, whether it is closed by the collapse
        // button, a grid tap or some other way.
        backgroundAlpha(1f);
      }
    });

  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.top_return_iv:// 返回
      finish();
      break;
    case R.id.pre_problem:// 上一题
    {
      currentItem = viewPager.getCurrentItem();
      // On the first question, nothing happens.
      if (currentItem > 0)
      {
        viewPager.setCurrentItem(currentItem - 1);
      }
      break;
    }
    case R.id.problem_number:
    {
      // Reloads before showing the grid so answers given while paging are reflected. Both adapters
      // get the fresh list, and the collect icon is re-read for the current page.
      refreshTiMuData();
      adapter.setTiMus(timus);
      adapter.notifyDataSetChanged();
      adapter1.setTiMus(timus);
      adapter1.notifyDataSetChanged();
      if (viewPager.getCurrentItem() < timus.size())
      {
        currentTiMuId = timus.get(viewPager.getCurrentItem()).getId();
        refreshCollectMsg(currentTiMuId);
      }

      backgroundAlpha(0.4f);
      popWin.showAsDropDown(problem_number, 0, 0);
      break;
    }
      case R.id.next_problem:// 下一题
      {
         currentItem = viewPager.getCurrentItem();
         if (currentItem < timus.size())
         {
            viewPager.setCurrentItem(currentItem + 1);
         }
         break;
      }
    case R.id.clear_all_btn:// 清除答案
    {
      for (TiMu tim : timus)
      {
        Integer isAnswer = tim.getIsAns();// 是否作答过0 没有
        // Only answered questions are touched; each reset clears both the answered and the wrong
        // flags in the database.
        if (isAnswer != 0)
        {
          tiKuDao.setTiMuIsAns(tim.getId(), 0);
          tiKuDao.setTiMuIsWrong(tim.getId(), 0);
        }
      }
      refreshTiMuData();
      // 刷新数据
      adapter.setTiMus(timus);
      adapter.notifyDataSetChanged();
      // The screen closes right after clearing, so the refreshed grid is not shown here.
      finish();
      break;
    }
    case R.id.shou_qi_btn:// 收起
    {
      popWin.dismiss();
      break;
    }
      case R.id.top_right_tv:// 收藏
      {
         // The icon and the field change first, then the new value is written for currentTiMuId,
         // so the database follows the icon.
         if (isCollected == 0) // 如果没有收藏 则点击后 存储本题号
         {
            collect_tv.setBackgroundResource(R.drawable.collected_study);
            isCollected = 1;
         } else // 如果已经收藏 则取消收藏
         {
            collect_tv.setBackgroundResource(R.drawable.collect_study);
            isCollected = 0;
         }
         // 更新收藏状态
         tiKuDao.setTiMuIsCollection(currentTiMuId, isCollected);
         break;
      }
    default:
      break;
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Lets the pager adapter run its own teardown after the activity's.
    adapter1.onDestroy();
  }

  /**
   * 设置窗口背景透明度
   * 
   * @param bgAlpha
   */
  public void backgroundAlpha(float bgAlpha)
  {
    // The alpha applies to the whole activity window: 0.4 while the popup is open, 1 otherwise.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = bgAlpha;
    getWindow().setAttributes(lp);
  }

}
