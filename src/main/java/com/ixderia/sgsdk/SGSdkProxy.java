/*
 * Bridges the host SDK's login, pay and lifecycle calls to SGSDKManager, and reports results back
 * through SGProxy or the caller's IPayCallBack. init must run first: it stores the Activity that
 * onPause uses, registers this object for lifecycle events and sets up SGSDKManager with the app
 * key. Payment takes two steps: pay logs the order with an HTTP GET, and payStart opens the pay
 * view only after a response arrives, then maps its result to success, failure or cancel. Static
 * login flags on SGFastLoginBean decide whether onResume shows the floating ball.
 */
package com.ixderia.sgsdk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.ActivityListenerAdapter;
import com.cynevel.sdk.constants.ResultCode;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGRegisterCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGSwitchLoginCallBack;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;
import com.ixderia.sgsdkproject.sgtool.AmountUtils;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.analytics.network.VolleyRequest;
import com.privivex.third.util.PayCallBack;

import java.util.HashMap;
import java.util.Map;

public class SGSdkProxy extends ActivityListenerAdapter {
    /**
     * Created eagerly; with the private constructor, getInstance is the only way to reach this
     * object.
     */
    private static SGSdkProxy mSgSdkProxy = new SGSdkProxy();

    private Activity mActivity;
    private static final String URL_PAY_ORDER = "https://mmo-uc.pay-host.example/sdk/order/order_log.php";
    private static final String URL_PAY_ORDER_QP = "https://uc.pay-host.example/sdk/order/order_log.php";

    private String getUrlPayOrder() {
        String url;
        // The isQP flag is read on every call, so a change takes effect on the next pay.
        if (SGProxy.getInstance().isQP()) {
            url = URL_PAY_ORDER_QP;
        } else {
            url = URL_PAY_ORDER;
        }
        return url;
    }

    private SGSdkProxy() {
    }

    public static SGSdkProxy getInstance() {
        return mSgSdkProxy;
    }

    public void init(Activity pActivity) {

        mActivity = pActivity;

        // Once registered, onResume, onPause and onDestroy below run with the host activity's
        // lifecycle.
        SGProxy.getInstance().registerActivityListener(this);
        SGSDKManager.init(pActivity, DeviceUtil.getAppKey(pActivity));
        // Hooks SGSDKManager's switch-login event so that the host SDK is told to show its
        // switch-login dialog.
        setShowSwitchLoginDialogListener();
    }

    public void login(final Activity pActivity, final Map<String, String> customParams) {

        // The view reports back asynchronously, and customParams go back unchanged with either
        // result so the host can match the reply to its request.
        SGSDKManager.showLoginView(new SGLoginCallBack() {
            @Override
            public void loginSuccess(final String mid, final String token) {
                UserInfos userInfos = new UserInfos();
                userInfos.setUserId(mid);
                userInfos.setToken(token);
                SGProxy.getInstance().notifyLoginSuccess(userInfos,customParams);
            }

            @Override
            public void loginFail(int errorCode, final String msg) {
                SGDebug.w("****loginFail msg =" + msg);
                // The SDK's errorCode is not forwarded; every failure is reported as
                // ResultCode.LOGIN_FAIL with the message.
                SGProxy.getInstance().notifyLoginFail(ResultCode.LOGIN_FAIL,msg,customParams);

            }
        });
    }

    public void switchLogin(final Activity activity) {
        SharedPreferences preferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // This flag is stored in the "user_info" preferences, and commit writes it synchronously
        // before the login screen opens.
        editor.putBoolean("is_switch_login",true);

        // Clearing the flag also stops onResume from recreating the floating ball.
        SGFastLoginBean.setIsLoginSuccess(false);

        editor.commit();

        // Opens the login activity with SGSDKManager's shared loginCallBacks rather than a new
        // callback.
        SGLoginActivity.actionStart(activity, false, SGSDKManager.loginCallBacks);
    }

    public void submitExtraData(UserExtraData pExtraData) {
        SGDebug.d("****submitExtraData******");

        // The VIP level becomes a string by concatenation, so 3 is sent as "3".
        SGSDKManager.upReportData(pExtraData.getZoneName(),
                pExtraData.getRoleId(),pExtraData.getRoleName(),pExtraData.getVipLevel()+"");
    }

