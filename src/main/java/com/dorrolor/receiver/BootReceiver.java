/*
 * Clears the ACache storage when a package-removed broadcast arrives. Package-added broadcasts
 * match but do nothing, and any other action is ignored.
 */
package com.dorrolor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrolor.cache.ACache;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
		}else if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
			//清除缓存
			ACache aCache = ACache.get(context);
			aCache.clear();
		}
		
	}

}
