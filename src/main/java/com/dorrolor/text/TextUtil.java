/*
 * Android test case that posts an empty parameter map to the version-check URL through
 * AsyncHttpClientUtils and logs the reply in dataCallBack. It also logs an address trimmed to the
 * part after the city character.
 */
package com.dorrolor.text;

import android.test.AndroidTestCase;
import android.util.Log;

import com.dorrolor.ddbb.R;
import com.dorrolor.https.AsyncHttpClientUtils;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpInterface;

import java.util.HashMap;
import java.util.Map;

public class TextUtil extends AndroidTestCase implements
		HttpAysnResultInterface, HttpInterface {
	public void text() {
		AsyncHttpClientUtils client = new AsyncHttpClientUtils(getContext(),
				this);
		Map<String, String> map = new HashMap<String, String>();
		client.post(getUrlStrById(R.string.check_version), map);
	}

	public String getUrlStrById(int id) {
		String url = getContext().getResources().getString(id);
		return url;
	}

	public void htmlText() {
		String str = "示例市示例区示例路";
		Log.e("tag", getAddressWithCut(str));
	}

	private String getAddressWithCut(String string) {
		String str = null;
		if (string != null) {
			// indexOf returns -1 when 市 is absent, so the substring then starts at 0 and the whole
			// string comes back; for the sample it yields 示例区示例路.
			str = string.substring(string.indexOf('市') + 1, string.length());
		}
		return str;
	}

	@Override
	public void requestComplete(int resultTag, Object object, boolean flag) {

	}

	@Override
	public void dataCallBack(Object tagObject, Object resultObject,
			boolean flag) {
		Log.e("tag", "result = " + resultObject.toString());
	}
}
