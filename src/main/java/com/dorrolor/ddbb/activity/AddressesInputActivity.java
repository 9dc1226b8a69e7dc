/*
 * Lets the user find a place by keyword. Typing asks the map SDK's suggestion search for
 * autocomplete keys, and the search button runs a city POI search whose results, filtered to
 * entries that have an address, fill the list. Tapping a result saves it to the address history,
 * then either returns its coordinates and address to the requirement screen or opens
 * SeekCoachActivity with them, and closes. Both search objects are created during onCreate and
 * destroyed in onDestroy.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dorrolor.database.HistoryAddress;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.AddressPoiAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressesInputActivity extends MBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnGetSuggestionResultListener {
	private ListView listView;

	/**
	 * Shared by reference with the adapter: it is cleared and refilled in place so that
	 * notifyDataSetChanged picks up the new rows, and onItemClick indexes it by position.
	 */
	List<PoiInfo> data;

	AddressPoiAdapter adapter;

	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	private Button searchBtn;
	private ProgressBar loading;
	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;
	/**
	 * Only read when building the search option and never changed here, so every search asks for
	 * page index 0.
	 */
	private int load_Index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_address_input);
		// The views must exist before addListener wires them. addListener creates the suggestion
		// search and initData creates the POI search, so both exist before any keystroke or click
		// can use them.
		initView();
		addListener();
		initData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.poi_address_lv);
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.addresses_input_et);
		searchBtn = (Button) findViewById(R.id.addresses_input_search);
		loading = (ProgressBar) findViewById(R.id.search_proBar);
	}

	private void addListener() {
		listView.setOnItemClickListener(this);
		searchBtn.setOnClickListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		keyWorldsView.setAdapter(sugAdapter);
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Each non-empty change sends a request for the same fixed city. Clearing the
				// field sends nothing, so the adapter keeps its last suggestions.
				if (cs.length() > 0) {
					mSuggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(cs.toString()).city("上海"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	private void initData() {
		data = new ArrayList<PoiInfo>();
		adapter = new AddressPoiAdapter(this, data);
		listView.setAdapter(adapter);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	public void back(View v) {
		this.finish();
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// The button and spinner are restored first, so every outcome, including not-found,
			// re-enables searching.
			searchBtn.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			// 获取POI检索结果
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(AddressesInputActivity.this, "未找到结果",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Any other error code clears the list and shows a message.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				data.clear();
				List<PoiInfo> poilist = result.getAllPoi();
				// Entries with an empty address are dropped. Example: 10 POIs of which 3 lack an
				// address leave 7 rows.
				for (PoiInfo p : poilist) {
					if (!TextUtils.isEmpty(p.address)) {
						data.add(p);
					}
				}

				adapter.notifyDataSetChanged();
				return;
			}

			data.clear();
			adapter.notifyDataSetChanged();
			Toast.makeText(AddressesInputActivity.this, "检索失败，请稍后重试",
					Toast.LENGTH_LONG).show();
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
			// 详情结果不做处理
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addresses_input_search:
			searchPoi();

			break;

		default:
			break;
		}

	}

	private void searchPoi() {

		Editable text = keyWorldsView.getText();
		// TextUtils.isEmpty treats null and zero length as empty, so whitespace-only text still
		// starts a search.
		if (!TextUtils.isEmpty(text)) {
			mPoiSearch.searchInCity(new PoiCitySearchOption().city("上海")
					.keyword(text.toString()).pageNum(load_Index));
			// The button stays hidden until the listener fires, so it cannot start a second search
			// while one is pending.
			searchBtn.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "输入框内容不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position i indexes data, the same list the adapter was built on.
		PoiInfo info = data.get(i);
		AddressEntity add = new AddressEntity();
		add.setAddress(info.address);
		add.setLatitude(info.location.latitude);
		add.setLongitude(info.location.longitude);
		HistoryAddress mHistoryAddress = new HistoryAddress(this);
		// Saved before navigating. An address already in history is not saved again, because it is
		// the table's primary key.
		mHistoryAddress.insertSingleAddress(add);
		Intent intent = new Intent(this, SeekCoachActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("Latitude", info.location.latitude);
		bundle.putDouble("Longitude", info.location.longitude);
		bundle.putString("address", info.address);
		intent.putExtra("bundle", bundle);
		// Opened for the requirement screen, the pick goes back as a result instead.
		if (ChangeAddressesActivity.TAG_FROM_MYREQUIREMENT.equals(getIntent().getStringExtra("tag"))) {
			// The result carries the same bundle under the same key as the forward intent, so both
			// receivers read Latitude, Longitude and address the same way.
			setResult(RESULT_OK, new Intent().putExtra("bundle", bundle));
		} else {
			startActivity(intent);
		}
		// Runs in both branches, so this screen does not stay on the back stack after a pick.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both SDK search instances created during onCreate.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null list leaves the current suggestions untouched.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// Old suggestions are cleared first, so the dropdown shows only the latest response; null
		// keys are skipped.
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null)
				sugAdapter.add(info.key);
		}
		sugAdapter.notifyDataSetChanged();
	}

}
