/*
 * A dialog that cannot be cancelled, whose only content is an indeterminate ProgressBar shown
 * while a request runs.
 */
package com.ixderia.sgsdk.sguser.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求中的等待框
 */
public class SGLoginDialog extends Dialog {

    public SGLoginDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
