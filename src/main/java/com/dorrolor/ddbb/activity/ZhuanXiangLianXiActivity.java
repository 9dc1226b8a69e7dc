/*
 * Shows a practice set of TiMu entries, loaded from TiKuDao by the "type" and "zhangjie" intent
 * extras, one per page in a ViewPager, with previous/next controls, a collect toggle and a
 * drop-down grid for jumping to any entry. onCreate runs initView, initData and addListener in
 * that order: the extras and views must exist before refreshTiMuData queries the DAO, and timus
 * must be loaded before the pager and grid adapters are built from it. currentTiMuId follows the
 * page shown and is what the collect toggle writes to. Opening the grid dims the window, and
 * dismissing it restores full opacity.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.GridViewAdapter;
import com.dorrolor.ddbb.adapter.MyPagerAdapter1;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMu;

import java.util.List;

/**
 * 专项练习
 */
public class ZhuanXiangLianXiActivity extends MBaseActivity implements View.OnClickListener {
    
    private static final String TAG = "ZhuanXiangLianXiActivity--->>";
    
    private Context context;
    
    private List<TiMu> timus;
    private TiKuDao tiKuDao;
    
    private ImageView return_iv;
    private TextView title_tv, collect_tv;
    
    private ViewPager viewPager;
    
    /**
     * currentItem is scratch space for the prev/next handlers; type and SUBJECT_NO select which
     * entries are loaded; currentTiMuId is the id of the entry on screen.
     */
    private int currentItem = 0, type, SUBJECT_NO, currentTiMuId;
    public static boolean isFristIn = true;
    
