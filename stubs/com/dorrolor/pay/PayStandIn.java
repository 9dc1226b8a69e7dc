// Stand-in for the payment service used to top up the account: no payment provider here, so every payment answers unpaid.
package com.dorrolor.pay;

import android.content.Context;

public class PayStandIn {
	/** 发起支付；返回是否已支付（这里总是 false：未支付） */
	public static boolean pay(Context context, String money) {
		return false;
	}
}
