/*
 * Backs a ViewPager of exam questions (TiMu) in one of two modes: type 1 records answers without
 * showing results, and type 2 shows the explanation and whether the answer was right as soon as it
 * is given. Six page views are inflated up front and reused: getView takes the first one that has
 * no parent, resets it, and binds the question's stem, options, answer text and picture or video.
 * Answers are written back into the shared TiMu objects through checkYesOrNo, so a rebound page
 * restores its completed state from them. The page listener and setPrimaryItem act on page
 * changes; setPrimaryItem restarts the single shared MediaPlayer for video questions, and
 * onDestroy releases that player.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.utils.ImageLoader;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.strUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MoNiExamPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Fixed pool of six reusable page views, each tagged with its ViewHolder; a view counts as
	 * free when it has no parent.
	 */
	private ArrayList<View> views;
	/**
	 * Option marker icons: dw1 marks an unselected option, dw2 the chosen one.
	 */
	private Drawable dw1;
	private Drawable dw2;
	/**
	 * Question list shared with the caller; answer fields are changed in place on these objects.
	 */
	private List<TiMu> timus;
	private TiKuDao tiKuDao;
	private int type;// 类型 1 模拟考试 2 错题重练
	public static final int MoNikaoShi_type = 1;
	public static final int MoNikaoShi_error_type = 2;
	/**
	 * One player shared by all pages, so only the primary page's video plays.
	 */
	private MediaPlayer mPlayer;
	private AssetManager asManager;
	/**
	 * Last page reported to setPrimaryItem, used to skip repeated calls for the same page; -1
	 * means none yet.
	 */
	private Object mPrimaryItem;
	private int mPrimaryPosition = -1;

	@SuppressWarnings("deprecation")
	public MoNiExamPagerAdapter(Context context, List<TiMu> timus,ViewPager viewPager,int type) {
		super();
		this.type=type;
		this.timus=timus;
		this.context = context;
		tiKuDao = new TiKuDao(context);
		// This replaces any page change listener already set on the pager.
		viewPager.setOnPageChangeListener(new PageListener(viewPager));
		initView();
		
	}
	private class PageListener implements ViewPager.OnPageChangeListener {
		ViewPager vp;

		public PageListener(ViewPager vp) {
			this.vp = vp;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			
			// Positions are 0-based, so with 20 questions the toast appears at position 19.
			if(arg0==timus.size()-1){
				T.showShort(context, "当前已是最后一题");
			}
			// 模拟考试模式下，切换到已做的题目时，锁定答案不允许修改
			if (type == MoNikaoShi_type) {
				// Edit state 101 makes MyListener ignore further taps on a question that is both
				// completed and locked.
				if (timus.get(arg0).getComplete_state() != 0) {
					timus.get(arg0).setEditState(101);
				}
			}
		}
	}

	private void initView() {
		Resources res = context.getResources();
		dw1 = res.getDrawable(R.drawable.item_normal);
		dw2 = res.getDrawable(R.drawable.item_select);
		// setCompoundDrawables requires bounds to be set already, so both icons get their minimum
		// size here.
		dw1.setBounds(0, 0, dw1.getMinimumWidth(), dw1.getMinimumHeight());
		dw2.setBounds(0, 0, dw2.getMinimumWidth(), dw2.getMinimumHeight());
		mPlayer=new MediaPlayer();
		asManager=context.getAssets();
		views = new ArrayList<View>();
		// Six views must cover every page the pager keeps attached at once, or getView finds none
		// free.
		for (int i = 0; i < 6; i++) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.activity_exam_layout, null);
			ViewHolder holder=new ViewHolder();
			holder.jieshiLayout=(LinearLayout) itemView.findViewById(R.id.jieshiLayout2);
			holder.problem_txt=(TextView)itemView.findViewById(R.id.problem_txt);
			holder.duanXuanBtn=(Button)itemView.findViewById(R.id.duoXuan_btn);
			holder.daan=(TextView)itemView.findViewById(R.id.daan);
			holder.explain=(TextView)itemView.findViewById(R.id.explain);
			holder.problem_picture=(ImageView)itemView.findViewById(R.id.problem_image);
			holder.fl_picture=(FrameLayout)itemView.findViewById(R.id.fl_picture);
			holder.refresh=(ImageButton)itemView.findViewById(R.id.ib_refresh);
			holder.surface=(SurfaceView)itemView.findViewById(R.id.problem_video);
			holder.items=new Button[4];
			holder.items[0]=(Button)itemView.findViewById(R.id.item_bt0);
			// Tags 0 to 3 record each option button's index.
			holder.items[0].setTag(0);
			holder.items[1]=(Button)itemView.findViewById(R.id.item_bt1);
			holder.items[1].setTag(1);
			holder.items[2]=(Button)itemView.findViewById(R.id.item_bt2);
			holder.items[2].setTag(2);
			holder.items[3]=(Button)itemView.findViewById(R.id.item_bt3);
			holder.items[3].setTag(3);
			holder.cb_items=new CheckBox[4];
			holder.cb_items[0]=(CheckBox)itemView.findViewById(R.id.duoXuan_checkBox0);
			holder.cb_items[1]=(CheckBox)itemView.findViewById(R.id.duoXuan_checkBox1);
			holder.cb_items[2]=(CheckBox)itemView.findViewById(R.id.duoXuan_checkBox2);
			holder.cb_items[3]=(CheckBox)itemView.findViewById(R.id.duoXuan_checkBox3);
			itemView.setTag(holder);
			views.add(itemView);
		}
	}

	@Override
	public int getCount() {
		return timus.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned view is also the page's key object, which isViewFromObject compares by
		// identity.
		View itemView = getView(position);
			container.addView(itemView);
		return itemView;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		View view=(View)object;
		// ViewPager calls this on every layout pass, so the check stops the video restarting while
		// the same page stays primary.
		if (object != mPrimaryItem || position != mPrimaryPosition) {
			mPrimaryItem = object;
			mPrimaryPosition = position;
			startVideo(position,view);
		}
	}
	/**
	 * Binds the question at position into the first pooled view that has no parent; destroyItem's
	 * removeView frees a view again. Returns null if all six are attached.
	 */
	public synchronized View getView(int position) {
		View convertView=null;
		TiMu tiMu = timus.get(position);
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i).getParent() == null) {
				convertView = views.get(i);
				ViewHolder viewholder = (ViewHolder) convertView.getTag();
				// Reset first because a reused view may still hold another question's choices,
				// listeners and visibility.
				initView(viewholder);
				viewholder.daan.setText("标准答案为:  "+ tiMu.getDaAn());
				// Red bar by default; setItemView or checkYesOrNo switch it to green for a correct
				// answer in type 2.
				viewholder.daan.setBackgroundResource(R.drawable.red3);
				setItemView(tiMu, viewholder.items,viewholder.jieshiLayout, viewholder.duanXuanBtn,viewholder.daan,viewholder.cb_items);
				panDuanIsAssestTiMu(viewholder,tiMu);
				if(asStr(tiMu.getExplanation())){
					viewholder.explain.setText(strUtil.Html2Text(tiMu.getExplanation()));
				}else{
					viewholder.explain.setText("");
				}
				// TiXing 0 is a judgement question, 1 single choice, 2 multiple choice; for
				// example position 4 with TiXing 1 shows as "5.(单选题)" followed by the stem.
				if (tiMu.getTiXing() == 0) {
					viewholder.problem_txt
							.setText((position + 1) + "." + "(判断题)"
									+ strUtil.Html2Text(tiMu.getZhu_ti()));

				} else if (tiMu.getTiXing() == 1) {
					viewholder.problem_txt
							.setText((position + 1) + "." + "(单选题)"
									+ strUtil.Html2Text(tiMu.getZhu_ti()));
				} else if (tiMu.getTiXing() == 2) {
					viewholder.problem_txt
							.setText((position + 1) + "." + "(多选题)"
									+ strUtil.Html2Text(tiMu.getZhu_ti()));
				}
				break;
			}
		}
		return convertView;
	}
	private boolean asStr(String str){
		return !StringUtil.isNullString(str);
	}
	// 复用页面前重置所有控件状态
	private void initView(ViewHolder viewHolder){
			// Options start hidden and unmarked; setItemView shows only the ones the question type
			// uses.
			for (int i = 0; i < viewHolder.items.length; i++) {
				viewHolder.items[i].setClickable(true);
				viewHolder.items[i].setVisibility(View.GONE);
				viewHolder.items[i].setCompoundDrawables(null, null, dw1, null);
			}
		
		for (int i = 0; i < viewHolder.cb_items.length; i++) {
			viewHolder.cb_items[i].setChecked(false);
			viewHolder.cb_items[i].setClickable(true);
			viewHolder.cb_items[i].setEnabled(true);
			viewHolder.cb_items[i].setVisibility(View.GONE);
		}
		viewHolder.fl_picture.setVisibility(View.GONE);
		viewHolder.refresh.setVisibility(View.GONE);
		viewHolder.problem_picture.setVisibility(View.VISIBLE);
		viewHolder.surface.setVisibility(View.GONE);
		viewHolder.duanXuanBtn.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the explanation's space in the layout.
		viewHolder.jieshiLayout.setVisibility(View.INVISIBLE);
	
	}
	
	public void setItemView(final TiMu tiMu, final Button[] items,
			final LinearLayout jieshiLayout,final Button duanXuanBtn,final TextView daAn_tv,final CheckBox cb_items[]) {
		if (tiMu.getTiXing() == 0 || tiMu.getTiXing() == 1) {
			if (tiMu.getTiXing() == 0) {
				items[0].setText("A."+"对");
				items[1].setText("B."+"错");
				items[0].setVisibility(View.VISIBLE);
				items[1].setVisibility(View.VISIBLE);
			}else{
				items[0].setText("A."+tiMu.getA());
				items[1].setText("B."+tiMu.getB());
				items[2].setText("C."+tiMu.getC());
				items[3].setText("D."+tiMu.getD());
				items[0].setVisibility(View.VISIBLE);
				items[1].setVisibility(View.VISIBLE);
				items[2].setVisibility(View.VISIBLE);
				items[3].setVisibility(View.VISIBLE);
			}
			// Unanswered questions get click listeners; answered ones have their stored choice
			// restored and their buttons locked.
			if (tiMu.getComplete_state() == 0) {// 未答过
				setRadioListener(tiMu, jieshiLayout, daAn_tv, items);
			} else {
				// The modulo keeps the index within the four buttons, so a stored choice of 5
				// marks button 1.
				items[tiMu.getCheckItem()% items.length].setCompoundDrawables(null,
						null, dw2, null);
				for (int i = 0; i < items.length; i++) {
					items[i].setClickable(false);
				}
				// Only type 2 reveals the explanation and result; type 1 keeps them hidden.
				if (type == MoNikaoShi_error_type) {
					jieshiLayout.setVisibility(View.VISIBLE);
					if (tiMu.getTrue_state() == 3) {
						daAn_tv.setText("恭喜您，答对了！");
						daAn_tv.setBackgroundResource(R.drawable.green_bg);
					}
				}
			}
		} else if (tiMu.getTiXing() == 2) {// 多选
			for (int i = 0; i < cb_items.length; i++) {
				cb_items[i].setVisibility(View.VISIBLE);
			}
			cb_items[0].setText(tiMu.getA());
			cb_items[1].setText(tiMu.getB());
			cb_items[2].setText(tiMu.getC());
			cb_items[3].setText(tiMu.getD());
			if (tiMu.getComplete_state() == 0) {
				duanXuanBtn.setVisibility(View.VISIBLE);
				duanXuanBtn.setText("确定");
				duanXuanBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Letters are built in box order, so checking boxes 0 and 2 gives "AC" and
						// index [0, 2], which checkYesOrNo compares with getDaAn by exact string
						// equality.
						String DaAn = "";
						List<Integer> index = new ArrayList<Integer>();
						for (int i = 0; i < cb_items.length; i++) {
							if (cb_items[i].isChecked()) {
								index.add(i);
								if (i == 0) {
									DaAn = DaAn + "A";
								} else if (i == 1) {
									DaAn = DaAn + "B";
								} else if (i == 2) {
									DaAn = DaAn + "C";
								} else if (i == 3) {
									DaAn = DaAn + "D";
								}
							}

						}
						tiMu.setCheckItemList(index);
						checkYesOrNo(tiMu, DaAn, daAn_tv);
						for (int i = 0; i < cb_items.length; i++) {
							cb_items[i].setClickable(false);
						}
						if (type == MoNikaoShi_error_type) {
							duanXuanBtn.setVisibility(View.GONE);
							jieshiLayout.setVisibility(View.VISIBLE);
						}else if(type == MoNikaoShi_type){
							duanXuanBtn.setText("已答");
							duanXuanBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									T.showShort(context, "已答，不允许修改");
								}
							});
							
						}

					}
				});
			} else {
				if (type == MoNikaoShi_error_type) {
					duanXuanBtn.setVisibility(View.GONE);
					jieshiLayout.setVisibility(View.VISIBLE);
					if (tiMu.getTrue_state() == 3) {
						daAn_tv.setText("恭喜您，答对了！");
						daAn_tv.setBackgroundResource(R.drawable.green_bg);
					}
				} else if (type == MoNikaoShi_type) {
					duanXuanBtn.setVisibility(View.VISIBLE);
					duanXuanBtn.setText("已答");
					duanXuanBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							T.showShort(context, "已答，不允许修改");
						}
					});
				}

				// Restores the stored checked indices; each must be 0 to 3 to index cb_items.
				for (int i = 0; i < tiMu.getCheckItemList().size(); i++) {
					cb_items[tiMu.getCheckItemList().get(i)].setChecked(true);
				}
				for (int i = 0; i < cb_items.length; i++) {
					// Disabled rather than only unclickable, so the restored checks cannot be
					// toggled.
					cb_items[i].setEnabled(false);
				}
			}
		}
	}
	/**
	 * Each button gets its own listener carrying its option index.
	 */
	private void setRadioListener(TiMu tiMu,LinearLayout jieshiLayout,TextView daan_tv, Button items[]) {
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(new MyListener(daan_tv,items, tiMu,
					jieshiLayout, i));
		}
	}

	private class MyListener implements View.OnClickListener {
		int index;
		TiMu tiMu;
		LinearLayout jieshiLayout;
		Button items[];
		TextView daAn_tv;

		public MyListener(TextView daan_tv,Button items[], TiMu tiMu,
				LinearLayout jieshiLayout,int index) {
			this.index = index;
			this.tiMu = tiMu;
			this.jieshiLayout = jieshiLayout;
			this.items = items;
			this.daAn_tv=daan_tv;
		}

		@Override
		public void onClick(View v) {
				// A tap is handled unless the question is completed and has edit state 101 from
				// the page listener, so in type 1 the choice can change until the page is selected
				// again.
				if (tiMu.getComplete_state() != 1
						|| tiMu.getEditState() != 101) {
					// Clears every marker before marking the tapped option, so only one marker
					// shows.
					for (int i = 0; i < items.length; i++) {
						items[i].setCompoundDrawables(null, null,
								dw1, null);
					}
					items[index].setCompoundDrawables(null, null, dw2, null);
					if (type == MoNikaoShi_error_type) {
						// Type 2 locks the options after the first tap and shows the explanation.
						for (int i = 0; i < items.length; i++) {
							items[i].setClickable(false);
						}
						jieshiLayout.setVisibility(View.VISIBLE);
					}
					String DaAn = null;
					// The index maps to a letter (0 A, 1 B, 2 C, 3 D); judgement questions show
					// only indices 0 and 1.
					if (tiMu.getTiXing() == 0) {
						switch (index) {
						case 0:
							tiMu.setCheckItem(0);
							DaAn = "A";
							break;
						case 1:
							tiMu.setCheckItem(1);
							DaAn = "B";
							break;
						}
					} else if (tiMu.getTiXing() == 1) {
						switch (index) {
						case 0:
							tiMu.setCheckItem(0);
							DaAn = "A";
							break;
						case 1:
							tiMu.setCheckItem(1);
							DaAn = "B";
							break;
						case 2:
							tiMu.setCheckItem(2);
							DaAn = "C";
							break;
						case 3:
							tiMu.setCheckItem(3);
							DaAn = "D";
							break;
						}
					}
					checkYesOrNo(tiMu, DaAn, daAn_tv);
				}
		}
	}
	// 设置标准答案和选择答案
	public void checkYesOrNo(TiMu tiMu, String DaAn,TextView daAn_tv) {
		// Marks the question answered whether or not it is correct, and setItemView then treats it
		// as locked.
		tiMu.setComplete_state(1);
		// True_state 3 means correct and 2 means wrong; the chosen letters are stored in both
		// cases.
		if (tiMu.getDaAn().equals(DaAn)) {
			tiMu.setTrue_state(3);
			if (type == MoNikaoShi_error_type) {
				daAn_tv.setBackgroundResource(R.drawable.green_bg);
				daAn_tv.setText("恭喜您，答对了！");
			}
			tiMu.setXuanZeDaAn(DaAn);
		} else {
			tiMu.setTrue_state(2);
			tiMu.setXuanZeDaAn(DaAn);
		}
	}

	// 判断是否是图片，如果是则加载图片
	public void panDuanIsAssestTiMu(ViewHolder viewHolder, TiMu tiMu) {
		int ziYuan_type=isHasAssets(tiMu);
		if (ziYuan_type==0) {
			viewHolder.fl_picture.setVisibility(View.VISIBLE);
			ImageLoader loader = ImageLoader.getInstance(context);
			loader.loadBitmap(context, tiMu.getZi_yuan(),
					viewHolder.problem_picture);
		} else if(ziYuan_type==1){
			viewHolder.surface.setVisibility(View.VISIBLE);
		}
	}
	private void palyVideoPath(String videoName,MediaPlayer mp) throws IOException{
		L.e("palyVideoPath: videoName = "+videoName);
		// The resource name is opened as an asset path, so video files must be packaged as assets.
		AssetFileDescriptor afd=asManager.openFd(videoName);
		// Reset returns the shared player to the idle state, which it must be in before a new data
		// source is set.
		mp.reset();
		try {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
		} finally {
			// The descriptor is closed once the data source is set, even if setDataSource throws.
			afd.close();
		}
		// Preparation finishes asynchronously, and PreparedListener then starts playback.
		mp.prepareAsync();
	}
	private void playVideoUrl(String videoUrl,MediaPlayer mp) throws IOException{
		if(mp!=null){
			if(mp.isPlaying()){
				mp.stop();
			}
			mp.reset();
			mp.setDataSource(videoUrl);
			mp.prepareAsync();
		}
	}
	// 资源类型：0 图片，1 视频，-1 无
	private int isHasAssets(TiMu tiMu){
		String assets=tiMu.getZi_yuan();
		// For example "a.png" gives 0, "b.mp4" gives 1, and null or any other extension gives -1.
		if(assets!=null&&assets!=""){
			if(assets.endsWith(".jpg")||assets.endsWith(".png")){
				return 0;
			}else if(assets.endsWith(".mp4")){
				return 1;
			}
		}
		return -1;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view clears its parent, which returns it to the pool that getView draws
		// from.
		container.removeView((View) object);
	}

	
	/**
	 * The callbacks do nothing; the surface is given to the player only in PreparedListener.
	 */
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

	public void startVideo(int postion,View view) {
		// Ignores positions outside the question list.
		if(postion<0||postion>timus.size()-1) return;
		TiMu tiMu = timus.get(postion);
		// Stops the previous page's video first, so a page without video leaves the player
		// stopped.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		ViewHolder holder=(ViewHolder)view.getTag();
		if(isHasAssets(tiMu)==1){
		try {
			SurfaceHolder surHolder = holder.surface.getHolder();
			surHolder.addCallback(new MyCallBack());
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnErrorListener(new VideoErrorListener());
			// The listeners are replaced on each call so the prepared callback targets this page's
			// surface.
			mPlayer.setOnPreparedListener(new PreparedListener(surHolder, postion));
			palyVideoPath(tiMu.getZi_yuan(), mPlayer);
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
			// Returning true marks the error as handled, so the player does not go on to call a
			// completion listener.
			return true;
		}

	}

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
				// The display is attached only after preparation, and then playback loops.
				mp.setDisplay(holder);
				mp.start();
				mp.setLooping(true);
			} catch (Exception e) {
				L.e(e.toString());
			}
		}

	}

	/**
	 * The owner must call this when finished; after it, mPlayer is null.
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
	class ViewHolder{
		LinearLayout jieshiLayout;
		TextView problem_txt;
		TextView daan;
		Button duanXuanBtn;
		TextView explain; 
		ImageView problem_picture;
		FrameLayout fl_picture;
		ImageButton refresh;
		SurfaceView surface;
		Button items[];
		CheckBox cb_items[];
	
	}
}
