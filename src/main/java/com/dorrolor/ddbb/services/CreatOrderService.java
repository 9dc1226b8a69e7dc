/*
 * Builds an order request from the signed-in user, chosen coach ids, a price and a location, and
 * posts it to the path in R.string.create_order. The JSON reply comes back as an OrderRootEntity.
 * requestNet assembles the form map and hands it to HttpClientUtils.post, with this object as the
 * task interface. requestComplete runs parseJsonObject on the content and forwards the entity to
 * the callback together with the success flag; the entity is null when parsing fails.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.OrderRootEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

public class CreatOrderService implements HttpAysnTaskInterface {

    private static final String TAG = "---CreatOrderService-->";

    private Context context;

    private HttpAysnResultInterface callback;

    private Integer mTag;

    public CreatOrderService(Context context, Integer tag, HttpAysnResultInterface callback) {
        this.context = context;
        this.mTag = tag;
        this.callback = callback;
    }

    public void requestNet(String drivingType, String price, String addPrice, String toCoachIds, String address, double latitude,
                           double longitude) {
        try {
            String program_list_url = context.getResources().getString(
                    R.string.create_order);
            Map<String, String> map = new HashMap<String, String>();

            // When no user info is stored, userId and accessToken are left out and the order is
            // posted without them.
            UserInfoEntity userInfoObject = AppHelper.getUserInfoObject(context);
            if (userInfoObject != null) {
                map.put("userId", userInfoObject.getId());
                map.put("accessToken", userInfoObject.getAccessToken());
            }
            map.put("clientType", "android_user");

            // A null drivingType drops drivingLicenseType from the form. price is skipped only
            // when it is exactly the empty string, so a null price still adds a price key with a
            // null value.
            if (null != drivingType) {
                map.put("drivingLicenseType", drivingType);
            }
            if (!"".equals(price)) {
                map.put("price", price);
            }
            map.put("addPrice", addPrice);
            map.put("toCoachIds", toCoachIds);
            map.put("address", address);
            // Coordinates go out as Java decimal text; for example 31.5 becomes "31.5" and 121.0
            // becomes "121.0".
            map.put("latitude", String.valueOf(latitude));
            map.put("longitude", String.valueOf(longitude));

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

    public OrderRootEntity parseJsonObject(Object data) {
        OrderRootEntity orderInfoEntity = null;
        try {
            Gson gson = new Gson();
            // A null reply makes toString throw and malformed JSON makes Gson throw. Both land in
            // the catch, so callers receive null instead of an exception.
            orderInfoEntity = gson.fromJson(data.toString(),
                    OrderRootEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfoEntity;
    }

}
