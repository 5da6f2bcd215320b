/*
 * Central singleton through which the host app drives the SDK. The Application hooks build plugin
 * listeners by reflection from a class-name list supplied by PluginFactory and forward to them.
 * Activity lifecycle calls fan out to listeners that callers register. init stores the Activity,
 * sets debug and test-server flags from manifest and MetaInfReader values, then starts
 * RecordAgent, the user, pay, push, config and ads proxies and, by default, the analytics agent.
 * Login and logout results reach the single user listener on the UI thread.
 */
package com.cynevel.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynevel.record.RecordAgent;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.common.CpServerConfigRequestCallback;
import com.cynevel.sdk.common.DataConfigLoader;
import com.cynevel.sdk.common.IActivityListener;
import com.cynevel.sdk.common.IApplicationListener;
import com.cynevel.sdk.constants.ResultCode;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.push.PushProxy;
import com.cynevel.sdk.plugin.user.IEventListener;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.HandlerUtils;
import com.cynevel.sdk.utils.PermissionHelper;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.MetaInfReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最外层sdk适配层，
 * 1、初始化sdk入口
 * 2、转发用户回调引用，并把回调往下丢
 * 3、转发生命周期
 * 4、管理权限校验请求及回调
 */
public class SGProxy {

    /**
     * The one shared proxy; every field below lives on it, so all SDK entry points see the same
     * activity, listeners and flags.
     */
    private static SGProxy instance;

    public static SGProxy getInstance() {
        if (instance == null) {
            synchronized (SGProxy.class) {
                instance = new SGProxy();
            }
        }

        return instance;
    }

    public static void setDebugMode(boolean pIsDebug) {
        // Static, so it can be called before getInstance or init; checkIfDebug may later override
        // it from manifest values.
        SGDebug.setDebugMode(pIsDebug);
    }

    private SGProxy() {
    }

    /**
     * Set by init. runOnUiThread, the notify methods, the manifest checks and the analytics pause
     * and resume calls all read it, so they need init to have run first.
     */
    private Activity mActivity;
    /**
     * Set only in onAppCreate; getApplication returns null before that.
     */
    private Application mApplication;
    private IUserListener mUserListener;
    private IEventListener mEventListener;

    private boolean isLandscape;
    private boolean isOnlineGame;

    /**
     * Read once, when init hands it to SGAgent.initSdk, so setNeedLogin must be called before init
     * to have any effect.
     */
    private boolean isNeedLogin;
    private boolean isQP = false;

    /**
     * On by default; gates the SGAgent calls in init, onPause, onResume and onDestroy. Switching
     * it off after init stops the pause, resume and exit reports but does not undo initSdk.
     */
    private boolean isAutoAnAnalytics = true;

    /**
     * Only ever switched to true, by checkIsTestServer; nothing here resets it.
     */
    private boolean isTestServer = false;
    /**
     * Always written together with isOnlineGame by setServerNotifyDeliverGoods, so the two stay
     * equal; the deprecated init also writes both with the same value.
     */
    private boolean isServerNotifyDeliverGoods;


    /**
     * Application listeners are rebuilt from plugin config in onAppAttachBaseContext; activity
     * listeners come only from registerActivityListener.
     */
    private List<IApplicationListener> mApplicationListeners = new ArrayList<IApplicationListener>();
    private List<IActivityListener> mActivityListeners = new ArrayList<IActivityListener>();

    /**
     * 用于从AndroidManifest.xml配置文件读取值
     */
    private void checkIfDebug() {

        // Starts as "" so a failed metadata read falls through without changing the mode. A
        // trimmed "true" or "false" sets it, and any other value leaves the current mode; for
        // example SG_DEBUG " false " switches debug off.
        String value = "";
        try {
            value = DeviceUtil.getAppMetaData(mActivity, "SG_DEBUG");
        } catch (Exception e) {

        }

        if (value != null) {
            if ("true".equals(value.trim())) {
                setDebugMode(true);
            } else if ("false".equals(value.trim())) {
                setDebugMode(false);
            }
        }

        // The MetaInfReader value can only switch debug on: with SG_DEBUG "false" and a
        // MetaInfReader "true", debug ends up on.
        value = MetaInfReader.getDebugEnable(mActivity);
        if (value != null && "true".equals(value.trim())) {
            setDebugMode(true);
        }
    }

