/*
 * Shows past addresses with one TextView per row, filled from AddressEntity.getAddress. The list
 * is read by reference on every call.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.AddressEntity;

import java.util.List;

/**
 * 历史地址列表
 */
public class AddressesListAdapter extends BaseAdapter {
	private Context context;
	private List<AddressEntity> list;

	public AddressesListAdapter(Context context, List<AddressEntity> list) {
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
		// The row position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView address;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history_address, null);
			address = (TextView) convertView.findViewById(R.id.item_history_address_tv);
			// With a single view per row, the TextView itself becomes the tag. The else branch
			// casts a recycled row's tag straight back to it instead of using a holder class.
			convertView.setTag(address);
		} else {
			address = (TextView) convertView.getTag();
		}
		address.setText(list.get(position).getAddress());
		return convertView;
	}
}
