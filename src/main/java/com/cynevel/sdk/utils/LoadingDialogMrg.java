/*
 * Singleton that keeps at most one progress dialog. showLoadingDialog dismisses any current dialog
 * before showing a new indeterminate, non-cancelable one, and cancelLoadingDialog dismisses it if
 * it is showing and drops the reference.
 */
package com.cynevel.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 支付等待框
 */
public class LoadingDialogMrg {

    private static final LoadingDialogMrg instance = new LoadingDialogMrg();
    private ProgressDialog mLoadingDialog;

    private LoadingDialogMrg() {
    }

    public static LoadingDialogMrg getInstance() {
        return instance;
    }

    public void showLoadingDialog(Activity pActivity, String pMsg) {
        cancelLoadingDialog();
        mLoadingDialog = ProgressDialog.show(pActivity, null, pMsg, true, false);
    }

    public void cancelLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
