/*
 * Receives a finished request's result, keyed by an int tag, together with a success flag.
 */
package com.dorrolor.https;

/**
* 请求完成回调接口
*/
public interface HttpInterface {
    public int DISMISS_CODE = -100;
    
    /*** @param resultTag 标识请求的TAG**/
    public void requestComplete(int resultTag,Object object,boolean flag);
}
