/*
 * Single static value, null until setRetCode is called; each call replaces the previous code.
 */
package com.ixderia.sgsdk.sguser.bean;

/**
 * 旧手机验证通过后服务器给的凭证，验证新手机时带上
 */
public class SGRetCodeBean {

    private static String retCode;

    public static String getRetCode() {
        return retCode;
    }

    public static void setRetCode(String retCode) {
        SGRetCodeBean.retCode = retCode;
    }
}
