package com.dorrolor.https;

/**
* 请求结果回调接口
*/
public interface HttpAysnResultInterface {
    /**
     * @param tagObject 标识请求的TAG
     * @param resultObject 返回的结果
     * @param flag true-请求成功，false-请求失败
     */
    public void dataCallBack(Object tagObject, Object resultObject, boolean flag);
}
