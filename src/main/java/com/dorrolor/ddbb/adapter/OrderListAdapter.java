/*
 * Binds a list of orders to list rows, one OrderEntity per row, showing the order number and
 * status. When the order has a coach, the row also shows the coach's head image, name, teaching
 * years, price and one star icon per grade point. Rows are recycled through convertView with a
 * ViewHolder tag, so every field is rewritten on each bind.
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
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.OrderEntity;
import com.dorrolor.ddbb.widget.CustomCoachHeadImage;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context context;

	private List<OrderEntity> coachs;

	LinearLayout.LayoutParams lp;

	public OrderListAdapter(Context context, List<OrderEntity> coachs) {
		this.context = context;
		this.coachs = coachs;
		// One LayoutParams instance with a 10-pixel left margin is shared by every star icon this
		// adapter creates.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);
	}

	@Override
	public int getCount() {
		return coachs.size();
	}

	@Override
	public OrderEntity getItem(int position) {
		return coachs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			holder.headimg = (CustomCoachHeadImage) convertView.findViewById(R.id.item_order_coach_picture);
			holder.name = (TextView) convertView.findViewById(R.id.coach_name_tv);
			holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number_tv);
			holder.order_state = (TextView) convertView.findViewById(R.id.order_state_tv);
			holder.experience = (TextView) convertView.findViewById(R.id.experience_tv);
			holder.tuition = (TextView) convertView.findViewById(R.id.tuition_tv);
			holder.starLay = (LinearLayout) convertView.findViewById(R.id.star_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderEntity orderEntity = getItem(position);
		final CoachEntity coach = orderEntity.getCoach();
		// Without a coach, all coach fields are cleared and the head image is made INVISIBLE,
		// which keeps its space. This stops a recycled row from showing the previous order's
		// coach.
		if(coach != null){
			holder.headimg.setVisibility(View.VISIBLE);
			holder.headimg.setHeadAndLevel(coach);
			if(coach.getRealName() != null){
				holder.name.setText(coach.getRealName());
			} else {
				holder.name.setText("");
			}
			// For example, teaching year 5 shows "5年", and a price of 120 shows "￥ 120".
			holder.experience.setText(coach.getTeachingYear()+"年");
			holder.tuition.setText("￥ "+coach.getPrice());
			creatStarLayout(holder.starLay, coach.getGrade());
		} else {
			holder.headimg.setVisibility(View.INVISIBLE);
			holder.name.setText("");
			holder.experience.setText("");
			holder.tuition.setText("");
			holder.starLay.removeAllViews();
		}
		
		// Concatenating with an empty string turns the order number into text for setText.
		holder.orderNumber.setText(orderEntity.getOrderNo()+"");
		holder.order_state.setText(orderEntity.getStatusDesc());
		return convertView;
	}

	/**
	 * Clears old stars and adds one icon per grade point; grade 3 gives three stars, and 0 or less
	 * gives none.
	 */
	private void creatStarLayout(LinearLayout view, int grade) {
		view.removeAllViews();
		for (int i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.ic_star);
			view.addView(star, lp);
		}
	}

	public static class ViewHolder {
		CustomCoachHeadImage headimg;
		LinearLayout starLay;
		TextView name;
		TextView experience;
		TextView orderNumber;
		TextView order_state;
		TextView distence;
		TextView tuition;
	}

}
