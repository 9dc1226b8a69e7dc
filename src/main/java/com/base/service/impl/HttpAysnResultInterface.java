/*
 * Callback interface that receives response data along with a tag object supplied by the caller.
 */
package com.base.service.impl;

public interface HttpAysnResultInterface {
	void dataCallBack(Object jsondata,Object tag);
}