    private void checkIsTestServer() {

        // Unlike SG_DEBUG, this value is compared untrimmed, so " true" does not count.
        // MetaInfReader is consulted only when the manifest did not already turn it on.
        String value = DeviceUtil.getAppMetaData(mActivity, "SG_TEST_S");
        if ("true".equals(value)) {
            isTestServer = true;
        }

        if (!isTestServer) {
            isTestServer = MetaInfReader.isTestServer(mActivity);
        }
    }

    @Deprecated
    public void init(Activity pContext, boolean pIsLandscape, boolean pIsOnlineGame) {
        // Passes no user listener; one can be supplied later with setUserListener.
        init(pContext, pIsLandscape, pIsOnlineGame, null);
    }

    @Deprecated
    public void init(Activity pContext, boolean pIsLandscape, boolean pIsOnlineGame, IUserListener pUserListener) {
        // The landscape flag and delivery mode are set before the main init so they are already in
        // place while the proxies start.
        setLandscape(pIsLandscape);
        setServerNotifyDeliverGoods(pIsOnlineGame);
        isOnlineGame = pIsOnlineGame;
        init(pContext, pUserListener);
    }

    public void init(Activity pContext) {
        init(pContext, null);
    }
    /**
     * need call on ui thread
     *
     * @param pActivity
     * @param pUserListener
     */
    public void init(Activity pActivity, IUserListener pUserListener) {
        // The Activity is stored first because checkIfDebug, checkIsTestServer and HandlerUtils
        // all read or receive it.
        mActivity = pActivity;
        mUserListener = pUserListener;
        // Debug and test-server flags are decided before any proxy below is started.
        checkIfDebug();
        checkIsTestServer();

        HandlerUtils.init(mActivity);

        // RecordAgent.init skips its work while its network manager exists, so calling this init
        // again does not resend its events.
        RecordAgent.init(pActivity);
        UserProxy.getInstance().init();
        PayProxy.getInstance().init();
        PushProxy.getInstance().init();
        DataConfigLoader.getInstance().initServerConfigData(pActivity);
        AdsProxy.getInstance().init(pActivity);

        // initSdk receives isNeedLogin as it stands now; later changes to either flag do not reach
        // the analytics initialisation.
        if (this.isAutoAnAnalytics) {
            SGAgent.initSdk(pActivity, isNeedLogin);
        }
    }

    public void runOnUiThread(Runnable pRunnable) {
        // Requires init first; with mActivity still null this throws NullPointerException.
        mActivity.runOnUiThread(pRunnable);
    }

    public boolean isAutoAnAnalytics() {
        return isAutoAnAnalytics;
    }

    public void setAutoAnAnalytics(boolean isAutoAnAnalytics) {
        this.isAutoAnAnalytics = isAutoAnAnalytics;
    }

    public void setIsQP(boolean pIsQP) {
        isQP = pIsQP;
        // Keeps this flag, RecordAgent's and SGAgent's in step; setting only one of them elsewhere
        // would leave the others stale.
        RecordAgent.setQP(pIsQP);

        SGAgent.setQP(pIsQP);
    }

    public boolean isTestServer() {
        return isTestServer;
    }

