/*
 * Base for user plugins: every method does nothing, and isSupportMethod answers false for every
 * name. UserProxy therefore forwards switchLogin, logout, exit and userMainDialog only after a
 * subclass overrides isSupportMethod to accept those names.
 */
package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import java.util.Map;

/**
 * 用户模块接口，接入方只覆盖支持的方法；可选方法由 isSupportMethod 声明
 */
public abstract class UserPluginAdapter {

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login(Activity pActivity, Map<String, String> customParams) {
    }

    public void switchLogin(Activity pActivity, Map<String, String> customParams) {
    }

    public void logout(Activity pActivity) {
    }

    public void exit(Activity pActivity, Map<String, String> customParams, IExitListener pExitListener) {
    }

    public void userMainDialog(Activity pActivity, UserExtraData pExtraData) {
    }

    public void submitExtraData(UserExtraData pExtraData) {
    }
}
