/*
 * Static entry point a game calls into the SDK through. init stores the activity, request queue
 * and app key through SGAppUtils, SGVolleyQueue and SGInitAppKey and loads server config; when
 * online it also runs the server init and, on success, the float-menu config request, so it
 * belongs before the other calls, most of which read the context back from SGAppUtils.
 * showLoginView and switchAccount go through initData, which reads the saved account list and the
 * "is_switch_login" flag and then quick-logs in with a saved token or opens the login screen. Most
 * other methods check the network, sometimes validate input through SGLoginUtils, and forward to
 * an instance from SGHttpLoginManager.Factory; offline they either report -1 to the listener or
 * only log. State is shared through the static callbacks, the deserialized account list mList and
 * the static values held in SGFastLoginBean and SGRealNameBean.
 */
package com.ixderia.sgsdk.sgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cynevel.sdk.common.DataConfigLoader;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgapp.SGVolleyQueue;
import com.ixderia.sgsdk.sgpay.SGPayActivity;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGInitAppKey;
import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGForumActivity;
import com.ixderia.sgsdk.sguser.httpmanager.SGURLManager;
import com.ixderia.sgsdk.sguser.httpmanager.TimerTaskHelper;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGRealNameCallback;
import com.ixderia.sgsdk.sguser.interfaces.SGRegisterCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGSwitchLoginCallBack;
import com.ixderia.sgsdk.sguser.service.SGFloatWindowService;
import com.ixderia.sgsdk.sguser.view.SGFloatPopupWindow;
import com.ixderia.sgsdkproject.sgtool.UNetworkUtils;
import com.privivex.third.pay.SoulPay;
import com.privivex.third.util.PayCallBack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the class holds one set of callbacks and one cached account list for
 * the whole process.
 */
public class SGSDKManager {
    /**
     * Log tag used by every SGLogUtils and Log call in this class.
     */
    private static final String TAG = "AndLOG";
    private static SharedPreferences preferences;
    /**
     * Account list read from "loginAccount.txt" by initData(); only its last entry is used, for
     * the username and saved token. It is assigned only when a read succeeds, so a failed read
     * leaves the previous list in place.
     */
    private static List<Map<String, String>> mList;
    private static Handler mHandler;
    public static String type = "0";
    public static Boolean isFirsVisitorLogin = false;

    public static SGRealNameCallback realNameCallback;

    /**
     * 设置是否正式环境    stg(测试环境)    prd(正式环境)
     */
    public static void setDebug(boolean debug) {
        // "prd" is the default, and "stg" is used only when debug is true; the same flag is passed
        // on to the pay module.
        String env = "prd";
        if (debug) {
            env = "stg";
        }
        SGURLManager.initURLMgr(env);
        SoulPay.setDebug(debug);

    }

    /**
     * Set only through setRegisterListener in this class.
     */
    public static SGRegisterCallBack registerCallBack;
    /**
     * Holds the callback most recently given to showLoginView, which includes each one passed to
     * switchAccount.
     */
    public static SGLoginCallBack loginCallBacks;

    /**
     * The callback is stored before initData runs, so it is already set by the time any login
     * screen or quick login started there reports back.
     */
    public static void showLoginView(final SGLoginCallBack loginCallBack) {
        loginCallBacks = loginCallBack;
        initData(loginCallBack);
    }

    /**
     * Only hands the callback to the float popup window; no request is made here.
     */
    public static void switchLogin(SGSwitchLoginCallBack switchLoginCallBack) {
        SGFloatPopupWindow.setSwitchLogin(switchLoginCallBack);
    }

    /**
     * Steps run in this order: the context is stored first because every following call reads it
     * back through SGAppUtils.getAppContext().
     */
    public static void init(final Activity context, String appKey) {
        SGAppUtils.setAppContext(context);
        SGVolleyQueue.init(context);
        SGInitAppKey.setAppkey(appKey);
        DataConfigLoader.getInstance().initServerConfigData(SGAppUtils.getAppContext());
        // Offline, init logs and shows a toast; neither the server init nor the float-menu config
        // request is made, and there is no retry here.
        if (!UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            SGLogUtils.d(TAG, "初始化失败 网络连接失败，请检查网络设置");
            SGLogUtils.showToast(SGAppUtils.getAppContext(), "网络连接失败，请检查网络设置");
        } else {
            SGHttpLoginManager.Factory.create().init(new SGHttpSimpleListener() {
                @Override
                public void onRequestCallback(int resultCode, String message) {
                    SGDebug.d(message);
                    // 2000 is the code this class treats as success for every server response it
                    // inspects.
                    if (resultCode == 2000) {
                        // the float menu's config; a failure comes back to this listener to be logged
                        getFloatWindowCount(this);
                    }
                }
            });
        }
    }

