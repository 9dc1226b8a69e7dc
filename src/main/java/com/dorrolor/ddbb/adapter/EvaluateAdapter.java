/*
 * Renders comments as rows with avatar, nickname, date, text and a five-icon star bar. getView
 * caches the row views in a ViewHolder, but the star bar is rebuilt on every bind.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.CommentEntity;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.TimeUtil;

import java.util.List;

/**
 * 评价列表：头像、昵称、星级、日期、内容
 */
public class EvaluateAdapter extends BaseAdapter {
	private Context context;
	private List<CommentEntity> list;

	public EvaluateAdapter(Context context, List<CommentEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate_list, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.item_evaluate_picture);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_evaluate_nickname);
			holder.stars = (LinearLayout) convertView.findViewById(R.id.item_evaluate_stars);
			holder.date = (TextView) convertView.findViewById(R.id.item_evaluate_date);
			holder.content = (TextView) convertView.findViewById(R.id.item_evaluate_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentEntity comment = list.get(position);
		UrlImageViewHelper.setUrlDrawable(holder.picture, comment.getPicurl(), R.drawable.default_user_head_room);
		// A null nickname shows the anonymous-student label, while an empty string is shown as it
		// is.
		holder.nickname.setText(comment.getNickname() == null ? "匿名学员" : comment.getNickname());
		// createDate 为 0 表示没有日期
		holder.date.setText(comment.getCreateDate() > 0
				? TimeUtil.getDateFormatStr(comment.getCreateDate(), "yyyy-MM-dd") : "");
		holder.content.setText(comment.getContent());
		// Passes the raw star count, and creatStarLayout keeps the bar at five icons whatever the
		// value.
		creatStarLayout(holder.stars, comment.getStars());
		return convertView;
	}

	// 红星表示评分，空星补足五颗
	private void creatStarLayout(LinearLayout view, int stars) {
		// Rows are recycled, so the previous row's icons are removed first. Without this, a reused
		// row would grow by five icons on each bind.
		view.removeAllViews();
		// For example, stars = 3 gives red, red, red, empty, empty. A value of 0 or below gives
		// five empty icons, and any value above 5 gives five red.
		for (int i = 0; i < 5; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(i < stars ? R.drawable.star_red : R.drawable.star_null);
			view.addView(star);
		}
	}

	static class ViewHolder {
		ImageView picture;
		TextView nickname, date, content;
		LinearLayout stars;
	}
}