    public boolean isQP() {
        return isQP;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 获取SDK参数配置中的内容，JSON数据结构
     *
     * @param pContext
     * @return
     */
    public KJSONObject getSDKParamsJSON(Context pContext) {
        // These configuration getters and callback setters only forward to the DataConfigLoader
        // singleton, which init prepares through initServerConfigData.
        return DataConfigLoader.getInstance().loadSDKParamsJSON(pContext);
    }

    /**
     * 获取在AndroidManifest.xml文件中meta-data的参数配置信息
     *
     * @param pContext
     * @return
     */
    public Bundle getManifestMetaData(Context pContext) {
        return DataConfigLoader.getInstance().getManifestMetaData(pContext);
    }

    /**
     * 获取SDK服务器的配置信息
     *
     * @param pContext
     * @return
     */
    public VoSdkServerConfig getVoSdkServerConfig(Context pContext) {
        return DataConfigLoader.getInstance().getVoSdkServerConfig(pContext);
    }

    /**
     * 获取服务器给CP定义的配置数据
     *
     * @return
     */
    public KJSONObject getCpServerConfigJSON() {
        return DataConfigLoader.getInstance().getCpServerConfigJSON();
    }

    /**
     * 设置从服务器获取配置数据的回调接口
     *
     * @param pCpServerConfigRequestCallback
     */
    public void setCpServerConfigRequestCallback(CpServerConfigRequestCallback pCpServerConfigRequestCallback) {
        DataConfigLoader.getInstance().setCpServerConfigRequestCallback(pCpServerConfigRequestCallback);
    }

    /**
     * 设置SDK配置数据成功的回调接口
     * @param pSdkServerConfigRequestCallback
     */
    public void setSdkServerConfigRequestCallback(SdkServerConfigRequestCallback pSdkServerConfigRequestCallback){
        DataConfigLoader.getInstance().setSdkServerConfigRequestCallback(pSdkServerConfigRequestCallback);
    }


    public boolean isLandscape() {
        return isLandscape;
    }

    @Deprecated
    public boolean isOnlineGame() {
        return isOnlineGame;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setLandscape(boolean pLandscape) {
        isLandscape = pLandscape;
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    /**
     * 设置支付是否通知cp发货
     *
     * @param pServerNotifyDeliverGoods
     */
    public void setServerNotifyDeliverGoods(boolean pServerNotifyDeliverGoods) {
        isServerNotifyDeliverGoods = pServerNotifyDeliverGoods;
        // isOnlineGame mirrors this value. After the deprecated init with pIsOnlineGame true,
        // calling setServerNotifyDeliverGoods(false) makes isOnlineGame() return false too.
        isOnlineGame = pServerNotifyDeliverGoods;
    }

    /**
     * 支付时是否是通知cp发货
     *
     * @return true:通知服务器发货，false:自行发货，不使用代理商的消耗结果
     */
    public boolean isServerNotifyDeliverGoods() {
        return isServerNotifyDeliverGoods;
    }

    /**
     * Null and already-registered listeners are ignored. Listeners are called in registration
     * order. After onDestroy the list is empty, so a new screen registers its listeners again.
     */
    public void registerActivityListener(IActivityListener pActivityListener) {
        if (pActivityListener != null && !mActivityListeners.contains(pActivityListener)) {
            this.mActivityListeners.add(pActivityListener);
        }
    }

    public void unregisterActivityListener(IActivityListener pActivityListener) {
        // Removing a listener that was never registered leaves the list unchanged.
        if (pActivityListener != null) {
            this.mActivityListeners.remove(pActivityListener);
        }
    }

    public void setUserListener(IUserListener pUserListener) {
        // Replaces any listener given to init; null stops all login and logout callbacks.
        this.mUserListener = pUserListener;
    }

    public void setEventListener(IEventListener pEventListener) {
        this.mEventListener = pEventListener;
    }

    public void notifyShowSwitchLoginDialog() {
        // The listener is checked on the calling thread but invoked on the UI thread through the
        // stored Activity; the login and logout notifiers below follow the same pattern.
        if (this.mEventListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEventListener.onShowSwitchLoginDialog();
                }
            });
        }
    }

