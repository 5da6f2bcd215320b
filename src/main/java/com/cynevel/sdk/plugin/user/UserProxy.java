/*
 * Singleton whose init fills it with the user plugin that PluginFactory builds for
 * PLUGIN_TYPE_USER. login and submitExtraData reach the plugin whenever one exists. The other four
 * calls also need the plugin's isSupportMethod to accept the method's name; otherwise they return
 * silently without calling any listener. PluginFactory.loadPluginConfig must run first, or init
 * leaves mUserPlugin null.
 */
package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.SGDebug;

import java.util.Map;

/**
 * 游戏调用的用户接口，转发给配置的用户插件；switchLogin/logout/exit/userMainDialog 需插件声明支持
 */
public class UserProxy {

    private static final UserProxy instance = new UserProxy();
    private UserPluginAdapter mUserPlugin;

    private UserProxy() {
    }

    public static UserProxy getInstance() {
        return instance;
    }

    public void init() {
        // A configured class that is not a UserPluginAdapter makes this cast throw
        // ClassCastException out of init.
        mUserPlugin = (UserPluginAdapter) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
        if (mUserPlugin == null) {
            SGDebug.print_w(this, "userPlugin 未成功初始化");
        } else {
            SGDebug.i(this, "userPlugin 成功初始化:" + mUserPlugin.getClass().getName());
        }
    }

    public boolean isSupportMethod(String methodName) {
        // The null check here lets the guarded methods below call mUserPlugin directly.
        return mUserPlugin != null && mUserPlugin.isSupportMethod(methodName);
    }

    public void login(Activity pActivity, Map<String, String> customParams) {
        if (mUserPlugin != null) {
            mUserPlugin.login(pActivity, customParams);
        }
    }

    public void switchLogin(Activity pActivity, Map<String, String> customParams) {
        if (isSupportMethod("switchLogin")) {
            mUserPlugin.switchLogin(pActivity, customParams);
        }
    }

    public void logout(Activity pActivity) {
        if (isSupportMethod("logout")) {
            mUserPlugin.logout(pActivity);
        }
    }

    public void exit(Activity pActivity, Map<String, String> customParams, IExitListener pExitListener) {
        if (isSupportMethod("exit")) {
            mUserPlugin.exit(pActivity, customParams, pExitListener);
        }
    }

    public void userMainDialog(Activity pActivity, UserExtraData pExtraData) {
        if (isSupportMethod("userMainDialog")) {
            mUserPlugin.userMainDialog(pActivity, pExtraData);
        }
    }

    public void submitExtraData(UserExtraData pExtraData) {
        if (mUserPlugin != null) {
            mUserPlugin.submitExtraData(pExtraData);
        }
    }
}
