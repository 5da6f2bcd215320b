/*
 * Draggable floating ball that lives in a WindowManager overlay and opens a menu popup when
 * tapped. Touch events move the window by rewriting the LayoutParams passed in through setParams.
 * On release, a small movement counts as a tap and anything larger as a drag. Both cases split the
 * screen into four triangles along its two diagonals. A tap opens the SGFloatPopupWindow on the
 * side facing the screen centre, while a drag snaps the ball to that triangle's edge. A tap also
 * swaps the icon, and a background thread posts to the handler so the default icon returns two
 * seconds later.
 */
package com.ixderia.sgsdk.sguser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 浮窗视图
 */
public class SGFloatBallWindowView extends LinearLayout {
    Context context;
    View popupView;
    LayoutInflater inflater;
    /**
     * 浮窗view的宽
     */
    public static int viewWidth;

    /**
     * 浮窗view的高
     */
    public static int viewHeight;

    /**
     * 系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * Bound to the looper of the thread that builds the view, so the timer thread's message
     * changes the icon on that thread. Message 0 restores the default icon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int identifier = getResources().getIdentifier("sgtool_btn_home", "drawable", context.getPackageName());
                img.setBackgroundResource(identifier);
            }
        }
    };

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;
    private LinearLayout sg_popup;
    private ImageView img;
    private SGFloatPopupWindow window;

    public SGFloatBallWindowView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(getResources().getIdentifier("sg_float_ball_window_view", "layout", context.getPackageName()), this);
        View view = findViewById(getResources().getIdentifier("small_window_layout", "id", context.getPackageName()));
        // viewWidth and viewHeight are static, so each newly built ball overwrites them with the
        // size declared in the layout.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup layout is inflated once per ball and handed to SGFloatPopupWindow, which keeps
        // references to the menu items inside it.
        popupView = inflater.inflate(getResources().getIdentifier("sg_float_ppw_layout", "layout", context.getPackageName()), null);
        sg_popup = popupView.findViewById(getResources().getIdentifier("sg_popup", "id", context.getPackageName()));
        window = new SGFloatPopupWindow(context, popupView);
        img = view.findViewById(getResources().getIdentifier("percent", "id", context.getPackageName()));
    }

    private void setImgBackground() {
        int identifier = getResources().getIdentifier("sgtool_btn_home_move", "drawable", context.getPackageName());
        img.setBackgroundResource(identifier);
        // 两秒后恢复默认图标
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each tap starts its own thread, so rapid taps each post a separate restore
                    // message.
                    Thread.sleep(2000L);
                    handler.obtainMessage(0).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据
                xInView = event.getX();
                yInView = event.getY();
                // Raw coordinates are relative to the screen, while getX and getY are relative to
                // the ball. Both are needed to keep the grab point under the finger.
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 当手指抬起时，根据当前的位置判断应该吸附到哪
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                float width = wm.getDefaultDisplay().getWidth();//屏幕宽
                float height = wm.getDefaultDisplay().getHeight();//屏幕高
                // Movement under 10 pixels on both axes counts as a tap. Example: down at (500,
                // 800) and up at (506, 795) moves 6 and 5, so it is a tap.
                if (Math.abs(xDownInScreen - xInScreen) < 10.0F && Math.abs(yDownInScreen - yInScreen) < 10.0F) {
                    setImgBackground();
                    /**
                     * 显示其他四个小球，解决方案：给这四个小球创建一个PopupWindow，点击浮窗弹出。
                     * */
                    // 第一个象限
                    if (yInScreen <= (height / width) * xInScreen && yInScreen >= -(height / width) * xInScreen + height) {
                        // The diagonals y = (h/w)x and y = h - (h/w)x split the screen. On a
                        // 1080x1920 screen, a tap at (1000, 960) gives 960 <= 1777.8 and 960 >=
                        // 142.2. That point is in the right triangle, and the menu opens to the
                        // left of the ball.
                        showRightPopupWindow();
                    }
                    // 第二个象限
                    else if (yInScreen > (height / width) * xInScreen && yInScreen < -(height / width) * xInScreen + height) {
                        // Left triangle: the menu opens to the right of the ball.
                        showLeftPopupWindow();
                    }
                    // 第三个象限
                    else if (yInScreen <= (height / width) * xInScreen && yInScreen < -(height / width) * xInScreen + height) {
                        // Top triangle, since screen y grows downward: the menu drops below the
                        // ball.
                        showDownPopupWindow();
                    }
                    // 第四个象限
                    else if (yInScreen > (height / width) * xInScreen && yInScreen >= -(height / width) * xInScreen + height) {
                        // Bottom triangle: the menu opens above the ball. A point exactly on a
                        // diagonal goes to the first branch whose <= or >= test accepts it.
                        showUPPopupWindow();
                    }
                    // Sets the moving icon again after the popup is shown. The message posted by
                    // setImgBackground still restores the default icon after two seconds.
                    int identifier = getResources().getIdentifier("sgtool_btn_home_move", "drawable", context.getPackageName());
                    img.setBackgroundResource(identifier);
                } else {
                    // 第一个象限
                    if (yInScreen <= (height / width) * xInScreen && yInScreen >= -(height / width) * xInScreen + height) {
                        // Snaps to the right edge: x becomes width - xInView, for example 1080 -
                        // 40 = 1040 when the ball was grabbed 40 px from its left side.
                        this.xInScreen = width;
                        updateViewPosition();
                    }
                    // 第二个象限
                    else if (yInScreen > (height / width) * xInScreen && yInScreen < -(height / width) * xInScreen + height) {
                        // Snaps to the left edge, and x becomes -xInView.
                        this.xInScreen = 0;
                        updateViewPosition();
                    }
                    // 第三个象限
                    else if (yInScreen <= (height / width) * xInScreen && yInScreen < -(height / width) * xInScreen + height) {
                        // Snaps to the top. Only y changes, and x stays where the finger left it.
                        this.yInScreen = 0;
                        updateViewPosition();
                    }
                    // 第四个象限
                    else if (yInScreen > (height / width) * xInScreen && yInScreen >= -(height / width) * xInScreen + height) {
                        // Snaps to the bottom, with y becoming height - yInView.
                        this.yInScreen = height;
                        updateViewPosition();
                    }
                    break;
                }
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void showLeftPopupWindow() {
        sg_popup.setOrientation(LinearLayout.HORIZONTAL);
        popupView.measure(0, 0);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Puts the popup's left edge at the ball's right edge, with the top edges aligned.
        window.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + getWidth(), location[1]);
    }

    private void showRightPopupWindow() {
        sg_popup.setOrientation(LinearLayout.HORIZONTAL);
        // Measuring with 0, an UNSPECIFIED spec, gives the popup's natural width, so it can be
        // placed right against the ball's left side.
        popupView.measure(0, 0);
        int width = popupView.getMeasuredWidth();
        int[] location = new int[2];
        getLocationOnScreen(location);
        window.showAtLocation(this, Gravity.NO_GRAVITY, location[0] - width, location[1]);
    }

    private void showUPPopupWindow() {
        sg_popup.setOrientation(LinearLayout.VERTICAL);
        popupView.measure(0, 0);
        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Centres the popup horizontally on the ball and puts its bottom edge at the ball's top.
        // Example: a ball at x=100 with width 60 and a popup 200 wide gives x = 100 + 30 - 100 =
        // 30.
        window.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + getWidth() / 2 - width / 2, location[1] - height);
    }

    private void showDownPopupWindow() {
        sg_popup.setOrientation(LinearLayout.VERTICAL);
        // PopupWindow anchors the menu under the ball itself, so no measuring is needed here.
        window.showAsDropDown(this);
    }

    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the grab offset keeps the same point of the ball under the finger. setParams
        // must be called before any touch arrives, because mParams is used here.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // 0 means the height is not yet known. The internal dimen is read by reflection and cached
        // in a static field shared by all balls. After a failure the value stays 0, and the lookup
        // is tried again on the next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
