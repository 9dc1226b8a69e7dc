/*
 * Shows a swipeable set of zoomable images chosen by intent extras. If the "tag" extra equals
 * TAG_TRAINING_BASE, a single training-base entity supplies the title, one image URL and one
 * address, and a "地图" button then opens JXAddressesActivity with that address. Without "tag", the
 * URLs come from the "urls" list under the title "照片展示". The "currentIndex" extra picks the first
 * page. SamplePagerAdapter builds one PhotoView per page from the photos list.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.TrainingBaseEntity;
import com.dorrolor.imagehelper.UrlImageViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class ShowImagePagersActivity extends MBaseActivity{
	private HackyViewPager mViewPager;
	/**
	 * Holds the image URLs, one per page. SamplePagerAdapter reads it, so initData fills it before
	 * it attaches the adapter.
	 */
	private ArrayList<String> photos;
	private int currentIndex;
	/**
	 * Value a caller puts in the "tag" extra to pick training-base mode.
	 */
	public static final int TAG_TRAINING_BASE = 100;
	private TextView title;
	private ImageView back;
	private Context context;
	private TextView rightBtn;
	
	/**
	 * Filled only in training-base mode, with a single entry. The map button's click does nothing
	 * while the list is empty.
	 */
	private List<AddressEntity> addressList = new ArrayList<AddressEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_images);
		context = this;
		title = (TextView) findViewById(R.id.top_title_tv);
		back = (ImageView) findViewById(R.id.top_return_iv);
		rightBtn = (TextView) findViewById(R.id.top_right_tv);
		mViewPager = (HackyViewPager) findViewById(R.id.hackviewpager);

		initData();
		initEvent();
	}
	

	
	private void initData(){
		if (this.getIntent().hasExtra("tag")) {
			// A missing "tag" int reads as -1, so it never matches 100.
			if(this.getIntent().getIntExtra("tag", -1)==TAG_TRAINING_BASE){
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText("地图");
				TrainingBaseEntity tBaseEntity = (TrainingBaseEntity) this.getIntent().getSerializableExtra("training_base");
				title.setText(tBaseEntity.getTraningBaseName());
				photos= new ArrayList<String>();
				photos.add(tBaseEntity.getImage());
				
				// Copies the entity's location fields into an AddressEntity, so the map screen
				// receives the list under "address_key".
				AddressEntity addressEntity = new AddressEntity();
				addressEntity.setAddress(tBaseEntity.getAddress());
				addressEntity.setLatitude(tBaseEntity.getLatitude());
				addressEntity.setLongitude(tBaseEntity.getLongitude());
				addressEntity.setDistance(tBaseEntity.getDistance());
				
				addressList.add(addressEntity);
			}
		}else{
			title.setText("照片展示");
			photos = getIntent().getStringArrayListExtra("urls");
		}
		// Defaults to 0. For example, three URLs with currentIndex 2 open on the third picture.
		currentIndex=this.getIntent().getIntExtra("currentIndex", 0);
		
		mViewPager.setAdapter(new SamplePagerAdapter());
		// This is called after setAdapter so that the pager has pages to move to.
		mViewPager.setCurrentItem(currentIndex);
	}
	
	private void initEvent(){
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(addressList.size()>0){
					Intent i = new Intent(context,JXAddressesActivity.class);
					// ArrayList implements Serializable. The cast selects the Serializable
					// overload of putExtra, which a plain List would not match.
					i.putExtra("address_key", (Serializable)addressList);
					// Appending "" turns the title's CharSequence into a String.
					i.putExtra("title_txt_key", title.getText()+"");
					startActivity(i);
				}
			}
		});
	}


	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView; destroyItem removes it from the container when the
			// pager drops the page.
			PhotoView photoView = new PhotoView(container.getContext());
			// The failure drawable is passed as the default image for this URL.
			UrlImageViewHelper.setUrlDrawable(photoView, photos.get(position), R.drawable.default_image_failure);
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}

	}
}
