/*
 * Fetches one page of comments for a business id and turns the JSON reply into a CommentListRoot.
 * requestNet posts clientType, businessId, pageSize, pageNo and the user's credentials, when
 * stored, to the path in R.string.coach_comment_list. It uses this object as the task interface.
 * requestComplete parses the content and passes the result, or null when parsing fails, to the
 * callback with the success flag.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.CommentListRoot;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取教练评论列表
 */
public class GetCoachCommentListService implements HttpAysnTaskInterface {

    private static final String TAG = "---GetCoachCommentListService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public GetCoachCommentListService(Context context, Integer tag,
            HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    /**
     * Paging values are not range-checked; pageSize 20 and pageNo 1 are sent as "20" and "1", and
     * even 0 or negative numbers pass through unchanged.
     */
    public void requestNet(int pageSize, int pageNo, String businessId) {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.coach_comment_list);
            RequestParams params = new RequestParams();
            Map<String, String> map = new HashMap<String, String>();
            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            map.put("clientType", "android_user");
            // A null businessId is stored as a null value rather than being omitted.
            map.put("businessId", businessId);
            map.put("pageSize", String.valueOf(pageSize));
            map.put("pageNo", String.valueOf(pageNo));
            // 拼装请求地址
            String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
            // 日志中不输出 accessToken
            Map<String, String> logMap = new HashMap<String, String>(map);
            logMap.remove("accessToken");
            // The logged text ends with "?" and the token-free map in HashMap order, for example
            // ?{clientType=android_user, pageNo=1, ...}.
            Log.e(TAG, "url = " + url + "?" + logMap);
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

    public CommentListRoot parseJsonObject(Object data) {
        CommentListRoot listRoot = null;
        try {
            Gson gson = new Gson();
            // A null reply or unparseable text throws inside this block, and the method then
            // returns null.
            listRoot = gson.fromJson(data.toString(),
                    CommentListRoot.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listRoot;
    }

}
