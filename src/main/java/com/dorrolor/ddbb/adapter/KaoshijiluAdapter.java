/*
 * Shows exam records as rows of attempt number, score and time. Each record is a map read through
 * its "score" and "createDate" keys. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.utils.TimeUtil;

import java.util.List;
import java.util.Map;

public class KaoshijiluAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String,Object>> list;
	public KaoshijiluAdapter(Context context, List<Map<String, Object>> list) {
		super();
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
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_exam_grard, null);
			holder=new ViewHolder();
			holder.no=(TextView) convertView.findViewById(R.id.number_tv);
			holder.souce=(TextView) convertView.findViewById(R.id.fenShu_tv);
			holder.time=(TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Attempts are numbered down from the list size. With 5 records, position 0 reads "第5次"
		// and position 4 reads "第1次", so the first entry is labelled as the latest attempt.
		holder.no.setText("第"+(list.size()-position)+"次");
		holder.souce.setText(list.get(position).get("score")+"分");
		// createDate is turned into a string and parsed with Long.valueOf, so it must be a whole
		// number. A missing key becomes "null", and parsing that throws NumberFormatException.
		holder.time.setText(TimeUtil.getDateFormatStr(Long.valueOf(""+list.get(position).get("createDate")),"yyyy/MM/dd HH:mm:ss"));
		return convertView;
	}
	class ViewHolder{
		TextView no;
		TextView souce;
		TextView time;
	}
}
