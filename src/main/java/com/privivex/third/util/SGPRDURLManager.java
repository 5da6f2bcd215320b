/*
 * Maps endpoint keys to full request URLs using two tables: a default one, and an alternative one
 * chosen when SGProxy reports isQP. Both tables are filled once by static initializers when the
 * class loads and are private with no other writers, so lookups through getURL are the only
 * access. The table is chosen on every call rather than cached, so a change in the proxy's mode
 * takes effect on the next lookup.
 */
package com.privivex.third.util;

import com.cynevel.sdk.SGProxy;

import java.util.HashMap;
import java.util.Map;

public class SGPRDURLManager {

	/**
	 * Base for most default-table entries, each built as this base plus a path; the payment
	 * entries in that table are full URLs on a separate host instead.
	 */
	private static final String URL = "https://api.studio.example";
    
    /**
     * Default table with 33 keys; here GET_PHONE_CODE_URL and GET_PHONE_REQUEST_SMS_URL both
     * resolve to the same getSmsCode path.
     */
    private static Map<String, String> mPRDUrl = new HashMap<String, String>();
    
    /**
     * Alternative table with 26 keys, written as full URLs; it has no ANDROID_OAID_CERT,
     * BUTTON_ACTIVATION, STRING_INIT_URL, USER_QUICK_LOGIN_URL, LOGIN_OUT, Ali_H5_PAY_URL or
     * Ali_H5_PAY_STUTAS entries.
     */
    private static Map<String, String> mPRDUrl_QP = new HashMap<String, String>();
    
    static {
        /* 获取OAID */
    	mPRDUrl.put("ANDROID_OAID_CERT", URL + "/androidOaidCert");
    	
        /* 激活 */
        mPRDUrl.put("BUTTON_ACTIVATION", URL + "/activation");

        /* 获取初始化url */
        mPRDUrl.put("STRING_INIT_URL", URL + "/deviceActivation");

        /* 获取手机号登入的信息 */
        mPRDUrl.put("PHONE_LOGIN_URL", URL + "/sInit");

        /* 快速登陆 */
        mPRDUrl.put("USER_QUICK_LOGIN_URL", URL + "/quickLogin");

        /* 登陆 */
        mPRDUrl.put("USER_LOGIN_URL", URL + "/alogin");

        /* 退出 */
        mPRDUrl.put("LOGIN_OUT", URL + "/logout");

        /* 获取防沉迷时间 */
        mPRDUrl.put("USER_GET_INDULGE_TIME_URL", URL + "/getIndulgeTime");

        /* 用户到注册URL */
        mPRDUrl.put("USER_REGISTER_URL", URL + "/register");

        /* 用户修改密码 */
        mPRDUrl.put("USER_MODIFY_PASSWORD_URL", URL + "/uPwd");

        /* 获取短信请求验证码 */
        mPRDUrl.put("GET_PHONE_CODE_URL", URL + "/getSmsCode");

        /* 玩家绑定手机号码 */
        mPRDUrl.put("USER_BANDING_PHONE_URL", URL + "/bMobile");

        /* 解绑手机号码 */
        mPRDUrl.put("USER_UNBANDING_PHONE_URL", URL + "/unbMobile");

        /* 用户找回密码到URL */
        mPRDUrl.put("USER_FIND_PASSWORD_URL", URL + "/fPwd");

        /* 客服 */
        mPRDUrl.put("CONNECTION_CUSTOMER_SERVICE_URL", URL + "/custom/index");

        /* 游戏论坛 */
        mPRDUrl.put("GAME_FORUM_URL", URL + "/sns/index");

        /* 上报游戏日志信息 */
        mPRDUrl.put("GAME_DATA_UP", URL + "/ixdeRia/sCallback");

        /* 验证短信验证码是否有效 */
        mPRDUrl.put("SMS_VER_CODE_URL", URL + "/authSmsCode");

        /* 充值服务 */
        mPRDUrl.put("ALIPAY_SERVICE", "https://pay.platform.example/pay/aliPay.php");
        
        /* 微信充值服务 */
        mPRDUrl.put("WXPAY_SERVICE", "https://pay.platform.example/pay/wxPay.php");

        /* 广告数据统计 */
        mPRDUrl.put("AD_DATA_STATISTICS", URL + "/sAdv");

        /* 游客登陆 */
        mPRDUrl.put("VISITORS_LOGIN", URL + "/vLogin");

        /* 用户获取短信到URL */
        mPRDUrl.put("GET_PHONE_REQUEST_SMS_URL", URL + "/getSmsCode");

        /* 用户解绑老手机获取短信验证码URL */
        mPRDUrl.put("UNBANDING_OLD_PHONE_GET_SMS_URL", URL + "/getoSms");

        /*判断旧手机用户是否注册*/
        mPRDUrl.put("AUTH_OLD_MOBILE_URL", URL + "/authOldMobile");
        
        /*判断新手机用户是否注册*/
        mPRDUrl.put("AUTH_NEW_MOBILE_URL", URL + "/authNewMobile");
        
        /*判断用户是否存在*/
        mPRDUrl.put("DETERMINE_NEW_USER_URL", URL + "/isRegistered");
        
        /*获取悬浮窗服务器连接次数*/
        mPRDUrl.put("GET_FLOAT_WINDOW_COUNT_URL", URL + "/sInitIcon");

        /*实名认证*/
        mPRDUrl.put("REAL_NAME_AUTH_URL", URL + "/bRealname");
        
        /*微信H5支付*/
        mPRDUrl.put("WEIXI_H5_PAY_URL", "https://pay.platform.example/?m=home&c=h5test&a=wxH5");
        
        /*微信H5支付状态*/
        mPRDUrl.put("WEIXI_H5_PAY_STUTAS", "https://pay.platform.example/?m=home&c=h5&a=getH5Stauts");

        /*支付宝H5支付*/
        mPRDUrl.put("Ali_H5_PAY_URL", "https://pay.platform.example/pay/alipay/wappay/pay.php");

        /*支付宝H5支付状态*/
        mPRDUrl.put("Ali_H5_PAY_STUTAS", "https://pay.platform.example/pay/alipay/resultquery.php");
    }
    
