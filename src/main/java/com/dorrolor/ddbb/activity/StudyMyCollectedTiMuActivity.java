/*
 * Lists how many questions the user has collected in each chapter of one subject, and opens
 * chapter practice in collection mode when a row is tapped. The activity and its adapter share the
 * list field. initProblem refills that list from TiKuDao on every onResume and then tells the
 * adapter to redraw. A row click reads the same list by position to pick the chapter type it
 * passes on.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMuNumber;
import com.dorrolor.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面:使用baseActivity
 */
public class StudyMyCollectedTiMuActivity extends MBaseActivity implements
		View.OnClickListener {
	private ImageView return_iv;
	private TextView title_tv;

	private RelativeLayout allLayout;
	private TextView allNumText;
	private ListView mListView;

	private Context context;

	private MyAdapter adapter;
	/**
	 * Backing store for both MyAdapter and the item-click handler. initProblem refills this same
	 * object, so the adapter's view of it stays current.
	 */
	private List<TiMuNumber> list;

	private TiKuDao tiKuDao;
	/**
	 * Subject number from the "subject" extra. It selects both the database query and which
	 * chapter labels getView shows.
	 */
	private int SUBJECT_NO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_collected);
		context = this;

		// initView must run before initData, because initData writes to title_tv and attaches the
		// adapter to mListView.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		allLayout = (RelativeLayout) findViewById(R.id.collected_all_layout);
		allNumText = (TextView) findViewById(R.id.collected_all_num);
		mListView = (ListView) findViewById(R.id.study_collect_listview);

	}

	private void initData() {
		// Falls back to subject 1 when the caller passes no "subject" extra.
		SUBJECT_NO = getIntent().getIntExtra("subject", 1);
		title_tv.setText("我的收藏");

		list = new ArrayList<TiMuNumber>();
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		tiKuDao = new TiKuDao(this);

	}

	private void initEvent() {
		return_iv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(context,
						ZhangJieLianXiActivity.class);
				// The position indexes list directly, so a row's chapter type matches the row the
				// adapter drew at that position.
				intent.putExtra("type", list.get(position).getType());
				// The subject number travels under the key "zhangjie", not "subject".
				intent.putExtra("zhangjie", SUBJECT_NO);
				intent.putExtra("flag", "collect");
				startActivity(intent);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.top_return_iv:
			finish();
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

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
			// The row id is simply the position, since entries carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Inflates and caches the three TextViews only for new rows. Recycled rows fetch them
			// back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_study_collected_listview, null);
				viewHolder.no = (TextView) convertView
						.findViewById(R.id.item_collected_no);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.item_collected_chapter_text);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.item_collected_num);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TiMuNumber tn = list.get(position);
			// Rows are numbered from 1, so position 0 shows "1".
			viewHolder.no.setText((position + 1) + "");
			// The type must be a numeric string. Types 1 to 4 have different labels for subjects 1
			// and 4, and types 5 to 7 share one label. Any other type or subject sets no text
			// here.
			// Subject 4 chapters are stored as 1511..1517; % 10 maps them to 1..7 (1..4 stay).
			switch (Integer.parseInt(tn.getType()) % 10) {
			case 1:
				if (SUBJECT_NO == 1) {
					viewHolder.text.setText("道路交通安全法律、法规和规章");// 科目1
				} else if (SUBJECT_NO == 4) {
					viewHolder.text.setText("违法行为综合判断与案例分析");// 科目4
				}

				break;
			case 2:
				if (SUBJECT_NO == 1) {
					viewHolder.text.setText("道路交通信号");// 科目1

				} else if (SUBJECT_NO == 4) {
					viewHolder.text.setText("安全行车常识");// 科目4
				}
				break;
			case 3:
				if (SUBJECT_NO == 1) {
					viewHolder.text.setText("安全行车、文明驾驶基础知识");// 科目1
				} else if (SUBJECT_NO == 4) {
					viewHolder.text.setText("常见交通标志、标线和交通手势辨识");// 科目4
				}
				break;
			case 4:
				if (SUBJECT_NO == 1) {
					viewHolder.text.setText("机动车驾驶操作相关基础知识");// 科目1
				} else if (SUBJECT_NO == 4) {
					viewHolder.text.setText("驾驶职业道德和文明驾驶常识");// 科目4
				}
				break;
			case 5:
				viewHolder.text.setText("恶劣气候和复杂道路条件下驾驶常识");// 科目1，4相同
				break;
			case 6:
				viewHolder.text.setText("紧急情况下避险常识");// 科目1，4相同
				break;

			case 7:
				viewHolder.text.setText("交通事故救护及常见危化品处置常识");// 科目1，4相同
				break;
			default:
				break;
			}
			// Shows the entry's question count, converted to text by string concatenation.
			viewHolder.num.setText(tn.getGeshu() + "");

			return convertView;
		}

		class ViewHolder {
			private TextView no, text, num;
		}

	}

	private void initProblem() {
		list.clear();
		// Clears and refills in place rather than replacing the reference the adapter reads.
		list.addAll(tiKuDao.getZhangJieCollectedTiMuNumber(SUBJECT_NO));

		// An empty result only shows a toast. The adapter is still notified below, so any old rows
		// disappear.
		if (list.isEmpty()) {
			T.showShort(context, "暂无收藏");
		}

		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume, so counts changed in the practice screen show up on return.
		initProblem();
	}

}
