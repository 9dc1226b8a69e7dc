/*
 * Sends a mobile number to the endpoint whose path is stored in R.string.check_reguster and hands
 * the reply back to the caller unparsed. A caller builds the service with a context, a tag and a
 * callback, then calls requestNet. That method fills a form map and passes it to
 * HttpClientUtils.post, with this object as the task interface. requestComplete then forwards the
 * content through the identity parseJsonObject to the callback.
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

public class CheckIsRegisterService implements HttpAysnTaskInterface {

    private static final String TAG = "---CheckIsRegisterService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public CheckIsRegisterService(Context context, Integer tag, HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void requestNet(String mobile) {
        try {
            // Epoch milliseconds at call time; it is sent as the times field, so two checks of the
            // same number never carry identical forms unless made in the same millisecond.
            Long times = System.currentTimeMillis();
            String program_list_url = context.getResources().getString(
                    R.string.check_reguster);
            RequestParams params = new RequestParams();

            Map<String, String> map = new HashMap<String, String>();
            map.put("username", mobile);
            map.put("clientType", "android_user");
            map.put("times", String.valueOf(times));

            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
            Log.e(TAG, "url = " + url);
            HttpClientUtils client = new HttpClientUtils();
            // An exception thrown before this call, such as from a null context, is only logged by
            // the catch below and never reaches the callback.
            client.post(context, mTag, program_list_url, map, this);
        } catch (Exception e) {
            Log.e(TAG, "doProgramList error:" + e.toString());
        }
    }

    @Override
    public void requestComplete(Object obj, Object content, boolean isSuccess) {
        // With no callback the reply is simply dropped.
        if (callback != null) {
            callback.dataCallBack(obj, parseJsonObject(content), isSuccess);
        }
    }

    public Object parseJsonObject(Object data) {
        return data;
    }

}
