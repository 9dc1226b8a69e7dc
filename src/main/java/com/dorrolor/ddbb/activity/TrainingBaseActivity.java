/*
 * Shows a list of training bases passed in through the intent extra "training_base_list", one row
 * per base with its name, address, distance and picture. onCreate sets the layout and then runs
 * initView, initData and initEvent in that order, because the adapter and the listeners need the
 * views found first. Tapping a row puts that entity and a tag of 100 into a Bundle and opens
 * ShowImagePagersActivity. The top return image finishes the activity.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TrainingBaseEntity;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ActivityUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/*****
 * 显示训练基地的界面
 *
 */
public class TrainingBaseActivity extends MBaseActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity so the anonymous item listener and the inner adapter can inflate rows
	 * and start activities.
	 */
	private Context context;

	private ImageView returnBtn;
	private TextView titleView;
	private ListView mListView;
	/**
	 * Filled from the intent in initData; the adapter reads this list directly, so it must be set
	 * before the list view first asks for rows.
	 */
	private ArrayList<TrainingBaseEntity> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_base);

		// Assigned before initData attaches the adapter, because getView inflates rows with this
		// context.
		this.context = this;
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		mListView = (ListView) findViewById(R.id.training_base_listview);
		titleView.setText("训练基地");
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Unchecked cast, so the caller must put an ArrayList of TrainingBaseEntity under this
		// exact key.
		mList = (ArrayList<TrainingBaseEntity>) getIntent().getSerializableExtra("training_base_list");
		mListView.setAdapter(new MyListAdapter());
	}

	private void initEvent() {
		returnBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putInt("tag", 100);
					// The position indexes mList directly, which matches getItemId returning the
					// position.
					bundle.putSerializable("training_base", (Serializable) mList.get(position));
					ActivityUtils.to(context, ShowImagePagersActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the top return image is handled here; any other id does nothing.
		switch (v.getId()) {
		case R.id.top_return_iv:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Backed by mList itself rather than a copy, so the row count always follows the list's
	 * current size.
	 */
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its child views are looked up once and
			// cached in a ViewHolder through setTag, and a reused row reads that holder back
			// instead of searching again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_training_base_listview, null);
				viewHolder.nameTv = (TextView) convertView
						.findViewById(R.id.item_training_base_name);
				viewHolder.addressTv = (TextView) convertView
						.findViewById(R.id.item_training_base_address);
				viewHolder.distanceTv = (TextView) convertView
						.findViewById(R.id.item_training_base_distance);
				viewHolder.pictureIv = (ImageView) convertView
						.findViewById(R.id.item_training_base_picture);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TrainingBaseEntity tBaseEntity = (TrainingBaseEntity) this.getItem(position);
			viewHolder.nameTv.setText(tBaseEntity.getTraningBaseName());
			viewHolder.addressTv.setText(tBaseEntity.getAddress());
			// "#.##" keeps at most two decimals and drops trailing zeros. For example, 1500 m
			// gives 1500 / 1000 = 1.5 and shows "1.5km", 2346 m shows "2.35km", and 12000 m shows
			// "12km".
			DecimalFormat df = new DecimalFormat("#.##");
			// 距离以米为单位，显示为公里
			viewHolder.distanceTv.setText(df.format((double) tBaseEntity.getDistance() / (double) 1000) + "km");
			// Loads the picture from the entity's image URL into the row, with
			// default_image_failure given as the default drawable.
			UrlImageViewHelper.setUrlDrawable(viewHolder.pictureIv,
					tBaseEntity.getImage(), R.drawable.default_image_failure);
			return convertView;
		}

		/**
		 * Caches the four child views of one row so rebinding only sets their content.
		 */
		class ViewHolder {
			private TextView nameTv, addressTv, distanceTv;
			private ImageView pictureIv;
		}
	}
}
