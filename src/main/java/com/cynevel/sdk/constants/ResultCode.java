/*
 * Integer result codes, with getMessage mapping each to a Chinese message. A code not listed gives
 * the unknown-error text with the number appended, so 999 gives "未知错误:999".
 */
package com.cynevel.sdk.constants;

/**
 * 返回给游戏的结果码
 */
public class ResultCode {

    public static final int PAY_PLUGIN_NOT_INIT = 104;
    public static final int LOGIN_FAIL = 202;
    /**
     * Payment codes sit in the 300 range and login codes in the 200 range.
     */
    public static final int PAY_SUCCESS = 301;
    public static final int PAY_FAIL = 302;
    public static final int PAY_CANCEL = 303;
    public static final int NO_SNOW_PAY = 307;

    public static String getMessage(int pCode) {
        switch (pCode) {
            case PAY_PLUGIN_NOT_INIT:
                return "payPlugin 未成功初始化";
            case LOGIN_FAIL:
                return "登录失败";
            case PAY_SUCCESS:
                return "支付成功";
            case PAY_FAIL:
                return "支付失败";
            case PAY_CANCEL:
                return "未完成支付";
            case NO_SNOW_PAY:
                return "无雪域支付方式";
            default:
                return "未知错误:" + pCode;
        }
    }
}
