/*
 * Base for fragments that build their views in code. onCreateView gets the view from
 * initFragmentView, then runs the optional initData and initEvent hooks. requestDataByPost posts
 * through AsyncHttpHelper and hands the data of an errorCode 0 reply to parseDataResult, which
 * subclasses override.
 */
package com.dorrolor.ddbb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment基类：onCreateView 依次调用 initFragmentView、initData、initEvent
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData and initEvent run before onCreateView returns, so getView() is still null
		// inside them. They have to use fields set by initFragmentView.
		View view = initFragmentView();
		// 视图建好之后再初始化数据和事件
		initData();
		initEvent();
		return view;
	}

	/** 创建并返回Fragment的视图 */
	protected abstract View initFragmentView();

	/** 初始化数据 */
	public void initData() {
	}

	/** 初始化事件 */
	public void initEvent() {
	}

	public LayoutInflater getInflater() {
		// Needs an attached fragment, since getActivity() supplies the context.
		return LayoutInflater.from(getActivity());
	}

	/** 网络请求，与MyBaseActivity.requestDataByPost相同 */
	public void requestDataByPost(final int url_id, RequestParams params) {
		// Only errorCode 0 reaches parseDataResult; any other code shows errorInfo as a short
		// toast.
		final Context context = getActivity();
		AsyncHttpHelper.post(context, url_id, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							if (jsonObject.getInt("errorCode") == 0) {
								// "data" is passed as whatever JSON type it holds.
								parseDataResult(jsonObject.get("data"));
							} else {
								T.showShort(context,
										jsonObject.getString("errorInfo"));
							}
						} catch (JSONException e) {
							// A malformed body, or a missing errorCode or errorInfo, ends here
							// with only a stack trace. Nothing is shown and parseDataResult is not
							// called.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						T.showShort(context, "网络请求失败");
					}
				});
	}

	/** 解析数据 */
	public void parseDataResult(Object data) {
	}
}
