/*
 * Routes an in-game purchase to either the Alipay or the WeChat pay wrapper, blocks a second
 * purchase while one is running, and passes the outcome to one registered PayCallBack. initPay
 * must run first, because it stores the Activity and builds both wrappers and the loading dialog
 * that pay and the dialog helpers use. pay records the order and item in static fields, sets
 * isPaying and hands the order to a wrapper. PayResult moves onto the UI thread, and callBack then
 * picks the callback method and clears isPaying. All state is static, so there is one payment flow
 * per process.
 */
package com.privivex.third.util;

import android.app.Activity;
import android.widget.Toast;

import com.cynevel.sdk.utils.SGDebug;
import com.privivex.third.customui.CustomLoadingDialog;
import com.privivex.third.pay.alipay.AilPay;
import com.privivex.third.pay.wx.WXPlay;

public class PayUtil {


    /**
     * Result codes given to PayResult; callBack handles PAY_OK and PAY_CANCEL on their own and
     * treats every other value, including PAY_WAIT and PAY_TIMEOUT, as a failure.
     */
    public static final int PAY_OK = 0;
    public static final int PAY_FAILED = 1;
    public static final int PAY_CANCEL = -2;
    public static final int PAY_WAIT = -1;
    public static final int PAY_TIMEOUT = -3;

    /*渠道和分区信息*/
    public static String channel = "unkow";
    /**
     * Both values are overwritten by every pay call and read by orderParams, so order parameters
     * carry the latest pay call's values, or "unkow" before the first one.
     */
    public static String serverName = "unkow";

    static AilPay ailpay;
    static WXPlay wxpay;
    /**
     * Order id of the latest pay call; callBack reports this field rather than anything passed to
     * PayResult, so a late result is tagged with whichever order was started last.
     */
    static String gameOrder = "";

    static CustomLoadingDialog customDialog;
    private static PayCallBack payCallBack;
    public static String ALIPAY = "alipay";// 支付宝支付
    public static String WXPAY = "wxpay";// 微信支付,
    /**
     * Set when pay hands off, and cleared by callBack, by setPayStatus or by the early returns in
     * pay; while it is true, pay refuses new orders.
     */
    private static boolean isPaying;
    private static String _goods = "";
    private static String _price = "";
    static Activity _activity = null;

    /**
     * Must be called before pay, which returns early while _activity is null; it also sets
     * Constants.APPKEY and leaves customDialog built, but hidden, for showDialog.
     */
    public  static void initPay(Activity activity,String appKey){

        _activity = activity;
        Constants.APPKEY = appKey;
        ailpay = new AilPay(activity);
        wxpay = new WXPlay(activity);
        ResTool.init(activity.getApplicationContext());

        customDialog = new CustomLoadingDialog(activity,"正在加载...");
        customDialog.show();
        customDialog.dismiss();
    }

    /**
     * 向支付服务器下单的参数(原生支付宝、微信共用)
     */
    public static java.util.Map<String, String> orderParams(String appKey, String gameOrder, String goods, String attach, String price) {
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("appkey", appKey);
        params.put("game_order", gameOrder);
        params.put("subject", goods);
        params.put("attach", attach);
        params.put("price", price);
        // channel and serverName come from the static fields last set by pay, not from this
        // method's parameters.
        params.put("channel", channel);
        params.put("serverName", serverName);
        return com.ixderia.sgsdkproject.sgtool.net.HttpUtils.fillNull(params);
    }

    public static void setPayCallBack(PayCallBack payCallBack) {
        PayUtil.payCallBack = payCallBack;
    }

