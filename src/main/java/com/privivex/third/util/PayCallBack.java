/*
 * Receives one payment outcome per call (success, failure or cancel), each with the goods, price,
 * game order and a result code.
 */
package com.privivex.third.util;

/**
 * 支付结果回调
 */
public interface PayCallBack {

    void PayOk(String goods, String price, String gameOrder, int result);

    void PayFailed(String goods, String price, String gameOrder, int result);

    void PayCancel(String goods, String price, String gameOrder, int result);
}