    static {
    	// Keys reuse the default table's names, so getURL can swap tables without callers changing
    	// the key; some paths differ, though.
    	mPRDUrl_QP.put("PHONE_LOGIN_URL", "https://account.platform.example/index/sInit");
    	
        // USER_LOGIN_URL maps to getUser here, against alogin in the default table.
        mPRDUrl_QP.put("USER_LOGIN_URL", "https://account.platform.example/index/getUser");
        
        mPRDUrl_QP.put("USER_GET_INDULGE_TIME_URL", "https://account.platform.example/index/getIndulgeTime");
        
        // Registration maps to userReg here, against register in the default table.
        mPRDUrl_QP.put("USER_REGISTER_URL", "https://account.platform.example/index/userReg");
        
    	// The password-change entry and the phone binding, unbinding and recovery entries below
    	// keep the default table's path names, only on this table's host.
    	mPRDUrl_QP.put("USER_MODIFY_PASSWORD_URL", "https://account.platform.example/index/uPwd");
    	
    	// Unlike the default table, the code request and the binding-SMS request use different
    	// paths here, getSms and getRegSms.
    	mPRDUrl_QP.put("GET_PHONE_CODE_URL", "https://account.platform.example/index/getSms");
    	
    	mPRDUrl_QP.put("USER_BANDING_PHONE_URL", "https://account.platform.example/index/bMobile");
    	
    	mPRDUrl_QP.put("USER_UNBANDING_PHONE_URL", "https://account.platform.example/index/unbMobile");
    	
    	mPRDUrl_QP.put("USER_FIND_PASSWORD_URL", "https://account.platform.example/index/fPwd");

        //客服
        mPRDUrl_QP.put("CONNECTION_CUSTOMER_SERVICE_URL", "https://account.platform.example/custom/index");
        
        //游戏论坛
        mPRDUrl_QP.put("GAME_FORUM_URL", "https://account.platform.example/sns/index");
        
        //上报游戏日志信息
        mPRDUrl_QP.put("GAME_DATA_UP", "https://account.platform.example/ixdeRia/sCallback");
        
        //验证短信验证码
        mPRDUrl_QP.put("SMS_VER_CODE_URL", "https://account.platform.example/index/authSms");
        
        //充值服务
        mPRDUrl_QP.put("ALIPAY_SERVICE", "https://account.platform.example/pay/aliPay.php");
        
        //微信充值服务
        mPRDUrl_QP.put("WXPAY_SERVICE", "https://account.platform.example/pay/wxPay.php");
        
        //广告数据统计
        mPRDUrl_QP.put("AD_DATA_STATISTICS", "https://account.platform.example/index/sAdv");
        
        //游客登录
        mPRDUrl_QP.put("VISITORS_LOGIN", "https://account.platform.example/index/vLogin");
        
        //绑定手机号获取短信
        mPRDUrl_QP.put("GET_PHONE_REQUEST_SMS_URL", "https://account.platform.example/index/getRegSms");
        
        //获取解绑老号码手机获取短信
        mPRDUrl_QP.put("UNBANDING_OLD_PHONE_GET_SMS_URL", "https://account.platform.example/index/getoSms");
        
        //判断旧手机用户是否存在
        mPRDUrl_QP.put("AUTH_OLD_MOBILE_URL", "https://account.platform.example/index/authOldMobile");
        
        //判断新手机用户是否存在
        mPRDUrl_QP.put("AUTH_NEW_MOBILE_URL", "https://account.platform.example/index/authNewMobile");
        
        //判断用户是否存在
        mPRDUrl_QP.put("DETERMINE_NEW_USER_URL", "https://account.platform.example/index/isRegistered");

        //获取悬浮窗服务器连接次数
        mPRDUrl_QP.put("GET_FLOAT_WINDOW_COUNT_URL", "https://account.platform.example/index/sInitIcon");

        //实名认证
        mPRDUrl_QP.put("REAL_NAME_AUTH_URL", "https://account.platform.example/index/bRealname");

        //微信H5支付
        mPRDUrl_QP.put("WEIXI_H5_PAY_URL", "https://dev.studio.example/?m=home&c=h5test&a=wxH5");

        //微信H5支付状态
        mPRDUrl_QP.put("WEIXI_H5_PAY_STUTAS", "https://account.platform.example/?m=home&c=h5&a=getH5Stauts");
    }
    
    /**
     * Returns null for any key missing from the chosen table, for example LOGIN_OUT or
     * Ali_H5_PAY_URL while isQP is true, so callers must check for null.
     */
    public static String getURL(String key) {
        // Evaluated on each call, so the table follows the proxy's current mode.
        if (SGProxy.getInstance().isQP()) {
            return mPRDUrl_QP.get(key);
        } else {
            return mPRDUrl.get(key);
        }
    }
}
