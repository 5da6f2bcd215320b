/*
 * Single callback carrying a result code, a message and a data map.
 */
package com.cynevel.sdk.common;

/**
 * 插件异步结果回调，由具体插件约定返回内容
 */
public interface ISDKCallBack {

    void onCallBack(int pCode, String pMsg, DataBundle pData);
}
