package com.dorrolor.https;

/**
* 请求完成回调接口
*/
public interface HttpAysnTaskInterface {
    public int DISMISS_CODE = -100;
    /**
     * @param tagObject 标识请求的TAG
     * @param resultObject 返回的结果
     * @param flag true-请求成功，false-请求失败
     */
    public void requestComplete(Object tagObject, Object resultObject, boolean flag);
}
