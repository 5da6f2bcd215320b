/*
 * Keeps at most one SGFloatBallWindowView attached to the system window manager, tracked by a
 * static field. createFloatWindow adds the view as an overlay window at the left edge, half-way
 * down the screen. removeFloatWindow detaches it and clears the field, so a later create can add a
 * new one. A second create or an extra remove returns without doing anything.
 */
package com.ixderia.sgsdk.sguser.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮球：最多一个，重复创建或移除不做任何事
 */
public class SGFloatBallWindowManager {

    /**
     * Non-null exactly while a view is added; both methods decide what to do from it alone.
     */
    private static SGFloatBallWindowView mFloatBallView;

    public static void createFloatWindow(Context context) {
        if (mFloatBallView != null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatBallView = new SGFloatBallWindowView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlay windows, and older
        // versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the ball pass to the windows below, and the ball never takes keyboard
        // focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = SGFloatBallWindowView.viewWidth;
        params.height = SGFloatBallWindowView.viewHeight;
        params.x = 0;
        // Top-left gravity makes x and y offsets from the top-left corner, so on a display 1920
        // pixels high the ball starts at y = 960.
        params.y = windowManager.getDefaultDisplay().getHeight() / 2;
        // The view gets the same params object that is used to add it.
        mFloatBallView.setParams(params);
        windowManager.addView(mFloatBallView, params);
    }

    public static void removeFloatWindow(Context context) {
        if (mFloatBallView != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mFloatBallView);
            mFloatBallView = null;
        }
    }
}
