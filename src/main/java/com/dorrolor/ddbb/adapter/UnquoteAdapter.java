/*
 * Binds a list of maps to rows that show a picture, name, licence type, teaching years, a fixed
 * waiting status, a five-star rating and a live countdown to the map's timeoutDate. Each row keeps
 * its CountDownTimer in its ViewHolder, so a reused row stops the previous timer before starting
 * its own. The cancel button asks for confirmation, then hands the row's toCoachUserId in a Bundle
 * to the listener set through setmOnCancleListener, which must be set before any cancel is
 * confirmed.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.utils.DateUtil;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.DialogUtil;

import java.util.List;
import java.util.Map;

public class UnquoteAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Layout params with zero margins, built once and shared by every star image in all rows.
	 */
	LinearLayout.LayoutParams lp;
	
	public UnquoteAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
		lp.setMargins(0, 0, 0, 0);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myconsult_unquote_listview, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.item_unquote_headimage);
			holder.name = (TextView) convertView.findViewById(R.id.item_unquote_name);
			holder.driveType = (TextView) convertView.findViewById(R.id.item_unquote_classType);
			holder.teachYear = (TextView) convertView.findViewById(R.id.item_unquote_teachYear);
			holder.status = (TextView) convertView.findViewById(R.id.item_unquote_status);
			holder.leftTime = (TextView) convertView.findViewById(R.id.item_unquote_leftTime);
			holder.starLayout = (LinearLayout)convertView.findViewById(R.id.item_unquote_starLayout);
			holder.mingxingCoach = (ImageView) convertView.findViewById(R.id.item_unquote_mingxing);
			holder.cancleBtn = (Button) convertView.findViewById(R.id.item_unquote_cancleXunjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> mp = (Map<String, Object>) getItem(position);
		// Appending "" turns a missing map value into the text "null" rather than throwing.
		UrlImageViewHelper.setUrlDrawable(holder.headImage, mp.get("picture")+"",R.drawable.default_user_head_room);
		holder.name.setText(mp.get("realName")+"");
		holder.driveType.setText(mp.get("drivingLicenseType") + "");  
		// teachingYear and grade are parsed to int; checkNulltoInt gives 0 when
		// StringUtil.isNotNullString rejects the text.
		holder.teachYear.setText(checkNulltoInt(mp.get("teachingYear")+"")+"年");
		holder.status.setText("等待中");
		creatStarLayout(holder.starLayout, checkNulltoInt(mp.get("grade")+""));
		// Clears the text the reused row showed for its former item until the new timer reports.
		holder.leftTime.setText("");
		String timeoutStr = mp.get("timeoutDate")+"";
		long leftTime = DateUtil.getLeftTime(timeoutStr);
		// Without this cancel, the timer from the row's former item would keep writing its own
		// countdown into this reused TextView.
		if (holder.cdTimer != null) {
			holder.cdTimer.cancel();
		}
		final ViewHolder holder1 = holder;
        // Ticks once a minute for leftTime milliseconds; if leftTime is zero or negative, start()
        // goes straight to onFinish and the row shows the timeout text.
        CountDownTimer cdTimer = new CountDownTimer(leftTime, 1000*60) {   
            @Override   
            public void onTick(long millisUntilFinished) {
            	long leftDay = millisUntilFinished /(1000*60*60*24);
            	long leftHours = millisUntilFinished/(1000*60*60);
            	// Hours are not reduced by whole days, and minutes are what remains after the
            	// hours: 5,400,000 ms gives 1 hour and (5,400,000 - 3,600,000) / 60,000 = 30
            	// minutes.
            	long leftMinute = (millisUntilFinished - leftHours * 1000*60*60)/(1000*60);
                holder1.leftTime.setText("剩余 " + leftHours + " 小时" + leftMinute + " 分");
            }   

            @Override   
            public void onFinish() {    
                holder1.leftTime.setText("已超时");    
            }   
        };  
        cdTimer.start(); 
        holder.cdTimer = cdTimer;
        holder.cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showDialogCallback(context, "提示", "确定取消询价？", new DialogUtil.DialogListener() {
					@Override
					public void onClickPositive() {
						Bundle bundle=new Bundle();
						// The Bundle carries only toCoachUserId, read from the map that was bound
						// when this click listener was set.
						bundle.putString("toCoachUserId", mp.get("toCoachUserId")+"");
						mOnCancleListener.onCancle(bundle);
					}
				});
				
			}
		});
		return convertView;

	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on any accepted text that is not a plain
	 * integer.
	 */
	private int checkNulltoInt(String str){
		int num = 0;
		if(StringUtil.isNotNullString(str)){
			num = Integer.parseInt(str);
		}
		return num;
	}
	
	private static class ViewHolder {
		ImageView headImage;
		TextView name;
		TextView driveType;
		TextView teachYear;
		TextView status;
		TextView leftTime;
		LinearLayout starLayout;
		ImageView mingxingCoach;
		Button cancleBtn;
		CountDownTimer cdTimer;
	}
	/**
	 * Adds grade filled stars, then 5 - grade empty ones: grade 3 gives 3 ic_star then 2
	 * star_null, and grade 7 gives 7 filled stars and no empty ones.
	 */
	private void creatStarLayout(LinearLayout view,int grade){
		view.removeAllViews();
		for (int i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.ic_star);
			view.addView(star, lp);
		}
		for (int i = 0; i < 5-grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_null);
			view.addView(star, lp);
		}
	}
	
	private OnCancleListener	mOnCancleListener;
	
	public void setmOnCancleListener(OnCancleListener mOnCancleListener) {
		this.mOnCancleListener = mOnCancleListener;
	}

	public interface OnCancleListener{
		void onCancle(Bundle bundle);
	}
}
