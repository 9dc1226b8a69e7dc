/*
 * Shows quiz questions in a ViewPager, one per page, and saves the user's answers through TiKuDao.
 * Pages come from a fixed pool of six pre-inflated layouts: getView takes one that has no parent,
 * resets it, reloads the question by id, and fills in options, saved answer state, explanation and
 * any picture or video surface. Option clicks, and the multiple-choice submit button, store the
 * choice and a right/wrong flag in the DAO; checkYesOrNo writes the flag. One MediaPlayer is
 * shared by all pages: setPrimaryItem plays the video of the page that becomes primary, and
 * onDestroy releases it.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.ShowPhotoViewActivity;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.imagehelper.UrlImageViewCallback;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ImageLoader;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.strUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter1 extends PagerAdapter {
	private List<TiMu> timus;
	private Context context;
	private TiKuDao tiKuDao;
	/**
	 * Pool of reusable page views, each carrying its ViewHolder as tag; filled once in the
	 * constructor and never grown.
	 */
	private ArrayList<View> views;
	/**
	 * Right-hand marker drawn on option buttons: dw1 for an unselected option, dw2 for the chosen
	 * one.
	 */
	private Drawable dw1, dw2;
	/**
	 * Single player reused across pages, so each new clip must reset it before setting a data
	 * source.
	 */
	private MediaPlayer mPlayer;
	private AssetManager asManager;
	/**
	 * Last page object passed to setPrimaryItem, used to start the video only once per page
	 * change.
	 */
	private Object primaryItem;
	public int type = -1;
	public static final int zhangJieLianXi_type = 0;
	public static final int MyErrorProblem_type = 1;

	public MyPagerAdapter1(Context context, List<TiMu> timus, ViewPager vp,
			int type) {
		this.timus = timus;
		Resources res = context.getResources();
		dw1 = res.getDrawable(R.drawable.item_normal);
		dw2 = res.getDrawable(R.drawable.item_select);
		/**
		 * 这一步必须要做,否则不会显示.
		 */
		dw1.setBounds(0, 0, dw1.getMinimumWidth(), dw1.getMinimumHeight());
		// setCompoundDrawables draws each drawable within its own bounds, so without these calls
		// the markers would have empty bounds and show nothing.
		dw2.setBounds(0, 0, dw2.getMinimumWidth(), dw2.getMinimumHeight());
		mPlayer = new MediaPlayer();
		// A ViewPager holds one such listener, so this replaces whatever listener vp had before.
		vp.setOnPageChangeListener(new PageListener(type, vp));
		asManager = context.getAssets();
		views = new ArrayList<View>();
		for (int i = 0; i < 6; i++) { // 预先创建6个可复用的页面
			View view = LayoutInflater.from(context).inflate(
					R.layout.activity_exam_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.jieshiLayout = (LinearLayout) view
					.findViewById(R.id.jieshiLayout2);
			holder.problem_txt = (TextView) view
					.findViewById(R.id.problem_txt);
			holder.duanXuanBtn = (Button) view.findViewById(R.id.duoXuan_btn);
			holder.daan = (TextView) view.findViewById(R.id.daan);
			holder.explain = (TextView) view.findViewById(R.id.explain);
			holder.problem_picture = (ImageView) view
					.findViewById(R.id.problem_image);
			holder.fl_picture = (FrameLayout) view
					.findViewById(R.id.fl_picture);
			holder.refresh = (ImageButton) view.findViewById(R.id.ib_refresh);
			holder.surface = (SurfaceView) view.findViewById(R.id.problem_video);
			holder.items = new Button[4];
			holder.items[0] = (Button) view.findViewById(R.id.item_bt0);
			// Each option button's tag equals its index, 0 for A through 3 for D.
			holder.items[0].setTag(0);
			holder.items[1] = (Button) view.findViewById(R.id.item_bt1);
			holder.items[1].setTag(1);
			holder.items[2] = (Button) view.findViewById(R.id.item_bt2);
			holder.items[2].setTag(2);
			holder.items[3] = (Button) view.findViewById(R.id.item_bt3);
			holder.items[3].setTag(3);
			holder.cb_items = new CheckBox[4];
			holder.cb_items[0] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox0);
			holder.cb_items[1] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox1);
			holder.cb_items[2] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox2);
			holder.cb_items[3] = (CheckBox) view
					.findViewById(R.id.duoXuan_checkBox3);
			view.setTag(holder);
			views.add(view);
		}
		this.context = context;
		this.type = type;
		tiKuDao = new TiKuDao(context);
	}

	public void setTiMus(List<TiMu> tiMus) {
		// The pager only picks up the new list and its size after the caller calls
		// notifyDataSetChanged.
		this.timus = tiMus;
	}

	@Override
	public int getCount() {
		return timus.size();
	}

	/**
	 * 刷新时所有页面都重新加载
	 */
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild each live
		// page through destroyItem and instantiateItem.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 在滑动ViewPager的时候会调用此函数 实例化一个Item
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position);
		container.addView(view);
		return view;
	}

	/**
	 * 当前显示的页面播放视频
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The clip is reloaded from the start only when a different page becomes primary.
		if (object != primaryItem) {
			primaryItem = object;
			startVideo(position, view);
		}
	}

	public synchronized View getView(final int position) {
		View view = null;
		// The list entry supplies only the id; the fresh DAO row carries any isAns or isWrong
		// saved since the list was loaded.
		TiMu tiMu = tiKuDao.getTiMuById(timus.get(position).getId());
		for (int i = 0; i < views.size(); i++) {
			// A pooled view is free when it is not attached to any container; if all six are
			// attached, the loop finds none and null is returned.
			if (views.get(i).getParent() == null) {
				view = views.get(i);
				final ViewHolder holder = (ViewHolder) view.getTag();
				initView(holder);
				// Every page starts with the red standard-answer text; a correct answer later
				// overwrites it with green congratulations.
				holder.daan.setText("标准答案为:  " + tiMu.getDaAn());
				holder.daan.setBackgroundResource(R.drawable.red3);
				setItemView(tiMu, holder.items, holder.jieshiLayout,
						holder.duanXuanBtn, holder.daan, holder.cb_items);
				panDuanIsAssestTiMu(holder, tiMu);
				if (asStr(tiMu.getExplanation())) {
					holder.explain.setText(strUtil.Html2Text(tiMu
							.getExplanation()));
				} else {
					holder.explain.setText("");
				}
				// Type 0 is true/false, 1 single choice, 2 multiple choice; for example position 4
				// of type 1 shows "5.(单选题)" followed by the stem text.
				switch (tiMu.getTiXing()) {
				case 0:
					holder.problem_txt.setText((position + 1) + "." + "(判断题)"
							+ strUtil.Html2Text(tiMu.getZhu_ti()));
					break;
				case 1:
					holder.problem_txt.setText((position + 1) + "." + "(单选题)"
							+ strUtil.Html2Text(tiMu.getZhu_ti()));
					break;
				case 2:
					holder.problem_txt.setText((position + 1) + "." + "(多选题)"
							+ strUtil.Html2Text(tiMu.getZhu_ti()));
					break;
				}
				// Stops at the first free view so only one pooled page is bound per call.
				break;
			}
		}
		return view;
	}

	private boolean asStr(String explanation) {
		boolean isUsefulStr = true;
		// Returns false for any string StringUtil.isNullString rejects, so such explanations show
		// as blank text.
		if (StringUtil.isNullString(explanation)) {
			isUsefulStr = false;
		}
		return isUsefulStr;
	}

	/**
	 * Pooled views keep the previous question's state, so every option, checkbox, marker and panel
	 * is reset before rebinding; the answer panel is made invisible but keeps its space.
	 */
	private void initView(ViewHolder holder) {
		for (int i = 0; i < holder.items.length; i++) {
			holder.items[i].setClickable(true);
			holder.items[i].setVisibility(View.GONE);
			holder.items[i].setCompoundDrawables(null, null, dw1, null);
		}
		for (int i = 0; i < holder.cb_items.length; i++) {
			holder.cb_items[i].setChecked(false);
			holder.cb_items[i].setClickable(true);
			holder.cb_items[i].setEnabled(true);
			holder.cb_items[i].setVisibility(View.GONE);
		}
		holder.fl_picture.setVisibility(View.GONE);
		holder.refresh.setVisibility(View.GONE);
		holder.problem_picture.setVisibility(View.VISIBLE);
		holder.surface.setVisibility(View.GONE);
		holder.duanXuanBtn.setVisibility(View.GONE);
		holder.jieshiLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 按题型显示选项，已做过的题目显示作答结果
	 */
	public void setItemView(final TiMu tiMu, Button[] items,
			final LinearLayout jieshiLayout, final Button duanXuanBtn,
			final TextView daAn_tv, final CheckBox[] cb_items) {
		if (tiMu.getTiXing() == 0 || tiMu.getTiXing() == 1) {// 判断题与单选题可以一起做
			if (tiMu.getTiXing() == 0) { // 判断题
				items[0].setText("A.对");
				items[1].setText("B.错");
				items[0].setVisibility(View.VISIBLE);
				items[1].setVisibility(View.VISIBLE);
			} else { // 单选题
				items[0].setText("A." + tiMu.getA());
				items[1].setText("B." + tiMu.getB());
				items[2].setText("C." + tiMu.getC());
				items[3].setText("D." + tiMu.getD());
				items[0].setVisibility(View.VISIBLE);
				items[1].setVisibility(View.VISIBLE);
				items[2].setVisibility(View.VISIBLE);
				items[3].setVisibility(View.VISIBLE);
			}
			// isAns 0 means unanswered; otherwise a true/false or single-choice answer is stored
			// as 1 to 4 for A to D.
			if (tiMu.getIsAns() == 0) { // 表示此题为没有做过 从 选择0 ， 1, 2 ,
										// 3
				// 其中选择下标为1的为A
				setRadioListener(tiMu, jieshiLayout, daAn_tv, items);
			} else {
				// For a stored answer the index works out to isAns minus one, so a stored 3 marks
				// button 2, option C.
				items[tiMu.getIsAns() - 1 % items.length]
						.setCompoundDrawables(null, null, dw2, null);
				jieshiLayout.setVisibility(View.VISIBLE);
				// A wrong saved answer leaves the red standard-answer text set in getView.
				if (tiMu.getIsWrong() == 0) {
					daAn_tv.setText("恭喜您，答对了！");
					daAn_tv.setBackgroundResource(R.drawable.green_bg);
				}
				for (int i = 0; i < items.length; i++) {
					items[i].setClickable(false);
				}
			}
		} else if (tiMu.getTiXing() == 2) { // 多选题
			for (int i = 0; i < cb_items.length; i++) {
				cb_items[i].setVisibility(View.VISIBLE);
			}
			cb_items[0].setText("A." + tiMu.getA());
			cb_items[1].setText("B." + tiMu.getB());
			cb_items[2].setText("C." + tiMu.getC());
			cb_items[3].setText("D." + tiMu.getD());
			// Multiple choice also uses isAns 0 for unanswered; otherwise it holds the chosen
			// option numbers written as digits.
			if (tiMu.getIsAns() == 0) { // 题目没有答过
				duanXuanBtn.setVisibility(View.VISIBLE);
				duanXuanBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						jieshiLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < cb_items.length; i++) {
							cb_items[i].setClickable(false);
						}
						// Builds two forms of the selection in A to D order; checking A and C
						// gives daAnStr "AC" and multiSb "13", stored as the integer 13.
						String daAnStr = "";
						StringBuffer multiSb = new StringBuffer();
						for (int i = 0; i < cb_items.length; i++) {
							if (cb_items[i].isChecked() == true) {
								if (i == 0) {
									daAnStr += "A";
									multiSb.append("1");
								} else if (i == 1) {
									daAnStr += "B";
									multiSb.append("2");
								} else if (i == 2) {
									daAnStr += "C";
									multiSb.append("3");
								} else if (i == 3) {
									daAnStr += "D";
									multiSb.append("4");
								}
							}
						}
						// With nothing checked, no answer is stored, and checkYesOrNo then
						// compares an empty string with the correct answer.
						if (StringUtil.isNotNullString(multiSb.toString())) {
							int isAns = Integer.parseInt(multiSb.toString());
							tiKuDao.setTiMuIsAns(tiMu.getId(), isAns);
						}
						checkYesOrNo(tiMu, daAnStr, daAn_tv);
						duanXuanBtn.setVisibility(View.GONE);
					}
				});
			} else {
				jieshiLayout.setVisibility(View.VISIBLE);
				if (tiMu.getIsWrong() == 0) {
					daAn_tv.setText("恭喜您，答对了！");
					daAn_tv.setBackgroundResource(R.drawable.green_bg);
				}
				// Decodes the stored digits back into checkbox positions; 13 becomes [1, 3], which
				// checks boxes 0 and 2.
				List<Integer> checkIndexList = new ArrayList<>();
				for (int i = 0; i < tiMu.getIsAns().toString().length(); i++) {

					checkIndexList.add(Integer.parseInt(tiMu.getIsAns()
							.toString().substring(i, i + 1)));
				}
				for (int i = 0; i < checkIndexList.size(); i++) {
					cb_items[checkIndexList.get(i) - 1].setChecked(true);
				}
				for (int i = 0; i < cb_items.length; i++) {
					// Disabling the boxes keeps a saved answer from being changed on redisplay.
					cb_items[i].setEnabled(false);
				}
			}
		}
	}

	/**
	 * Each button gets its own listener holding its index, so a click knows which option was
	 * chosen.
	 */
	private void setRadioListener(TiMu tiMu, LinearLayout jieshiLayout,
			TextView daAn_tv, Button[] items) {
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(new MyListener(daAn_tv, items, tiMu,
					jieshiLayout, i));
		}
	}

	// 当在面板上点击某项时
	private class MyListener implements OnClickListener {
		int index;
		TiMu tiMu;
		LinearLayout jieshiLayout;
		Button[] items;
		TextView daAn_tv;// 正确答案

		public MyListener(TextView daAn_tv, Button[] items, TiMu tiMu,
				LinearLayout jieshiLayout, int index) {
			this.index = index;
			this.tiMu = tiMu;
			this.jieshiLayout = jieshiLayout;
			this.items = items;
			this.daAn_tv = daAn_tv;
		}

		@Override
		public void onClick(View v) {
			// Clears all markers first, then marks only the clicked option, and locks all buttons
			// so a question is answered once.
			for (int i = 0; i < items.length; i++) {
				items[i].setCompoundDrawables(null, null, dw1, null);
			}
			items[index].setCompoundDrawables(null, null, dw2, null);
			jieshiLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < items.length; i++) {
				items[i].setClickable(false);
			}
			String daAn = null;
			// Index 0 to 3 maps to stored value 1 to 4 and letter A to D; true/false only shows
			// buttons 0 and 1.
			if (tiMu.getTiXing() == 0) { // 判断题
				switch (index) {
				case 0:
					tiKuDao.setTiMuIsAns(tiMu.getId(), 1);
					daAn = "A";
					break;
				case 1:
					tiKuDao.setTiMuIsAns(tiMu.getId(), 2);
					daAn = "B";
					break;
				}
			} else if (tiMu.getTiXing() == 1) { // 单选题
				switch (index) {
				case 0:
					tiKuDao.setTiMuIsAns(tiMu.getId(), 1);
					daAn = "A";
					break;
				case 1:
					tiKuDao.setTiMuIsAns(tiMu.getId(), 2);
					daAn = "B";
					break;
				case 2:
					tiKuDao.setTiMuIsAns(tiMu.getId(), 3);
					daAn = "C";
					break;
				case 3:
					tiKuDao.setTiMuIsAns(tiMu.getId(), 4);
					daAn = "D";
					break;
				}
			}
			// The letter is checked against the correct answer only after the choice has been
			// saved.
			checkYesOrNo(tiMu, daAn, daAn_tv);
		}
	}

	/**
	 * 判断用户选的对不对，是重中之重
	 * 
	 * @param tiMu
	 * @param DaAn
	 */
	public void checkYesOrNo(TiMu tiMu, String DaAn, TextView daAn_tv) {
		// The complete state is set on the passed object only; the right/wrong flag goes to the
		// DAO below.
		tiMu.setComplete_state(1);
		// Exact string match, so a multiple-choice answer must list its letters ascending, such as
		// "AC"; a null choice counts as wrong.
		if (tiMu.getDaAn().equals(DaAn)) { // 答对
			daAn_tv.setBackgroundResource(R.drawable.green_bg);
			daAn_tv.setText("恭喜您，答对了！");
			tiKuDao.setTiMuIsWrong(tiMu.getId(), 0);
		} else {
			tiKuDao.setTiMuIsWrong(tiMu.getId(), 1);
		}
	}

	/**
	 * 判断条目是否有图片或视频资源，并进行展示
	 */
	public void panDuanIsAssestTiMu(ViewHolder holder, TiMu tiMu) {
		// Pictures are loaded straight into the page; a video only reveals its surface here, and
		// playback starts in startVideo when the page becomes primary.
		int ziYuan_type = isHasAssets(tiMu);
		if (ziYuan_type == 0) { // 图片
			holder.fl_picture.setVisibility(View.VISIBLE);
			ImageLoader instance = ImageLoader.getInstance(context);
			instance.loadBitmap(context, tiMu.getZi_yuan(),
					holder.problem_picture);
		} else if (ziYuan_type == 1) { // 视频
			holder.surface.setVisibility(View.VISIBLE);
		}
	}

	private void downLoadPicture(final ViewHolder holder, final TiMu tiMu) {
		// 访问服务端，并显示图片
		UrlImageViewHelper.setUrlDrawable(holder.problem_picture,
				tiMu.getZi_yuan(), new UrlImageViewCallback() {
					@Override
					public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
						// A failed load shows the refresh button, whose click calls this method
						// again to retry.
						if (imageView == null || loadedBitmap == null) {
							holder.refresh.setVisibility(View.VISIBLE);
							holder.refresh.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											downLoadPicture(holder, tiMu);
										}
									});
						} else {
							holder.refresh.setVisibility(View.GONE);
							// After a successful load, tapping the picture opens
							// ShowPhotoViewActivity with the resource path as the "path" extra.
							imageView.setImageBitmap(loadedBitmap);
							holder.problem_picture
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent(context,
													ShowPhotoViewActivity.class);
											i.putExtra("path",
													tiMu.getZi_yuan());
											context.startActivity(i);
										}
									});
						}
					}
				});
	}

	/**
	 * 用于获取本地视频
	 * 
	 * @param videoName
	 *            视频的名字
	 * @param mp
	 *            MediaPlayer的实例
	 * @throws IOException
	 */
	private void palyVideoPath(String videoName, MediaPlayer mp)
			throws IOException {
		L.e("palyVideoPath: videoName = " + videoName);
		// The name is opened as an asset file, so video resources are looked up in the app's
		// assets.
		AssetFileDescriptor afd = asManager.openFd(videoName);
		// Reset returns the shared player to its idle state; setDataSource throws
		// IllegalStateException in most other states.
		mp.reset();
		try {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
		} finally {
			// The player takes its own reference to the descriptor, so the asset descriptor is
			// closed even if setDataSource fails.
			afd.close();
		}
		// Preparation runs asynchronously; playback begins in the PreparedListener set by
		// startVideo.
		mp.prepareAsync();
	}

	/**
	 * 用于播放网络视频
	 * 
	 * @param url
	 *            视频的路径
	 * @param mp
	 *            MediaPlayer的实例
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private void playVideoUrl(String url, MediaPlayer mp) throws IOException {
		// With a null player nothing happens; otherwise it stops, resets and prepares the stream
		// at url asynchronously.
		if (null != mp) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.reset();
			mp.setDataSource(url);
			mp.prepareAsync();
		}
	}

	/**
	 * 返回1则为视频， 0为图片 ， -1无资源
	 * 
	 * @param tiMu
	 * @return
	 */
	private int isHasAssets(TiMu tiMu) {
		int type = -1;
		String assets = tiMu.getZi_yuan();
		if (assets != null && assets != "") {
			// Chooses by file ending only, case-sensitive: "q1.png" gives 0, "q1.mp4" gives 1,
			// "q1.PNG" or "q1.gif" gives -1.
			if (assets.endsWith(".jpg") || assets.endsWith(".png")) {
				type = 0;
			} else if (assets.endsWith(".mp4")) {
				type = 1;
			}
		}
		return type;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pooled views return for other positions, so forgetting the destroyed primary lets the
		// same view count as new and restart its video.
		if (object == primaryItem) {
			primaryItem = null;
		}
		container.removeView((View) object);
	}

	/**
	 * 开启视频
	 */
	public void startVideo(int postion, View view) {
		// Positions outside the list are ignored, as when the list shrinks before the pager
		// catches up.
		if (postion >= 0 && postion <= timus.size() - 1) {
			TiMu tiMu = timus.get(postion);
			// Any clip from the previous page is stopped even when the new page has no video.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			final ViewHolder holder = (ViewHolder) view.getTag();
			if (isHasAssets(tiMu) == 1) { // 视频
				String VideoName = tiMu.getZi_yuan();
				try {
					// Listeners are set before palyVideoPath so the prepared callback plays on
					// this page's surface.
					SurfaceHolder Holder = holder.surface.getHolder();
					Holder.addCallback(new MyCallBack());
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setOnErrorListener(new VideoErrorListener());
					mPlayer.setOnPreparedListener(new PreparedListener(Holder, postion));
					palyVideoPath(VideoName, mPlayer);
				} catch (Exception e) {
					// Asset or player errors are only logged; the page stays without video.
					L.e(e.toString());
				}
			}
		}
	}

	/**
	 * After this the player field is null, so startVideo must not run again on this adapter.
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

	/**
	 * Caches one page's child views so rebinding skips findViewById.
	 */
	class ViewHolder {
		LinearLayout jieshiLayout;
		TextView problem_txt;
		TextView daan, explain;
		Button duanXuanBtn, items[];
		CheckBox cb_items[];
		ImageView problem_picture;
		FrameLayout fl_picture;
		ImageButton refresh;
		SurfaceView surface;
	}

	/**
	 * All three callbacks do nothing; the display is attached in onPrepared instead.
	 */
	private class MyCallBack implements Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
		}
	}

	private class PageListener implements OnPageChangeListener {
		int type;
		ViewPager vp;

		public PageListener(int type, ViewPager vp) {
			this.type = type;
			this.vp = vp;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Shows a short notice when the user reaches the last question.
			if (position == timus.size() - 1) {
				T.showShort(context, "当前已是最后一题");
			}
		}
	}

	private class VideoErrorListener implements OnErrorListener {
		public VideoErrorListener() {
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			L.e("onError");
			// Returning true marks the error as handled, so MediaPlayer does not go on to call an
			// OnCompletionListener.
			return true;
		}
	}

	/**
	 * 注册一个监听器，当视频准备好后，进行播放
	 * 
	 */
	private class PreparedListener implements OnPreparedListener {
		private SurfaceHolder holder;
		int pos;

		private PreparedListener(SurfaceHolder holder, int pos) {
			this.holder = holder;
			this.pos = pos;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				// The display is set before start so frames render into the page's surface; the
				// clip then loops until stopped.
				mp.setDisplay(holder);
				mp.start();
				mp.setLooping(true);
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
	}
}
