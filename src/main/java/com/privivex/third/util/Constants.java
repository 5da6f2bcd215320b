/*
 * Holds the app key that WXPlay reads when it creates its WeChat API object; it starts empty.
 */
package com.privivex.third.util;

public class Constants {

    public static String APPKEY = "";
}
