/*
 * Supplies the pages of a question-practice ViewPager, one page per TiMu in the given list. Each
 * page is inflated fresh and filled with the question text, its options, an explanation panel and
 * an optional picture or video. Options are radio buttons for true/false and single choice, and
 * check boxes for multiple choice. Answer listeners write the choice, the complete state and the
 * correctness back onto the TiMu. checkYesOrNo also updates the wrong-answer flag through TiKuDao,
 * depending on the mode passed as type. Each time the pager settles on a page, setPrimaryItem
 * toasts on the last question and restarts the single shared MediaPlayer for video questions;
 * onDestroy stops and releases that player.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.ShowPhotoViewActivity;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.imagehelper.UrlImageViewCallback;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ImageLoader;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.strUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    //    章节练习类型
    public static final int zhangJieLianXi_type = 0;
    //    我的错题本类型
    public static final int MyErrorProblem_type = 1;
    //模拟考试
    public static final int MoNikaoShi_type = 2;
    //模拟考试的历史错题
    public static final int MoNikaoShi_error_type = 3;
    /**
     * Question kinds matching TiMu.getTiXing(): 1 true/false, 2 single choice, 3 multiple choice;
     * MyCheckedChangeListener switches on these constants, while the other methods compare the
     * literal numbers.
     */
    private static final int panDuan = 1;
    private static final int danXuan = 2;
    private static final int duoXuan = 3;
    /**
     * One player shared by all pages; startVideo resets it for whichever page becomes primary, so
     * at most one page's video plays at a time.
     */
    private MediaPlayer mPlayer;
    /**
     * Used by palyVideoPath to open bundled video files by name in the modes other than the two
     * mock-exam ones.
     */
    private AssetManager asManager;
    //    多次加载显示的view集合
    private ArrayList<View> views;
    /**
     * The last object passed to setPrimaryItem; comparing against it makes the toast and video
     * restart happen once per page change rather than on every call the pager makes.
     */
    private Object mPrimaryItem;
    private List<TiMu> timus;
    private Context context;
    private TiKuDao tiKuDao;
    /**
     * One of the four *_type constants; it decides whether the explanation shows right after
     * answering, how wrong answers are recorded, and whether images and videos come from URLs or
     * local assets.
     */
    private int type = -1;

    /**
     * The list is assigned, not copied, so answers recorded on its TiMu objects are visible to the
     * caller.
     */
    public MyPagerAdapter(Context context, List<TiMu> timus, ViewPager userViewPager, int type) {
        this.timus = timus;
        mPlayer = new MediaPlayer();
        asManager = context.getAssets();
        views = new ArrayList<>();
        this.context = context;
        this.type = type;
        tiKuDao = new TiKuDao(context);
    }

    @Override
    public int getCount() {

        return timus.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    /*destroyItem中移除现有的View调用instantiateItem函数，而instantiateItem调用getView函数，得到每个页面中的component。setPrimaryItem函数监控当前页面。
当Adapter中的item数量改变时，必须调用notifyDataSetChanged函数来强制adapter刷新ViewPager否则ViewPager是不会有反应的。*/
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated on every instantiation and nothing is recycled, so returning to a
        // page rebuilds it from the TiMu state, and an answered question comes back locked with
        // its previous choice.
        View view = getView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        //三个参数的意思 当前显示元素的容器 识别并通过setPrimaryItem方法获取当前显示的页面VIEW

        View view = (View) object;
        // 当显示最后一页时，则显示toast提醒
        if (object != mPrimaryItem) {
            // The pager calls this repeatedly for the same page; only a change of page passes the
            // check above.
            mPrimaryItem = object;
            // Fires when the last index newly becomes primary, e.g. position 9 with 10 questions.
            if (position == timus.size() - 1) {
                T.showShort(context, "当前已是最后一题");
            }
            // For a video question, the shared player is prepared again from the start.
            startVideo(position, view);
        }
        // The tag is the ViewHolder that getView stored; this part runs on every call, not only on
        // a page change.
        ViewHolder holder = (ViewHolder) view.getTag();
        // In the mock exam the radio listener leaves options clickable, so this locks them on a
        // later call once the question is complete. Example: the user taps B, checkYesOrNo sets
        // complete state 1, and the next setPrimaryItem call disables all four radios. Check boxes
        // are not touched here.
        if (type == MoNikaoShi_type && timus.get(position).getComplete_state() != 0) {
            for (int i = 0; i < holder.items.length; i++) {
                holder.items[i].setClickable(false);
            }
        }

    }

    /**
     * Builds one page: it inflates the layout, gathers the widgets into a ViewHolder kept as the
     * view's tag, then fills the media, options, answer banner, explanation and question text from
     * the TiMu's current state.
     */
    public View getView(final int position) {

        TiMu tiMu = timus.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_study_zhangjie_exam_beifen, null);
        ViewHolder holder = new ViewHolder();
        //布局的初始化--------------------------
        holder.jieshiLayout = (LinearLayout) view.findViewById(R.id.jieshiLayout2);
        holder.problem_txt = (TextView) view.findViewById(R.id.problem_txt);
        holder.duanXuanBtn = (Button) view.findViewById(R.id.duoXuan_btn);
        holder.daan = (TextView) view.findViewById(R.id.daan);
        holder.explain = (TextView) view.findViewById(R.id.explain);
        holder.problem_picture = (ImageView) view.findViewById(R.id.problem_image);
        holder.fl_picture = (FrameLayout) view.findViewById(R.id.fl_picture);
        holder.refresh = (ImageButton) view.findViewById(R.id.ib_refresh);
        holder.surface = (SurfaceView) view.findViewById(R.id.problem_video);
        holder.radioGroup = (RadioGroup) view.findViewById(R.id.danXuanGroup);
        /*---------------单选初始化项目-----------*/
        holder.items = new RadioButton[4];
        holder.items[0] = (RadioButton) view.findViewById(R.id.dx_radio0);
        holder.items[1] = (RadioButton) view.findViewById(R.id.dx_radio1);
        holder.items[2] = (RadioButton) view.findViewById(R.id.dx_radio2);
        holder.items[3] = (RadioButton) view.findViewById(R.id.dx_radio3);
        /*-------------多选初始化项目----------------*/
        holder.cb_items = new CheckBox[4];
        holder.cb_items[0] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox0);
        holder.cb_items[1] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox1);
        holder.cb_items[2] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox2);
        holder.cb_items[3] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox3);
        view.setTag(holder);
        // Tracked so that destroyItem can remove it when the pager drops the page.
        views.add(view);
        /*布局的初始化结束-------------*/
        holder.daan.setText("标准答案为:  " + tiMu.getDaAn());
        holder.daan.setBackgroundResource(R.drawable.red3);
        panDuanIsAssestTiMu(holder, tiMu);
        setItemView(tiMu, holder.items, holder.radioGroup, holder.jieshiLayout, holder.duanXuanBtn, holder.daan, holder.cb_items);
        // Empty explanations and the literal text "null" are skipped; asStr calls equals on the
        // value, so getExplanation must not return null.
        if (asStr(tiMu.getExplanation())) {
            holder.explain.setText(strUtil.Html2Text(tiMu.getExplanation()));
        }
        // The prefix is the 1-based question number plus the kind label; e.g. position 4 with kind
        // 2 gives "5.(单选题)" followed by the stem as plain text. Any other kind leaves problem_txt
        // unset.
        switch (tiMu.getTiXing()) {
            case 1:
                holder.problem_txt.setText((position + 1) + "." + "(判断题)" + strUtil.Html2Text(tiMu.getZhu_ti()));
                break;
            case 2:
                holder.problem_txt.setText((position + 1) + "." + "(单选题)" + strUtil.Html2Text(tiMu.getZhu_ti()));
                break;
            case 3:
                holder.problem_txt.setText((position + 1) + "." + "(多选题)" + strUtil.Html2Text(tiMu.getZhu_ti()));
                break;
        }
        return view;
    }

    /**
     * Returns false for "" and for the string "null", and true otherwise; a null argument throws
     * NullPointerException.
     */
    private boolean asStr(String explanation) {

        return (explanation.equals("")) || (explanation.equals("null")) ? false : true;
    }

    /**
     * 初始化选项，还没有点击
     */
    private void initView(ViewHolder holder) {
        //单选可见多选隐藏
        holder.items[0].setChecked(false);
        // Resets a holder to the unanswered look: all four radios and check boxes are unchecked
        // and clickable, the radios visible and the check boxes hidden.
        holder.items[0].setClickable(true);
        holder.items[0].setVisibility(View.VISIBLE);
        holder.cb_items[0].setChecked(false);
        holder.cb_items[0].setClickable(true);
        holder.cb_items[0].setVisibility(View.GONE);
        holder.items[1].setChecked(false);
        holder.items[1].setClickable(true);
        holder.items[1].setVisibility(View.VISIBLE);
        holder.cb_items[1].setChecked(false);
        holder.cb_items[1].setClickable(true);
        holder.cb_items[1].setVisibility(View.GONE);
        holder.items[2].setChecked(false);
        holder.items[2].setClickable(true);
        holder.items[2].setVisibility(View.VISIBLE);
        holder.cb_items[2].setChecked(false);
        holder.cb_items[2].setClickable(true);
        holder.cb_items[2].setVisibility(View.GONE);
        holder.items[3].setChecked(false);
        holder.items[3].setClickable(true);
        holder.items[3].setVisibility(View.VISIBLE);
        holder.cb_items[3].setChecked(false);
        holder.cb_items[3].setClickable(true);
        holder.cb_items[3].setVisibility(View.GONE);
        // Media, the radio group and the submit button are hidden, so only the widgets a question
        // needs are turned on afterwards.
        holder.fl_picture.setVisibility(View.GONE);
        holder.refresh.setVisibility(View.GONE);
        holder.problem_picture.setVisibility(View.VISIBLE);
        holder.surface.setVisibility(View.GONE);
        holder.radioGroup.setVisibility(View.GONE);
        holder.duanXuanBtn.setVisibility(View.GONE);
        // INVISIBLE keeps the explanation panel's layout space, unlike GONE.
        holder.jieshiLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Chooses the option widgets by TiXing. Kinds 1 and 2 show the radio group, and kind 3 shows
     * the four check boxes and the submit button. An unanswered question (complete state 0) gets
     * listeners. An answered one is restored from checkItem or checkItemList and locked. Kinds
     * outside 1 to 3 get no options.
     */
    public void setItemView(final TiMu tiMu, RadioButton[] items, RadioGroup radioGroup, final LinearLayout jieshiLayout, final Button duanXuanBtn, final TextView daAn_tv, final CheckBox[] cb_items) {
        if (tiMu.getTiXing() == 1 || tiMu.getTiXing() == 2) {//TiXing 题型  1 判断, 2 单选, 3 多选
            radioGroup.setVisibility(View.VISIBLE);
            if (tiMu.getTiXing() == 1) {
                // True/false uses only the first two radios; setRadioListener maps index 0 to "对"
                // and 1 to "错", matching the stored checkItem.
                items[0].setText("对");
                items[1].setText("错");
                items[2].setVisibility(View.GONE);
                items[3].setVisibility(View.GONE);
            } else {
                items[0].setText(tiMu.getA());
                items[1].setText(tiMu.getB());
                items[2].setText(tiMu.getC());
                items[3].setText(tiMu.getD());
            }
            if (tiMu.getComplete_state() == 0) {//判断是否已作答Complete_state 完成状态 0 未做答, 1 已做过
                setRadioListener(tiMu, jieshiLayout, daAn_tv, radioGroup, items);
            } else {
                // checkItem is the saved radio index; the modulo keeps it inside the four-element
                // array, e.g. a stored 5 checks index 1.
                items[tiMu.getCheckItem() % items.length].setChecked(true);
                // Outside the mock exam the explanation opens at once; true state 3 (set by
                // checkYesOrNo) means correct, otherwise the red banner from getView stays.
                if (type != MoNikaoShi_type) {
                    jieshiLayout.setVisibility(View.VISIBLE);
                    if (tiMu.getTrue_state() == 3) {
                        daAn_tv.setText("恭喜您,答对了!");
                        daAn_tv.setBackgroundResource(R.drawable.green_bg);
                    }
                }
                // Locked so that a restored answer cannot be changed.
                for (int i = 0; i < items.length; i++) {
                    items[i].setClickable(false);
                }
            }

        } else if (tiMu.getTiXing() == 3) {
            for (int i = 0; i < cb_items.length; i++) {
                cb_items[i].setVisibility(View.VISIBLE);
            }
            cb_items[0].setText(tiMu.getA());
            cb_items[1].setText(tiMu.getB());
            cb_items[2].setText(tiMu.getC());
            cb_items[3].setText(tiMu.getD());
            // Multiple-choice answers are judged only when the submit button is pressed, not on
            // each check box toggle.
            if (tiMu.getComplete_state() == 0) {
                duanXuanBtn.setVisibility(View.VISIBLE);
                duanXuanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The explanation opens on submit except in the mock exam; the boxes are
                        // locked in every mode, unlike the radios.
                        if (type != MoNikaoShi_type)
                            jieshiLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < cb_items.length; i++) {
                            cb_items[i].setClickable(false);
                        }
                        // Letters are appended in box order A to D, e.g. boxes 0 and 2 give "AC"
                        // and the index list [0, 2]. checkYesOrNo compares with plain string
                        // equality, so stored answers must use the same order. Submitting with no
                        // box checked judges "".
                        String daAnStr = "";
                        List<Integer> index = new ArrayList<Integer>();
                        for (int i = 0; i < cb_items.length; i++) {
                            if (cb_items[i].isChecked()) {
                                index.add(i);
                                if (i == 0) {
                                    daAnStr += "A";
                                } else if (i == 1) {
                                    daAnStr += "B";
                                } else if (i == 2) {
                                    daAnStr += "C";
                                } else if (i == 3) {
                                    daAnStr += "D";
                                }
                            }
                        }
                        tiMu.setCheckItemList(index);
                        checkYesOrNo(tiMu, daAnStr, daAn_tv);
                        // Hiding the button stops a second submission for this page.
                        duanXuanBtn.setVisibility(View.GONE);
                    }
                });
            } else {
                if (type != MoNikaoShi_type) {
                    jieshiLayout.setVisibility(View.VISIBLE);
                    if (tiMu.getTrue_state() == 3) {
                        daAn_tv.setText("恭喜您,答对了!");
                        daAn_tv.setBackgroundResource(R.drawable.green_bg);
                    }
                }

                // checkItemList holds the indices saved on submit, each between 0 and 3, and they
                // are re-checked here.
                for (int i = 0; i < tiMu.getCheckItemList().size(); i++) {
                    cb_items[tiMu.getCheckItemList().get(i)].setChecked(true);
                }
                for (int i = 0; i < cb_items.length; i++) {
                    cb_items[i].setClickable(false);
                }

            }

        }

    }


    private void setRadioListener(final TiMu tiMu, final LinearLayout jiexiLayout, final TextView daAn_tv, final RadioGroup radioGroup, final RadioButton[] items) {

        // Each change records the chosen index in checkItem, maps it to the answer text (对/错 for
        // true/false, A to D for single choice) and judges it. Outside the mock exam the radios
        // lock on the first pick, so only that pick counts. In the mock exam each new pick
        // re-records and re-judges until setPrimaryItem locks the radios.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (type != MoNikaoShi_type) {
                    Log.e("tag", "111");
                    jiexiLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < items.length; i++) {
                        items[i].setClickable(false);
                    }
                }

                // An id that matches no case leaves daAn null, and the answer is then judged
                // wrong.
                String daAn = null;
                if (tiMu.getTiXing() == 1) {
                    switch (checkedId) {
                        case R.id.dx_radio0:
                            tiMu.setCheckItem(0);
                            daAn = "对";
                            break;
                        case R.id.dx_radio1:
                            tiMu.setCheckItem(1);
                            daAn = "错";
                            break;
                    }
                } else if (tiMu.getTiXing() == 2) {
                    switch (checkedId) {
                        case R.id.dx_radio0:
                            tiMu.setCheckItem(0);
                            daAn = "A";
                            break;
                        case R.id.dx_radio1:
                            tiMu.setCheckItem(1);
                            daAn = "B";
                            break;
                        case R.id.dx_radio2:
                            tiMu.setCheckItem(2);
                            daAn = "C";
                            break;
                        case R.id.dx_radio3:
                            tiMu.setCheckItem(3);
                            daAn = "D";
                            break;
                    }
                }
                checkYesOrNo(tiMu, daAn, daAn_tv);
            }
        });
    }

    /**
     * 判断用户的答案是否正确，并记录作答状态
     */
    public void checkYesOrNo(TiMu tiMu, String DaAn, TextView daAn_tv) {
        // 1为已做过
        tiMu.setComplete_state(1);
        // The comparison is exact, so getDaAn must not be null. The mode decides the side effects:
        // in the wrong-answer book a correct answer clears the question's wrong flag, and in
        // chapter practice a wrong answer sets it to 1. In the mock exam the chosen answer is kept
        // on the TiMu, and the mock-exam error mode only updates state.
        if (tiMu.getDaAn().equals(DaAn)) {
            daAn_tv.setBackgroundResource(R.drawable.green_bg);
            daAn_tv.setText("恭喜您,答对了!");
            // 3 表示答对
            tiMu.setTrue_state(3);
            // 如果是我的错题本练习,强行设置对错,从错题本中移除
            if (type == MyErrorProblem_type) { // 我的错题本
                // 从错题本中清除
                tiKuDao.setTiMuIsWrong(tiMu.getId(), 0);

            } else if (type == zhangJieLianXi_type) {// 章节练习

            } else if (type == MoNikaoShi_type) { // 模拟考试
                tiMu.setXuanZeDaAn(DaAn);// 记录用户的选择答案
            }

        } else {
            // 2 表示答错
            tiMu.setTrue_state(2);

            // A wrong answer here leaves the database flag unchanged, so the question stays in the
            // book.
            if (type == MyErrorProblem_type) { // 我的错题本
                //不是修改事件所以不需要设置
            } else if (type == zhangJieLianXi_type) {// 章节练习
                // 添加到错题本中去
                tiKuDao.setTiMuIsWrong(tiMu.getId(), 1);
            } else if (type == MoNikaoShi_type) {// 模拟考试
                tiMu.setXuanZeDaAn(DaAn);// 记录用户的选择答案

            }
        }


    }

    /*判断试题是否有图片，如果有图片，加载图片*/
    public void panDuanIsAssestTiMu(ViewHolder holder, TiMu tiMu) {
        // The resource kind picks the media. For an image the frame is shown, and the picture
        // loads from a URL in the two mock-exam modes and through ImageLoader otherwise. For a
        // video only the surface is shown here, and playback begins in startVideo.
        int ziYuan_type = isHasAssets(tiMu);
        if (ziYuan_type == 0) { //表示题目里面含有图片
            holder.fl_picture.setVisibility(View.VISIBLE);
            if ((type == MoNikaoShi_type) || (type == MoNikaoShi_error_type)) {
                downLoadPicture(holder, tiMu);
            } else {
                ImageLoader instance = ImageLoader.getInstance(context);
                instance.loadBitmap(context, tiMu.getZi_yuan(), holder.problem_picture);
            }
        } else if (ziYuan_type == 1) {//表示题目含有视频
            holder.surface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the picture asynchronously from the URL in zi_yuan. On success it hides the refresh
     * button and lets a tap open ShowPhotoViewActivity with the same path. On failure it shows the
     * refresh button, whose click calls this method again, so each failed load offers another
     * retry.
     */
    private void downLoadPicture(final ViewHolder holder, final TiMu tiMu) {
        //异步加载图片
        UrlImageViewHelper.setUrlDrawable(holder.problem_picture, tiMu.getZi_yuan(), new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                //从网络获取到图片
                if ((imageView != null) && (loadedBitmap != null)) {
                    holder.refresh.setVisibility(View.GONE);
                    imageView.setImageBitmap(loadedBitmap);
                    holder.problem_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击图片放大查看
                            Intent i = new Intent(context, ShowPhotoViewActivity.class);
                            i.putExtra("path", tiMu.getZi_yuan());
                            context.startActivity(i);
                        }
                    });
                } else {
                    // 如果从网上没有下载到内容则让刷新按钮显示出来
                    holder.refresh.setVisibility(View.VISIBLE);
                    // 设置按钮的监听键
                    holder.refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downLoadPicture(holder, tiMu);
                        }
                    });

                }


            }
        });

    }

    private void palyVideoPath(String videoName, MediaPlayer mp) throws IOException {
        // reset returns the player to idle, which setDataSource needs after any earlier source.
        // The descriptor is closed in finally once its byte range is handed over. Preparation is
        // asynchronous, so playback starts in PreparedListener.
        AssetFileDescriptor afd = asManager.openFd(videoName);
        try {
            mp.reset();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            afd.close();
        }
        mp.prepareAsync();
    }

    private void playVideoUrl(String url, MediaPlayer mp) throws IOException {
        // Stops any playing stream, resets, sets the URL and prepares asynchronously; a null
        // player makes this do nothing.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.reset();
            mp.setDataSource(url);
            mp.prepareAsync();
        }
    }

    /**
     * @param tiMu
     * @return 返回0表示资源为图片 1表示为视频，-1表示什么都没有
     */
    private int isHasAssets(TiMu tiMu) {
        // Classifies by file extension only: ".jpg" or ".png" give 0, ".mp4" gives 1, and anything
        // else, including null, gives -1. The match is case-sensitive, so ".JPG" gives -1.
        String assets = tiMu.getZi_yuan();
        if (assets != null && assets != "") {
            if (assets.endsWith(".jpg") || assets.endsWith(".png")) {
                return 0;

            } else if (assets.endsWith(".mp4")) {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page from the container and from the tracked list; the shared player is not
        // stopped here.
        container.removeView((View) object);
        views.remove(object);
    }

    public void startVideo(int postion, View view) {
        // Positions outside the list are ignored; e.g. with 10 questions only 0 to 9 go on.
        if (postion < 0 || postion > timus.size() - 1) {
            return;
        }
        TiMu tiMu = timus.get(postion);
        // Playback from the previous page is stopped before checking whether this page has a
        // video, so moving to a page without one also silences it.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (isHasAssets(tiMu) == 1) {//表示为视频
            String VideoName = tiMu.getZi_yuan();
            try {
                SurfaceHolder Holder = holder.surface.getHolder();//SurfaceHolder 是一个抽象接口，是 surfaceView 的内嵌类 可以通过其对Surface进行控制 ，它提供了对Surface的相关操作方法（编辑像素、尺寸等）
                // MyCallBack reacts to no surface events; the display is attached in
                // PreparedListener instead.
                Holder.addCallback(new MyCallBack());//设置一个回调用来对Surface的各项状态进行监控。
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setOnErrorListener(new VideoErrorListener());
                // The listener keeps this page's SurfaceHolder, so the video renders into the
                // surface of the page being shown.
                mPlayer.setOnPreparedListener(new PreparedListener(Holder, postion));
                // In the mock-exam modes zi_yuan is streamed as a URL; otherwise it is treated as
                // an asset file name.
                if (type == MoNikaoShi_type || type == MoNikaoShi_error_type) {
                    playVideoUrl(tiMu.getZi_yuan(), mPlayer);
                } else {
                    palyVideoPath(VideoName, mPlayer);
                }
            } catch (Exception e) {
                // A failure while opening or preparing is only logged, and the page stays without
                // video.
                L.e(e.toString());
            }
        }


    }

    public void onDestroy() {
        // Stops and releases the player and clears the field; startVideo uses mPlayer directly, so
        // this belongs at the end of the pager's life.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();//释放占用的资源
            mPlayer = null;
        }

    }

    /**
     * Widgets of one page, kept as the view's tag so that setPrimaryItem and startVideo can reach
     * them from the page object.
     */
    class ViewHolder {
        FrameLayout fl_picture;
        Button duanXuanBtn;
        ImageButton refresh;
        RadioButton[] items;
        CheckBox[] cb_items;
        SurfaceView surface;
        ImageView problem_picture;
        TextView explain;
        TextView daan;
        TextView problem_txt;
        LinearLayout jieshiLayout;
        RadioGroup radioGroup;
    }

    private class VideoErrorListener implements MediaPlayer.OnErrorListener {
        public VideoErrorListener() {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Every error code ends in returning true, which tells MediaPlayer the error was
            // handled, so it does not go on to call an OnCompletionListener.
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    //媒体服务器挂断
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    //不支持渐进式播放
                    break;

            }
            // 错误已处理
            return true;
        }
    }

    /**
     * Runs when asynchronous preparation finishes: it attaches the page's surface, then starts and
     * loops playback.
     */
    private class PreparedListener implements MediaPlayer.OnPreparedListener {
        private SurfaceHolder holder;
        int pos;

        private PreparedListener(SurfaceHolder holder, int pos) {
            this.holder = holder;
            this.pos = pos;

        }

        @Override
        public void onPrepared(MediaPlayer mp) {

            try {

                mp.setDisplay(holder);//surfaceHolder用于显示图像的
                mp.start();
                // Looping makes the clip repeat until the next page change stops or resets the
                // player.
                mp.setLooping(true);
            } catch (Exception e) {
                L.e(e.toString());
            }


        }
    }

    /**
     * All three surface callbacks do nothing.
     */
    private class MyCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Maps the checked radio to an index and answer text like setRadioListener, but it takes the
     * kind from its constructor, matches it against panDuan and danXuan, and reads its widgets
     * from a ViewHolder.
     */
    private class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        private TiMu timu;
        private ViewHolder holder;
        /**
         * A field rather than a local, so an event whose id matches no case reuses the previous
         * answer, and the first such event uses null.
         */
        String daAn = null;

        int tiXing;

        public MyCheckedChangeListener(TiMu timu, ViewHolder holder,int tiXing) {
            this.tiXing=tiXing;
            this.holder = holder;
            this.timu = timu;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (type != MoNikaoShi_type) {
                holder.jieshiLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < holder.items.length; i++) {
                    holder.items[i].setClickable(false);
                }
            }

            switch (tiXing) {
                case panDuan:
                    switch (checkedId) {
                        case R.id.dx_radio0:
                            timu.setCheckItem(0);
                            daAn = "对";
                            break;
                        case R.id.dx_radio1:
                            timu.setCheckItem(1);
                            daAn = "错";
                            break;
                    }
                    break;
                case danXuan:
                    switch (checkedId) {
                        case R.id.dx_radio0:
                            timu.setCheckItem(0);
                            daAn = "A";
                            break;
                        case R.id.dx_radio1:
                            timu.setCheckItem(1);
                            daAn = "B";
                            break;
                        case R.id.dx_radio2:
                            timu.setCheckItem(2);
                            daAn = "C";
                            break;
                        case R.id.dx_radio3:
                            timu.setCheckItem(3);
                            daAn = "D";
                            break;
                    }
                    break;
            }
            checkYesOrNo(timu, daAn, holder.daan);
        }
    }
}
