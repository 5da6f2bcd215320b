/*
 * Builds order-server URLs as host + pay type + path, choosing the test host when SGProxy reports
 * a test server. The pay type starts as "moli", and setPayType changes it for every later URL; for
 * example, getOrderUrl("x") gives host + "moli/order/x".
 */
package com.cynevel.sdk.game.order;

import com.cynevel.sdk.SGProxy;

/**
 * 订单服务器地址
 */
public class OrderEventUtils {

    private static final String HOST = "https://pay.platform.example/";
    private static final String TEST_HOST = "http://test-uc.example/";
    private static String mPayType = "moli";

    public static void setPayType(String pPayType) {
        mPayType = pPayType;
    }

    private static String getHost() {
        return SGProxy.getInstance().isTestServer() ? TEST_HOST : HOST;
    }

    public static String getOrderUrl(String pUrlNickname) {
        return getHost() + mPayType + "/order/" + pUrlNickname;
    }

    public static String getPayCallbackUrl(String pUrlNickname) {
        return getHost() + mPayType + "/notify/" + pUrlNickname;
    }

    public static String getOrderCheckUrl() {
        return getHost() + mPayType + "/check";
    }
}
