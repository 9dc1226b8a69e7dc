/*
 * Searches coaches by name while the user types. Each non-empty edit posts a realName request, and
 * the JSON reply is parsed with Gson into CoachListRoot. The resulting coaches replace the
 * contents of the list backing the adapter. Tapping a row opens CoachDetailActivity with that
 * coach and closes the search.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.CoachListAdapter;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.CoachListRoot;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchCoachActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * These views are filled by ViewUtils.inject in initView from the annotated ids and stay null
	 * before that.
	 */
	@ViewInject(R.id.top_return_iv)
	private ImageView back;
	@ViewInject(R.id.coach_list_lv)
	private ListView mListView;
	@ViewInject(R.id.search_et)
	private EditText search_et;

	/**
	 * The same list instance is handed to the adapter, so parseResult edits it in place and then
	 * notifies the adapter; assigning a new list would detach it.
	 */
	private List<CoachEntity> coachList;
	private CoachListAdapter adapter;

	@Override
	public int bindLayout() {
		return R.layout.activity_search_coach;
	}

	@Override
	public void initView(View view) {
		ViewUtils.inject(this);
	}

	@Override
	public void doBusiness(Context context) {
		addListener();
		initData();
	}

	private void addListener() {
		mListView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text sends no request, so clearing the box leaves the last results on
				// screen.
				if (!TextUtils.isEmpty(s)) {
					search(s.toString());
				}
			}
		});

	}

	private void initData() {
		coachList = new ArrayList<CoachEntity>();
		adapter = new CoachListAdapter(this, coachList);
		mListView.setAdapter(adapter);
		// A transparent selector, so rows show no press highlight.
		mListView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent i = new Intent(this, CoachDetailActivity.class);
		// Position indexes the same list the adapter shows; putExtra compiles only because
		// CoachEntity is Serializable or Parcelable.
		i.putExtra("coach", coachList.get(position));
		startActivity(i);
		finish();
	}

	/**
	 * 搜索教练
	 * 
	 * @param realName
	 */
	private void search(String realName) {
		// Every keystroke posts its own request, and the list shows whichever reply is parsed
		// last.
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("realName", realName);
		AsyncHttpHelper.post(context, R.string.search_coach, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						parseResult(new String(arg2));
					}

					// Failures are ignored, which leaves the list unchanged with no message.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
					}
				});
	}

	/**
	 * With errorCode 0 the list is cleared and then refilled, so a null data or empty list leaves
	 * it empty. Any other code shows errorInfo and keeps the old rows. Parse errors, and the null
	 * that Gson returns for empty input, end in the catch and are only logged.
	 */
	private void parseResult(String string) {
		try {
			Gson gson = new Gson();
			CoachListRoot root = gson.fromJson(string, CoachListRoot.class);
			if (root.getErrorCode() == 0) {
				List<CoachEntity> list = root.getData() != null ? root.getData().getList() : null;
				coachList.clear();
				if (list != null && list.size() > 0) {
					coachList.addAll(list);
				}
				adapter.notifyDataSetChanged();
			} else {
				T.showShort(this, root.getErrorInfo());
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;

		default:
			break;
		}
	}
}
