/*
 * Holds login session state in static fields behind static getters and setters, so all callers in
 * the process share a single copy and no instance is ever needed. The string fields start as empty
 * strings and the flags as false, and readers see those defaults until some caller runs the
 * matching setter. Most accessors only read or write their field. getRealNameConfig differs: on
 * every call it rereads a flag from the server config held by DataConfigLoader and caches it, so
 * its result can change between calls without any setter here being run.
 */
package com.ixderia.sgsdk.sguser.bean;

import com.cynevel.sdk.common.DataConfigLoader;
import com.cynevel.sdk.utils.json.KJSONObject;

public class SGFastLoginBean {

    /**
     * All ten start as empty strings, not null, so a caller can test for an unset value with
     * isEmpty until a setter stores something else.
     */
    private static String mid = "", username = "", pwd = "", mobile = "", gusername = "", gsrvname = "", guserid = "", gviplev = "", token = "", loginid = "";
    /**
     * Boxed Boolean flags, each starting as false; the setters store whatever is passed, null
     * included.
     */
    private static Boolean isLoginSuccess = false;
    private static Boolean isTipsSuccess = false;
    private static Boolean isAgreement = false;
    private static Boolean isPhoneAgreement = false;
    private static Boolean isRegisterAgreement = false;
    private static Boolean isPassWordStatus = false;
    private static Boolean isRealNameStatus = false;
    private static Boolean isPhoneStatus = false;
    private static Boolean isShowFloatWindow = false;
    /**
     * Starting values that hold until setLoginType or setQuickloginType is called; the code here
     * gives the numbers no further meaning.
     */
    private static int loginType = 2;
    private static int quickloginType = 0;
    /**
     * Cache for getRealNameConfig; starts at 1 and is replaced each time a server config is
     * present.
     */
    private static int realNameConfig = 1;

    /**
     * Rereads the config on every call rather than only once, so a newer server config is seen
     * without restarting.
     */
    public static int getRealNameConfig() {
        KJSONObject sdkServerConfigJSON = DataConfigLoader.getInstance().getSdkServerConfigJSON();
        // With no config loaded the cached field is returned unchanged: 1 before any successful
        // read, otherwise the last value read.
        if (sdkServerConfigJSON != null) {
            // 1 is the fallback passed to optInt, so a config lacking "is_realname_auth" still
            // yields 1 and overwrites any earlier cached value with 1.
            realNameConfig = sdkServerConfigJSON.optInt("is_realname_auth", 1);
        }
        return realNameConfig;
    }

    public static int getQuickloginType() {
        return quickloginType;
    }

    public static void setQuickloginType(int quickloginType) {
        SGFastLoginBean.quickloginType = quickloginType;
    }

    /**
     * Returns 2 until setLoginType has stored another value.
     */
    public static int getLoginType() {
        return loginType;
    }

    public static void setLoginType(int loginType) {
        SGFastLoginBean.loginType = loginType;
    }

    public static Boolean getIsShowFloatWindow() {
        return isShowFloatWindow;
    }

    public static void setIsShowFloatWindow(Boolean isShowFloatWindow) {
        SGFastLoginBean.isShowFloatWindow = isShowFloatWindow;
    }

    public static Boolean getIsTipsSuccess() {
        return isTipsSuccess;
    }

    public static void setIsTipsSuccess(Boolean isTipsSuccess) {
        SGFastLoginBean.isTipsSuccess = isTipsSuccess;
    }

    public static Boolean getIsPhoneStatus() {
        return isPhoneStatus;
    }

    public static void setIsPhoneStatus(Boolean isPhoneStatus) {
        SGFastLoginBean.isPhoneStatus = isPhoneStatus;
    }

    public static void setIsAgreement(Boolean b){
        isAgreement = b;
    }

    public static Boolean getIsAgreement(){
        return isAgreement;
    }

    public static void setIsPhoneAgreement(Boolean b){
        isPhoneAgreement = b;
    }

    public static Boolean getIsPhoneAgreement(){
        return isPhoneAgreement;
    }

    public static void setIsRegisterAgreement(Boolean b){
        isRegisterAgreement = b;
    }

    public static Boolean getIsRegisterAgreement(){
        return isRegisterAgreement;
    }

    public static Boolean getIsRealNameStatus() {
        return isRealNameStatus;
    }

    public static void setIsRealNameStatus(Boolean isRealNameStatus) {
        SGFastLoginBean.isRealNameStatus = isRealNameStatus;
    }

    public static Boolean getIsLoginSuccess() {
        return isLoginSuccess;
    }

    public static void setIsLoginSuccess(Boolean isSuccess) {
        isLoginSuccess = isSuccess;
    }

    public static String getMid() {
        return mid;
    }

    public static void setMid(String params_mid) {
        mid = params_mid;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String u) {
        username = u;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String m) {
        mobile = m;
    }

    public static String getPwd() {
        return pwd;
    }

    public static void setPwd(String p) {
        pwd = p;
    }

    public static String getGusername() {
        return gusername;
    }

    public static Boolean getIsPassWordStatus() {
        return isPassWordStatus;
    }

    public static void setIsPassWordStatus(Boolean isPassWordStatus) {
        SGFastLoginBean.isPassWordStatus = isPassWordStatus;
    }

    public static void setGusername(String gu) {
        gusername = gu;
    }

    public static String getGsrvname() {
        return gsrvname;
    }

    public static void setGsrvname(String gs) {
        gsrvname = gs;
    }

    public static String getGuserid() {
        return guserid;
    }

    public static void setGuserid(String gu) {
        guserid = gu;
    }

    public static String getGviplev() {
        return gviplev;
    }

    public static void setGviplev(String gv) {
        gviplev = gv;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String t) {
        token = t;
    }

    public static String getLoginId() {
        return loginid;
    }

    public static void setLoginId(String lid) {
        loginid = lid;
    }



}
