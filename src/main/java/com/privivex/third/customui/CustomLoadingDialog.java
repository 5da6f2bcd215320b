/*
 * A dialog that cannot be cancelled, showing a spinner beside a line of text. The text given to
 * the constructor can be replaced later through setMessage, even while the dialog is showing.
 */
package com.privivex.third.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的等待框
 */
public class CustomLoadingDialog extends Dialog {
    /**
     * Kept so that setMessage updates the same TextView that sits in the layout.
     */
    private final TextView mText;

    public CustomLoadingDialog(Context context, String msg) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        // Centres the spinner and the text vertically on one row.
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        mText = new TextView(context);
        mText.setText(msg);
        layout.addView(mText);
        setContentView(layout);
    }

    public void setMessage(String msg) {
        mText.setText(msg);
    }
}