    private TextView problem_number, next_problem, pre_problem;
    /**
     * Holds the collection flag for currentTiMuId. refreshCollectMsg treats any nonzero DAO value
     * as collected, while the toggle in onClick writes only 0 or 1.
     */
    private int isCollected = 0;
    private PopupWindow popWin;
    private GridView mGridView;
    private GridViewAdapter adapter;
    private Button shouQiBtn, clearBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_study_zhangjie_lianxi);
        context = this;
        initView();
        initData();
        addListener();
    }
    
    private void initView() {
        // Both extras default to 0 when absent, and they must be read here because initData
        // queries with them.
        type = getIntent().getIntExtra("type", 0);
        SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
        
        return_iv = (ImageView) findViewById(R.id.top_return_iv);
        title_tv = (TextView) findViewById(R.id.top_title_tv);
        collect_tv = (TextView) findViewById(R.id.top_right_tv);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        
        problem_number = (TextView) findViewById(R.id.problem_number);
        next_problem = (TextView) findViewById(R.id.next_problem);
        pre_problem = (TextView) findViewById(R.id.pre_problem);
    }
    
    private void initData() {
        title_tv.setText("专项练习");
        collect_tv.setVisibility(View.VISIBLE);
        collect_tv.setBackgroundResource(R.drawable.collect_study);
        tiKuDao = new TiKuDao(this);
        refreshTiMuData();
        // Runs before addListener sets the adapter, so getCurrentItem() is 0 and this reads the
        // first entry; an empty result list would make get(0) throw.
        currentTiMuId = timus.get(viewPager.getCurrentItem()).getId();
        refreshCollectMsg(currentTiMuId);
    }
    
    private void refreshTiMuData() {
        // Replaces the list reference instead of changing it, so adapters keep the old list until
        // given the new one, as the problem_number handler does with setTiMus.
        timus = tiKuDao.getTiMuByTiXing(type, SUBJECT_NO);
        
    }
    
    /**
     * 刷新收藏信息
     * @param tmId
     */
    public void refreshCollectMsg(int tmId) {
        isCollected = tiKuDao.getIsCollectionStatus(tmId);
        if (isCollected == 0) {
            collect_tv.setBackgroundResource(R.drawable.collect_study);
        } else {
            collect_tv.setBackgroundResource(R.drawable.collected_study);
        }
    }
    
    private void addListener() {
        return_iv.setOnClickListener(this);
        collect_tv.setOnClickListener(this);
        
        problem_number.setOnClickListener(this);
        next_problem.setOnClickListener(this);
        pre_problem.setOnClickListener(this);
        
        // The pager gets the list loaded in initData; later reloads in onClick reach only the grid
        // adapter.
        viewPager.setAdapter(new MyPagerAdapter1(this, timus, viewPager, 0));
        viewPager.setCurrentItem(0);
        // Grid positions are used directly as pager pages, which only match while both show the
        // same list order.
        initPopWin();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                // The new collect icon is read from the DAO on every page change, so it matches
                // the entry now shown.
                currentTiMuId = timus.get(viewPager.getCurrentItem()).getId();
                refreshCollectMsg(currentTiMuId);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    private void initPopWin() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_exam_timu, null);
        mGridView = (GridView) view.findViewById(R.id.ti_mu_gridView);
        shouQiBtn = (Button) view.findViewById(R.id.shou_qi_btn);
        clearBtn = (Button) view.findViewById(R.id.clear_all_btn);
        adapter = new GridViewAdapter(this, timus, 0);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell position maps straight to a page, e.g. tapping cell 5 (labelled "6")
                // selects page 5; dismissing then fires the listener that restores opacity.
                viewPager.setCurrentItem(position);
                popWin.dismiss();
            }
        });
        shouQiBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and key events, so tapping outside it or pressing
        // back dismisses it.
        popWin.setFocusable(true);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return_iv:
                finish();
                break;
                
            case R.id.pre_problem:
                currentItem = viewPager.getCurrentItem();
                // Nothing happens on the first page.
                if (currentItem > 0) {
                    viewPager.setCurrentItem(currentItem - 1);
                }
                break;
            
            case R.id.problem_number:
                // Reloads from the DAO so the grid colours reflect answers given since the last
                // load.
                refreshTiMuData();
                adapter.setTiMus(timus);
                adapter.notifyDataSetChanged();
                backgroundAlpha(0.4f);
                // Dims the window first, then anchors the popup directly below the question-number
                // view.
                popWin.showAsDropDown(problem_number, 0, 0);
                break;
            
            case R.id.next_problem:
                currentItem = viewPager.getCurrentItem();
                // With 10 entries, indexes 0 through 9 pass and request the next page; ViewPager
                // clamps a request past its last page to the last page.
                if (currentItem < timus.size()) {
                    viewPager.setCurrentItem(currentItem + 1);
                }
                break;
            
            case R.id.clear_all_btn:
                // Only entries already answered are reset, clearing both their answered and wrong
                // flags in the database.
                for (TiMu tMu : timus) {
                    if (tMu.getIsAns() != 0) {
                        tiKuDao.setTiMuIsAns(tMu.getId(), 0);
                        tiKuDao.setTiMuIsWrong(tMu.getId(), 0);
                    }
                }
                refreshTiMuData();
                adapter.setTiMus(timus);
                adapter.notifyDataSetChanged();
                finish();
                break;
            
            case R.id.shou_qi_btn:
                popWin.dismiss();
                break;
            case R.id.top_right_tv:// 收藏按钮
                // Flips the local flag and icon first, then stores the new 0 or 1 for the entry
                // currently shown.
                if (isCollected == 0) {
                    collect_tv.setBackgroundResource(R.drawable.collected_study);
                    isCollected = 1;
                } else {
                    collect_tv.setBackgroundResource(R.drawable.collect_study);
                    isCollected = 0;
                }
                tiKuDao.setTiMuIsCollection(currentTiMuId, isCollected);
                break;
            default:
                break;
        }
    }
    
    /** 
     * 设置添加屏幕的背景透明度 
     * @param bgAlpha 
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, e.g. 0.4 while the grid is open and 1
        // after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
