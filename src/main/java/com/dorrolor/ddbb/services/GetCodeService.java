/*
 * Posts a mobile number to the endpoint in R.string.get_code with an stype value chosen by the
 * caller's flag, and returns the reply unparsed. A caller builds the service with a context, tag
 * and callback, then calls requestNet. requestComplete forwards the content through the identity
 * parseJsonObject to the callback along with the success flag.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.dorrolor.ddbb.R;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class GetCodeService implements HttpAysnTaskInterface {

    private static final String TAG = "---GetCodeService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public GetCodeService(Context context, Integer tag, HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void requestNet(String mobile, boolean isResetPasswd) {
        try {
            Long times = System.currentTimeMillis();
            String program_list_url = context.getResources().getString(
                    R.string.get_code);
            RequestParams params = new RequestParams();

            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobile);

            // isResetPasswd true sends stype "2", and false sends stype "1".
            if (isResetPasswd) {
                map.put("stype", "2");
            } else {
                map.put("stype", "1");
            }
            // times is added to params, not map. Only map is handed to post, while params feeds
            // the logged string.
            params.put("times", times);
            map.put("clientType", "android_user");

            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
            Log.e(TAG, "url = " + url);
            HttpClientUtils client = new HttpClientUtils();
            // Errors during setup are caught and only logged, and the callback is not reached in
            // that case.
            client.post(context, mTag, program_list_url, map, this);
        } catch (Exception e) {
            Log.e(TAG, "doProgramList error:" + e.toString());
        }
    }

    @Override
    public void requestComplete(Object obj, Object content, boolean isSuccess) {
        if (callback != null) {
            callback.dataCallBack(obj, parseJsonObject(content), isSuccess);
        }
    }

    /**
     * Returns the content unchanged, null included.
     */
    public Object parseJsonObject(Object data) {
        return data;
    }

}
