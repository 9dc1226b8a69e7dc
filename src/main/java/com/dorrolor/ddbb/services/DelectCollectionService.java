/*
 * Posts the signed-in user's credentials, a coach id and a fixed type of 1 to the endpoint in
 * R.string.delect_coach_collection, then returns the reply unparsed. A caller constructs the
 * service with a context, tag and callback and calls requestNet. That method builds the form and
 * starts the post, with this object as the task interface. requestComplete passes the content
 * through the identity parseJsonObject to the callback along with the success flag.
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

public class DelectCollectionService implements HttpAysnTaskInterface {

    private static final String TAG = "---DelectCollectionService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public DelectCollectionService(Context context, Integer tag, HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void requestNet(String coachId) {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.delect_coach_collection);
            RequestParams params = new RequestParams();

            Map<String, String> map = new HashMap<String, String>();
            // Without stored user info, the request is sent with no userId or accessToken keys at
            // all.
            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            // The coach id goes out under the lowercase key businessid. The type value is "1" on
            // every call.
            map.put("businessid", coachId);
            map.put("type", "1");
            map.put("clientType", "android_user");

            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
            Log.e(TAG, "url = " + url);
            HttpClientUtils client = new HttpClientUtils();
            // Errors raised while preparing the form are only logged below, and the callback is
            // not called for them.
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
     * Returns the content as received, so the callback gets whatever object the HTTP layer
     * produced, null included.
     */
    public Object parseJsonObject(Object data) {
        return data;
    }

}
