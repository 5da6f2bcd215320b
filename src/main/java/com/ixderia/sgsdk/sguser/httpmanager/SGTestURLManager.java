/*
 * Holds a fixed table that maps SGURLKey constants to the endpoint URLs for the stg environment.
 * The table is filled once, when the class is loaded. SGURLManager reads it through getURL when
 * the environment is set to stg. The map is private and is written only in the static block, so it
 * does not change after class initialisation.
 */
package com.ixderia.sgsdk.sguser.httpmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试环境接口地址,以后有需要新增的接口全在这里加。
 */
public class SGTestURLManager {

    /**
     * The keys are SGURLKey string constants, and putting the same key twice would silently
     * replace the earlier URL. Six SGURLKey constants have no entry here: STRING_INIT_URL,
     * LOGIN_OUT, BUTTON_ACTIVATION, USER_QUICK_LOGIN_URL, REAL_NAME_USER_STATUS_URL and
     * ANDROID_OAID_CERT. Stg lookups for those six yield null.
     */
    private static Map<String, String> mTestUrl = new HashMap<>();

    static {
        // Most entries share one test host and choose the server action through the s query
        // parameter, for example index/sInit here. The pay entries use their own script paths or
        // m, c and a query parameters instead. The WEIXI_H5_PAY_URL entry alone sits on a
        // different host.
        mTestUrl.put(SGURLKey.PHONE_LOGIN_URL, "http://test-uc.example/api.php?s=index/sInit");
        //一键登录
        mTestUrl.put(SGURLKey.USER_LOGIN_URL, "http://test-uc.example/api.php?s=index/getUser");
        //防沉迷查询
        mTestUrl.put(SGURLKey.USER_GET_INDULGE_TIME_URL, "http://test-uc.example/api.php?s=index/getIndulgeTime");
        //注册
        mTestUrl.put(SGURLKey.USER_REGISTER_URL, "http://test-uc.example/api.php?s=index/userReg");
        //修改密码
        mTestUrl.put(SGURLKey.USER_MODIFY_PASSWORD_URL, "http://test-uc.example/api.php?s=index/uPwd");
        //绑定手机获取验证接口
        mTestUrl.put(SGURLKey.GET_PHONE_CODE_URL, "http://test-uc.example/api.php?s=index/getSms");
        //绑定手机
        mTestUrl.put(SGURLKey.USER_BANDING_PHONE_URL, "http://test-uc.example/api.php?s=index/bMobile");
        //解绑手机
        mTestUrl.put(SGURLKey.USER_UNBANDING_PHONE_URL, "http://test-uc.example/api.php?s=index/unbMobile");
        //找回密码
        mTestUrl.put(SGURLKey.USER_FIND_PASSWORD_URL, "http://test-uc.example/api.php?s=index/fPwd");
        //连接客服url
        mTestUrl.put(SGURLKey.CONNECTION_CUSTOMER_SERVICE_URL, "http://test-uc.example/api.php?s=custom/index");
        //游戏论坛
        mTestUrl.put(SGURLKey.GAME_FORUM_URL, "http://test-uc.example/api.php?s=sns/index");
        //数据上报
        mTestUrl.put(SGURLKey.GAME_DATA_UP, "http://test-uc.example/api.php?s=game/sCallback");
        //请求短信验证码接口
        mTestUrl.put(SGURLKey.SMS_VER_CODE_URL, "http://test-uc.example/api.php?s=index/authSms");
        //支付宝支付
        mTestUrl.put(SGURLKey.ALIPAY_SERVICE, "http://test-uc.example/pay/aliPay.php");
        //微信支付
        mTestUrl.put(SGURLKey.WXPAY_SERVICE, "http://test-uc.example/pay/wxPay.php");
        //广告数据上报
        mTestUrl.put(SGURLKey.AD_DATA_STATISTICS, "http://test-uc.example/api.php?s=index/sAdv");
        //游客登录
        mTestUrl.put(SGURLKey.VISITORS_LOGIN, "http://test-uc.example/api.php?s=index/vLogin");
        //获取手机登录请求短信接口
        mTestUrl.put(SGURLKey.GET_PHONE_REQUEST_SMS_URL, "http://test-uc.example/api.php?s=index/getRegSms");
        //获取解绑老手机验证码
        mTestUrl.put(SGURLKey.UNBANDING_OLD_PHONE_GET_SMS_URL, "http://test-uc.example/api.php?s=index/getoSms");
        //-------------------------------以下是换绑接口--------------------------------
        //输入老手机获取手机版本判断
        mTestUrl.put(SGURLKey.AUTH_OLD_MOBILE_URL, "http://test-uc.example/api.php?s=index/authOldMobile");
        //验证新手机
        mTestUrl.put(SGURLKey.AUTH_NEW_MOBILE_URL, "http://test-uc.example/api.php?s=index/authNewMobile");
        //判断填写的是否为新用户
        mTestUrl.put(SGURLKey.DETERMINE_NEW_USER_URL, "http://test-uc.example/api.php?s=index/isRegistered");
        //---------------------------------以上是换绑接口-------------------------------

        //---------------------------------以下是悬浮窗接口-------------------------------
        //获取悬浮窗数量和开关
        mTestUrl.put(SGURLKey.GET_FLOAT_WINDOW_COUNT_URL, "http://test-uc.example/api.php?s=index/sInitIcon");

        //---------------------------------以下是实名认证接口-------------------------------
        //实名认证
        mTestUrl.put(SGURLKey.REAL_NAME_AUTH_URL, "http://test-uc.example/api.php?s=index/bRealname");

        //----------------------------------以下是微信H5相关接口------------------------------
        mTestUrl.put(SGURLKey.WEIXI_H5_PAY_URL, "http://test-api.example/?m=home&c=h5test&a=wxH5");
        //微信H5 -支付状态查询接口
        mTestUrl.put(SGURLKey.WEIXI_H5_PAY_STUTAS, "http://test-uc.example/?m=home&c=h5&a=getH5Stauts");
        //----------------------------------------------------------------------------

        //-----------------------------支付宝h5接口--begin
        mTestUrl.put(SGURLKey.Ali_H5_PAY_URL,"http://test-uc.example/pay/alipay/wappay/pay.php");
        // This is the last entry in the block. Any key later added to SGURLKey needs a matching
        // put here, or getURL returns null for it under stg.
        mTestUrl.put(SGURLKey.Ali_H5_PAY_STUTAS,"http://test-uc.example/pay/alipay/resultquery.php");
        //-----------------------------支付宝h5接口--end
    }

    /**
     * Callers are limited to the package and subclasses, and SGURLManager calls this when the
     * environment is stg. HashMap.get returns null for any key without an entry, including a null
     * key, and that null is returned unchanged.
     */
    protected static String getURL(String urlKey){
        return mTestUrl.get(urlKey);
    }
}
