// Stand-in for the Getui push SDK: initialize() hands the app's push receiver a client id (action 10002, "clientid").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	/** The receiver and action the app declares in its manifest for push events. */
	private static final String RECEIVER = "com.dorrolor.ddbb.receiver.PushDemoReceiver";
	private static final String ACTION = "com.igexin.sdk.action.ddbb";
	private static final int GET_CLIENTID = 10002;

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** The client id is made from the package name, so it stays the same between runs. */
	public void initialize(Context context) {
		String clientId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes())
				.toString().replace("-", "");
		Intent intent = new Intent(ACTION);
		intent.setClassName(context, RECEIVER);
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
