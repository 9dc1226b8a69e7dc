/*
 * Study home screen that offers five study modes for subject one or subject four, chosen with a
 * radio group. The modes are shown through a Gallery carousel, a ViewFlipper, five menu images and
 * five indicator dots. Gallery positions are large numbers reduced modulo
 * GalleryAdapter.images.length, so the carousel can scroll both ways from its start at 502.
 * Selecting a gallery item syncs the flipper and the dots. The previous and next buttons step
 * current__menu_position modulo 5 and move the gallery selection. Tapping a gallery item or a menu
 * image opens the matching screen and passes SUBJECT_NO under the "zhangjie" extra.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.GalleryAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.ImageLoader;

public class StudyHomeActivity extends MBaseActivity implements View.OnClickListener{
	public static final String ZHANGJIE = "zhangjie";
	public static final int SUBJECT_ONE = 1;
	public static final int SUBJECT_FOUR = 4;
	/**
	 * One dot per mode, in the same order as menus and the gallery images; refreshIndicator
	 * highlights one.
	 */
	private ImageView dots[] = new ImageView[5];
	private ImageView menus[] = new ImageView[5];
	/**
	 * Starts at index 2, which matches the starting gallery item: 502 % 5 = 2 with five images.
	 */
	private int current__menu_position = 2;
	private int current_gallery_item = 502;
	
	private int SUBJECT_NO = SUBJECT_ONE;
	
	private ImageView back,pre_iv, next_iv;
	private LinearLayout bg_layout;
	private Gallery mGallery;
	private RadioGroup topTab_rg;
	private ViewFlipper center_vf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**不显示标题栏*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_study_main);
        // Views must be bound before listeners are attached and before initData sets the first
        // selection.
        initView();
        addListener();
        initData();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.top_return_iv);
		pre_iv = (ImageView) findViewById(R.id.pre_iv);
		next_iv = (ImageView) findViewById(R.id.next_iv);
		center_vf = (ViewFlipper) findViewById(R.id.viewFlipper1);
		topTab_rg = (RadioGroup) findViewById(R.id.study_tab_rg);
		bg_layout = (LinearLayout) findViewById(R.id.bg_layout);
		mGallery = (Gallery) findViewById(R.id.study_gallery);
		
		dots[0] = (ImageView) findViewById(R.id.dot0);
		dots[1] = (ImageView) findViewById(R.id.dot1);
		dots[2] = (ImageView) findViewById(R.id.dot2);
		dots[3] = (ImageView) findViewById(R.id.dot3);
		dots[4] = (ImageView) findViewById(R.id.dot4);
		
		menus[0] = (ImageView) findViewById(R.id.item0_iv_vf);
		menus[1] = (ImageView) findViewById(R.id.item1_iv_vf);
		menus[2] = (ImageView) findViewById(R.id.item2_iv_vf);
		menus[3] = (ImageView) findViewById(R.id.item3_iv_vf);
		menus[4] = (ImageView) findViewById(R.id.item4_iv_vf);
	}
	
	private void addListener() {
		back.setOnClickListener(this);
		pre_iv.setOnClickListener(this);
		next_iv.setOnClickListener(this);
		/**给Gallery添加监听*/
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				current_gallery_item = position;
				// Reduces the large position to a mode index. For example, position 507 gives 507
				// % 5 = 2, so flipper child 2 and dot 2 are selected.
				int imageIndex = position % GalleryAdapter.images.length;
				center_vf.setDisplayedChild(imageIndex);
				refreshIndicator(imageIndex);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		/**为菜单栏添加监听*/
		for (int i = 0; i < menus.length; i++) {
			menus[i].setOnClickListener(this);
		}
		
		/**为切换科目按钮添加点击事件*/
		topTab_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.e("tag", "setOnChecked: pos = " + checkedId);
				// Only the subject value changes here; nothing on screen is redrawn. Later
				// launches pick up the new subject.
				switch (checkedId) {
				
				case R.id.keMu_1:
					SUBJECT_NO = SUBJECT_ONE;
					break;
				case R.id.keMu_4:
					SUBJECT_NO = SUBJECT_FOUR;
					break;
				}
				
			}
		});
		
		/**为Gallery添加点击事件*/
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same index-to-screen mapping as the five menu images in onClick.
				switch (position % GalleryAdapter.images.length) {

				case 0://顺序练习
					startKeMuActivity(ShunXuLianXiActivity.class);
					break;
				case 1://章节练习
					switch (SUBJECT_NO) {
					case SUBJECT_ONE://科目一
						startKeMuActivity(ZhangJieActivity.class);
						break;
					case SUBJECT_FOUR://科目四
						startKeMuActivity(ZhangJieKeMuSiActivity.class);
						break;
					}
					break;
				case 2://模拟考试
					startKeMuActivity(MoNiKaoShiActivity.class);
					break;
				case 3://专项练习
					startKeMuActivity(ZhuanXiangActivity.class);
					break;
				case 4://错题重做
					switch (SUBJECT_NO) {
					case SUBJECT_ONE://科目一
						startKeMuActivity(ErrorKeMuYiTiMuActivity.class);
						break;
					case SUBJECT_FOUR://科目四
						startKeMuActivity(ErrorKeMuSiTiMuActivity.class);
						break;
					}
					break;
				}
			
			}
			
		
		});
	}
	
	private void initData() {
		ImageLoader loader = ImageLoader.getInstance(this);
		// The page background and the five menu images are loaded through ImageLoader, then the
		// first state is set to index 2.
		BitmapDrawable bd = new BitmapDrawable(getResources(), loader.loadBitmap(this, R.drawable.study_main));
		bg_layout.setBackground(bd);
		Bitmap srBt0 = loader.loadBitmap(this, GalleryAdapter.images[0]);
		Bitmap srBt1 = loader.loadBitmap(this, GalleryAdapter.images[1]);
		Bitmap srBt2 = loader.loadBitmap(this, GalleryAdapter.images[2]);
		Bitmap srBt3 = loader.loadBitmap(this, GalleryAdapter.images[3]);
		Bitmap srBt4 = loader.loadBitmap(this, GalleryAdapter.images[4]);
		menus[0].setImageBitmap(srBt0);
		menus[1].setImageBitmap(srBt1);
		menus[2].setImageBitmap(srBt2);
		menus[3].setImageBitmap(srBt3);
		menus[4].setImageBitmap(srBt4);
		center_vf.setDisplayedChild(current__menu_position);
		refreshIndicator(current__menu_position);
		
		/**设置Gallery*/
		GalleryAdapter adapter = new GalleryAdapter(this);
		mGallery.setAdapter(adapter);
		// Setting a middle position leaves room to scroll left as well as right.
		mGallery.setSelection(current_gallery_item);
	}
	
	/**
	 * Resets every dot, then highlights one. selectIndex must be between 0 and 4.
	 */
	public void refreshIndicator(int selectIndex) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(R.drawable.dot_study_normal);
		}
		dots[selectIndex].setImageResource(R.drawable.dot_study_selected);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			// Returns to the home screen and closes this one.
			ActivityUtils.toHomeAct(this);
			finish();
			break;
		case R.id.pre_iv:
			// Adding 5 before subtracting keeps the result non-negative. From 0, (0 + 5 - 1) % 5 =
			// 4.
			current__menu_position = (current__menu_position + 5 - 1) % 5;
			Log.e("tag", "postion = "+ current__menu_position);
			refreshIndicator(current__menu_position);
			
			Log.e("tag", "current_gallery_item = " + current_gallery_item);
			if (current_gallery_item > 0) {
				mGallery.setSelection(--current_gallery_item);
			}else {
				// At position 0 it jumps to 499. That keeps the same index as stepping back from
				// 0, because 499 % 5 = 4.
				current_gallery_item  = 500;
				mGallery.setSelection(--current_gallery_item);
			}
			center_vf.showPrevious();
			break;
		
		case R.id.item0_iv_vf:
			startKeMuActivity(ShunXuLianXiActivity.class);
			break;
		case R.id.item1_iv_vf:
			switch (SUBJECT_NO) {
			case SUBJECT_ONE:
				startKeMuActivity(ZhangJieActivity.class);
				break;
			case SUBJECT_FOUR:
				startKeMuActivity(ZhangJieKeMuSiActivity.class);
				break;
			}
			break;
		case R.id.item2_iv_vf:
			startKeMuActivity(MoNiKaoShiActivity.class);
			break;
		case R.id.item3_iv_vf:
			startKeMuActivity(ZhuanXiangActivity.class);
			break;
		case R.id.item4_iv_vf:
			switch (SUBJECT_NO) {
			case SUBJECT_ONE:
				startKeMuActivity(ErrorKeMuYiTiMuActivity.class);
				break;
			case SUBJECT_FOUR:
				startKeMuActivity(ErrorKeMuSiTiMuActivity.class);
				break;
			}
			break;
		case R.id.next_iv:
			current__menu_position = (current__menu_position + 1) % 5;
			refreshIndicator(current__menu_position);
			// Past 999 it jumps back to 501. For example, 1000 would become 1001, and 1001 % 5 =
			// 501 % 5 = 1, so the shown mode stays the same.
			if (current_gallery_item > 999 ) {
				current_gallery_item = 500;
				mGallery.setSelection(++current_gallery_item);
			} else {
				mGallery.setSelection(++current_gallery_item);
			}
			center_vf.showNext();
			break;
		
		}
	}
	/**
	 * Passes the current subject under ZHANGJIE, the same key StudyActivity uses.
	 */
	private void startKeMuActivity(Class<?> activityClass){
		Intent intent = new Intent(this, activityClass);
		intent.putExtra(ZHANGJIE, this.SUBJECT_NO);
		startActivity(intent);
	}
	
	
}
