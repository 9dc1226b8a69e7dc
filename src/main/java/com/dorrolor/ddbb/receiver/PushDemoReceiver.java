/*
 * Handles broadcasts from the push service. A message payload is parsed as JSON, and its action
 * code makes an open screen reload its data; a client ID message instead stores the ID in the
 * app's preferences. Screens are reached through static isCreate flags and activity references on
 * their classes, so a code whose screen is not open is ignored.
 */
package com.dorrolor.ddbb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorrolor.ddbb.activity.MyComplainActivity;
import com.dorrolor.ddbb.activity.MyOrderActivity;
import com.dorrolor.ddbb.activity.MyRequestActivity;
import com.dorrolor.ddbb.activity.OrderDetailActivity;
import com.dorrolor.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推Android客户端的相关具体事件响应
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private static final String action_request_change = "1";

	private static final String action_order_change = "2";
	
	private static final String action_complain_change="3";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is expected to carry extras; the int "action" extra picks the branch, and any
		// other value falls to default and is ignored.
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			L.e("获取透传成功");
			if (payload != null) {
				// The bytes are decoded with the platform default charset; a null payload is
				// skipped without parsing.
				String data = new String(payload);
				parseResult(data);
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			L.e("cid = "+cid);
			// 保存ClientID
			SharedPreferences sp = context.getSharedPreferences("state_file",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Saved under the key "cilentId" exactly as spelled, so readers must use the same key;
			// commit writes synchronously before returning.
			editor.putString("cilentId", cid);
			editor.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 解析收到透传消息    <br>
	 * 1 请求 <br>
	 * 2 订单 <br>
	 * 3 投诉<br>
	 * @param data
	 */
	private void parseResult(String data) {
		try {
			JSONObject obj=new JSONObject(data);
			// optString gives an empty string for a missing field, which matches none of the codes
			// below, so such a message does nothing.
			String action=obj.optString("action");
			String info=obj.optString("info");
			String id=obj.optString("id");
			if(action==null){
				return;
			}
			if(action_request_change.equals(action)){
				if(MyRequestActivity.isCreate){
					MyRequestActivity.activity.refresh();
				}
			}
			// An order change refreshes both the order list and the order detail screen, each only
			// when it is open.
			if(action_order_change.equals(action)){
				if(MyOrderActivity.isCreate){
					MyOrderActivity.activity.refresh();
				}
				if(OrderDetailActivity.isCreate){
					OrderDetailActivity.activity.requestNet();
				}
			}
			if(action_complain_change.equals(action)){
				if(MyComplainActivity.isCreate){
					MyComplainActivity.activity.onRefresh();
				}
			}
		}catch(JSONException e){
			L.e(e.toString());
		}
	}
}
