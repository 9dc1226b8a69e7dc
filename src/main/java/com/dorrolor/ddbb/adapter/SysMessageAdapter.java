/*
 * Binds system messages, each a map with title, time and content keys, to rows. Values are shown
 * through string concatenation, and time goes through showTime first. Views are looked up by id on
 * every bind.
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
 * 系统消息列表：每行显示 "title"、"time"、"content"
 */
public class SysMessageAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	public SysMessageAdapter(Context context, List<Map<String, Object>> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sys_message, null);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.item_sys_message_title)).setText(map.get("title") + "");
		((TextView) convertView.findViewById(R.id.item_sys_message_time)).setText(showTime(map.get("time") + ""));
		((TextView) convertView.findViewById(R.id.item_sys_message_content)).setText(map.get("content") + "");
		return convertView;
	}

	/** 毫秒时间戳转成日期，其它文字原样显示 */
	private String showTime(String time) {
		// The pattern needs ten or more digits and nothing else. So 1234567890123 is parsed and
		// formatted, while text with a dash or space, or a short number like 12345, is returned
		// unchanged.
		if (time.matches("\\d{10,}")) {
			return TimeUtil.getDateFormatStr(Long.parseLong(time), "yyyy-MM-dd HH:mm");
		}
		return time;
	}
}
