/*
 * Keeps real-name verification and play-time state in static fields with static accessors, so the
 * whole process shares a single copy. The fields are primitives with no initializers, so before
 * any setter runs a reader sees false for both flags and 0 for every number.
 */
package com.ixderia.sgsdk.sguser.bean;

public class SGRealNameBean {

    private static boolean realNameStatus;//是否完成实名认证
    private static boolean isAdult;//是否成年
    private static int loginRealNameSwitch;//是否需要防沉迷
    private static int payRealNameSwitch;//支付时是否需要防沉迷
    /**
     * A long, so large totals of seconds do not overflow the way an int would.
     */
    private static long onlineSeconds;//实名认证用户累计游戏时间
    private static int pollInterval;//请求用户游戏时长间隔

    public static boolean isRealNameStatus() {
        return realNameStatus;
    }

    public static void setRealNameStatus(boolean realNameStatus) {
        SGRealNameBean.realNameStatus = realNameStatus;
    }

    public static boolean isAdult() {
        return isAdult;
    }

    /**
     * The field and the getter are both named isAdult, which Java allows because fields and
     * methods are looked up separately.
     */
    public static void setAdult(boolean adult) {
        isAdult = adult;
    }

    public static int getLoginRealNameSwitch() {
        return loginRealNameSwitch;
    }

    public static void setLoginRealNameSwitch(int loginRealNameSwitch) {
        SGRealNameBean.loginRealNameSwitch = loginRealNameSwitch;
    }

    public static int getPayRealNameSwitch() {
        return payRealNameSwitch;
    }

    public static void setPayRealNameSwitch(int payRealNameSwitch) {
        SGRealNameBean.payRealNameSwitch = payRealNameSwitch;
    }

    public static long getOnlineSeconds() {
        return onlineSeconds;
    }

    public static void setOnlineSeconds(long onlineSeconds) {
        SGRealNameBean.onlineSeconds = onlineSeconds;
    }

    public static int getPollInterval() {
        return pollInterval;
    }

    public static void setPollInterval(int pollInterval) {
        SGRealNameBean.pollInterval = pollInterval;
    }
}
