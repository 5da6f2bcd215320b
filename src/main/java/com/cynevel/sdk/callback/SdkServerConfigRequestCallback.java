/*
 * Receives the SDK config after the server values have been merged in.
 */
package com.cynevel.sdk.callback;

import com.cynevel.sdk.vo.VoSdkServerConfig;

/**
 * SDK服务器配置数据返回后回调
 */
public interface SdkServerConfigRequestCallback {

    void onCallback(VoSdkServerConfig pVoSdkServerConfig);
}
