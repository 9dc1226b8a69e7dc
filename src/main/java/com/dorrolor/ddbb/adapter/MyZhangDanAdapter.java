/*
 * Binds bill records, each a Map<String, Object>, to rows showing description, amount and time. No
 * holder is kept, so the three views are found by id on every bind.
 */
package com.dorrolor.ddbb.adapter;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.utils.TimeUtil;

/**
 * 账单列表：每行是 data.list 中的一条记录（JSONParser 解析出的 Map），
 * 显示 desc（说明）、money（金额）、createDate（毫秒时间）
 */
public class MyZhangDanAdapter extends BaseAdapter {

	private Context context;
	private List<Object> list;

	public MyZhangDanAdapter(Context context, List<Object> list) {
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhangdan_listview, null);
		}
		// The generic part of the cast is unchecked, but every element must still be a Map, or
		// this line throws ClassCastException.
		Map<String, Object> map = (Map<String, Object>) list.get(position);
		// When desc is absent or null, the row falls back to the type value as its description.
		Object desc = map.get("desc");
		((TextView) convertView.findViewById(R.id.item_zhangdan_desc)).setText(desc == null ? map.get("type") + "" : desc + "");
		((TextView) convertView.findViewById(R.id.item_zhangdan_money)).setText(map.get("money") + "");
		Object date = map.get("createDate");
		String time = "";
		// A numeric createDate is formatted down to the minute. Any other non-null value, such as
		// text, is shown by its string form, and a missing one leaves the field empty.
		if (date instanceof Number) {
			time = TimeUtil.getDateFormatStr(((Number) date).longValue(), "yyyy-MM-dd HH:mm");
		} else if (date != null) {
			time = date + "";
		}
		((TextView) convertView.findViewById(R.id.item_zhangdan_time)).setText(time);
		return convertView;
	}
}
