/*
 * Fetches the signed-in user's complaint list from the endpoint in R.string.get_complain_list and
 * maps the JSON reply onto a ComplainRootEntity. requestNet builds a form of credentials and
 * clientType and posts it with this object as the task interface. requestComplete parses the
 * content and forwards the entity to the callback with the success flag; the entity is null when
 * parsing fails.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.ComplainRootEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取投诉列表
 */
public class GetComplainListService implements HttpAysnTaskInterface {

    /**
     * Log entries from this class appear under ---addComplainService-->.
     */
    private static final String TAG = "---addComplainService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public GetComplainListService(Context context, Integer tag,
                                  HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    /**
     * Takes no arguments; without stored user info the form holds clientType alone.
     */
    public void requestNet() {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.get_complain_list);
            Map<String, String> map = new HashMap<String, String>();

            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            map.put("clientType", "android_user");

            // 日志中不输出 accessToken
            Map<String, String> logMap = new HashMap<String, String>(map);
            logMap.remove("accessToken");
            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url + logMap.toString();
            Log.e(TAG, "url = " + url);
            HttpClientUtils client = new HttpClientUtils();
            client.post(context, mTag, program_list_url, map, this);
        } catch (Exception e) {
            Log.e(TAG, "doProgramList error:" + e.toString());
        }
    }

    @Override
    public void requestComplete(Object obj, Object content, boolean isSuccess) {
        // A null callback means the parsed reply is discarded.
        if (callback != null) {
            callback.dataCallBack(obj, parseJsonObject(content), isSuccess);
        }
    }

    public ComplainRootEntity parseJsonObject(Object data) {
        ComplainRootEntity complainEntity = null;
        try {
            Gson gson = new Gson();
            // A null reply or malformed JSON throws inside the try, so complainEntity stays null.
            complainEntity = gson.fromJson(data.toString(), ComplainRootEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return complainEntity;
    }

}
