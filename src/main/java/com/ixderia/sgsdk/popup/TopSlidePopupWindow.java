/*
 * Slides a full-width popup showing the logged-in account down below a given view, then slides it
 * away after two seconds. The account text is masked or shortened the same way as in the Toast
 * version, and dismissal runs on a main-thread handler shared by all calls.
 */
package com.ixderia.sgsdk.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.threepjgames.fate.ixderia.R;

/**
  * @Description: 顶部滑出弹窗
 */

public class TopSlidePopupWindow {

    public static void showTopPopupWindow(Context activity, View parentView, String account){

            //最外层View
        View child = LayoutInflater.from( activity ).inflate( R.layout.hcr_login_top_fragment_layout, null );
        TextView tips = child.findViewById(R.id.mmo_login_tip);

        // A phone number keeps its first three characters, four stars, and the rest from index 7.
        if (SGLoginUtils.isPhoneNumber(account)) {
            // mask the middle four digits of the phone number
            tips.setText(account.substring(0, 3) + "****" + account.substring(7));
        } else if (account.length() > 10) {
            tips.setMaxLines(1);
            tips.setEllipsize(TextUtils.TruncateAt.END);
            tips.setMaxEms(10);
            tips.setText(account);
        } else {
            tips.setText(account);
        }

        //为弹出框设置自定义布局
        final PopupWindow popupWindow = new PopupWindow( child);
        //设置弹出框宽度充满全屏
        popupWindow.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出框高
        popupWindow.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the popup take input focus while it is shown.
        popupWindow.setFocusable( true );
        //为弹出框设置自定义的动画效果
        popupWindow.setAnimationStyle(R.style.top_popup_slide_animation);
        //设置弹出框位于parentView的位置
        popupWindow.showAsDropDown(parentView);

        //popupwindow 2s后自动消失
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips a popup that is already closed; the dismiss animation style is
                // set before dismiss so the exit uses its own slide.
                if(popupWindow.isShowing()){
                    popupWindow.setAnimationStyle(R.style.top_popup_slide_dismiss_animation);
                    popupWindow.dismiss();
                }
            }
        },2000);
    }

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * called showTopPopupWindow.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

}
