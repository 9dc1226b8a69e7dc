/*
 * Builds one quiz page per TiMu for a ViewPager, inflating each page's View once and caching it by
 * position, then filling in the question text, answer choices, explanation and an image or looping
 * video. Answers go from setRadioListener or the multi-choice submit button into checkYesOrNo.
 * That method marks the TiMu complete and sets true_state, then, depending on the mode in type,
 * updates the wrong-question flag through TiKuDao or records the chosen answer. One MediaPlayer is
 * shared by all pages and plays only the selected page's video; onDestroy releases it. startVideo
 * and setUpdate read the cached views, so they only reach pages that getView has already built.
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

public class MyPagerAdapter4 extends PagerAdapter {

	/**
	 * Mode constants compared against type. They decide whether pictures and videos come from URLs
	 * or local sources, and what checkYesOrNo records. Mode 2 also keeps the explanation layout
	 * hidden after answering.
	 */
	public static final int zhangJieLianXi_type = 0;
	public static final int MyErrorProblem_type = 1;
	public static final int MoNikaoShi_type = 2;
	public static final int MoNikaoShi_error_type = 3;

	private Context context;

	private List<TiMu> timus;
	private ArrayList<View> views;

	private TiKuDao tiKuDao;

	private LayoutInflater mLi;

	private MediaPlayer mPlayer;
	private AssetManager asManager;

	/**
	 * Holds one of the mode constants above; it is -1 only until the constructor assigns it.
	 */
	private int type = -1;

	/**
	 * Lets the first page getView builds start its own video, without waiting for a page-selection
	 * event.
	 */
	private boolean isFristIn = true;

	public MyPagerAdapter4(Context context, List<TiMu> timus,
			ViewPager viewPager, int type) {
		this.timus = timus;
		mPlayer = new MediaPlayer();
		asManager = context.getAssets();
		views = new ArrayList<View>();
		// Pre-filled with nulls so that views.set(position, view) in getView works at any index; a
		// null entry means that page has not been inflated yet.
		for (int i = 0; i < timus.size(); i++) {
			views.add(i, null);
		}
		this.context = context;
		this.type = type;
		tiKuDao = new TiKuDao(context);

		this.viewPager = viewPager;
		mLi = LayoutInflater.from(context);
		// Each selection stops the current video and starts the video of the new page, if it has
		// one; selecting index size-1 also shows a "last question" toast.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int arg0) {
				if (arg0 == timus.size() - 1) {
					T.showShort(context, "当前已是最后一题");
				}
				startVideo(arg0);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private ViewPager viewPager;

	@Override
	public int getCount() {

		return timus.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page View itself serves as the key object that instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same cached View object is added again after destroyItem has removed it, so the
		// state a user entered on a page survives scrolling away.
		View view = getView(position);// 获取当前应该显示的选项卡

		container.addView(view);// 将选项卡增加到ViewPager中

		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	// 返回当前选项卡的View
	public View getView(final int position) {
		// 如果views数组的position位置上有缓存的View 就用，没有就创建
		TiMu tiMu = timus.get(position);
		View view = null;
		if (position < views.size()) {
			view = views.get(position);
		}

		ViewHolder holder;
		// Inflation happens once per position; the holder is stored as the view's tag so later
		// calls skip the findViewById lookups.
		if (view == null) {// 当为空时表示没有初始化
			view = mLi.inflate(R.layout.activity_study_zhangjie_exam_beifen,
					null);
			holder = new ViewHolder();
			holder.jieshiLayout = (LinearLayout) view
					.findViewById(R.id.jieshiLayout2);
			// 对list界面上相应的控件进行实例化，并加入到搭建好了的ViewHolder中
			holder.problem_txt = (TextView) view
					.findViewById(R.id.problem_txt);
			holder.duanXuanBtn = (Button) view.findViewById(R.id.duoXuan_btn);
			holder.daan = (TextView) view.findViewById(R.id.daan);
			holder.explain = (TextView) view.findViewById(R.id.explain);
			holder.problem_picture = (ImageView) view
					.findViewById(R.id.problem_image);
			holder.fl_picture = (FrameLayout) view.findViewById(R.id.fl_picture);
			holder.refresh = (ImageButton) view.findViewById(R.id.ib_refresh);
			holder.surface = (SurfaceView) view.findViewById(R.id.problem_video);
			holder.radioGroup = (RadioGroup) view
					.findViewById(R.id.danXuanGroup);
			holder.items = new RadioButton[4];
			holder.items[0] = (RadioButton) view.findViewById(R.id.dx_radio0);
			holder.items[1] = (RadioButton) view.findViewById(R.id.dx_radio1);
			holder.items[2] = (RadioButton) view.findViewById(R.id.dx_radio2);
			holder.items[3] = (RadioButton) view.findViewById(R.id.dx_radio3);
			holder.cb_items = new CheckBox[4];
			holder.cb_items[0] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox0);
			holder.cb_items[1] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox1);
			holder.cb_items[2] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox2);
			holder.cb_items[3] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox3);

			// 将这些控件放置到缓存器中
			views.set(position, view);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only the first getView call can autoplay, and only when that question's resource ends in
		// ".mp4".
		if (isFristIn) {
			if (isHasAssets(tiMu) == 1) {// 如果是视频就即时播放
				startVideo(position);
			}
			isFristIn = false;
		}

		// 由于这是相同的布局，所以每次都需要重新设置
		// 首先判断该题是否含有图片或者视频
		panDuanIsAssestTiMu(holder, tiMu);

		holder.daan.setText("标准答案为:  " + tiMu.getDaAn());

		setItemView(tiMu, holder.items, holder.radioGroup, holder.jieshiLayout,
				holder.duanXuanBtn, holder.daan, holder.cb_items);
		// In mode 3 the explanation is set only when it is neither "" nor the literal text "null";
		// all other modes set it unconditionally.
		if (type == 3) {
			if (asStr(tiMu.getExplanation())) {
				holder.explain.setText(strUtil.Html2Text((tiMu.getExplanation())));
			}
		} else {
			holder.explain.setText(strUtil.Html2Text((tiMu.getExplanation())));
		}

		// The page number is position+1 plus the type label; for example, position 4 with TiXing 2
		// gives "5.(单选题)" followed by the stem. TiXing values other than 1 to 3 leave the text
		// unchanged.
		switch (tiMu.getTiXing()) {
		case 1:// 判断题
			holder.problem_txt.setText((position + 1) + "." + "(判断题)"
					+ strUtil.Html2Text(tiMu.getZhu_ti()));
			break;
		case 2:// 单选题
			holder.problem_txt.setText((position + 1) + "." + "(单选题)"
					+ strUtil.Html2Text(tiMu.getZhu_ti()));
			break;
		case 3:// 多选题
			holder.problem_txt.setText((position + 1) + "." + "(多选题)"
					+ strUtil.Html2Text(tiMu.getZhu_ti()));
			break;

		default:
			break;
		}

		if (view == null) {
			view = getView(position);
		}

		return view;
	}

	/**
	 * Returns false for an empty explanation or the string "null", and true for anything else.
	 */
	private boolean asStr(String explanation) {
		if (explanation.equals("") || explanation.equals("null")) {
			return false;
		}
		return true;
	}

	// 分别判断这道题是什么题型，从而处理
	public void setItemView(final TiMu tiMu, final RadioButton[] items,
			final RadioGroup radioGroup, final LinearLayout jieshiLayout,
			final Button duanXuanBtn, final TextView daAn_tv,
			final CheckBox[] cb_items) {
		// TiXing 1 (true/false) uses only the first two radio buttons, 2 uses all four for A to D,
		// and 3 uses the checkboxes. complete_state 0 means unanswered, so input listeners are
		// attached; any other value restores the saved choice and locks the controls.
		int type2 = tiMu.getTiXing();
		if (type2 == 1 || type2 == 2) {
			radioGroup.setVisibility(View.VISIBLE);
			if (type2 == 1) {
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
			if (tiMu.getComplete_state() == 0) {
				setRadioListener(tiMu, jieshiLayout, daAn_tv, radioGroup, items);
			} else {
				// The saved index selects the button modulo 4; for example, checkItem 1 checks the
				// second button.
				items[tiMu.getCheckItem() % items.length].setChecked(true);
				// In mode 2 the explanation and the "correct" banner stay hidden even for answered
				// questions.
				if (type != 2) {
					jieshiLayout.setVisibility(View.VISIBLE);
					if (tiMu.getTrue_state() == 3) {
						daAn_tv.setText("恭喜您,答对了!");
						daAn_tv.setBackgroundResource(R.drawable.green_bg);
					}
				}
				for (int i = 0; i < items.length; i++) {
					items[i].setClickable(false);
				}
			}
		} else if (type2 == 3) {
			for (int i = 0; i < cb_items.length; i++) {
				cb_items[i].setVisibility(View.VISIBLE);
			}

			cb_items[0].setText(tiMu.getA());
			cb_items[1].setText(tiMu.getB());
			cb_items[2].setText(tiMu.getC());
			cb_items[3].setText(tiMu.getD());

			if (tiMu.getComplete_state() == 0) {
				duanXuanBtn.setVisibility(View.VISIBLE);
				// On submit, the checked boxes are read in order and turned into letters; for
				// example, boxes 0 and 2 give "AC" and the list [0, 2]. The answer therefore only
				// matches when DaAn stores its letters in A-to-D order.
				duanXuanBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (type != 2) {
							jieshiLayout.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < cb_items.length; i++) {
							cb_items[i].setClickable(false);
						}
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
						// The saved index list is what the answered branch below uses to re-check
						// the boxes.
						tiMu.setCheckItemList(index);
						checkYesOrNo(tiMu, daAnStr, daAn_tv);
						duanXuanBtn.setVisibility(View.GONE);
					}

				});

			} else {
				if (type != 2) {
					jieshiLayout.setVisibility(View.VISIBLE);
					if (tiMu.getTrue_state() == 3) {
						daAn_tv.setText("恭喜您,答对了!");
						daAn_tv.setBackgroundResource(R.drawable.green_bg);
					}
				}
				for (int i = 0; i < tiMu.getCheckItemList().size(); i++) {
					cb_items[tiMu.getCheckItemList().get(i)].setChecked(true);
				}
				for (int i = 0; i < cb_items.length; i++) {
					cb_items[i].setClickable(false);
				}
			}
		}
	}

	private void setRadioListener(final TiMu tiMu,
			final LinearLayout jieshiLayout, final TextView daAn_tv,
			RadioGroup radioGroup, final RadioButton[] items) {
		// The listener grades on every check change. Outside mode 2 it locks the buttons after the
		// first answer. In mode 2 the buttons stay clickable, so each change grades again and
		// overwrites the recorded answer.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (type != 2) {

					jieshiLayout.setVisibility(View.VISIBLE);

					for (int i = 0; i < items.length; i++) {
						items[i].setClickable(false);
					}
				}

				// daAn stays null if checkedId matches no case, for example -1 when the check is
				// cleared; equals(null) is then false, so the answer is graded wrong.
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

	// 用于当ViewPager被回收后恢复单选题的按钮不可点击的功能(当做完题后）
	public void setUpdate(int position) {
		if (position < views.size()) {
			View view = views.get(position);
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				TiMu tiMu = timus.get(position);
				if (tiMu.getComplete_state() != 0) {
					for (int i = 0; i < holder.items.length; i++) {
						holder.items[i].setClickable(false);
					}

				}
			}
		}
	}

	// 判断这道题是对了还是错了
	public void checkYesOrNo(TiMu tiMu, String DaAn, TextView daAn_tv) {
		// complete_state becomes 1 before the answer is compared. true_state 3 means correct and 2
		// means wrong; setItemView reads these values when it restores a page. The comparison is
		// an exact string match, so "CA" does not equal "AC".
		tiMu.setComplete_state(1);
		if (tiMu.getDaAn().equals(DaAn)) {
			daAn_tv.setBackgroundResource(R.drawable.green_bg);
			daAn_tv.setText("恭喜您,答对了!");

			tiMu.setTrue_state(3);

			// A correct answer in error-review mode clears the wrong flag (0), and a wrong answer
			// in chapter practice sets it (1). Mock exam mode records the chosen answer either
			// way, and mode 3 stores nothing beyond the TiMu states.
			if (type == MyErrorProblem_type) {
				tiKuDao.setTiMuIsWrong(tiMu.getId(), 0);
			} else if (type == zhangJieLianXi_type) {

			} else if (type == MoNikaoShi_type) {
				// 记录下答案
				tiMu.setXuanZeDaAn(DaAn);
			}
		} else {
			tiMu.setTrue_state(2);
			if (type == MyErrorProblem_type) {

			} else if (type == zhangJieLianXi_type) {
				tiKuDao.setTiMuIsWrong(tiMu.getId(), 1);
			} else if (type == MoNikaoShi_type) {
				// 记录下答案
				tiMu.setXuanZeDaAn(DaAn);
			}
		}
	}

	// 判断这道题是否有图片或者视频
	public void panDuanIsAssestTiMu(final ViewHolder holder, final TiMu tiMu) {
		// A resource kind of 0 shows the picture frame and 1 shows the video surface; -1 leaves
		// both as the layout defines them.
		int ziYuan_type = isHasAssets(tiMu);
		if (ziYuan_type == 0) {// 当为0时，资源是图片
			holder.fl_picture.setVisibility(View.VISIBLE);
			// The mock exam modes load the picture from its URL with a retry button; the other
			// modes load it through ImageLoader.
			if (type == MoNikaoShi_type || type == MoNikaoShi_error_type) {
				// 模拟考试中按网址加载图片
				downLoadPicture(holder, tiMu);
			} else {
				// 用ImageLoader加载图片
				ImageLoader instance = ImageLoader.getInstance(context);
				instance.loadBitmap(context, tiMu.getZi_yuan(),
						holder.problem_picture);
			}
		} else if (ziYuan_type == 1) {// 当为1时，为视频
			holder.surface.setVisibility(View.VISIBLE);

		}
	}

	/** 使用imageview处理 */
	private void downLoadPicture(final ViewHolder holder, final TiMu tiMu) {
		UrlImageViewHelper.setUrlDrawable(holder.problem_picture,
				tiMu.getZi_yuan(), new UrlImageViewCallback() {

					@Override
					public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
							String url, boolean loadedFromCache) {
						// A failed load shows the refresh button, whose click calls
						// downLoadPicture again with the same holder and question.
						if(imageView ==null || loadedBitmap == null){
							holder.refresh.setVisibility(View.VISIBLE);
							holder.refresh.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									downLoadPicture(holder, tiMu);
								}
							});
							return ;
						}
						holder.refresh.setVisibility(View.GONE);
						imageView.setImageBitmap(loadedBitmap);
						
						// Tapping a loaded picture opens ShowPhotoViewActivity and passes the
						// resource path as the "path" extra.
						holder.problem_picture
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(context,
										ShowPhotoViewActivity.class);
								i.putExtra("path", tiMu.getZi_yuan());
								context.startActivity(i);
							}
						});
					}
				});
	}

	private void palyVideoPath(String videoName, MediaPlayer mp)
			throws IOException {
		// 使用从asset 中读取的资源做播放参数
		L.e("palyVideoPath: videoName = " + videoName);
		// The video name is opened as an asset. The offset and length are passed because the
		// asset's bytes are only a region of the file descriptor. The descriptor is closed in
		// finally once setDataSource has consumed it, and playback starts later in
		// PreparedListener after prepareAsync.
		AssetFileDescriptor afd = asManager.openFd(videoName);
		try {
			mp.reset();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
		} finally {
			afd.close();
		}
		mp.prepareAsync();
	}

	/**
	 * Stops any playback, resets the player, sets the URL and prepares asynchronously; a null
	 * player is ignored.
	 */
	private void playVideoUrl(String url, MediaPlayer mp) throws IOException {
		if (mp == null) {
		} else {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.reset();
			mp.setDataSource(url);
			mp.prepareAsync();
		}
	}

	// 判断这道题的附加内容是视频还是图片
	private int isHasAssets(TiMu mTiMu) {
		// 先取到附加资源的名称
		String assets = mTiMu.getZi_yuan();

		// 如果这个资源是空路径名或者空字符串，就直接返回-1
		if (assets == null || assets == "") {
			return -1;
		}
		// 如果这个资源是图片就返回0
		if (assets.endsWith(".jpg") || assets.endsWith(".png")) {
			return 0;
		}
		// 如果这个资源是视频就返回1
		else if (assets.endsWith(".mp4")) {
			return 1;
		}
		return -1;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the cached view for that position from the container but keeps it in views for
		// reuse.
		container.removeView(views.get(position % views.size()));
	}

	public void startVideo(int postion) {

		// Positions outside 0 to size-1 are ignored.
		if(postion <0 ||postion >timus.size()-1){
			return;
		}
		
		TiMu tiMu = timus.get(postion);
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		// Reads the holder from the cached view, so the page at that position must already have
		// been built by getView.
		ViewHolder holder = (ViewHolder) views.get(postion).getTag();
		if (isHasAssets(tiMu) == 1) {

			String VideoName = tiMu.getZi_yuan();
			try {
				// 得到surface的句柄
				SurfaceHolder Holder = holder.surface.getHolder();
				// A new callback is added on every call; its methods are empty.
				Holder.addCallback(new MyCallBack());
				// 设置audio stream type
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// 设置错误监听
				mPlayer.setOnErrorListener(new VideoErrorListener());

				// 为mediaplaer设置一个监听
				mPlayer.setOnPreparedListener(new PreparedListener(Holder,
						postion));
				if (type == MoNikaoShi_type || type == MoNikaoShi_error_type) {
					playVideoUrl(tiMu.getZi_yuan(), mPlayer);
				} else {
					palyVideoPath(VideoName, mPlayer);
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
	}

	private class VideoErrorListener implements MediaPlayer.OnErrorListener {
		public VideoErrorListener() {

		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			L.e("onError");
			T.showShort(context, "视频播放失败");
			// Returning true marks the error as handled, so MediaPlayer does not go on to call an
			// OnCompletionListener.
			return true;
		}
	}

	private class MyCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}

	// 使MediaPlayer准备监听器
	private class PreparedListener implements MediaPlayer.OnPreparedListener {
		int pos;
		private SurfaceHolder holder;

		private PreparedListener(SurfaceHolder holder, int pos) {
			this.holder = holder;
			this.pos = pos;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				// 播放器就绪
				mp.setDisplay(holder);
				L.e("pos = " + pos);
				mp.start();
				mp.setLooping(true);

			} catch (Exception e) {
				L.e(e.toString());
			}
		}

	}

	/**
	 * Widget references for one page, stored as the page view's tag.
	 */
	class ViewHolder {

		// 描述文本
		TextView problem_txt;
		TextView daan;
		TextView explain;

		LinearLayout jieshiLayout;

		RadioGroup radioGroup;
		// 问题的图片
		FrameLayout fl_picture;
		ImageButton refresh;
		ImageView problem_picture;
		// 答案
		RadioButton items[];

		CheckBox[] cb_items;// 多选
		Button duanXuanBtn;// 多选的时候用

		SurfaceView surface;

	}

	/**
	 * Stops and releases the shared player. mPlayer is null afterwards, so startVideo must not be
	 * called after this.
	 */
	public void onDestroy() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