    /**
     * Marks the session as a switch, so initData skips the automatic quick login and opens the
     * login screen instead.
     */
    public static void switchAccount(final SGLoginCallBack loginCallBack) {
        //切换账号,回到登陆界面
        SharedPreferences preferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Nothing in this class sets "is_switch_login" back to false, so once set it keeps auto
        // login off on later showLoginView calls.
        editor.putBoolean("is_switch_login", true);
        SGFastLoginBean.setIsLoginSuccess(false);
        // commit() writes synchronously, so the flag is stored before showLoginView reads the same
        // preferences in initData.
        editor.commit();
        showLoginView(loginCallBack);
    }

    public static void setRegisterListener(SGRegisterCallBack registerCallBack) {
        SGSDKManager.registerCallBack = registerCallBack;
    }

    /**
     * 支付界面的显示
     */
    public static void showPayView(String userId, String serverName, String gameOrder, String goods, String body, double price,
                                   String limitPayType, PayCallBack payCallBack) {
        // Opens the pay screen with no real-name check, whatever switch value was stored before.
        SGPayActivity.actionStart(SGAppUtils.getAppContext(), userId, serverName, gameOrder, goods, body, price, limitPayType, payCallBack);
    }

    /**
     * 支付界面的显示
     *
     * @param status 支付实名开关
     */
    public static void showPayView(final int status, final String userId, final String serverName, final String gameOrder, final String goods, final String body, final double price,
                                   final String limitPayType, final PayCallBack payCallBack) {
        // The switch is stored first and then read back to pick the branch: 0 pays directly, 1
        // needs a verified real name, 2 needs a verified real name and an adult, and any other
        // value pays directly. Example: status 2, verified but not adult, shows "支付失败" and
        // payCallBack is not called here.
        SGRealNameBean.setPayRealNameSwitch(status);
        if (SGRealNameBean.getPayRealNameSwitch() == 0) {
            SGPayActivity.actionStart(SGAppUtils.getAppContext(), userId, serverName, gameOrder, goods, body, price, limitPayType, payCallBack);
        } else if (SGRealNameBean.getPayRealNameSwitch() == 1) {
            if (!SGRealNameBean.isRealNameStatus()) {
                SGLogUtils.showToast(SGAppUtils.getAppContext(), "未实名验证,请先进行实名认证！");
                // With switch 1 the pay screen opens after the real-name flow reports back,
                // whatever value isRealNameStatus carries.
                SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "pay_real_name", new SGRealNameCallback() {
                    @Override
                    public void onRealNameAuth(boolean isRealNameStatus) {
                        SGPayActivity.actionStart(SGAppUtils.getAppContext(), userId, serverName, gameOrder, goods, body, price, limitPayType, payCallBack);
                    }
                });
            } else {
                SGPayActivity.actionStart(SGAppUtils.getAppContext(), userId, serverName, gameOrder, goods, body, price, limitPayType, payCallBack);
            }
        } else if (SGRealNameBean.getPayRealNameSwitch() == 2) {
            if (!SGRealNameBean.isRealNameStatus()) {
                SGLogUtils.showToast(SGAppUtils.getAppContext(), "未实名验证，请先进行实名认证！");
                SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "pay_real_name", new SGRealNameCallback() {
                    @Override
                    public void onRealNameAuth(boolean isRealNameStatus) {
                        // When verification did not succeed, nothing further happens and
                        // payCallBack is not called from this method.
                        if (isRealNameStatus) {
                            if (SGRealNameBean.isAdult()) {

                                SGPayActivity.actionStart(SGAppUtils.getAppContext(), userId, serverName, gameOrder, goods, body, price, limitPayType, payCallBack);
                            } else {
                                SGLogUtils.showToast(SGAppUtils.getAppContext(), "支付失败");
                            }
                        }
                    }
                });
            } else {
                if (SGRealNameBean.isAdult()) {
                    SGPayActivity.actionStart(SGAppUtils.getAppContext(), userId, serverName, gameOrder, goods, body, price, limitPayType, payCallBack);
                } else {
                    SGLogUtils.showToast(SGAppUtils.getAppContext(), "支付失败");
                }
            }
        } else {
            SGPayActivity.actionStart(SGAppUtils.getAppContext(), userId, serverName, gameOrder, goods, body, price, limitPayType, payCallBack);
        }

    }

    /*
     * 注册
     */
    public static void registerLogin(String userName, String password, String email, String type, SGSaveLoginTokenListener simpleListener) {
        // When the password check fails this method makes no request and calls nothing itself; any
        // report to the listener comes from SGLoginUtils, which is given the listener.
        if (SGLoginUtils.checkCompleteForPsw(password, simpleListener)) {
            if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
                SGHttpLoginManager.Factory.create().registerLogin(userName, password, email, type, simpleListener);
            } else {
                // The token listener takes a third argument, passed as an empty string on this
                // local failure.
                simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置", "");
            }
        }
    }

    /**
     * Uses the context passed in for both the network check and the request, not the one stored by
     * init.
     */
    public static void getOaidCert(Context context, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(context)) {
            SGHttpLoginManager.Factory.create().getOaidCert(context, simpleListener);
        } else {
            simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
        }
    }

    /**
     * Fire-and-forget: no listener is passed, and offline the call does nothing at all; this
     * overload sends an empty ext.
     */
    public static void activation(Context context, String type) {
        if (UNetworkUtils.isNetworkAvailable(context)) {
            SGHttpLoginManager.Factory.create().activation(context, type, "", null);
        }
    }

    public static void activation(Context context, String type, String ext) {
        if (UNetworkUtils.isNetworkAvailable(context)) {
            SGHttpLoginManager.Factory.create().activation(context, type, ext, null);
        }
    }

    /**
     * The network is checked before the username, so offline an empty username is still reported
     * as a network failure.
     */
    public static void fastLogin(String userName, String password, String isMobile, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            if (!TextUtils.isEmpty(userName)) {
                SGHttpLoginManager.Factory.create().fastLogin(userName, password, isMobile, simpleListener);
            } else {
                simpleListener.onRequestCallback(-1, "账号不能为空");
            }
        } else {
            simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
        }
    }

    /**
     * An empty or null token is reported as an expired session without a request, so a stale saved
     * login lands in the caller's failure branch.
     */
    public static void quickLogin(String token, SGSaveLoginTokenListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            if (!TextUtils.isEmpty(token)) {
                SGHttpLoginManager.Factory.create().quickLogin(token, simpleListener);
            } else {
                simpleListener.onRequestCallback(-1, "登录状态已过期，请重新登录", "");
            }
        } else {
            simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置", "");
        }
    }

    /**
     * When the login real-name switch is 0, no request is made and the listener is not called,
     * even though the device is online.
     */
    public static void getIndulgeTime(String uid, String type, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            if (SGRealNameBean.getLoginRealNameSwitch() != 0) {
                SGHttpLoginManager.Factory.create().getIndulgeTime(uid, type, simpleListener);
            }
        } else {
            simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
        }
    }

    /**
     * Same gate as getIndulgeTime: with the login real-name switch at 0 the logout request is
     * skipped and the listener never hears back.
     */
    public static void loginOut(String loginid, String mid, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            if (SGRealNameBean.getLoginRealNameSwitch() != 0) {
                SGHttpLoginManager.Factory.create().logout(loginid, mid, simpleListener);
            }
        } else {
            simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
        }
    }

    public static void modifyPassword(String password, String newPassword, String type, SGHttpSimpleListener simpleListener) {
        // && stops at the first failing check, so the new password is not checked when the old one
        // already fails.
        if (SGLoginUtils.checkCompleteForPsw(password, simpleListener) && SGLoginUtils.checkCompleteForPsw(newPassword, simpleListener)) {
            if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
                SGHttpLoginManager.Factory.create().modifyPassword(password, newPassword, type, simpleListener);
            } else {
                simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
            }
        }

    }

    public static void getPhoneCode(String mobile, String type, SGHttpSimpleListener simpleListener) {
        // As with passwords, a failed phone check ends the call here with no request; the listener
        // goes to SGLoginUtils for that case.
        if (SGLoginUtils.checkCompleteForPhone(mobile, simpleListener)) {
            if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
                SGHttpLoginManager.Factory.create().getPhoneCode(mobile, type, simpleListener);
            } else {
                simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
            }
        }
    }

    public static void getPhoneCodeFind(String username, String mobile, SGHttpSimpleListener simpleListener) {
        // Checks run in this order: non-empty username, phone format, then network; only the first
        // failure is reported.
        if (!TextUtils.isEmpty(username)) {
            if (SGLoginUtils.checkCompleteForPhone(mobile, simpleListener)) {
                if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
                    SGHttpLoginManager.Factory.create().getPhoneCodeFind(username, mobile, simpleListener);
                } else {
                    simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
                }
            }
        } else {
            simpleListener.onRequestCallback(-1, "账号不能为空");
        }

    }

    public static void bandingPhone(String mobile, String verifyCode, SGHttpSimpleListener simpleListener) {
        if (SGLoginUtils.checkCompleteForPhone(mobile, simpleListener)) {
            if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
                SGHttpLoginManager.Factory.create().bandingPhone(mobile, verifyCode, simpleListener);
            } else {
                simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
            }
        }
    }

    public static void unBandingPhone(String mobile, String verifyCode, SGHttpSimpleListener simpleListener) {
        if (SGLoginUtils.checkCompleteForPhone(mobile, simpleListener)) {
            if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
                SGHttpLoginManager.Factory.create().unBandingPhone(mobile, verifyCode, simpleListener);
            } else {
                simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
            }
        }
    }

    public static void findBackPassword(String userName, String password, String mobile, String verifyCode, SGHttpSimpleListener simpleListener) {
        if (!TextUtils.isEmpty(userName)) {
            // The phone is checked before the password; if the phone fails, the password check
            // does not run.
            if (SGLoginUtils.checkCompleteForPhone(mobile, simpleListener) && SGLoginUtils.checkCompleteForPsw(password, simpleListener)) {
                if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
                    SGHttpLoginManager.Factory.create().findBackPassword(userName, password, mobile, verifyCode, simpleListener);
                } else {
                    simpleListener.onRequestCallback(-1, "网络连接失败，请检查网络设置");
                }
            }
        } else {
            simpleListener.onRequestCallback(-1, "账号不能为空");
        }

    }

    public static void upReportData(String area, String gameId, String nickName, String vip) {
        // the role the customer service page posts
        SGFastLoginBean.setGusername(nickName);
        // The role values are stored in SGFastLoginBean before the network check, so they are kept
        // even when the report cannot be sent.
        SGFastLoginBean.setGsrvname(area);
        SGFastLoginBean.setGuserid(gameId);
        SGFastLoginBean.setGviplev(vip);
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            SGHttpLoginManager.Factory.create().upReportData(area, gameId, nickName, vip);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
            // Offline the failure only shows a toast; there is no listener to inform and no retry.
            SGLogUtils.showToast(SGAppUtils.getAppContext(), "数据上报失败");
        }
    }

    public static void smsCodeVerify(String mobile, String verify_code, String type, SGHttpSimpleListener simpleListener) {
        // From here on, several forwarders only log when offline; the listener is not called, so
        // callers get no reply in that case.
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            SGHttpLoginManager.Factory.create().smsCodeVerify(mobile, verify_code, type, simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }
    }

    public static void gameForum(SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            SGHttpLoginManager.Factory.create().gameForum(simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }
    }

    public static void showGameForum() {
        // Opens the forum screen directly; unlike gameForum it makes no request of its own.
        SGForumActivity.actionStart(SGAppUtils.getAppContext());
    }

    public static void adDataStatistics(String type, String data, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Offline the statistics are not sent or queued; only a debug log line is written.
            SGHttpLoginManager.Factory.create().adDataStatistics(type, data, simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }
    }

    /**
     * With a saved username and password, this shows the loading dialog and logs in with them;
     * otherwise a random guest account is registered. Offline, it only logs, and the callback is
     * never called.
     */
    public static void visitorLogin(final SGLoginCallBack loginCallBack) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            String userName = SGFastLoginBean.getUsername();
            String password = SGFastLoginBean.getPwd();
            // Both the saved username and password must be non-empty to reuse the saved account;
            // if either is missing, a new random pair is used instead.
            if (userName != null && userName.length() != 0 && password != null && password.length() != 0) {
                //已有游客账号，显示加载dialog
                ((Activity) SGAppUtils.getAppContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogFactory.showDialog(SGAppUtils.getAppContext());
                    }
                });
            } else {
                //没有游客账号，随机生成一个账号
                userName = SGLoginUtils.CreateRandomUserName();
                password = SGLoginUtils.CreateRandomPassword();
            }
            // A new guest account is registered with an empty email and the name and password
            // above; a saved one logs in with them.
            SGHttpLoginManager.Factory.create().visitorLogin("", userName, password, new SGHttpSimpleListener() {
                @Override
                public void onRequestCallback(int resultCode, String message) {
                    // The dialog is dismissed on every result, including the random-account path
                    // where none was shown.
                    DialogFactory.dismissDialog();
                    if (resultCode == 2000) {
                        //成功时 message 为 mid
                        loginCallBack.loginSuccess(message, SGFastLoginBean.getToken());
                    } else {
                        loginCallBack.loginFail(resultCode, message);
                    }
                }
            });
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }

    }

    public static void visitorLogin(String email, String userName, String password, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Unlike the callback overload above, this passes the caller's own email and
            // credentials and shows no dialog.
            SGHttpLoginManager.Factory.create().visitorLogin(email, userName, password, simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }
    }

    public static void getPhoneRegisterSms(String mobile, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Offline only a debug log is written; the listener is not called.
            SGHttpLoginManager.Factory.create().getPhoneRegisterSms(mobile, simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }
    }

    public static void getOldToNewPhoneSms(String type, String mobile, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Offline only a debug log is written; the listener is not called.
            SGHttpLoginManager.Factory.create().getOldToNewPhoneSms(type, mobile, simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }
    }

    public static void authOldMobile(String verify_code, String mobile, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Offline only a debug log is written; the listener is not called.
            SGHttpLoginManager.Factory.create().authOldMobile(verify_code, mobile, simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }

    }

    public static void authNewMobile(String mobile, String verify_code, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Offline only a debug log is written; the listener is not called.
            SGHttpLoginManager.Factory.create().authNewMobile(mobile, verify_code, simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
        }
    }

    /**
     * The float window's lifetime is tied to SGFloatWindowService; removeFloat stops that same
     * service.
     */
    public static void createFloat() {
        //开启悬浮窗Service
        SGFloatWindowService.actionStart(SGAppUtils.getAppContext());
    }

    public static void removeFloat() {
        // Stopping the service removes the window in its onDestroy.
        SGAppUtils.getAppContext().stopService(new android.content.Intent(SGAppUtils.getAppContext(), SGFloatWindowService.class));
    }

    public static void determineNewUser(SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Offline this logs and shows a short toast, but the listener is not called.
            SGHttpLoginManager.Factory.create().determineNewUser(simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
            ToastUtils.showShort(SGAppUtils.getAppContext(), "网络连接失败，请检查网络设置");
        }
    }

    public static void realNameAuth(String mobile, String verifyCode, String realName, String idcard, SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Offline this logs and shows a toast, and the listener is not called, so the
            // real-name screen gets no reply.
            SGHttpLoginManager.Factory.create().realNameAuth(mobile, verifyCode, realName, idcard, simpleListener);//居民身份证验证
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
            ToastUtils.showShort(SGAppUtils.getAppContext(), "网络连接失败，请检查网络设置");
        }
    }

    public static void getFloatWindowCount(SGHttpSimpleListener simpleListener) {
        if (UNetworkUtils.isNetworkAvailable(SGAppUtils.getAppContext())) {
            // Called from init after a successful server init, with init's own listener, so its
            // result is only logged there.
            SGHttpLoginManager.Factory.create().getFloatWindowCount(simpleListener);
        } else {
            SGLogUtils.d(TAG, "网络连接失败，请检查网络设置");
            ToastUtils.showShort(SGAppUtils.getAppContext(), "网络连接失败，请检查网络设置");
        }

    }

    /**
     * Reads the serialized account list written under "loginAccount.txt". Any exception, such as a
     * missing file or an object of another class, is only logged, and mList keeps its earlier
     * value.
     */
    private static void initData() {
        ObjectInputStream inputStream = null;
        try {
            FileInputStream in = SGAppUtils.getAppContext().openFileInput("loginAccount.txt");
            inputStream = new ObjectInputStream(in);
            // The cast is unchecked, so the element types are not verified until the map entries
            // are read in initData(SGLoginCallBack).
            mList = (List<Map<String, String>>) inputStream.readObject();
            SGLogUtils.e(TAG, "mlist == " + mList.size());
        } catch (Exception e) {
            SGLogUtils.d(TAG, "Exception  " + e.toString());
        } finally {
            if (inputStream != null)
                try {
                    // Closing the ObjectInputStream also closes the FileInputStream it wraps.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Chooses one of three routes: a saved account with a token and no switch flag shows the
     * dialog and quick-logs in via enterGame; a saved account otherwise opens the login screen
     * with false; no account opens it with true and login type 2. Example: after switchAccount,
     * with a last entry of userName "a" and token "t", the flag is true, so the second route runs.
     */
    private static void initData(SGLoginCallBack loginCallBack) {
        SGLogUtils.e(TAG, "文件是否存在：：" + SGSDKManager.fileExsit());
        if (SGSDKManager.fileExsit()) {
            try {
                SharedPreferences preferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                initData();
                String account = "";
                String token = "";
                // An empty or null list leaves account and token as empty strings, which falls
                // through to the no-account branch.
                if (mList != null && mList.size() > 0) {
                    account = mList.get(mList.size() - 1).get("userName");
                    token = mList.get(mList.size() - 1).get("token");
                }
                Boolean isSwitchLogin = preferences.getBoolean("is_switch_login", false);
                // The token must be non-null and non-empty as well; an account saved without a
                // token is treated like a switch and goes to the login screen.
                if (account != null && account.length() != 0 && !isSwitchLogin && token != null && !token.equals("")) {
                    ((Activity) SGAppUtils.getAppContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogFactory.showDialog(SGAppUtils.getAppContext());
                        }
                    });

                    enterGame(token, loginCallBack);
                    SGFastLoginBean.setLoginType(1);
                } else if (account != null && account.length() != 0) {
                    SGFastLoginBean.setLoginType(1);
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), false, loginCallBack);
                } else {
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), true, loginCallBack);
                    SGFastLoginBean.setLoginType(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SGDebug.e("initData:" + e.getMessage());
            }

        } else {
            // When neither file is present, login type 2 is set and the login screen opens with
            // true, the same as the empty-list case.
            SGFastLoginBean.setLoginType(2);
            SGLoginActivity.actionStart(SGAppUtils.getAppContext(), true, loginCallBack);
        }


    }

    //判断文件是否存在
    public static Boolean fileExsit() {
        // Returns true when either name appears in the app's private files list; it does not check
        // that the file can be read.
        String[] filesNames = SGAppUtils.getAppContext().fileList();
        for (String filesName : filesNames) {
            if (filesName.equals("loginAccount.txt") || filesName.equals("user_info")) {
                return true;
            }
        }
        return false;
    }

    //判断为新用户或老用户
    private static void determineNewUserOrOldUser(final SGLoginCallBack loginCallBack) {
        determineNewUser(new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int resultCode, String message) {
                if (2000 == resultCode) {
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), false, loginCallBack);
                    Log.d(TAG, message);
                } else {
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), true, loginCallBack);
                    Log.d(TAG, message);
                }
            }
        });
    }

    //使用已保存的 token 快速登录
    private static void enterGame(final String token, final SGLoginCallBack loginCallBack) {
        // Success (2000) alone is not enough: the callback fires only when the real name is
        // verified or the real-name config is 3, and then the polling task starts. Codes 1228,
        // 2120, 2121 and 2122 open the curfew screen with the server message and do not call the
        // callback.
        quickLogin(token, new SGSaveLoginTokenListener() {
            @Override
            public void onRequestCallback(int resultCode, String message, String token) {
                DialogFactory.dismissDialog();
                // isTips is always false here; it is passed to the login screen and stored in
                // SGFastLoginBean.
                Boolean isTips = false;
                if (2000 == resultCode) {
                    if (SGFastLoginBean.getIsRealNameStatus() || SGFastLoginBean.getRealNameConfig() == 3) {
                        ToastUtils.showShort(SGAppUtils.getAppContext(), "登录成功");
                        //登陆成功
                        loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
                        //开启轮询
                        TimerTaskHelper.getInstance().polledNetworkTask(null);
                    } else {
                        SGLoginActivity.actionStart(SGAppUtils.getAppContext(), isTips, loginCallBack);
                        SGFastLoginBean.setIsTipsSuccess(isTips);
                    }
                } else if (resultCode == 1228) {
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", message);
                } else if (resultCode == 2121 || resultCode == 2122) {
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", message);
                } else if (resultCode == 2120) {
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", message);

                } else {
                    // Any other code is reported with a fixed expired-session message in place of
                    // the server's, then the login screen opens so the user can sign in again.
                    loginCallBack.loginFail(resultCode, "登录状态已过期，请重新登录");
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), isTips, loginCallBack);
                }

            }
        });
    }

    //打开隐私协议窗口
    public static void privacy(Context activity, String msg) {
        // Reuses the login activity in "privacy_unity" mode to show msg; it opens with the context
        // passed in, not the stored one.
        SGLoginActivity.actionStart(activity, "privacy_unity", msg);
    }
}
