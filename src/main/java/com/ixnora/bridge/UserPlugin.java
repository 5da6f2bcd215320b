/*
 * Adapts the proxy's user plugin interface to ChannelSdk. The constructor initializes the shared
 * ChannelSdk with the proxy's activity and SDK params, so creating this plugin is what makes later
 * login and pay calls usable. Login, account switch, exit and the user main screen are forwarded,
 * while logout is answered here.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserPluginAdapter;
import com.cynevel.sdk.utils.Arrays;
import com.cynevel.sdk.utils.SGDebug;

import java.util.Map;

public class UserPlugin extends UserPluginAdapter {

    /**
     * isSupportMethod checks requested names against this list of five; each of them has a
     * matching override below.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "logout", "exit", "userMainDialog"};

    private Activity mActivity;

    public UserPlugin() {
        SGDebug.i(this, "ExampleGameUserPlugin()");

        mActivity = SGProxy.getInstance().getActivity();
        // 初始化sdk
        ChannelSdk.getInstance().init(mActivity, SGProxy.getInstance().getSDKParamsJSON(mActivity));
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login(Activity pActivity, Map<String, String> customParams) {
        ChannelSdk.getInstance().login(pActivity, customParams);
    }

    @Override
    public void switchLogin(Activity pActivity, Map<String, String> customParams) {
        ChannelSdk.getInstance().switchLogin(pActivity, customParams);
    }

    @Override
    public void logout(Activity pActivity) {
        // 只通知游戏切换账号，不处理渠道注销
        SGDebug.i("no examplegame channel logout, notify game switch account");
        SGProxy.getInstance().notifyLogout(true);
    }

    @Override
    public void exit(Activity pActivity, Map<String, String> customParams, final IExitListener pExitListener) {
        ChannelSdk.getInstance().exit(pActivity, customParams, pExitListener);
    }

    @Override
    public void userMainDialog(Activity pActivity, UserExtraData pExtraData) {
        // The extra data is passed along, but showUserMain does not use it.
        ChannelSdk.getInstance().showUserMain(pActivity, pExtraData);
    }
}
