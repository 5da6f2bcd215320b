/*
 * Sends a game SDK's account requests to server endpoints and passes each outcome to a caller's
 * listener: start-up registration, account creation, password, token and guest login, logout,
 * password changes, phone binding and SMS codes, real-name checks, role data and event or ad
 * reports. Every method builds an SGTreeMap of fields, adds a sig computed by MD5Utils from the
 * fields already put, and posts the map through SGJsonRequest to a URL looked up by key in
 * SGURLManager. A response code of 2000 marks success; methods that report back give their
 * listener that code with a message or value, or -1 when the request itself fails. Login replies
 * fill the static SGFastLoginBean and SGRealNameBean holders and the user_info preferences, and
 * later calls such as getIndulgeTime, modifyPassword, bandingPhone, gameForum and realNameAuth
 * read those values back, so they depend on a login having completed. Factory hands out one shared
 * implementation.
 */
package com.ixderia.sgsdk.sgsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.cynevel.record.RecordAgent;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGInitAppKey;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;
import com.ixderia.sgsdk.sguser.bean.SGRetCodeBean;
import com.ixderia.sgsdk.sguser.httpmanager.SGJsonRequest;
import com.ixderia.sgsdk.sguser.httpmanager.SGRequestListener;
import com.ixderia.sgsdk.sguser.httpmanager.SGURLManager;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;
import com.ixderia.sgsdk.sguser.view.SGTreeMap;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;

import org.json.JSONObject;

public interface SGHttpLoginManager {

    /**
     * Log tag for every SGLogUtils call below; as an interface field it is implicitly public,
     * static and final, so the nested implementation uses it unqualified.
     */
    public final static String TAG = "AndLOG";

    /**
     * Holds the shared implementation that create hands out.
     */
    public class Factory {
        /**
         * Stays null until the first create call. It is public and static, so any code can read
         * the instance or set it back to null, and the next create then builds a new one.
         */
        public static SGHttpLoginManagerImpl slImpl = null;

        /**
         * After the first call, returns the same SGHttpLoginManagerImpl on every call, so all
         * callers share one object. The implementation has no instance fields, so all login state
         * lives in the static bean classes, not in this object.
         */
        public static SGHttpLoginManager create() {
            if (slImpl == null) {
                slImpl = new SGHttpLoginManagerImpl();
            }
            return slImpl;
        }
    }
    /**
     * 获取OAID证书
     */
    void getOaidCert(Context context, SGHttpSimpleListener simpleListener);

    /*
    激活上报*/
    void activation(Context context, String eventId, String ext, final SGHttpSimpleListener simpleListener);


    //    登录初始化
    void init(final SGHttpSimpleListener simpleListener);

    //    注册登录
    void registerLogin(String id, String password, String Email, String type, final SGSaveLoginTokenListener simpleListener);

    //    普通登录
    void fastLogin(String id, final String password, String type, final SGHttpSimpleListener simpleListener);

    //    快捷登录
    void quickLogin(String token, final SGSaveLoginTokenListener simpleListener);

    //    轮询剩余在线时长
    void getIndulgeTime(String mid, String type, final SGHttpSimpleListener simpleListener);

    //    退出登录
    void logout(String loginid, String mid, final SGHttpSimpleListener simpleListener);

    //    修改密码
    void modifyPassword(String password, String newPassword, String type, final SGHttpSimpleListener simpleListener);

    //  获取手机验证码 (绑定)
    void getPhoneCode(String mobile, String type, final SGHttpSimpleListener simpleListener);

    //    绑定手机
    void bandingPhone(final String mobile, String verifyCode, final SGHttpSimpleListener simpleListener);

    //    解绑手机
    void unBandingPhone(String mobile, String verifyCode, final SGHttpSimpleListener simpleListener);

    //  获取手机验证码 (找回密码)
    void getPhoneCodeFind(String username, String mobile, final SGHttpSimpleListener simpleListener);

    //    找回密码
    void findBackPassword(String userName, String password, String mobile, String verifyCode, final SGHttpSimpleListener simpleListener);

    //    更新角色数据
    void upReportData(String area, String gameId, String nickName, String vip);

    //    核实短信验证码
    void smsCodeVerify(String mobile, String verifyCode, String type, final SGHttpSimpleListener simpleListener);

    /**
     * 打开论坛
     *
     * @param simpleListener
     */
    void gameForum(final SGHttpSimpleListener simpleListener);

    /**
     * 广告数据统计
     *
     * @param type
     * @param data
     */
    void adDataStatistics(String type, String data, final SGHttpSimpleListener simpleListener);

    /**
     * 游客登录
     */
    void visitorLogin(String email, String userName, String password, final SGHttpSimpleListener simpleListener);

    //    注册手机
    void getPhoneRegisterSms(String mobile, final SGHttpSimpleListener simpleListener);

    //    更换绑定手机获取短信验证码
    void getOldToNewPhoneSms(String type, String mobile, final SGHttpSimpleListener simpleListener);

    //    核实原手机
    void authOldMobile(String verify_code, String mobile, final SGHttpSimpleListener simpleListener);

    //    核实新手机
    void authNewMobile(String mobile, String verify_code, final SGHttpSimpleListener simpleListener);

    //    确定新用户
    void determineNewUser(final SGHttpSimpleListener simpleListener);

    //    获取浮标内容个数
    void getFloatWindowCount(final SGHttpSimpleListener simpleListener);

    //    实名认证
    void realNameAuth(String mobile, String verifyCode, String realName, String idcard, final SGHttpSimpleListener simpleListener);


