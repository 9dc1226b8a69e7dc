/*
 * Asks the endpoint in R.string.coach_comment_number about one business id and returns the reply
 * to the caller unparsed. The form carries clientType and businessId, plus the signed-in user's
 * credentials when any are stored. requestNet posts it with this object as the task interface.
 * requestComplete forwards the content, passed through the identity parseJsonObject, to the
 * callback together with the success flag.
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
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取教练评论数量
 */
public class GetCoachCommentNumberService implements HttpAysnTaskInterface {

    private static final String TAG = "---GetCoachCommentNumberService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public GetCoachCommentNumberService(Context context, Integer tag,
            HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void requestNet(String businessId) {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.coach_comment_number);
            RequestParams params = new RequestParams();
            Map<String, String> map = new HashMap<String, String>();
            // Missing user info leaves both credential keys out rather than sending them empty.
            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            map.put("clientType", "android_user");
            map.put("businessId", businessId);
            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
            Log.e(TAG, "url = " + url);
            HttpClientUtils client = new HttpClientUtils();
            // Failures while preparing the request are only logged by the catch below; the
            // callback hears nothing of them.
            client.post(context, mTag, program_list_url, map, this);
        } catch (Exception e) {
            Log.e(TAG, "doProgramList error:" + e.toString());
        }
    }

    @Override
    public void requestComplete(Object obj, Object content, boolean isSuccess) {
        // The callback is optional, and with a null one the reply is discarded.
        if (callback != null) {
            callback.dataCallBack(obj, parseJsonObject(content), isSuccess);
        }
    }

    /**
     * Identity conversion, so the callback receives exactly the object the HTTP layer delivered.
     */
    public Object parseJsonObject(Object data) {
        return data;
    }

}