    public void pay(final Activity pActivity, final PayParams pPayParams, final IPayCallBack pPayCallBack) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("app_order_id",pPayParams.getAppOrderId());
        params.put("product_id",pPayParams.getProductId());
        // The raw price string is sent as amount; only payStart converts it.
        params.put("amount",pPayParams.getPrice());
        params.put("app_user_id",pPayParams.getUserId());
        params.put("ext",pPayParams.getAppExtension());
        params.put("appKey",DeviceUtil.getAppKey(pActivity));
        params.put("appVersion",DeviceUtil.getVersionName(pActivity));
        params.put("imei",DeviceUtil.getIMEI(pActivity));
        params.put("channel",DeviceUtil.getChannel(pActivity));
        params.put("payType",pPayParams.getPayType());

        IStringHttpListener listener = new IStringHttpListener() {
            @Override
            public void onResponse(String response) {
                SGDebug.i("pay order："+response);
                // The response body is only logged and not checked, so any HTTP response moves on
                // to the pay view.
                payStart(pPayParams,pPayCallBack);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The order was not logged, so no pay view opens: the caller gets a failure.
                SGDebug.w("pay error："+error.toString());
                if(pPayCallBack!=null){
                    pPayCallBack.onFail(ResultCode.PAY_FAIL,"支付失败",pPayParams);
                }
            }

        };
        // Returns at once; the listener above runs when the request completes.
        VolleyRequest.sendGetStringRequest(pActivity,getUrlPayOrder(), params, listener);
    }

    private void payStart(final PayParams pPayParams, final IPayCallBack pPayCallBack){
        String priceStr = pPayParams.getPrice();
        double price = 0;
        try {
            // If conversion or parsing throws, the stack trace is printed and price stays 0, which
            // is still passed to the pay view.
            priceStr = AmountUtils.changeF2Y(priceStr);
            price = Double.parseDouble(priceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty when getExtraInfo returns null.
        String limitPayType = "";
        if(pPayParams.getExtraInfo()!=null){
            limitPayType = pPayParams.getExtraInfo().getString("limitPayType");
        }
        // Each of the three outcomes maps to a ResultCode and hands back the original PayParams;
        // with a null callback the results are dropped.
        SGSDKManager.showPayView(pPayParams.getUserId(), pPayParams.getServerName(), pPayParams.getAppOrderId(),
                pPayParams.getProductName(), pPayParams.getProductDesc(), price, limitPayType,new PayCallBack() {
                    @Override
                    public void PayOk(String goods, String price, String gameOrder, int result) {
                        if(pPayCallBack!=null){
                            pPayCallBack.onSuccess(ResultCode.PAY_SUCCESS,"支付成功",pPayParams);
                        }
                    }

                    @Override
                    public void PayFailed(String goods, String price, String gameOrder, int result) {
                        if(pPayCallBack!=null){
                            pPayCallBack.onFail(ResultCode.PAY_FAIL,"支付失败",pPayParams);
                        }
                    }

                    @Override
                    public void PayCancel(String goods, String price, String gameOrder, int result) {
                        if(pPayCallBack!=null){
                            pPayCallBack.onFail(ResultCode.PAY_CANCEL,"支付取消",pPayParams);
                        }
                    }
                });
    }

    private void setShowSwitchLoginDialogListener() {

        SGSDKManager.switchLogin(new SGSwitchLoginCallBack() {
            @Override
            public void switchLogin() {
                SGProxy.getInstance().notifyShowSwitchLoginDialog();
            }
        });

    }

    public void setRegisterListener(SGRegisterCallBack registerCallBack) {
      SGSDKManager.setRegisterListener(registerCallBack);
    }

    @Override
    public void onResume() {
        SGDebug.d(this,"****onResume******");
        // Both conditions are static flags on SGFastLoginBean, so the ball shows only after a
        // successful login and when showing is enabled.
        if(SGFastLoginBean.getIsLoginSuccess() && SGFastLoginBean.getIsShowFloatWindow()) {
            SGFloatBallWindowManager.createFloatWindow(SGAppUtils.getAppContext().getApplicationContext());
        }
    }

    @Override
    public void onPause() {
        SGDebug.d(this,"****onPause******");
        // Pairs with onResume and removes the ball on every pause, using the Activity stored by
        // init.
        SGFloatBallWindowManager.removeFloatWindow(mActivity.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        SGDebug.d(this,"****onDestroy******");
        // Resetting the flag keeps a later onResume from recreating the ball.
        SGFastLoginBean.setIsLoginSuccess(false);
    }
}
