/*
 * Exposes login and role-data reporting to the host SDK's user plugin system by delegating to
 * SGSdkProxy; it reports no optional methods as supported.
 */
package com.ixderia.sgsdk;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserPluginAdapter;

import java.util.Map;

public class SGUserPlugin extends UserPluginAdapter {


    /**
     * Construction initialises SGSdkProxy with SGProxy's current activity, so the proxy is set up
     * before this plugin's login can be called.
     */
    public SGUserPlugin() {
        Activity activity = SGProxy.getInstance().getActivity();
        SGSdkProxy.getInstance().init(activity);
    }

    @Override
    public void login(Activity pActivity,Map<String, String> customParams) {

        SGSdkProxy.getInstance().login(pActivity,customParams);
    }

    @Override
    public void submitExtraData(UserExtraData pExtraData) {

        SGSdkProxy.getInstance().submitExtraData(pExtraData);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