    public static void pay(final Activity activity, String appKey, String channel,
                           String serverName, String gameOrder, String goods, String attach, double price,
                         String path) {

        // These are stored before the init and busy checks, so even a rejected call replaces the
        // channel, server name and order id.
        PayUtil.channel = channel;
        PayUtil.serverName = serverName;
        PayUtil.gameOrder = gameOrder;

        if (_activity == null) {
            SGDebug.e("payUtil", "init must be called before pay");

            return;
        }
        if (isPaying) {

            SGDebug.e("payUtil", "支付订单处理中，请稍后支付...");

            showDialog("支付订单处理中，请稍后支付...");

            return;
        }

        isPaying = true;
        _goods = goods;
        // Concatenating the double gives its string form, so 6 becomes "6.0"; both wrappers
        // receive that string, and getPrice returns it.
        _price = price + "";

        // path must not be null; any value other than ALIPAY or WXPAY is logged and releases
        // isPaying.
        if (path.equals(ALIPAY)) {// 支付宝

            ailpay.pay(appKey,gameOrder,goods,attach,_price);
        } else if (path.equals(WXPAY)) {// 微信
            long t1 = System.currentTimeMillis();
            // If WeChat is missing or does not support the API, the busy flag is released so the
            // user can choose another channel.
            if (!wxpay.msgApi.isWXAppInstalled()
                    || !wxpay.msgApi.isWXAppSupportAPI()) {
                // 微信未安装
                SGDebug.e("payUtil", "您还没有安装微信，请选择其他支付渠道");
                showToast(activity, "您还没有安装微信，请选择其他支付渠道");
                isPaying = false;
                return;
            }
            long t2 = System.currentTimeMillis();
            SGDebug.d("payUtil", "判断wx安装调用时间->" + (t2 - t1));
            // Only the WeChat path shows the loading dialog before handing off.
            showDialogRunUI();
            wxpay.pay(appKey,gameOrder,goods,attach,_price);

        } else {
            SGDebug.d("payUtil", "Invalid pay");
            isPaying = false;
        }

    }

    /**
     * Can be called from any thread; once initPay has stored an Activity, the callback runs on its
     * UI thread, otherwise on the caller's thread.
     */
    public static void PayResult(final int result, final String goods, final String price) {

        if (_activity != null) {
            SGDebug.print_i("**********_activity != null**************");
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack(result, goods, price);
                }
            });
        } else {
            SGDebug.print_w("**********_activity == null**************");

            callBack(result, goods, price);
        }

    }

    private static void callBack(int result, String goods, String price){
        // Example: PAY_TIMEOUT (-3) matches neither the OK nor the cancel check and goes to
        // PayFailed; isPaying is cleared below even when no callback is registered.
        if (payCallBack != null&&result==PAY_OK) {
            payCallBack.PayOk(goods, price,gameOrder,result);
        } else if (payCallBack != null&&result==PAY_CANCEL) {
            payCallBack.PayCancel(goods, price,gameOrder,result);
        } else if (payCallBack != null) {
            payCallBack.PayFailed(goods, price,gameOrder,result);
        } else {
            SGDebug.w("Soulpay", "payCallBack is null !");
        }
        isPaying = false;
    }

    public static void setPayStatus(boolean ispaying){
        isPaying = ispaying;
    }

    public static void showDialogRunUI() {

        if (_activity != null) {
            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showDialog("正在加载...");
                }
            });
        }
    }

    public static void dissmissDialogRunUI() {
        if (_activity != null) {
            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dissmissDialog();
                }
            });
        }
    }

    /**
     * Shows msg in the dialog; does nothing while the dialog is already showing. Off the UI
     * thread, use showDialogRunUI instead.
     */
    public static void showDialog(String msg) {


        if (customDialog != null && !customDialog.isShowing()) {
            customDialog.setMessage(msg);
            customDialog.show();
        }
    }

    public static void dissmissDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    public static String getGoods() {
        return _goods;
    }

    public static String getPrice() {
        return _price;
    }

    /**
     * Does nothing when activity is null; otherwise the toast is posted to the UI thread, so it
     * can be called from any thread.
     */
    public static void showToast(final Activity activity, final String msg) {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
