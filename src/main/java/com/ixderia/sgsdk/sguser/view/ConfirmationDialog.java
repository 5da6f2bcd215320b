/*
 * Shows a modal consent dialog built from the tips_dialog layout, which is looked up by name at
 * runtime. The dialog cannot be cancelled. Two links open the service and privacy documents
 * through SGSDKManager.privacy without closing the dialog. The two buttons dismiss it and report
 * the choice to the ConfirmationCallback. The window is kept immersive, with the status and
 * navigation bars hidden.
 */
package com.ixderia.sgsdk.sguser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixderia.sgsdk.sgsdk.SGSDKManager;

public class ConfirmationDialog {

    /**
     * context must be an Activity that can show a window, because the dialog is shown at once.
     * confirmationCallback is called from both buttons.
     */
    public static void showConfirmationDialog(final Activity context, final ConfirmationCallback confirmationCallback) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Looking up by name returns 0 when the host app has no tips_dialog layout.
        int resId = context.getResources().getIdentifier("tips_dialog", "layout", context.getPackageName());
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(resId, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        // The window is non-focusable while it is shown, so it cannot take focus before the
        // immersive flags below are applied.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();

        // The back key and outside touches cannot close the dialog; only the two buttons close it.
        dialog.setCancelable(false);
        fullScreenImmersive(dialog.getWindow().getDecorView());
        // The flag is cleared after the immersive flags are set, so the dialog can take focus
        // again.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        View mmo_protocol_services = linearLayout.findViewById(context.getResources().getIdentifier("mmo_protocol_services", "id", context.getPackageName()));
        mmo_protocol_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open behind the document, so the user can return and still make
                // a choice.
                SGSDKManager.privacy(context, "sg_service");
            }
        });
        View mmo_protocol_agreement = linearLayout.findViewById(context.getResources().getIdentifier("mmo_protocol_agreement", "id", context.getPackageName()));
        mmo_protocol_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SGSDKManager.privacy(context, "sg_privacy");
            }
        });
        View tips_no = linearLayout.findViewById(context.getResources().getIdentifier("tips_no", "id", context.getPackageName()));
        tips_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so whatever the callback shows
                // is not covered by it.
                dialog.dismiss();
                confirmationCallback.onCancel();
            }
        });

        View tips_ok = linearLayout.findViewById(context.getResources().getIdentifier("tips_ok", "id", context.getPackageName()));
        tips_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmationCallback.onConfirm();
            }
        });
        // The content view is set on the window after show(). It replaces the empty AlertDialog
        // content with the inflated layout, and the gravity centres the window horizontally.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        window.setContentView(linearLayout);
        window.setAttributes(params);
    }

    public interface ConfirmationCallback {
        void onConfirm();

        void onCancel();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void fullScreenImmersive(View view) {
        // Below KITKAT the immersive sticky flag does not exist, so the view is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hides both system bars and lays the content out behind them. With STICKY, a swipe
            // shows the bars only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            view.setSystemUiVisibility(uiOptions);
        }
    }
}