    /**
     * Implements each request with the same outline: fill the map, sign it, post it, and on a 2000
     * code update the static beans before or after notifying the listener, depending on the
     * method. Several methods use fixed type codes, such as "2" for password recovery and "4" for
     * phone registration and guest login, that appear only in the maps they send.
     */
    class SGHttpLoginManagerImpl implements SGHttpLoginManager {

        /**
         * Fetches certificate text for the OAID service. Unlike the other requests, it takes the
         * app key from DeviceUtil.getAppKey with the passed context rather than from SGInitAppKey,
         * and it sends only appkey plus sig.
         */
        @Override
        public void getOaidCert(final Context context, final SGHttpSimpleListener simpleListener) {
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", DeviceUtil.getAppKey(context));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            // The JSON object is built only for the debug log; the request below is posted from
            // params.
            JSONObject json = new JSONObject(params);
            SGLogUtils.d(TAG, json.toString());
            SGLogUtils.d(TAG, "获取oaid证书：" + SGURLManager.getURL("ANDROID_OAID_CERT"));
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "轮询Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    // Success needs both code 2000 and a non-empty data.content, and the listener
                    // then gets 2000 with the certificate text. A 2000 reply with empty content
                    // and any other code both end in -1 with the same message, so the caller
                    // cannot tell these two cases apart.
                    if (code == 2000) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String content = dataJson.optString("content");
                        if (!TextUtils.isEmpty(content)) {
                            simpleListener.onRequestCallback(code, content);
                        } else {
                            simpleListener.onRequestCallback(-1, "初始化失败");
                        }
                    } else {
                        simpleListener.onRequestCallback(-1, "初始化失败");
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    // Transport errors pass the request's own error text straight to the listener,
                    // with -1.
                    simpleListener.onRequestCallback(-1, error);
                }
            }, context, SGURLManager.getURL("ANDROID_OAID_CERT"), params);
        }

        /**
         * Reports a tracking event. The interface's eventId arrives here as type and is sent as
         * event_id. Outcomes are only logged: simpleListener is never called on any path, so
         * callers get no completion signal. The whole build-and-send sits in a try, so an
         * exception while collecting device data is printed instead of propagating.
         */
        @Override
        public void activation(final Context context, final String type, String ext, final SGHttpSimpleListener simpleListener) {
            try {
                SGTreeMap params = new SGTreeMap();
                params.putString("appkey", DeviceUtil.getAppKey(context));
                // channel and both device ids are read through the application context, while
                // appkey uses the context that was passed in.
                params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
                params.putString("event_id", type);
                params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
                // device_id and distinct_id are both filled from getNewDeviceId, here and in most
                // methods below, so the server receives the same identifier under two keys.
                params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
                String sign = MD5Utils.getMD5String(params);
                params.putString("sig", sign);
                // ext is put after sig is computed. It travels with the request but is not covered
                // by the signature, and moving it above the signing line would change the computed
                // sig.
                params.putString("ext", ext);
                JSONObject json = new JSONObject(params);
                SGLogUtils.d(TAG, json.toString());
                SGLogUtils.d(TAG, "埋点上报：" + SGURLManager.getURL("BUTTON_ACTIVATION"));
                // Only the 2000 check matters here; the event name is logged on both success and
                // failure, and nothing is stored.
                SGJsonRequest.sendPostRequest(new SGRequestListener() {
                    @Override
                    public void onSuccessRequest(JSONObject jsonObject) {
                        SGLogUtils.d(TAG, "轮询Response：" + jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        String codeMsg = jsonObject.optString("codemsg");
                        if (code == 2000) {
                            SGLogUtils.d(TAG, "埋点上报成功：" + type);
                        } else {
                            SGLogUtils.d(TAG, "埋点上报失败：" + type);
                        }
                    }

                    @Override
                    public void onErrorRequest(String error) {
                        SGLogUtils.d(TAG, "埋点上报失败：" + error);
                    }
                }, context, SGURLManager.getURL("BUTTON_ACTIVATION"), params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Registers the app and device with the server. It sends the app key from SGInitAppKey,
         * the channel, the platform, the package name, app, SDK and OS versions, the device model,
         * and the device identifiers IMEI, OAID, Android ID, MAC and device id. It takes no
         * Context and uses SGAppUtils.getAppContext() for every lookup and for the request itself.
         */
        @Override
        public void init(final SGHttpSimpleListener simpleListener) {
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
            params.putString("platform", DeviceUtil.getOSType());
            params.putString("bundleid", SGAppUtils.getAppContext().getPackageName());
            params.putString("appver", DeviceUtil.getVersionName(SGAppUtils.getAppContext()));
            params.putString("sdkver", DeviceUtil.getSdkVersion());
            params.putString("systemver", DeviceUtil.getOSVersion());
            params.putString("model", DeviceUtil.getModel());
            params.putString("imei", DeviceUtil.getIMEI(SGAppUtils.getAppContext()));
            params.putString("oaid", DeviceUtil.getOAID(SGAppUtils.getAppContext()));
            params.putString("androidid", DeviceUtil.getAndroidId(SGAppUtils.getAppContext()));
            params.putString("mac", DeviceUtil.getMacAddress(SGAppUtils.getAppContext()));
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String signature = MD5Utils.getMD5String(params);
            params.putString("sig", signature);
            JSONObject json = new JSONObject(params);
            SGLogUtils.d(TAG, json.toString());
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    // The log prefixes the response with the init URL because the request line
                    // itself is not logged separately, apart from the JSON of params above.
                    SGLogUtils.d(TAG, SGURLManager.getURL("STRING_INIT_URL") + "轮询Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    // Both branches pass the server's code and codemsg unchanged, so success and
                    // failure differ only in the code the listener sees. Nothing from the response
                    // is cached.
                    if (code == 2000) {
                        simpleListener.onRequestCallback(code, codeMsg);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, error);
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("STRING_INIT_URL"), params);
        }

        //      注册
        @Override
        public void registerLogin(final String id, final String password, final String Email, final String type, final SGSaveLoginTokenListener simpleListener) {
            // Creates an account and logs it in in one step. The float-window flag is cleared
            // first; only getFloatWindowCount and realNameAuth in this class set it true again.
            // Type "1" sends the password as given, and a later step saves an empty pwd_value; any
            // other type sends its MD5 and saves the plain password. Example: type "2" with
            // "abc123" sends MD5("abc123") as pwd, then stores "abc123" in SGFastLoginBean and in
            // user_info.
            SGFastLoginBean.setIsShowFloatWindow(false);
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("username", id);
            params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
            params.putString("platform", DeviceUtil.getOSType());
            params.putString("type", type);
            String newPwd;
            // type is compared by calling equals on it, so a null type throws here before any
            // request is sent.
            if (type.equals("1")) {
                newPwd = password;
            } else {
                newPwd = MD5Utils.getMD5String(password);
            }
            params.putString("pwd", newPwd);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            // Unlike fastLogin and quickLogin, this method writes no request log, so pwd never
            // appears in the debug output on this path.
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, SGURLManager.getURL("USER_REGISTER_URL") + " Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        // On 2000, every account field is read from data with opt getters. Missing
                        // strings come back as "" and missing booleans as false, rather than
                        // throwing.
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        final String mid = dataJson.optString("mid");
                        final String token = dataJson.optString("token");
                        String username = dataJson.optString("username");
                        String loginid = dataJson.optString("loginid");
                        String mobile = dataJson.optString("mobile");
                        boolean phoneStatus = dataJson.optBoolean("phone_status");
                        boolean passWordStatus = dataJson.optBoolean("pwd_status");
                        boolean realNameStatus = dataJson.optBoolean("realname_status");
                        SGFastLoginBean.setMid(mid);
                        SGFastLoginBean.setToken(token);
                        SGFastLoginBean.setUsername(username);
                        SGFastLoginBean.setIsLoginSuccess(true);
                        // setIsRealNameStatus(false) is overwritten four lines down by the
                        // server's realname_status, so the value from the response is the one that
                        // remains.
                        SGFastLoginBean.setIsRealNameStatus(false);
                        SGFastLoginBean.setLoginId(loginid);
                        SGFastLoginBean.setMobile(mobile);
                        SGFastLoginBean.setIsPhoneStatus(phoneStatus);
                        SGFastLoginBean.setIsRealNameStatus(realNameStatus);
                        SGFastLoginBean.setIsPassWordStatus(passWordStatus);
                        // Saves the account for later sessions: account_value gets the username
                        // from the response, quick_login gets the new token, and is_switch_login
                        // is reset to false. commit writes synchronously before the indulge fields
                        // are read.
                        SharedPreferences mySharedPreferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        // The same type check as before the request: a type "1" account keeps no
                        // password locally, and SGFastLoginBean's password is left as it was.
                        if (type.equals("1")) {
                            editor.putString("pwd_value", "");
                        } else {
                            SGFastLoginBean.setPwd(password);
                            editor.putString("pwd_value", password);
                        }
                        editor.putString("account_value", username);
                        editor.putBoolean("is_switch_login", false);
                        editor.putString("quick_login", token);
                        editor.commit();

                        // indulge_info fills SGRealNameBean with the real-name flag, the adult
                        // flag, the name_sw switch, the seconds already spent online, and
                        // callback_minutes as the poll interval. getIndulgeTime later refreshes
                        // only the online seconds. fastLogin and quickLogin read the same block.
                        JSONObject indulgeInfo = dataJson.optJSONObject("indulge_info");
                        SGRealNameBean.setRealNameStatus(indulgeInfo.optBoolean("realname_status"));
                        SGRealNameBean.setAdult(indulgeInfo.optBoolean("is_adult"));
                        int loginRealNameSwitch = indulgeInfo.optInt("name_sw");
                        SGRealNameBean.setLoginRealNameSwitch(loginRealNameSwitch);
                        long online_seconds = indulgeInfo.optLong("online_seconds");
                        SGRealNameBean.setOnlineSeconds(online_seconds);
                        int callback_minutes = indulgeInfo.optInt("callback_minutes");
                        SGRealNameBean.setPollInterval(callback_minutes);
                        // The Tracking call gets mid before any listener runs. Then simpleListener
                        // receives the token, and the global SGSDKManager.registerCallBack, if one
                        // is set, gets registerSuccess with mid and token.
                        Tracking.setRegisterWithAccountID(mid);
                        simpleListener.onRequestCallback(code, codeMsg, token);
                        if (SGSDKManager.registerCallBack != null) {
                            SGSDKManager.registerCallBack.registerSuccess(mid, token);
                        }
                    } else {
                        // When the server refuses, the listener gets the server's code and message
                        // with an empty token, and registerCallBack gets registerFail. A transport
                        // error below notifies only the listener, not registerCallBack.
                        simpleListener.onRequestCallback(code, codeMsg, "");
                        if (SGSDKManager.registerCallBack != null) {
                            SGSDKManager.registerCallBack.registerFail(code, codeMsg);
                        }
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "注册失败", "");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_REGISTER_URL"), params);
        }

        //        普通登录
        @Override
        public void fastLogin(String userName, final String passWord, String type, final SGHttpSimpleListener simpleListener) {
            // Logs in with a username and password. Type "1" adds isMobile and sends pwd as given;
            // other types send the MD5 of the trimmed password. Example: " abc " with type "0"
            // sends MD5("abc"), yet the success path stores the untrimmed " abc " in
            // SGFastLoginBean. On success, the listener receives the token as its message.
            SGFastLoginBean.setIsShowFloatWindow(false);
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("username", userName);
            if (type.equals("1")) {
                params.putString("isMobile", type);
                params.putString("pwd", passWord);
            } else {
                params.putString("pwd", MD5Utils.getMD5String(passWord.trim()));
            }
            params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
            params.putString("platform", DeviceUtil.getOSType());
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            // json exists only for the log lines. The request below is posted from params, which
            // still carries pwd, so removing the key here has no effect on what is sent.
            final JSONObject json = new JSONObject(params);
            // keep the password out of the log
            json.remove("pwd");
            SGLogUtils.d(TAG, "登录Url：" + SGURLManager.getURL("USER_LOGIN_URL"));
            SGLogUtils.d(TAG, "登录Request body：" + json.toString());
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    // Parsing sits in a try: an exception thrown while reading the response is
                    // printed, and the listener receives nothing for that response.
                    try {
                        SGLogUtils.d(TAG, "登录Response：" + jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        String codeMsg = jsonObject.optString("codemsg");
                        if (2000 == code) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            String mid = dataJson.optString("mid");
                            final String token = dataJson.optString("token");
                            String mobile = dataJson.optString("mobile");
                            String username = dataJson.optString("username");
                            boolean phoneStatus = dataJson.optBoolean("phone_status");
                            boolean passWordStatus = dataJson.optBoolean("pwd_status");
                            boolean realNameStatus = dataJson.optBoolean("realname_status");
                            String loginid = dataJson.optString("loginid");
                            SGFastLoginBean.setMid(mid);
                            SGFastLoginBean.setToken(token);
                            SGFastLoginBean.setMobile(mobile);
                            SGFastLoginBean.setUsername(username);
                            // The bean keeps the password exactly as typed, not the hashed or
                            // trimmed form; gameForum hashes this stored value later.
                            SGFastLoginBean.setPwd(passWord);
                            SGFastLoginBean.setIsPhoneStatus(phoneStatus);
                            SGFastLoginBean.setIsRealNameStatus(realNameStatus);
                            SGFastLoginBean.setIsPassWordStatus(passWordStatus);
                            SGFastLoginBean.setLoginId(loginid);
                            JSONObject indulgeInfo = dataJson.optJSONObject("indulge_info");
                            SGRealNameBean.setRealNameStatus(indulgeInfo.optBoolean("realname_status"));
                            SGRealNameBean.setAdult(indulgeInfo.optBoolean("is_adult"));
                            int loginRealNameSwitch = indulgeInfo.optInt("name_sw");
                            SGRealNameBean.setLoginRealNameSwitch(loginRealNameSwitch);
                            long online_seconds = indulgeInfo.optLong("online_seconds");
                            SGRealNameBean.setOnlineSeconds(online_seconds);
                            int callback_minutes = indulgeInfo.optInt("callback_minutes");
                            SGRealNameBean.setPollInterval(callback_minutes);
                            // The listener is called before is_switch_login and
                            // setIsLoginSuccess(true) are written, so code inside the callback
                            // still sees the previous login flag. Unlike registerLogin, this path
                            // leaves account_value, pwd_value and quick_login in user_info
                            // untouched.
                            simpleListener.onRequestCallback(code, token);
                            SharedPreferences mySharedPreferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putBoolean("is_switch_login", false);
                            SGFastLoginBean.setIsLoginSuccess(true);
                            editor.commit();
                        } else {
                            simpleListener.onRequestCallback(code, codeMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    // Any transport error is reported to the listener with one fixed failure
                    // message; the error text itself is discarded.
                    simpleListener.onRequestCallback(-1, "登录失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_LOGIN_URL"), params);
        }

        //        快捷登录
        @Override
        public void quickLogin(final String token, final SGSaveLoginTokenListener simpleListener) {
            // Logs in again with a saved token instead of a password. The token is signed and
            // sent, but removed from the logged JSON. On success, the beans are filled as in
            // fastLogin, except that no password is stored; the listener then gets code, codemsg
            // and the token the server returned.
            SGFastLoginBean.setIsShowFloatWindow(false);
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
            params.putString("platform", DeviceUtil.getOSType());
            params.putString("token", token);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            // As in fastLogin, the removal affects only the logged JSON; params still sends the
            // token.
            final JSONObject json = new JSONObject(params);
            // keep the login token out of the log
            json.remove("token");
            SGLogUtils.d(TAG, "快捷登录Url：" + SGURLManager.getURL("USER_QUICK_LOGIN_URL"));
            SGLogUtils.d(TAG, "快捷登录Request body：" + json.toString());
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    try {
                        SGLogUtils.d(TAG, "登录Response：" + jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        String codeMsg = jsonObject.optString("codemsg");
                        if (2000 == code) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            String mid = dataJson.optString("mid");
                            // This local token shadows the method's token parameter, so the
                            // listener and SGFastLoginBean get the token from the response, not
                            // the one that was sent. The quick_login entry in user_info is not
                            // rewritten here.
                            final String token = dataJson.optString("token");
                            String mobile = dataJson.optString("mobile");
                            String username = dataJson.optString("username");
                            boolean phoneStatus = dataJson.optBoolean("phone_status");
                            boolean passWordStatus = dataJson.optBoolean("pwd_status");
                            boolean realNameStatus = dataJson.optBoolean("realname_status");
                            String loginid = dataJson.optString("loginid");
                            SGFastLoginBean.setMid(mid);
                            SGFastLoginBean.setToken(token);
                            SGFastLoginBean.setMobile(mobile);
                            SGFastLoginBean.setUsername(username);
                            SGFastLoginBean.setIsPhoneStatus(phoneStatus);
                            SGFastLoginBean.setIsRealNameStatus(realNameStatus);
                            SGFastLoginBean.setIsPassWordStatus(passWordStatus);
                            SGFastLoginBean.setLoginId(loginid);
                            // Here the login flag is set before the listener runs, the reverse of
                            // fastLogin's order.
                            SGFastLoginBean.setIsLoginSuccess(true);
                            JSONObject indulgeInfo = dataJson.optJSONObject("indulge_info");
                            SGRealNameBean.setRealNameStatus(indulgeInfo.optBoolean("realname_status"));
                            SGRealNameBean.setAdult(indulgeInfo.optBoolean("is_adult"));
                            int loginRealNameSwitch = indulgeInfo.optInt("name_sw");
                            SGRealNameBean.setLoginRealNameSwitch(loginRealNameSwitch);
                            long online_seconds = indulgeInfo.optLong("online_seconds");
                            SGRealNameBean.setOnlineSeconds(online_seconds);
                            int callback_minutes = indulgeInfo.optInt("callback_minutes");
                            SGRealNameBean.setPollInterval(callback_minutes);
                            simpleListener.onRequestCallback(code, codeMsg, token);
                            SharedPreferences mySharedPreferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putBoolean("is_switch_login", false);
                            editor.commit();
                        } else {
                            simpleListener.onRequestCallback(code, codeMsg, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SGDebug.e("quickLogin error " + e.getMessage());
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    // Every transport error is reported with the same message saying the login has
                    // expired, whatever the actual error was; the error text is dropped.
                    simpleListener.onRequestCallback(-1, "登录状态已过期，请重新登录", "");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_QUICK_LOGIN_URL"), params);
        }

        /**
         * Polls the server for the remaining online time of the given mid. loginid is taken from
         * SGFastLoginBean rather than from a parameter, so it is whatever the last login, register
         * or guest login stored. The type argument does not appear in the request.
         */
        @Override
        public void getIndulgeTime(final String mid, final String type, final SGHttpSimpleListener simpleListener) {
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
            params.putString("loginid", SGFastLoginBean.getLoginId());
            params.putString("mid", mid);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            JSONObject json = new JSONObject(params);
            SGLogUtils.d(TAG, "轮询剩余在线时长Url：" + SGURLManager.getURL("USER_GET_INDULGE_TIME_URL"));
            SGLogUtils.d(TAG, "轮询Request：" + json.toString());
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "轮询Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (code == 2000) {
                        // online_seconds is read from the top level of the response, not from a
                        // data object as on the login paths, and it replaces the value
                        // SGRealNameBean holds. The listener then gets 2000 with the mid that was
                        // passed in.
                        long online_seconds = jsonObject.optLong("online_seconds");
                        SGRealNameBean.setOnlineSeconds(online_seconds);
                        simpleListener.onRequestCallback(code, mid);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, error);
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_GET_INDULGE_TIME_URL"), params);
        }

        /**
         * Ends the session on the server for the given loginid and mid. Only a 2000 reply clears
         * the login flag in SGFastLoginBean. The token, mid and user_info preferences stay as they
         * were, and a refused or failed request leaves the flag set.
         */
        @Override
        public void logout(String loginid, String mid, final SGHttpSimpleListener simpleListener) {
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mid", mid);
            params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
            params.putString("loginid", loginid);
            params.putString("platform", DeviceUtil.getOSType());
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("LOGIN_OUT"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        SGFastLoginBean.setIsLoginSuccess(false);
                        simpleListener.onRequestCallback(code, codeMsg);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    // Transport errors map to a fixed logout-failed message with -1.
                    simpleListener.onRequestCallback(-1, "注销失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("LOGIN_OUT"), params);
        }

        //        修改密码
        @Override
        public void modifyPassword(String password, final String newPassword, String type, final SGHttpSimpleListener simpleListener) {
            // Changes the password of the account named in SGFastLoginBean. new_pwd is always sent
            // as an MD5. The old pwd is added only when type is not "1", so a type "1" request
            // carries no old password. On 2000, the bean keeps the plain new password, which
            // gameForum hashes later, and the password status becomes true.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("new_pwd", MD5Utils.getMD5String(newPassword));
            if (!type.equals("1")) {
                params.putString("pwd", MD5Utils.getMD5String(password));
            }
            // username is read from the bean, not passed in, so this request only makes sense
            // after a login has set it.
            params.putString("username", SGFastLoginBean.getUsername());
            params.putString("type", type);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("USER_MODIFY_PASSWORD_URL"));
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {

                        // Only the bean is updated. pwd_value in user_info still holds the
                        // password saved at registration or guest login.
                        SGFastLoginBean.setPwd(newPassword);
                        SGFastLoginBean.setIsPassWordStatus(true);
                        simpleListener.onRequestCallback(code, codeMsg);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "修改密码失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_MODIFY_PASSWORD_URL"), params);
        }

        //  获取验证码
        @Override
        public void getPhoneCode(String mobile, String type, final SGHttpSimpleListener simpleListener) {
            // Requests an SMS code for binding a phone. The caller's type is used only when the
            // bean already holds a non-empty mobile; with no bound phone, it is forced to "0".
            // Example: getMobile() returns "" and type "1" is passed, so "0" is sent. username
            // comes from SGFastLoginBean.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            // A null mobile and an empty mobile both count as no bound phone.
            if (SGFastLoginBean.getMobile() != null && !SGFastLoginBean.getMobile().equals("")) {
                params.putString("type", type);
            } else {
                params.putString("type", "0");
            }
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("username", SGFastLoginBean.getUsername());
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("GET_PHONE_CODE_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        // On success, the listener gets the mid already stored in the bean, not
                        // anything from the response. The same holds for most SMS and statistics
                        // calls below.
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "获取手机验证码失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("GET_PHONE_CODE_URL"), params);
        }

        //      绑定手机
        @Override
        public void bandingPhone(final String mobile, String verifyCode, final SGHttpSimpleListener simpleListener) {
            // Binds mobile to the logged-in username using an SMS code. Only after a 2000 reply
            // are the bean's mobile and phone status updated, which changes the type that
            // getPhoneCode sends next time. On success, the listener's message is null.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            params.putString("username", SGFastLoginBean.getUsername());
            params.putString("verify_code", verifyCode);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("USER_BANDING_PHONE_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        SGFastLoginBean.setMobile(mobile);
                        SGFastLoginBean.setIsPhoneStatus(true);
                        simpleListener.onRequestCallback(code, null);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "绑定手机号失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_BANDING_PHONE_URL"), params);
        }

        /**
         * Sends the unbind request for mobile with its SMS code, using the bean's username. On
         * 2000, the listener receives data.mid from the response. The bean's mobile and phone
         * status are not changed here.
         */
        @Override
        public void unBandingPhone(String mobile, String verifyCode, final SGHttpSimpleListener simpleListener) {
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            params.putString("username", SGFastLoginBean.getUsername());
            params.putString("verify_code", verifyCode);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("USER_UNBANDING_PHONE_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String mid = dataJson.optString("mid");
                        simpleListener.onRequestCallback(code, mid);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "解绑手机号失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_UNBANDING_PHONE_URL"), params);
        }

        //  获取验证码
        @Override
        public void getPhoneCodeFind(String username, String phoneNumber, final SGHttpSimpleListener simpleListener) {
            // Requests a password-recovery SMS code from the same URL key as getPhoneCode. type is
            // fixed to "2", and the username is the one passed in rather than the bean's, so no
            // login is needed.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", phoneNumber);
            params.putString("type", "2");
            params.putString("username", username);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("GET_PHONE_CODE_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "获取手机验证码失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("GET_PHONE_CODE_URL"), params);
        }

        //        找回密码
        @Override
        public void findBackPassword(final String userName, String password, String mobile, String verifyCode, final SGHttpSimpleListener simpleListener) {
            // Resets a password using a mobile number and an SMS code. The new password is trimmed
            // and hashed the same way as on fastLogin's non-mobile path. On 2000, only the
            // password-status flag changes; the new password is not kept in the bean or in
            // user_info.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            // password must be non-null, because trim is called on it directly.
            params.putString("pwd", MD5Utils.getMD5String(password.trim()));
            params.putString("username", userName);
            params.putString("verify_code", verifyCode);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("USER_FIND_PASSWORD_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        SGFastLoginBean.setIsPassWordStatus(true);
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "修改密码失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("USER_FIND_PASSWORD_URL"), params);
        }

        /**
         * 角色数据上传
         *
         * @param area
         * @param gameId
         * @param nickName
         * @param vip
         */
        @Override
        public void upReportData(String area, String gameId, String nickName, String vip) {
            // Uploads role data (area, game id, nickname, vip) tagged with the bean's mid. There
            // is no listener: the reply is only logged, and errors are only logged. No channel or
            // device ids are sent.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mid", SGFastLoginBean.getMid());
            params.putString("area", area);
            params.putString("gameid", gameId);
            params.putString("nickname", nickName);
            params.putString("vip", vip);
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("GAME_DATA_UP"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                }

                @Override
                public void onErrorRequest(String error) {
                    SGLogUtils.d(TAG, error);
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("GAME_DATA_UP"), params);
        }

        //        核实验证码
        @Override
        public void smsCodeVerify(String mobile, String verifyCode, String type, final SGHttpSimpleListener simpleListener) {
            // Checks an SMS code for the given mobile and type. On 2000, the listener gets
            // data.mid from the response. On a transport error, the raw error text goes to the
            // error log, and the listener receives a fixed message instead.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            params.putString("type", type);
            params.putString("verify_code", verifyCode);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("SMS_VER_CODE_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String mid = dataJson.optString("mid");
                        simpleListener.onRequestCallback(code, mid);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "短信验证码验证失败");
                    SGLogUtils.e(TAG, error);
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("SMS_VER_CODE_URL"), params);

        }

        /**
         * 论坛账号登录
         *
         * @param simpleListener
         */
        @Override
        public void gameForum(final SGHttpSimpleListener simpleListener) {
            // Logs the current account into the forum with its mid, its username and the MD5 of
            // the plain password held in SGFastLoginBean. That password is set by fastLogin,
            // visitorLogin, modifyPassword and any registerLogin whose type is not "1"; quickLogin
            // and findBackPassword leave it unchanged. On success, the listener gets the stored
            // mid.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mid", SGFastLoginBean.getMid());
            params.putString("username", SGFastLoginBean.getUsername());
            // The stored password is hashed when the request is sent. Because it is put before
            // signing, the hash is covered by sig.
            params.putString("pwd", MD5Utils.getMD5String(SGFastLoginBean.getPwd()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("GAME_FORUM_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "打开论坛失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("GAME_FORUM_URL"), params);
        }

        /**
         * Reports ad statistics. The app key is sent under the key adappkey rather than appkey,
         * and only type, data and sig go with it. The listener receives the stored mid on success.
         */
        @Override
        public void adDataStatistics(String type, final String data, final SGHttpSimpleListener simpleListener) {
            SGTreeMap params = new SGTreeMap();
            params.putString("adappkey", SGInitAppKey.getAppkey());
            params.putString("type", type);
            params.putString("data", data);
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("AD_DATA_STATISTICS"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "获取广告统计数据失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("AD_DATA_STATISTICS"), params);
        }

        /**
         * @param email
         * @param userName
         * @param password
         * @param simpleListener
         */
        @Override
        public void visitorLogin(String email, String userName, final String password, final SGHttpSimpleListener simpleListener) {
            // Creates and logs in a guest account with type "4". It sends email, username, an MD5
            // of the password, IMEI, local IP, network type, platform and channel; no device_id or
            // distinct_id is sent. The float-window flag is cleared first, as on the other login
            // paths.
            SGFastLoginBean.setIsShowFloatWindow(false);
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("username", userName);
            params.putString("pwd", MD5Utils.getMD5String(password));
            params.putString("imei", DeviceUtil.getIMEI(SGAppUtils.getAppContext()));
            params.putString("email", email);
            params.putString("type", "4");
            params.putString("ip", DeviceUtil.getLocalIpAddress(SGAppUtils.getAppContext()));
            params.putString("platform", DeviceUtil.getOSType());
            params.putString("network", DeviceUtil.getNetWorkTypeName(SGAppUtils.getAppContext()));
            params.putString("channel", DeviceUtil.getChannel(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("VISITORS_LOGIN"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());

                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        // Only mid, token, username, loginid and pwd_status are read.
                        // indulge_info, mobile and phone status are ignored, so SGRealNameBean and
                        // the bean's mobile keep the values from any earlier login.
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String mid = jsonObjectData.optString("mid");
                        String token = jsonObjectData.optString("token");
                        String username = jsonObjectData.optString("username");
                        String loginID = jsonObjectData.optString("loginid");
                        boolean passWordStatus = jsonObjectData.optBoolean("pwd_status");
                        SGFastLoginBean.setMid(mid);
                        SGFastLoginBean.setToken(token);
                        SGFastLoginBean.setUsername(username);
                        // The plain password goes into both the bean and pwd_value, the same as
                        // registerLogin's non-"1" path.
                        SGFastLoginBean.setPwd(password);
                        SGFastLoginBean.setIsRealNameStatus(false);
                        SGFastLoginBean.setIsPassWordStatus(passWordStatus);
                        SGFastLoginBean.setLoginId(loginID);
                        SharedPreferences mySharedPreferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("pwd_value", password);
                        editor.putString("account_value", username);
                        editor.putBoolean("is_switch_login", false);
                        SGFastLoginBean.setIsLoginSuccess(true);
                        editor.commit();
                        // The listener is notified after commit and after the login flag is set,
                        // and it receives the mid.
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "游客登录失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("VISITORS_LOGIN"), params);
        }

        /**
         * 注册手机获取验证码
         */
        @Override
        public void getPhoneRegisterSms(String phoneNumber, final SGHttpSimpleListener simpleListener) {
            // Requests an SMS code for phone registration. type is fixed to "4", and neither a
            // username nor a login id is sent. Success reports the bean's mid, which is whatever
            // an earlier login left there.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", phoneNumber);
            params.putString("type", "4");
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("GET_PHONE_REQUEST_SMS_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "手机号注册失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("GET_PHONE_REQUEST_SMS_URL"), params);
        }

        /**
         * 获取原手机验证码
         */
        @Override
        public void getOldToNewPhoneSms(String type, String mobile, final SGHttpSimpleListener simpleListener) {
            // Asks for an SMS code for the given mobile and caller's type, sending only appkey,
            // mobile, type and sig, with no device ids or username. authOldMobile and then
            // authNewMobile consume the codes this step requests.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            params.putString("type", type);
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("UNBANDING_OLD_PHONE_GET_SMS_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "更换绑定手机号失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("UNBANDING_OLD_PHONE_GET_SMS_URL"), params);
        }

        /**
         * 核实原手机验证码
         */
        @Override
        public void authOldMobile(String verifyCode, String mobile, final SGHttpSimpleListener simpleListener) {
            // Verifies the old phone's SMS code. On 2000, the response's data.retcode is saved in
            // SGRetCodeBean, and authNewMobile sends that value as ret_code, so this call has to
            // succeed first for the new-phone step to carry the code issued by the server.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            params.putString("verify_code", verifyCode);
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("AUTH_OLD_MOBILE_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        // optString yields "" when retcode is absent, and that empty value is
                        // stored and forwarded just like a real code.
                        String ret_code = jsonObjectData.optString("retcode");
                        SGRetCodeBean.setRetCode(ret_code);
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "解绑旧手机号码失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("AUTH_OLD_MOBILE_URL"), params);
        }

        /**
         * 核实新手机验证码
         */
        @Override
        public void authNewMobile(String mobile, String verifyCode, final SGHttpSimpleListener simpleListener) {
            // Verifies the new phone's SMS code together with the ret_code saved by authOldMobile.
            // If authOldMobile has not succeeded, ret_code carries whatever SGRetCodeBean held
            // before. The bean's mobile and phone status are not updated here.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("mobile", mobile);
            params.putString("verify_code", verifyCode);
            params.putString("ret_code", SGRetCodeBean.getRetCode());
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("AUTH_NEW_MOBILE_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "新绑定手机验证失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("AUTH_NEW_MOBILE_URL"), params);
        }

        /**
         * 确定新用户
         */
        @Override
        public void determineNewUser(final SGHttpSimpleListener simpleListener) {
            // Posts device and app tokens to the new-user endpoint. Unlike the other methods, it
            // sends no appkey. Instead it sends the auit value from RecordAgent, an app token, a
            // phone_token field, the IMEI, the platform, and a timestamp from
            // DeviceUtil.getTime(), all signed. On a transport failure, the listener gets -1 with
            // an empty message.
            SGTreeMap params = new SGTreeMap();
            params.putString("auit", RecordAgent.getAuit(SGAppUtils.getAppContext()));
            params.putString("app_token", DeviceUtil.getAppToken(SGAppUtils.getAppContext()));
            params.putString("phone_token", "");
            params.putString("imei", DeviceUtil.getIMEI(SGAppUtils.getAppContext()));
            params.putString("platform", DeviceUtil.getOSType());
            // The timestamp is part of the signed fields, so each call produces a different sig
            // even for the same device.
            params.putString("timestamp", DeviceUtil.getTime());
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("DETERMINE_NEW_USER_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        simpleListener.onRequestCallback(code, SGFastLoginBean.getMid());
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("DETERMINE_NEW_USER_URL"), params);
        }

        /**
         * 获取浮标内容个数
         */
        @Override
        public void getFloatWindowCount(final SGHttpSimpleListener simpleListener) {
            // Fetches the float-ball configuration and may show the ball. On 2000, it stores
            // functiondata.config in SGInitConfigurationDataBean and creates the float window when
            // that config is non-empty and the user is real-name verified or the real-name config
            // equals 3. The listener is called only on failure; a successful reply produces no
            // callback.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("GET_FLOAT_WINDOW_COUNT_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        // This reply is read from functiondata, not data. realNameAuth reads the
                        // config stored here, so its float-window step depends on this call having
                        // stored a non-empty value.
                        JSONObject jsonObjectData = jsonObject.optJSONObject("functiondata");
                        String functiondata_config = jsonObjectData.optString("config");
                        // The config is stored before the checks below, so it is saved even when
                        // the ball stays hidden.
                        SGInitConfigurationDataBean.setFunctiondata_config(functiondata_config);
                        //  有浮标配置且已实名（或实名配置为3）时显示浮标
                        if (functiondata_config != null && functiondata_config.length() != 0) {
                            // Example: a non-empty config with getIsRealNameStatus() false and
                            // getRealNameConfig() returning 3 still shows the ball. With a config
                            // value of 2 and no real name, the ball stays hidden until
                            // realNameAuth succeeds.
                            if (SGFastLoginBean.getIsRealNameStatus() || SGFastLoginBean.getRealNameConfig() == 3) {
                                // The window is created with the application context, so it is not
                                // tied to the context of any one activity.
                                SGFloatBallWindowManager.createFloatWindow(SGAppUtils.getAppContext().getApplicationContext());
                                SGFastLoginBean.setIsShowFloatWindow(true);
                            }
                        }
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    simpleListener.onRequestCallback(-1, "获取浮标内容个数失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("GET_FLOAT_WINDOW_COUNT_URL"), params);
        }

        /**
         * 实名认证
         */
        @Override
        public void realNameAuth(String mobile, String verifyCode, String realName, String idcard, final SGHttpSimpleListener simpleListener) {
            // Submits a real name and ID card number, with an SMS code, for the logged-in username
            // and login id taken from the bean. Both outcomes pass the server's code and message
            // to the listener.
            SGTreeMap params = new SGTreeMap();
            params.putString("appkey", SGInitAppKey.getAppkey());
            params.putString("username", SGFastLoginBean.getUsername());
            params.putString("mobile", mobile);
            params.putString("loginid", SGFastLoginBean.getLoginId());
            params.putString("verify_code", verifyCode);
            params.putString("realname", realName);
            params.putString("idcard", idcard);
            params.putString("device_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            params.putString("distinct_id", DeviceUtil.getNewDeviceId(SGAppUtils.getAppContext()));
            String sign = MD5Utils.getMD5String(params);
            params.putString("sig", sign);
            SGJsonRequest.sendPostRequest(new SGRequestListener() {
                @Override
                public void onSuccessRequest(JSONObject jsonObject) {
                    SGLogUtils.d(TAG, "url：" + SGURLManager.getURL("REAL_NAME_AUTH_URL"));
                    SGLogUtils.d(TAG, "Response：" + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    String codeMsg = jsonObject.optString("codemsg");
                    if (2000 == code) {
                        // On success, the ball is shown whenever getFloatWindowCount stored a
                        // non-empty config, without the real-name or config-3 check used there.
                        // The bean's real-name flag itself is not updated here.
                        String functiondata_config = SGInitConfigurationDataBean.getFunctiondata_config();
                        if(functiondata_config != null && functiondata_config.length() != 0){
                            SGFloatBallWindowManager.createFloatWindow(SGAppUtils.getAppContext().getApplicationContext());
                            SGFastLoginBean.setIsShowFloatWindow(true);
                        }
                        simpleListener.onRequestCallback(code, codeMsg);
                    } else {
                        simpleListener.onRequestCallback(code, codeMsg);
                    }
                }

                @Override
                public void onErrorRequest(String error) {
                    // Transport errors map to a fixed authentication-failed message with -1.
                    simpleListener.onRequestCallback(-1, "认证失败");
                }
            }, SGAppUtils.getAppContext(), SGURLManager.getURL("REAL_NAME_AUTH_URL"), params);
        }
    }
}
