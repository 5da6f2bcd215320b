/*
 * Defines the string keys used to look up endpoint URLs in the stg and prd tables that
 * SGURLManager chooses between. Each constant's value is the same text as its own name, so the
 * keys stay distinct as long as the names do. A key resolves only if the table for the current
 * environment holds an entry put under it. Callers and the tables both refer to these constants
 * rather than to literals, so a value can change in one place.
 */
package com.ixderia.sgsdk.sguser.httpmanager;

/**
 * Holds only static constants, and each value is a lookup key rather than a URL. Adding an
 * endpoint means adding a constant here and a matching put in each URL table.
 */
public class SGURLKey {

    /**
     * 用户一键登录url
     */
    public static final String PHONE_LOGIN_URL = "PHONE_LOGIN_URL";
    /**
     * 用户登录url
     */
    public static final String USER_LOGIN_URL = "USER_LOGIN_URL";
    /**
     * 防沉迷查询接口
     */
    public static final String USER_GET_INDULGE_TIME_URL = "USER_GET_INDULGE_TIME_URL";
    /**
     * 用户注册url
     */
    public static final String USER_REGISTER_URL = "USER_REGISTER_URL";
    /**
     * 用户修改密码url
     */
    public static final String USER_MODIFY_PASSWORD_URL = "USER_MODIFY_PASSWORD_URL";
    /**
     * This key has no Javadoc; the stg table labels its entry as the verification code request
     * used when binding a phone. The key reaches that table only through this constant, so the
     * string value itself carries no meaning.
     */
    public static final String GET_PHONE_CODE_URL = "GET_PHONE_CODE_URL";
    /**
     * 用户绑定手机
     */
    public static final String USER_BANDING_PHONE_URL = "USER_BANDING_PHONE_URL";
    /**
     * 用户解绑手机
     */
    public static final String USER_UNBANDING_PHONE_URL = "USER_UNBANDING_PHONE_URL";
    /**
     * 用户找回密码
     */
    public static final String USER_FIND_PASSWORD_URL = "USER_FIND_PASSWORD_URL";
    /**
     * 联系客服
     */
    public static final String CONNECTION_CUSTOMER_SERVICE_URL = "CONNECTION_CUSTOMER_SERVICE_URL";
    /**
     * 游戏论坛
     */
    public static final String GAME_FORUM_URL = "GAME_FORUM_URL";
    /**
     * 游戏数据上报
     */
    public static final String GAME_DATA_UP = "GAME_DATA_UP";
    /**
     * 获取短信验证码
     */
    public static final String SMS_VER_CODE_URL = "SMS_VER_CODE_URL";
    /**
     * 支付宝充值
     */
    public static final String ALIPAY_SERVICE = "ALIPAY_SERVICE";
    /**
     * 微信充值
     */
    public static final String WXPAY_SERVICE = "WXPAY_SERVICE";
    /**
     * 广告数据上报
     */
    public static final String AD_DATA_STATISTICS = "AD_DATA_STATISTICS";
    /**
     * 开关版本
     */
    public static final String STRING_INIT_URL = "STRING_INIT_URL";
    /**
     * 登出
     */
    public static final String LOGIN_OUT = "LOGIN_OUT";
    /**
     * 国内上下架
     */
    public static final String BUTTON_ACTIVATION = "BUTTON_ACTIVATION";
    /**
     * 游客登录
     */
    public static final String VISITORS_LOGIN = "VISITORS_LOGIN";
    /**
     * 获取登录请求短信接口
     */
    public static final String GET_PHONE_REQUEST_SMS_URL = "GET_PHONE_REQUEST_SMS_URL";
    //============以下是换绑接口==========================================
    /**
     * 获取解绑老手机验证码
     */
    public static final String UNBANDING_OLD_PHONE_GET_SMS_URL = "UNBANDING_OLD_PHONE_GET_SMS_URL";
    /**
     * 输入老手机获取手机版本判断
     */
    public static final String AUTH_OLD_MOBILE_URL = "AUTH_OLD_MOBILE_URL";
    /**
     * 验证新手机
     */
    public static final String AUTH_NEW_MOBILE_URL = "AUTH_NEW_MOBILE_URL";
    /**
     * 判断填写的是否为新用户
     */
    public static final String DETERMINE_NEW_USER_URL = "DETERMINE_NEW_USER_URL";
    /**
     * 一键登录
     */
    public static final String USER_QUICK_LOGIN_URL = "USER_QUICK_LOGIN_URL";

    //=============以下是悬浮窗接口=========================================
    /**
     * 获取悬浮窗数量和开关
     */
    public static final String GET_FLOAT_WINDOW_COUNT_URL = "GET_FLOAT_WINDOW_COUNT_URL";


    //=============以下是实名认证=========================================
    /**
     * 判断用户是否已经实名
     */
    public static final String REAL_NAME_USER_STATUS_URL = "REAL_NAME_USER_STATUS_URL";
    /**
     * 实名认证
     */
    public static final String REAL_NAME_AUTH_URL = "REAL_NAME_AUTH_URL";

    //=============以下是微信H5相关接口=========================================
    //H5微信支付接口
    public static final String WEIXI_H5_PAY_URL = "WEIXI_H5_PAY_URL";

    //H5微信支付状态查询接口
    public static final String WEIXI_H5_PAY_STUTAS = "WEIXI_H5_PAY_STUTAS";

    //=============以下是支付宝H5相关接口=========================================
    //H5支付宝支付接口
    public static final String Ali_H5_PAY_URL = "Ali_H5_PAY_URL";

    //H5支付宝支付状态查询接口
    public static final String Ali_H5_PAY_STUTAS = "Ali_H5_PAY_STUTAS";

    /**
     * This key has no Javadoc and no entry in the stg table. SGURLManager.getURL with this key
     * therefore returns null while the environment is stg, and under prd the result depends on
     * SGPRDURLManager.
     */
    public static final String ANDROID_OAID_CERT = "ANDROID_OAID_CERT";
}
