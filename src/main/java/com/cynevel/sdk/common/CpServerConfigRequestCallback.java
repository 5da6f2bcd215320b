/*
 * Receives the "cp" section of the server config response as JSON.
 */
package com.cynevel.sdk.common;

import com.cynevel.sdk.utils.json.KJSONObject;

/**
 * 服务器给CP定义的配置数据返回后回调
 */
public interface CpServerConfigRequestCallback {

    void onCallback(KJSONObject pCpServerConfigJSON);
}
