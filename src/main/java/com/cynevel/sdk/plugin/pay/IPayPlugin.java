/*
 * Payment plugin contract: pay runs a payment and reports through IPayCallBack, while
 * isSupportMethod lets callers ask by name whether a method is supported.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;

public interface IPayPlugin {

    DataBundle getCustomData();

    void pay(Activity pActivity, PayParams pPayParams, IPayCallBack pPayCallBack);

    void checkUnknownPay(DataBundle externData, ISDKCallBack callBack);

    void showPaymentLimitation(Activity activity, String info);

    int getPayPluginType();

    boolean isSupportMethod(String methodName);
}