    public void notifyLoginSuccess(final UserInfos pUserInfos, final Map<String, String> customParams) {
        if (this.mUserListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLoginSuccess(pUserInfos, customParams);
                }
            });
        }
    }

    public void notifyLoginFail(final int errorCode, final Map<String, String> customParams) {
        // Fills in the reason from ResultCode for the given code before delegating.
        notifyLoginFail(errorCode, ResultCode.getMessage(errorCode), customParams);
    }

    public void notifyLoginFail(final int errorCode, final String reason, final Map<String, String> customParams) {
        if (this.mUserListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLoginFail(errorCode, reason, customParams);
                }
            });
        }
    }

    public void notifyLogout(final boolean isSuccess) {
        if (this.mUserListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserListener.onLogout(isSuccess);
                }
            });
        }
    }

    /**
     * 请在Application中的attachBaseContext方法中调用这个接口做初始化
     *
     * @param pApplication
     * @param pBaseContext
     */
    public void onAppAttachBaseContext(Application pApplication, Context pBaseContext) {
        // Cleared first so a repeated attach call rebuilds the list instead of adding a second set
        // of instances.
        mApplicationListeners.clear();
        List<String> listenerClassNames = PluginFactory.getInstance().loadApplicationConfig(pBaseContext);
        if (listenerClassNames != null && !listenerClassNames.isEmpty()) {
            for (String className : listenerClassNames) {
                // Blank names are skipped, and classes that fail to load or instantiate yield null
                // and are skipped too. The rest keep the config's order, and a name listed twice
                // yields two instances.
                if (!TextUtils.isEmpty(className)) {
                    SGDebug.d("add a new application listener:" + className);
                    IApplicationListener applicationListener = newApplicationInstance(pApplication, className);
                    if (applicationListener != null) {
                        mApplicationListeners.add(applicationListener);
                    }
                }
            }
        }

        // Attach is forwarded only after the whole list is built, so every listener is constructed
        // before any of them runs.
        for (IApplicationListener applicationListener : mApplicationListeners) {
            applicationListener.onProxyAttachBaseContext(pApplication, pBaseContext);
        }
    }

    /**
     * 请在Application中的onCreate方法中调用这个接口做初始化
     *
     * @param pApplication
     */
    public void onAppCreate(Application pApplication) {
        // Stored before forwarding so listeners can already reach it through getApplication in
        // onProxyCreate.
        mApplication = pApplication;
        for (IApplicationListener applicationListener : mApplicationListeners) {
            applicationListener.onProxyCreate(pApplication);
        }

        // Plugin config is loaded only after every application listener has handled onProxyCreate.
        PluginFactory.getInstance().loadPluginConfig(pApplication.getBaseContext());
    }

    /**
     * @param pApplication
     * @param pConfiguration
     */
    public void onAppConfigurationChanged(Application pApplication, Configuration pConfiguration) {
        for (IApplicationListener applicationListener : mApplicationListeners) {
            applicationListener.onProxyConfigurationChanged(pApplication, pConfiguration);
        }
    }

    /**
     * @param pApplication
     */
    public void onAppTerminate(Application pApplication) {
        for (IApplicationListener applicationListener : mApplicationListeners) {
            applicationListener.onProxyTerminate(pApplication);
        }
    }

    /**
     * @param pApplication
     */
    public void onAppLowMemory(Application pApplication) {
        for (IApplicationListener applicationListener : mApplicationListeners) {
            applicationListener.onProxyLowMemory(pApplication);
        }
    }

    private IApplicationListener newApplicationInstance(Application pApplication, String pProxyAppClassName) {
        if (TextUtils.isEmpty(pProxyAppClassName)) {
            return null;
        }

        // Needs the class to have an accessible no-argument constructor. A missing class, a
        // failing constructor, or a class that is not an IApplicationListener is caught here, its
        // stack trace is printed, and null is returned.
        try {
            Class<?> proxyAppClass = Class.forName(pProxyAppClassName);
            return (IApplicationListener) proxyAppClass.newInstance();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lifecycle calls go to activity listeners in registration order. After onDestroy empties
        // the list, these forwards reach no one until listeners register again.
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onStart();
            }
        }
    }

    public void onPause() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onPause();
            }
        }

        // Analytics pause is reported after every listener has handled onPause; onResume below
        // likewise reports after its listeners.
        if (this.isAutoAnAnalytics) {
            SGAgent.onPause(mActivity);
        }
    }

    public void onResume() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onResume();
            }
        }

        if (this.isAutoAnAnalytics) {
            SGAgent.onResume(mActivity);
        }
    }

    public void onAttachedToWindow() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onAttachedToWindow();
            }
        }
    }


    public void onNewIntent(Intent intent) {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onStop();
            }
        }
    }

    public void onBackPressed() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onBackPressed();
            }
        }
    }

    public void onDestroy() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onDestroy();
            }
        }

        // After the last forward, both listener lists are cleared but stay usable: a new screen
        // registers its listeners again, and the Application's hooks reach no one.
        mActivityListeners.clear();
        mApplicationListeners.clear();

        // The analytics SDK is shut down last, after listeners have had onDestroy.
        if (this.isAutoAnAnalytics) {
            SGAgent.exitSdk();
        }
    }

    public void onRestart() {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onSaveInstanceState(outState);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityListeners != null) {
            for (IActivityListener activityListener : mActivityListeners) {
                activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            // PermissionHelper is consulted only after every listener has seen the result.
            if (PermissionHelper.getInstance().requestPermissionsResult(requestCode, permissions, grantResults)) {
            }
        }
    }
}
