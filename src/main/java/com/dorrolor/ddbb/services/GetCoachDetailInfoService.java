/*
 * Requests one coach's details from the endpoint in R.string.get_coach_detail and maps the JSON
 * reply onto a CoachInfoRootEntity. requestNet sends the coach id, clientType and any stored user
 * credentials, with this object as the task interface. requestComplete converts the content
 * through parseJsonObject and hands the entity, null on any parse failure, with the success flag
 * to the callback.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.CoachInfoRootEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取教练详细信息
 */
public class GetCoachDetailInfoService implements HttpAysnTaskInterface {

    private static final String TAG = "---GetCoachDetailInfoService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public GetCoachDetailInfoService(Context context, Integer tag,
            HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void requestNet(String coachId) {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.get_coach_detail);
            RequestParams params = new RequestParams();
            Map<String, String> map = new HashMap<String, String>();
            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            // With no stored user the credentials are left out, and the request still goes out
            // with clientType and id only.
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            map.put("clientType", "android_user");
            // The coach id is posted under the key id; a null coachId is kept as a null value.
            map.put("id", coachId);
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
        if (callback != null) {
            callback.dataCallBack(obj, parseJsonObject(content), isSuccess);
        }
    }

    public CoachInfoRootEntity parseJsonObject(Object data) {
        CoachInfoRootEntity coachInfoRootEntity = null;
        try {
            Gson gson = new Gson();
            // A null reply or malformed JSON lands in the catch, so the caller gets null rather
            // than an exception.
            coachInfoRootEntity = gson.fromJson(data.toString(),
                    CoachInfoRootEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coachInfoRootEntity;
    }

}
