/*
 * Receives the outcome of a payment as a code, a message and the params used.
 */
package com.cynevel.sdk.plugin.pay;

public interface IPayCallBack {

    void onSuccess(int pCode, String pMsg, PayParams pPayParams);

    void onFail(int pCode, String pMsg, PayParams pPayParams);
}
