/*
 * Binds a list of Baidu map PoiInfo search results to rows showing each result's name and address.
 * The list is kept by reference, so changes show after the owner calls notifyDataSetChanged.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrolor.ddbb.R;

import java.util.List;

/**
 * POI 搜索结果：名称和地址
 */
public class AddressPoiAdapter extends BaseAdapter {
	private Context context;
	private List<PoiInfo> list;

	public AddressPoiAdapter(Context context, List<PoiInfo> list) {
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
		// Position doubles as the id, so ids change when items shift in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated, and its two text views are cached in a ViewHolder tag, only when
		// the list view offers no recycled row. Recycled rows reuse the cached views and skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_poi, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_poi_name);
			holder.address = (TextView) convertView.findViewById(R.id.item_poi_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo info = list.get(position);
		holder.name.setText(info.name);
		holder.address.setText(info.address);
		return convertView;
	}

	static class ViewHolder {
		TextView name, address;
	}
}
