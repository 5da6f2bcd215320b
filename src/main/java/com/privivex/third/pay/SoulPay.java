/*
 * Static entry point for native payment. initPay stores the app key and passes it, along with the
 * activity and the result callback, to PayUtil. pay forwards an order to PayUtil with that stored
 * key and maps payType to PayUtil's own constants. initPay has to run first, or pay sends an empty
 * key.
 */
package com.privivex.third.pay;

import android.app.Activity;

import com.cynevel.sdk.utils.SGDebug;
import com.privivex.third.util.PayCallBack;
import com.privivex.third.util.PayUtil;

/**
 * 原生支付入口：初始化后按支付方式转给 PayUtil
 */
public class SoulPay {

    /**
     * Local payment type codes. pay maps WXPAY to PayUtil.WXPAY and every other value, including
     * unknown ones, to PayUtil.ALIPAY.
     */
    public static final int ALIPAY = 1;
    public static final int WXPAY = 2;

    private static String mAppKey = "";
    private static boolean isLogEnable = false;
    private static boolean isDebug = false;

    public static void setLogEnable(boolean enable) {
        isLogEnable = enable;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void initPay(Activity activity, String appKey, PayCallBack payCallBack) {
        mAppKey = appKey;
        PayUtil.initPay(activity, appKey);
        PayUtil.setPayCallBack(payCallBack);
    }

    /**
     * @param payType ALIPAY 或 WXPAY
     */
    public static void pay(Activity activity, String userId, String channel, String serverName, String gameOrder,
                           String goods, String body, double price, int payType) {
        // Either flag is enough to print the debug line.
        if (isLogEnable || isDebug) {
            SGDebug.print_d("SoulPay pay " + payType + " order=" + gameOrder + " price=" + price);
        }
        PayUtil.pay(activity, mAppKey, channel, serverName, gameOrder, goods, userId, price,
                payType == WXPAY ? PayUtil.WXPAY : PayUtil.ALIPAY);
    }
}
