/*
 * Adapts a list of coach entries into Gallery rows, each row a LinearLayout that inflates its own
 * item layout and keeps references to the views inside it. getView reuses a recycled row or builds
 * a new one, then fills it from the coach at that position: head and level images, name, price,
 * teaching years, distance and a five-slot star strip. The row's button opens CoachDetailActivity,
 * passing the bound coach as the "coach" extra and launching from the constructor's context.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.utils.ImageUtil;
import com.dorrolor.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyGaleryAdapter extends BaseAdapter {

	private List<CoachEntity> mList;
	private Context mContext;

	public MyGaleryAdapter(Context context, List<CoachEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CustomViewGroup customViewGroup;
		// The cast holds only because every row this adapter hands out is a CustomViewGroup.
		if (convertView != null) {
			customViewGroup = (CustomViewGroup) convertView;
		} else {
			customViewGroup = new CustomViewGroup(parent.getContext());
			customViewGroup.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		final CoachEntity coach = (CoachEntity) getItem(position);
		ImageUtil.setHeadAndLevel(customViewGroup.getHeadimg(),
				customViewGroup.getLevelimg(), coach);
		customViewGroup.getName().setText(coach.getRealName());
		// Concatenating with "" turns the price into text using Java's default number formatting.
		customViewGroup.getFee().setText(coach.getPrice() + "");
		customViewGroup.getExperience().setText(
				coach.getTeachingYear() + "年");
		// "#.##" keeps at most two decimals and drops trailing zeros: a distance of 1234 gives
		// 1.234, shown as "1.23km", and 500 gives "0.5km".
		DecimalFormat df = new DecimalFormat("#.##");
		customViewGroup.getDistance().setText(
				df.format(coach.getDistance() / 1000.0) + "km");
		// Stars are rebuilt on every bind because a recycled row still holds the previous coach's
		// stars.
		creatStarLayout(customViewGroup.getStarLayout(), coach.getGrade());
		// A new listener is set on each bind, replacing the old one, so a recycled row always
		// opens the coach it currently shows.
		customViewGroup.getDetailBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CoachDetailActivity.class);
						intent.putExtra("coach", coach);
						mContext.startActivity(intent);
					}

				});

		return customViewGroup;

	}

	// Red stars for the grade, empty stars to fill up to five.
	private void creatStarLayout(LinearLayout view, int score) {
		// Clearing first stops stars from piling up when a row is reused.
		view.removeAllViews();
		// One 10dp-square params object is shared by every star in the strip.
		LinearLayout.LayoutParams lpstar = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(mContext, 10.0F),
				DensityUtils.dp2px(mContext, 10.0F));
		// A score of 3 draws three red stars here and two empty ones below; a score of 7 draws
		// seven red stars and none empty, since 5 - 7 is negative.
		for (int i = 0; i < score; i++) {
			ImageView star = new ImageView(mContext);
			star.setLayoutParams(lpstar);
			star.setScaleType(ImageView.ScaleType.FIT_XY);
			star.setImageResource(R.drawable.star_red);
			view.addView(star, lpstar);
		}
		for (int i = 0; i < 5 - score; i++) {
			ImageView star = new ImageView(mContext);
			star.setImageResource(R.drawable.star_null);
			star.setScaleType(ImageView.ScaleType.FIT_XY);
			view.addView(star, lpstar);
		}
	}

	/**
	 * Row view that holds the inflated item layout so getView can refill it without looking views
	 * up again.
	 */
	private static class CustomViewGroup extends LinearLayout {
		private ImageView headimg;
		private ImageView levelimg;
		private TextView name;
		private TextView fee;
		private TextView experience;
		private TextView distance;
		private LinearLayout starLayout;
		private Button detailBtn;

		public CustomViewGroup(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			// With a null parent the inflated root gets no layout params from a container; it is
			// then added as this group's only child.
			View view = inflater.inflate(R.layout.item_coach_nearby_pager,
					null);
			headimg = (ImageView) view
					.findViewById(R.id.item_coach_nearby_headimg);
			levelimg = (ImageView) view
					.findViewById(R.id.item_coach_nearby_levelimg);
			name = (TextView) view.findViewById(R.id.item_coach_nearby_name);
			starLayout = (LinearLayout) view
					.findViewById(R.id.item_coach_nearby_stars);
			fee = (TextView) view.findViewById(R.id.item_coach_nearby_fee);
			experience = (TextView) view
					.findViewById(R.id.item_coach_nearby_experience);
			distance = (TextView) view
					.findViewById(R.id.item_coach_nearby_distance);
			detailBtn = (Button) view
					.findViewById(R.id.item_coach_nearby_detail_btn);
			this.addView(view);
		}

		public TextView getName() {
			return name;
		}

		public TextView getFee() {
			return fee;
		}

		public TextView getExperience() {
			return experience;
		}

		public TextView getDistance() {
			return distance;
		}

		public ImageView getHeadimg() {
			return headimg;
		}

		public ImageView getLevelimg() {
			return levelimg;
		}

		public LinearLayout getStarLayout() {
			return starLayout;
		}

		public Button getDetailBtn() {
			return detailBtn;
		}
	}
}
