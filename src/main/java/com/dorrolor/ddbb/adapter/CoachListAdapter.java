/*
 * Binds a list of CoachEntity records to list rows, reusing each row's views through a ViewHolder
 * stored in the row's tag. Each row shows a picture loaded by URL, the name, counts and licence
 * type, a distance or recommend badge chosen by the entry's flag, and a five-slot star bar rebuilt
 * from the grade on every bind. The list is held by reference, so the caller's changes appear
 * after notifyDataSetChanged.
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
import com.dorrolor.imagehelper.UrlImageViewHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 教练列表
 */
public class CoachListAdapter extends BaseAdapter {
    /**
     * Shared wrap-content params with zero margins, reused for every star image that
     * creatStarLayout adds.
     */
    LinearLayout.LayoutParams lp;
    private Context context;
    
    private List<CoachEntity> coachs;
    
    public CoachListAdapter(Context mContext, List<CoachEntity> coachs) {
        context = mContext;
        this.coachs = coachs;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
    }
    
    @Override
    public int getCount() {
        return coachs.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return coachs.get(arg0);
    }
    
    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids follow position, not the coach.
        return arg0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.fragment_seek_coach_list_item, null);
            holder = new ViewHolder();
            // 头像、姓名、星级、评价人数、驾照类型、学员数量、距离、评价
            holder.picture = (ImageView) convertView.findViewById(R.id.item_coach_list_headimage);
            holder.name = (TextView) convertView.findViewById(R.id.item_coach_list_name);
            holder.mingxing = (ImageView) convertView.findViewById(R.id.item_coach_list_mingxing);
            holder.commentNum = (TextView) convertView.findViewById(R.id.item_coach_list_comment);
            holder.visitNum = (TextView) convertView.findViewById(R.id.item_coach_list_visiteNum);
            holder.classType = (TextView) convertView.findViewById(R.id.item_coach_list_classType);
            holder.distance = (TextView) convertView.findViewById(R.id.item_coach_list_distance);
            holder.starLay = (LinearLayout) convertView.findViewById(R.id.item_coach_list_starLayout);
            holder.recommend = (ImageView) convertView.findViewById(R.id.item_coach_list_recommend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CoachEntity coach = coachs.get(position);
        
        UrlImageViewHelper.setUrlDrawable(holder.picture, coach.getPicture(),
            R.drawable.default_user_head_room);
        
        // Flag 101 hides the distance and shows the recommend badge only when isRecommend is 1,
        // keeping its space with INVISIBLE otherwise; any other flag shows the distance and
        // removes the badge. Each branch sets both views because rows are recycled.
        if (coach.getFlag() == 101) {
            
            holder.distance.setVisibility(View.GONE);
            if (coach.getIsRecommend() == 1) {
                holder.recommend.setVisibility(View.VISIBLE);
            } else {
                holder.recommend.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.distance.setVisibility(View.VISIBLE);
            holder.recommend.setVisibility(View.GONE);
        }
        
        // A null name is written as empty text so a recycled row does not keep the previous
        // coach's name.
        if (coach.getRealName() != null) {
            holder.name.setText(coach.getRealName());
        } else {
            holder.name.setText("");
        }
        
        // Appending "" turns the counts into strings; an int passed to setText would be read as a
        // resource id.
        holder.commentNum.setText(coach.getCommentNums() + "");
        holder.classType.setText(coach.getDrivingLicenseType());
        holder.visitNum.setText(coach.getCoachNums() + "");
        
        // The first row always reads as nearest, whatever its distance value.
        if (position == 0) {
            holder.distance.setText("离你最近");
        } else if (coach.getDistance() + "" != null) {
            // 单位是千米
            float distanceNumber = (float) coach.getDistance() / 1000;
            // 保留两位小数
            DecimalFormat df = new DecimalFormat("0.00");
            // The distance is divided by 1000, e.g. 1234 gives 1.234, which the "0.00" pattern
            // formats as "1.23", shown as "1.23km".
            String distanceStr = df.format(distanceNumber);
            holder.distance.setText(distanceStr + "km");
        }
        
        // Called on every bind because the star views are rebuilt from scratch.
        creatStarLayout(holder.starLay, coach.getGrade());
        
        return convertView;
    }
    
    private void creatStarLayout(LinearLayout view, int grade) {
        // Clearing first is required because recycled rows still hold stars from an earlier bind.
        view.removeAllViews();
        // The grade sets the red stars and the rest up to five are empty, e.g. grade 3 gives three
        // red and two empty; grade 0 gives five empty, and a grade above 5 gives only red stars
        // because the second loop runs zero times.
        for (int i = 0; i < grade; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.star_red);
            view.addView(star, lp);
        }
        for (int i = 0; i < 5 - grade; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.star_null);
            view.addView(star, lp);
        }
    }
    
    public static class ViewHolder {
        ImageView picture, mingxing, recommend;
        TextView name, distance, commentNum, classType, visitNum;
        LinearLayout starLay;
        
    }
}
