/*
 * Static slot for the app key, null until setAppkey is called; each set replaces the previous
 * value.
 */
package com.ixderia.sgsdk.sguser.bean;

public class SGInitAppKey {

    private static String appkey;

    public static String getAppkey() {
        return appkey;
    }

    public static void setAppkey(String appkey) {
        SGInitAppKey.appkey = appkey;
    }
}
