/*
 * Static holder for the floating menu configuration string and a help contact text. Both start
 * null, and only the configuration string has a setter.
 */
package com.ixderia.sgsdk.sguser.bean;

/**
 * 悬浮窗菜单配置：functiondata_config 中的 '1' 客服、'2' 论坛、'3' 账号、'4' 切换账号
 */
public class SGInitConfigurationDataBean {

    private static String functiondata_config;
    private static String helpData_contact;

    public static String getFunctiondata_config() {
        return functiondata_config;
    }

    public static void setFunctiondata_config(String functiondata_config) {
        SGInitConfigurationDataBean.functiondata_config = functiondata_config;
    }

    public static String getHelpData_contact() {
        return helpData_contact;
    }
}
