/*
 * Completion callback that carries response data, a code, and a flag saying whether the work is
 * finished.
 */
package com.base.service.impl;

public interface HttpAysnTaskInterface {

	final static int DISMISS_CODE = -100;

	public void requestComplete(Object json, Object code, boolean isFinish);
}
