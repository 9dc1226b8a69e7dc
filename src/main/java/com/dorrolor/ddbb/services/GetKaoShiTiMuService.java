/*
 * Requests exam questions for one subject number from the endpoint in R.string.get_exam_timu and
 * returns the reply unparsed. requestNet posts clientType, subject and any stored user
 * credentials, with this object as the task interface. requestComplete forwards the content
 * through the identity parseJsonObject to the callback with the success flag.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

public class GetKaoShiTiMuService implements HttpAysnTaskInterface {

    private static final String TAG = "---GetKaoShiTiMuService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public GetKaoShiTiMuService(Context context, Integer tag, HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void requestNet(int subject) {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.get_exam_timu);
            Map<String, String> map = new HashMap<String, String>();
            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            // Without stored user info, only clientType and subject are sent.
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            map.put("clientType", "android_user");
            // Concatenating with "" turns the int into text, so subject 1 is sent as "1".
            map.put("subject", subject + "");
            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url;
            // Builds a log string of key=value& pairs after the path, in HashMap order, skipping
            // the token and leaving a trailing ampersand, for example path +
            // "subject=1&clientType=android_user&".
            for (Map.Entry<String, String> Entity : map.entrySet()) {
                // 日志中不输出 accessToken
                if ("accessToken".equals(Entity.getKey())) {
                    continue;
                }
                url += Entity.getKey() + "=" + Entity.getValue() + "&";
            }
            Log.e(TAG, "url = " + url);
            HttpClientUtils client = new HttpClientUtils();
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
     * Identity conversion; the callback receives the object exactly as the HTTP layer delivered
     * it.
     */
    public Object parseJsonObject(Object data) {
        return data;
    }

}
