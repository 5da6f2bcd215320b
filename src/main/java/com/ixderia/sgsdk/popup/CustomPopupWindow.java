/*
 * Shows the logged-in account as a custom-view Toast near the top of the screen, masking phone
 * numbers and shortening long names. It then fades the toast out and cancels it itself rather than
 * waiting for the system timeout.
 */
package com.ixderia.sgsdk.popup;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.threepjgames.fate.ixderia.R;

public class CustomPopupWindow {

    public static void showFloatdialog(final Activity activity, final String pAccount){

        // A null activity shows nothing.
        if(activity==null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.hcr_login_top_fragment_layout, null);

        TextView tips = root.findViewById(R.id.mmo_login_tip);

        // A phone number keeps its first three characters and everything from index 7, so
        // 13812345678 becomes 138****5678.
        if (SGLoginUtils.isPhoneNumber(pAccount)) {
            // mask the middle four digits of the phone number
            tips.setText(pAccount.substring(0, 3) + "****" + pAccount.substring(7));
        } else if (pAccount.length() > 10) {
            // Accounts longer than 10 characters are held to one line about ten ems wide and cut
            // with a trailing ellipsis.
            tips.setMaxLines(1);
            tips.setEllipsize(TextUtils.TruncateAt.END);
            tips.setMaxEms(10);
            tips.setText(pAccount);
        } else {
            tips.setText(pAccount);
        }

        // Converts 40 dp to pixels for the screen density, for example 120 px at density 3.
        float topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());

        //创建Toast
        final Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, (int) topOffset);//位置
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(root);

        // The view is kept so the delayed fade can animate it after show.
        final View toastView = toast.getView();
        toast.show();
        // This Handler binds to the calling thread's looper, so the method must run on a thread
        // that has one, such as the UI thread.
        final Handler handler = new Handler();
        // After 2.5 s the view fades from opaque to clear over 0.5 s, and the toast is cancelled
        // as the fade ends, about 3 s after show.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator animator = ObjectAnimator.ofFloat(toastView, "alpha", 1, 0);
                animator.setDuration(500);
                animator.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 500);
            }
        }, 2500);
    }

    private static int dpToPx(Context context, int dp) {
        // Rounds dp times density, so 40 dp at density 2.75 gives 110 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

}
