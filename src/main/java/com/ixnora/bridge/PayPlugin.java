/*
 * Adapts the proxy's pay plugin interface to ChannelSdk: payment and the payment-limitation screen
 * are forwarded to the shared singleton, the plugin reports type 201, and it claims support for
 * any method name.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayPluginAdapter;

public class PayPlugin extends PayPluginAdapter {

    @Override
    public void pay(Activity pActivity, PayParams pPayParams, IPayCallBack pPayCallBack) {
        ChannelSdk.getInstance().pay(pActivity, pPayParams, pPayCallBack);
    }

    @Override
    public void showPaymentLimitation(Activity activity, String msg) {
        ChannelSdk.getInstance().showPayLimitation(activity, msg);
    }

    @Override
    public int getPayPluginType() {
        return 201;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
