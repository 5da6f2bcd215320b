/*
 * Login results reach the game here with a custom map; logout reports only success or failure.
 */
package com.cynevel.sdk.plugin.user;

import java.util.Map;

/**
 * 游戏实现的登录结果监听
 */
public interface IUserListener {

    void onLoginSuccess(UserInfos pUserInfos, Map<String, String> customParams);

    void onLoginFail(int pCode, String pReason, Map<String, String> customParams);

    void onLogout(boolean isSuccess);
}
