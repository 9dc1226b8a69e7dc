/*
 * Requests a page of coaches near a location, optionally filtered by condition type and licence
 * type, and maps the JSON reply onto a CoachListRoot. requestNet builds the form from its
 * arguments and any stored user credentials, then posts it to the path in R.string.get_coach_list
 * with this object as the task interface. requestComplete parses the content and forwards the
 * result, or null when parsing fails, with the success flag to the callback.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.CoachListRoot;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 教练列表
 */
public class GetCoachListService implements HttpAysnTaskInterface {

    private static final String TAG = "---GetCoachListService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public GetCoachListService(Context context, Integer tag,
                               HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    /**
     * Location and radius strings are copied into the form as given, while pageNo and pageSize are
     * ints turned into decimal text.
     */
    public void requestNet(String latitude, String longitude, String radius, String coachConditionType, String drivingLicenseType, int pageNo, int pageSize) {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.get_coach_list);
            RequestParams params = new RequestParams();
            Map<String, String> map = new HashMap<String, String>();
            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            map.put("clientType", "android_user");
            map.put("latitude", latitude);
            map.put("longitude", longitude);
            map.put("pageSize", String.valueOf(pageSize));
            map.put("pageNo", String.valueOf(pageNo));
            // The radius is sent under the key raidus. Latitude, longitude and radius are not
            // null-checked, unlike the two filters below.
            map.put("raidus", radius);

            // A null filter is omitted entirely, so the server sees no coachConditionType or
            // drivingLicenseType key rather than an empty one.
            if (coachConditionType != null) {
                map.put("coachConditionType", coachConditionType);
            }
            if (drivingLicenseType != null) {
                map.put("drivingLicenseType", drivingLicenseType);
            }
            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url;
            // Each entry except the token is appended as key=value& straight after the path, in
            // HashMap iteration order. For example, clientType and pageNo give path +
            // "clientType=android_user&pageNo=1&" in some order, always with a trailing ampersand.
            for (Map.Entry<String, String> entity : map.entrySet()) {
                // 日志中不输出 accessToken
                if ("accessToken".equals(entity.getKey())) {
                    continue;
                }
                url += entity.getKey() + "=" + entity.getValue() + "&";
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

    public CoachListRoot parseJsonObject(Object data) {
        CoachListRoot coachListRoot = null;
        try {
            Gson gson = new Gson();
            // A null reply or unparseable text throws here and is caught, leaving coachListRoot
            // null for the callback.
            coachListRoot = gson.fromJson(data.toString(),
                    CoachListRoot.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coachListRoot;
    }

}
