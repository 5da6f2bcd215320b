/*
 * Maps the SIM operator string from TelephonyManager to a short code by prefix matching, and
 * returns an empty string when the lookup throws, yields null, or matches none of the listed
 * prefixes.
 */
package com.cynevel.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商类型：yd 移动, lt 联通, dx 电信, 其它为空
 */
public class OperatorUtils {

    public static String getOperator(Context pContext) {
        String operator = "";
        // Any exception from the service lookup or the call is logged and leaves operator as the
        // empty string, which then falls through to the final empty return.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            SGDebug.w("getOperator:" + e);
        }
        if (operator == null) {
            return "";
        }
        if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
            return "yd";
        } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
            return "lt";
        } else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
            return "dx";
        }
        return "";
    }
}
