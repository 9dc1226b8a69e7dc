/*
 * Builds one exam-question page per TiMu for a ViewPager and grades the answers given on it.
 * instantiateItem calls getView, which inflates the page, fills a ViewHolder stored as the view's
 * tag and wires the answer controls through setItemView. Answering goes through the radio listener
 * or the multi-choice button into checkYesOrNo, which writes completion and correctness back onto
 * the shared TiMu objects and, depending on the mode in type, updates the wrong-answer flag
 * through TiKuDao. Each time a new page becomes primary, startVideo plays its .mp4 resource on the
 * one shared MediaPlayer, which onDestroy releases.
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

public class MyPagerAdapter3 extends PagerAdapter{
	 /**
		 * 列表适配器
		 */
	private List<TiMu> timus;
	/**
	 * Values accepted for type; checkYesOrNo, panDuanIsAssestTiMu and startVideo branch on them.
	 */
	public static final int zhangJieLianXi_type=0;//章节练习
	public static final int MyErrorProblem_type=1;//我的错题
	public static final int MoNikaoShi_type=2;//模拟考试
	public static final int MoNikaoShi_error_type=3;//模拟错题
	private AssetManager asManager; // 管理Asset目录
	private  MediaPlayer mPlayer;
	/**
	 * Set by the constructor; the -1 initial value never survives construction.
	 */
	private int type=-1;
	private TiKuDao tiKuDao;
	private Context context;
	/**
	 * Pages currently attached: added in getView and removed in destroyItem.
	 */
	private ArrayList<View> views;
	/**
	 * Last object passed to setPrimaryItem, so that the toast and video start run once per page
	 * change and not on every repeated call.
	 */
	private Object mPrimaryItem;
	
	/**
	 * viewPager is accepted but not stored. The single MediaPlayer created here is reused by every
	 * page.
	 */
	public MyPagerAdapter3(Context context,List<TiMu> timus,ViewPager viewPager,int type) {
		super();
		this.timus=timus;
		this.mPlayer = new MediaPlayer();
		this.asManager = context.getAssets();
		views=new ArrayList<View>();
		this.context = context;
		this.type=type;
		this.tiKuDao=new TiKuDao(context);
	}

	@Override
	public int getCount() {
		return timus.size();
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView==paramObject;
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view=getView(position);
		container.addView(view);
		return view;
	}
	
	

	@Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // ViewPager calls setPrimaryItem again on each layout pass; comparing with mPrimaryItem
        // limits this block to real page changes.
        if(object != mPrimaryItem) {
        	mPrimaryItem = object;
        	if(position == (timus.size() - 1)) {
        		T.showShort(context, "当前已是最后一题");
        	}
        	startVideo(position, view);
        }
		ViewHolder holder = (ViewHolder) view.getTag();
		// In mock exam mode the radio listener leaves the options clickable, so a finished
		// question is locked here the next time its page is primary.
		if(type == MoNikaoShi_type){
			if(timus.get(position).getComplete_state()!=0){
				for( int i=0;i<holder.items.length;i++){
					holder.items[i].setClickable(false);
				}
			}
		}
    }
	
	public View getView(int position){
		TiMu tiMu=timus.get(position);
		// A fresh view is inflated per page; nothing is recycled.
		View view=LayoutInflater.from(context).inflate(R.layout.activity_study_zhangjie_exam_beifen, null);
		final ViewHolder holder=new ViewHolder();
		holder.jieshiLayout=(LinearLayout)view.findViewById(R.id.jieshiLayout2);
		holder.problem_txt=(TextView) view.findViewById(R.id.problem_txt);
		holder.duanXuanBtn=(Button) view.findViewById(R.id.duoXuan_btn);
		holder.daan=(TextView) view.findViewById(R.id.daan);
		holder.explain=(TextView) view.findViewById(R.id.explain);
		holder.problem_picture=(ImageView) view.findViewById(R.id.problem_image);
		holder.fl_picture=(FrameLayout) view.findViewById(R.id.fl_picture);
		holder.refresh=(ImageButton) view.findViewById(R.id.ib_refresh);
		holder.surface=(SurfaceView) view.findViewById(R.id.problem_video);
		
		holder.radioGroup = (RadioGroup) view.findViewById(R.id.danXuanGroup);
		holder.items = new RadioButton[4];
		holder.items[0] = (RadioButton) view.findViewById(R.id.dx_radio0);
		holder.items[1] = (RadioButton) view.findViewById(R.id.dx_radio1);
		holder.items[2] = (RadioButton) view.findViewById(R.id.dx_radio2);
		holder.items[3] = (RadioButton) view.findViewById(R.id.dx_radio3);
		
		
		
		holder.cb_items = new CheckBox[4];
		holder.cb_items[0] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox0);
		holder.cb_items[1] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox1);		
		holder.cb_items[2] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox2);		
		holder.cb_items[3] = (CheckBox) view.findViewById(R.id.duoXuan_checkBox3);
		view.setTag(holder);
		views.add(view);
		// Starts red with the standard answer; setItemView or checkYesOrNo turn it green when the
		// answer is right.
		holder.daan.setText("标准答案为:  "+tiMu.getDaAn());
		holder.daan.setBackgroundResource(R.drawable.red3);
		panDuanIsAssestTiMu(holder,tiMu);
		setItemView(tiMu, holder.items, holder.radioGroup,holder.jieshiLayout,
				holder.duanXuanBtn,holder.daan,holder.cb_items);

		if(asStr(tiMu.getExplanation())){
			holder.explain.setText(strUtil.Html2Text(tiMu.getExplanation()));
		}

		switch(tiMu.getTiXing()){
		case 1:
			// position+1 is integer addition before the string join, so position 4 shows "5.(判断题)"
			// followed by the stem text.
			holder.problem_txt.setText(position+1+"."+"(判断题)"+strUtil.Html2Text(tiMu.getZhu_ti()));
			break;
		case 2:
			holder.problem_txt.setText(position+1+"."+"(单选题)"+strUtil.Html2Text(tiMu.getZhu_ti()));
			break;
		case 3:
			holder.problem_txt.setText(position+1+"."+"(多选题)"+strUtil.Html2Text(tiMu.getZhu_ti()));
			break;
		default:;
		
	}
		return view;
	}

	/**
	 * Returns false for an empty string and for the literal text "null", so such explanations
	 * leave the explain view untouched.
	 */
	private boolean asStr(String str) {
		if(str.equals("") || str.equals("null"))
			return false;
		return true;
	}

	
	/**
	 * Sets up the option controls for one question: radio buttons for TiXing 1 and 2, check boxes
	 * for 3. Unanswered questions (complete_state 0) get listeners; answered ones show the saved
	 * choice and are made unclickable.
	 */
	public void setItemView(final TiMu tiMu,final RadioButton[] items,final RadioGroup radioGroup,final LinearLayout jieshiLayout,final Button duanXuanBtn,final TextView daAn_tv,final CheckBox[] cb_items) {
		// 题型: 1 判断, 2 单选, 3 多选
		if (tiMu.getTiXing() == 2 || tiMu.getTiXing() == 1) { // 如果是单选 或者判断题

			radioGroup.setVisibility(View.VISIBLE);
			if(tiMu.getTiXing() == 1)
			{
				// True/false questions use only the first two radio buttons; the other two are
				// hidden.
				items[0].setText("对");
				items[1].setText("错");
				items[2].setVisibility(View.GONE);
				items[3].setVisibility(View.GONE);
			}else{
				items[0].setText(tiMu.getA());
				items[1].setText(tiMu.getB());
				items[2].setText(tiMu.getC());
				items[3].setText(tiMu.getD());
			}
			
			
			if (tiMu.getComplete_state() == 0) {// 未做题
				setRadioListener(tiMu,jieshiLayout,daAn_tv,radioGroup,items);
			} else {
				// The modulo keeps the saved index inside the four buttons, e.g. a checkItem of 5
				// selects items[1].
				items[tiMu.getCheckItem()%items.length].setChecked(true);
				if(type == MoNikaoShi_type){
					// 如果是模拟考试，隐藏解释
				}else{
					jieshiLayout.setVisibility(View.VISIBLE);
					if (tiMu.getTrue_state() == 3) { // 答对
						daAn_tv.setText("恭喜您,答对了!");
						daAn_tv.setBackgroundResource(R.drawable.green_bg);
					}
				}
				for (int i = 0; i < items.length; i++) {
					items[i].setClickable(false);
				}
			}

		} else if (tiMu.getTiXing() == 3) {
			// Check boxes are made visible here, unlike the radio group, which is shown through
			// its own visibility.
			for(int i=0;i<cb_items.length;i++)
			{
				cb_items[i].setVisibility(View.VISIBLE);				 
			}
			
			cb_items[0].setText(tiMu.getA());
			cb_items[1].setText(tiMu.getB());
			cb_items[2].setText(tiMu.getC());
			cb_items[3].setText(tiMu.getD());

			if (tiMu.getComplete_state() == 0) { // 如果没做题
				duanXuanBtn.setVisibility(View.VISIBLE);
				duanXuanBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(type == MoNikaoShi_type){
							// 如果是模拟考试，隐藏解释
						}else{
							jieshiLayout.setVisibility(View.VISIBLE);		
						}
						for (int i = 0; i < cb_items.length; i++) {					
							cb_items[i].setClickable(false);	
						}			
						// Letters are appended in box order A to D, so checking boxes 0 and 2
						// gives "AC" and index [0, 2]; checkYesOrNo compares this string with
						// getDaAn() using equals, so both must list letters in the same order.
						String daAn_str="";
						List<Integer> index=new ArrayList<Integer>();
						for(int i=0;i<cb_items.length;i++){		
							if(cb_items[i].isChecked()){
								index.add(i);
								if(i==0)
									daAn_str=daAn_str+"A";
								else if(i==1)
									daAn_str=daAn_str+"B";
								else if(i==2)
									daAn_str=daAn_str+"C";
								else if(i==3)
									daAn_str=daAn_str+"D";
							}
						}
						// The indices saved here are replayed by the answered branch below to
						// restore the check marks.
						tiMu.setCheckItemList(index);
						checkYesOrNo(tiMu,daAn_str,daAn_tv);
						duanXuanBtn.setVisibility(View.GONE);
					}
				});						
				
			} else { // 做过题
				if(type == MoNikaoShi_type){
					// 如果是模拟考试，隐藏解释
				}else{
					jieshiLayout.setVisibility(View.VISIBLE);
					if (tiMu.getTrue_state() == 3) { // 答对
						daAn_tv.setText("恭喜您,答对了!");	
						daAn_tv.setBackgroundResource(R.drawable.green_bg);
					}
				}
				for (int i = 0; i < tiMu.getCheckItemList().size(); i++) { // 设置之前做的答案为选中状态
					// Each stored index is 0 to 3, as built by the confirm button handler.
					cb_items[tiMu.getCheckItemList().get(i)].setChecked(true);
				}
				for (int i = 0; i < cb_items.length; i++) {
					cb_items[i].setClickable(false);
				}
			}
		}
		

	}

	
	
	/**
	 * The listener's position argument is the checked button's view ID, matched against the R.id
	 * constants. If no case matches, daAn stays null and checkYesOrNo grades the answer as wrong.
	 */
	private void setRadioListener(final TiMu tiMu, 
			final LinearLayout jieshiLayout,final TextView daAn_tv,RadioGroup radioGroup,final RadioButton[] items) {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int position) {
				// In mock exam mode the options stay clickable, so each new choice calls
				// checkYesOrNo again and overwrites checkItem, the correctness state and the
				// recorded answer.
				if(type == MoNikaoShi_type){
					// 如果是模拟考试，隐藏解释
				}else{
					jieshiLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < items.length; i++) {
						items[i].setClickable(false);
					}
				}			
				String daAn=null;
				if(tiMu.getTiXing()==1)
				{
					switch (position) {
					case R.id.dx_radio0:
						tiMu.setCheckItem(0);
						daAn = "对";
						break;
					case R.id.dx_radio1:
						tiMu.setCheckItem(1);
						daAn = "错";
						break;
					}
				}
				else if(tiMu.getTiXing()==2)
				{
					switch (position) {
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
				
				checkYesOrNo(tiMu,daAn,daAn_tv);
				
			}
		});
	}
	
	/**
	 * Marks the question complete and sets true_state to 3 for right or 2 for wrong. The DAO is
	 * updated only in two modes: the error book clears the wrong flag on a correct answer, and
	 * chapter practice sets it on a wrong one. Mock exams record the chosen answer either way, and
	 * the answer view still turns green when the answer is right.
	 */
	public void checkYesOrNo(TiMu tiMu,String DaAn,TextView daAn_tv) {
		tiMu.setComplete_state(1);
		if (tiMu.getDaAn().equals(DaAn)) {
			daAn_tv.setBackgroundResource(R.drawable.green_bg);
			daAn_tv.setText("恭喜您,答对了!");
			tiMu.setTrue_state(3); // 答对
			if (type==MyErrorProblem_type) {
				tiKuDao.setTiMuIsWrong(tiMu.getId(), 0);
			} else if(type==zhangJieLianXi_type){
				
			}else if(type==MoNikaoShi_type){
				tiMu.setXuanZeDaAn(DaAn);
			}
		} else {
			tiMu.setTrue_state(2); // 答错
			if(type==MyErrorProblem_type){

			}else if(type == zhangJieLianXi_type){
				tiKuDao.setTiMuIsWrong(tiMu.getId(), 1);
			}
			else if(type==MoNikaoShi_type){
				tiMu.setXuanZeDaAn(DaAn);
			}
		}
	}
	
	
	/**
	 * Uses the resource's suffix: images are shown in the picture frame, videos only reveal the
	 * SurfaceView, and playback waits for startVideo. Mock exam modes download the image by URL
	 * with a retry button; the other modes go through ImageLoader.
	 */
	public void panDuanIsAssestTiMu(ViewHolder holder,TiMu tiMu) {
		int ziYuan_type = isHasAssets(tiMu);
			if (ziYuan_type == 0) {
				holder.fl_picture.setVisibility(View.VISIBLE);
				if(type == MoNikaoShi_type || type == MoNikaoShi_error_type){
					downLoadPicture(holder,tiMu);
				}else{
					ImageLoader imageLoader = ImageLoader.getInstance(context);
					imageLoader.loadBitmap(context, tiMu.getZi_yuan(), holder.problem_picture);
				}
			} else if (ziYuan_type == 1) {
				holder.surface.setVisibility(View.VISIBLE);
			}
	}
	
	/**
	 * 下载图片
	 * @param holder 
	 * @param tiMu
	 */
	private void downLoadPicture(final ViewHolder holder, final TiMu tiMu) {
		// On success the retry button is hidden and tapping the picture opens
		// ShowPhotoViewActivity with the resource string as "path". On failure the retry button
		// calls this method again with the same holder.
		UrlImageViewHelper.setUrlDrawable(holder.problem_picture,
				tiMu.getZi_yuan(), new UrlImageViewCallback() {

					@Override
					public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
							String url, boolean loadedFromCache) {
						if(imageView!=null &&  loadedBitmap!=null){
							holder.refresh.setVisibility(View.GONE);
							imageView.setImageBitmap(loadedBitmap);
							holder.problem_picture.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent i = new Intent(context, ShowPhotoViewActivity.class);
									i.putExtra("path", tiMu.getZi_yuan());
									context.startActivity(i);
								}
							});
						}else{
							holder.refresh.setVisibility(View.VISIBLE);
							holder.refresh.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									downLoadPicture(holder,tiMu);
								}
							});
							
						}
					}
				});
		
	}

	// 非服务器视频播放//////////////////////////////////////////////////////////////////
	private void palyVideoPath(String videoName, MediaPlayer mp)
			throws IOException {
		L.e("palyVideoPath: videoName = " + videoName);
		// Asset files are addressed by start offset and length inside the opened descriptor, so
		// all three values are passed on. If openFd throws, the exception reaches the catch in
		// startVideo.
		AssetFileDescriptor afd = asManager.openFd(videoName);
		try {
			mp.reset();

			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
		} finally {
			// The descriptor is closed even if setDataSource fails; playback only begins later, in
			// PreparedListener, after prepareAsync completes.
			afd.close();
		}
		mp.prepareAsync();
	}

	// 服务器视频播放//////////////////////////////////////////////////////////////////////////////////

	private void playVideoUrl(String url, MediaPlayer mp) throws IOException {
		// reset is required before setDataSource on a player that already has a source.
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
	 * Returns 0 for .jpg or .png, 1 for .mp4, and -1 for null or any other name, e.g. "a.gif"
	 * gives -1.
	 */
	private int isHasAssets(TiMu tiMu) {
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
	public void destroyItem(ViewGroup paramViewGroup, int paramInt,
			Object paramObject) {
		// Keeps views in step with the pages attached to the container.
		paramViewGroup.removeView((View) paramObject);
		views.remove(paramObject);
	}
		
	
		 /**
		  * Runs when asynchronous preparation ends: it attaches the page's surface, then starts
		  * looping playback. pos is only logged.
		  */
		 private class PreparedListener implements MediaPlayer.OnPreparedListener {
			 private SurfaceHolder holder;
				int pos;
				private PreparedListener(SurfaceHolder holder,int pos) {
					this.holder = holder;
					this.pos=pos;
				}
				@Override
			    public void onPrepared(MediaPlayer mp) {//播放回调
			        try {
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
		  * Stored as each page's tag so setPrimaryItem and startVideo can reach the page's widgets
		  * from the view alone.
		  */
		 class ViewHolder{
			 LinearLayout jieshiLayout;
			 TextView problem_txt;
			 Button duanXuanBtn;
			 TextView daan;
			 TextView explain;
			 ImageView problem_picture;
			 FrameLayout fl_picture;
			 ImageButton refresh;
			 SurfaceView surface;
				
			 RadioGroup radioGroup;
			 RadioButton[] items;
			 
			 CheckBox[] cb_items;
		 }
		 
		 
		 /**
		  * Returns at once for positions outside the list. Any current playback is stopped first,
		  * even when the new page has no video. Listeners are set again on the shared player each
		  * time, so the latest page's surface receives the picture; mock exam modes stream from a
		  * URL and the others play an asset.
		  */
		 public void startVideo(int postion, View view) {
			 if(postion < 0 || postion > timus.size() - 1) {
				 return;
			 }			
			 TiMu tiMu = timus.get(postion);
			 	if(mPlayer.isPlaying()){
	                  mPlayer.stop();
	            }
				ViewHolder holder = (ViewHolder) view.getTag();
				if (isHasAssets(tiMu) == 1) {
					String VideoName = tiMu.getZi_yuan();
					try {
						SurfaceHolder Holder = holder.surface.getHolder();
						// A new callback is added to the surface holder on every call.
						Holder.addCallback(new MyCallBack());
						mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mPlayer.setOnErrorListener(new VideoErrorListener());
						
						mPlayer.setOnPreparedListener(new PreparedListener(Holder,postion));
						if (type == MoNikaoShi_type || type==MoNikaoShi_error_type) {
							playVideoUrl(tiMu.getZi_yuan(), mPlayer);
						} else {
							palyVideoPath(VideoName, mPlayer);
						}
					} catch (Exception e) {
						L.e(e.toString());
					}
				}
			 
		 }
		 
		 
		 /**
		  * All three callbacks are empty; the display is attached in PreparedListener.
		  */
		 private class MyCallBack implements  SurfaceHolder.Callback{

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					
							
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {

				}

			}
		 
		 private class VideoErrorListener implements MediaPlayer.OnErrorListener
		 {
			 public VideoErrorListener()
			 {
				 
			 }

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					L.e("onError");
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call a completion listener.
					return true;
				}

					 
		 }
		 
		 
	
		// 必须调用
		public void onDestroy() {
			// Releases the shared player's native resources and clears the reference; the host
			// must call this when it is finished with the adapter.
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) 
					mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}

		}

		
		
	
}
