/*
 * Supplies the rows for a list of JiaXiaoEntity items. Each row shows a logo loaded from a URL, a
 * name, a count followed by "条", a distance in kilometres and a strip of five star images. getView
 * reuses recycled rows through a ViewHolder kept as the view's tag, then fills it from the entity
 * at that position. creatStarLayout rebuilds the star strip, using the LayoutParams object lp that
 * the constructor builds once.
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
import com.dorrolor.ddbb.entity.JiaXiaoEntity;
import com.dorrolor.imagehelper.UrlImageViewHelper;

import java.text.DecimalFormat;
import java.util.List;

public class JiaXiaoListAdapter extends BaseAdapter {
	private Context context;
	private List<JiaXiaoEntity> jiaxiaos;
	LinearLayout.LayoutParams lp;
	
	
	public JiaXiaoListAdapter(Context context,List<JiaXiaoEntity> jx) {
		super();
		this.context=context;
		this.jiaxiaos=jx;
		// This single wrap-content, zero-margin params object is shared by every star image that
		// creatStarLayout adds.
		lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
	}

	@Override
	public int getCount() {
		return jiaxiaos.size();
	}

	@Override
	public Object getItem(int position) {
		return jiaxiaos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Child views are looked up only when a row is first inflated. Recycled rows get their
		// holder back from the tag set below.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jiaxiao_list, null);
			holder=new ViewHolder();
			holder.image=(ImageView) convertView.findViewById(R.id.item_jiaxiao_logo);
			holder.name=(TextView) convertView.findViewById(R.id.item_jiaxiao_name);
			holder.renzheng=(TextView) convertView.findViewById(R.id.item_jiaxiao_renzhengNum);
			
			holder.distance=(TextView) convertView.findViewById(R.id.item_jiaxiao_distance);
			holder.starLay=(LinearLayout) convertView.findViewById(R.id.item_jiaxiao_star_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		JiaXiaoEntity jiaxiao=jiaxiaos.get(position);
		
		UrlImageViewHelper.setUrlDrawable(holder.image, jiaxiao.getLogo(),
				R.drawable.default_image);
		
		// When the name is null, setText is skipped, so a recycled row keeps the name of the item
		// it showed before.
		if(jiaxiao.getName()!=null){
			holder.name.setText(jiaxiao.getName());
		}		
		holder.renzheng.setText(jiaxiao.getAuthCoachNum()+"条");
		
		// The distance is divided by 1000 and printed with at most two decimals and no trailing
		// zeros. For example, 1534 gives "1.53km" and 2000 gives "2km".
		DecimalFormat df=new DecimalFormat("#.##");
		holder.distance.setText(df.format(jiaxiao.getDistance()/1000.0)+"km");
		
		creatStarLayout(holder.starLay,jiaxiao.getGrade());
		
		return convertView;
	}
	
	/**
	 * The container is cleared first because a recycled row already holds stars. It then gets
	 * grade red stars followed by 5-grade empty ones, so grade 3 gives three red and two empty. A
	 * grade above 5 gives only red stars, for example seven for grade 7.
	 */
	private void creatStarLayout(LinearLayout view,int grade){
		view.removeAllViews();
		for (int i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_red);
			view.addView(star, lp);
		}
		for (int i = 0; i < 5-grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_null);
			view.addView(star, lp);
		}
	}

	public static class ViewHolder{
		ImageView image;
		TextView name;
		TextView renzheng;
		TextView distance;
		LinearLayout starLay;
	}
}
