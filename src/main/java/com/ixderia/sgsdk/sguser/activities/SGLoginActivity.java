/*
 * Hosts the SDK's login-related screens in one activity. A caller picks a screen through one of
 * the static actionStart overloads, which store an action string, optional tip text, a new-user
 * flag and callbacks in static fields. When the activity is created, the inherited onCreate calls
 * getFirstFragment, which reads those fields to choose the first fragment. Fragments get the
 * stored callbacks back through the static getters. The activity also keeps the navigation bar
 * hidden in sticky immersive mode, and offers helpers to tell when a touch falls outside an
 * EditText and to hide the soft keyboard.
 */
package com.ixderia.sgsdk.sguser.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;
import com.ixderia.sgsdk.sguser.fragments.HCRQuickLoginFragment;
import com.ixderia.sgsdk.sguser.fragments.MOLIPrivacyFragment;
import com.ixderia.sgsdk.sguser.fragments.SGAcceptanceClauseFragment;
import com.ixderia.sgsdk.sguser.fragments.SGGameCurfewFragment;
import com.ixderia.sgsdk.sguser.fragments.SGLoginBaseFragment;
import com.ixderia.sgsdk.sguser.fragments.SGNewUserPhoneRegisterFragment;
import com.ixderia.sgsdk.sguser.fragments.SGOnlineLimitationFragment;
import com.ixderia.sgsdk.sguser.fragments.SGOnlineTimeTipsFragment;
import com.ixderia.sgsdk.sguser.fragments.SGProtocolFragment;
import com.ixderia.sgsdk.sguser.fragments.SGRealNameAuthenticationUpdateFragment;
import com.ixderia.sgsdk.sguser.fragments.SGUserMainFragment;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.MLPopupWindowFragment;
import com.ixderia.sgsdk.sguser.interfaces.PrivacyCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGRealNameCallback;
import com.ixderia.sgsdk.sguser.view.ProtocolView;

public class SGLoginActivity extends SGLoginAppActivity {

    public static String TAG = "SGLoginActivity";

    /**
     * Read by getFirstFragment to choose the first screen. Each actionStart overload overwrites
     * it, and an empty or unmatched value falls through to the login flow.
     */
    private static String action;
    /**
     * Only the message overload sets this, so the other overloads leave the previous message in
     * place.
     */
    private static String tips;
    private static SGLoginCallBack loginCallBack;
    private static SGRealNameCallback realNameCallback;
    private static PrivacyCallBack callBack;
    /**
     * Every actionStart overload sets this to a newly constructed instance, not to the running
     * activity; getIsLoginInfo only tests it for null.
     */
    public static SGLoginActivity loginActivity;
    /**
     * Only the new-user overload changes this, so its value carries over to later launches that
     * reach the login branch.
     */
    private static Boolean isNewUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    //新用户手机号注册或登录跳转
    public static void actionStart(Context context, Boolean newUser, SGLoginCallBack loginCallBack) {
        Intent intent = new Intent(context, SGLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this overload start the activity from a non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // These fields are assigned after startActivity returns. When called on the main thread,
        // this still works, because the activity is created later on that thread, where
        // getFirstFragment reads them.
        isNewUser = newUser;
        SGLoginActivity.loginCallBack = loginCallBack;
        // An empty action matches none of the named screens, so getFirstFragment falls through to
        // the new-user or login branch.
        action = "";
        loginActivity = new SGLoginActivity();
    }

    //登录方式跳转
    public static void actionStart(Context context, String action) {
        SGLoginActivity.action = action;
        context.startActivity(new Intent(context, SGLoginActivity.class));
        loginActivity = new SGLoginActivity();
    }

    //各种提示展示跳转
    public static void actionStart(Context context, String action, String msg) {
        SGLoginActivity.action = action;
        SGLoginActivity.tips = msg;
        context.startActivity(new Intent(context, SGLoginActivity.class));
        loginActivity = new SGLoginActivity();
    }

    //关闭用户标识展示
    public static void actionStart(Context context, String action, PrivacyCallBack callBack) {
        SGLoginActivity.action = action;
        context.startActivity(new Intent(context, SGLoginActivity.class));
        // Only this callback is replaced; the login and real-name callbacks keep whatever earlier
        // calls stored.
        SGLoginActivity.callBack = callBack;
        loginActivity = new SGLoginActivity();
    }

    //实名认证跳转
    public static void actionStart(Context context, String action, SGRealNameCallback realNameCallback) {
        SGLoginActivity.action = action;
        context.startActivity(new Intent(context, SGLoginActivity.class));
        SGLoginActivity.realNameCallback = realNameCallback;
        loginActivity = new SGLoginActivity();
    }

    /**
     * Compares the stored action against fixed keys in order and returns the matching fragment,
     * passing tips to the timing, curfew and Unity privacy screens. For example, "pay_real_name"
     * yields the real-name fragment with the pay switch and mode "pay".
     */
    @Override
    public SGLoginBaseFragment getFirstFragment() {
        // 接收协议
        if (action.equals("accept_clause")) {
            return SGAcceptanceClauseFragment.newInstance();
        }
        // 用户中心
        else if (action.equals("user_main")) {
            return SGUserMainFragment.newInstance();
        }
        //登录时实名
        else if (action.equals("login_real_name")) {
            return SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(), "login");
        }
        //充值时实名
        else if (action.equals("pay_real_name")) {
            return SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getPayRealNameSwitch(), "pay");
        }
        // 必登公告
        else if (action.equals("popup_window")) {
            return MLPopupWindowFragment.newInstance();
        }
        // 在线时间
        else if (action.equals("online_time")) {
            return SGOnlineLimitationFragment.newInstance(tips);
        }
        // 剩余时间
        else if (action.equals("remaining_time")) {

            return SGOnlineTimeTipsFragment.newInstance(tips);
        }
        // 充值限制
        else if (action.equals("payment_limitation")) {
            // remaining_time and payment_limitation share the same tips fragment and differ only
            // in the message passed to it.
            return SGOnlineTimeTipsFragment.newInstance(tips);
        }
        //游戏宵禁
        else if (action.equals("game_curfew")) {
            return SGGameCurfewFragment.newInstance(tips);
        }
        // 用户标识
        else if (action.equals("privacy_key")) {
            return MOLIPrivacyFragment.newInstance();
        }
        //登录-查看敏感权限Unity
        else if (action.equals("privacy_unity")) {
            return SGProtocolFragment.newInstance(tips);
        }
        //登录-查看敏感权限同屏SDK
        else if (action.equals("privacy_sdk_bottom")) {
            return ProtocolView.newInstance();
        } else {
            // 登录
            if (isNewUser) {
                return SGNewUserPhoneRegisterFragment.newInstance();
            } else {

                //登录成功-判断是否需要实名
                if (SGFastLoginBean.getIsLoginSuccess() && !SGRealNameBean.isRealNameStatus() && SGRealNameBean.getLoginRealNameSwitch() != 0) {
                    return SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(), "login");
                }
                //返回登录页面
                else {
                    return HCRQuickLoginFragment.newInstance();
                }


            }
        }
    }


    //登录回调
    public static SGLoginCallBack getLoginCallBack() {
        return SGLoginActivity.loginCallBack;
    }

    //实名回调
    public static SGRealNameCallback getRealNameCallback() {
        return SGLoginActivity.realNameCallback;
    }

    //关闭用户标识时回调
    public static PrivacyCallBack getPrivacyCallBack() {
        return SGLoginActivity.callBack;
    }

    /**
     * True once any actionStart overload has run, since each one assigns loginActivity and nothing
     * here clears it.
     */
    public static boolean getIsLoginInfo() {
        return loginActivity != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获得焦点时隐藏导航栏.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, so the navigation bar
        // is hidden again.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    //关闭软键盘
    public void hintKeyBoards(View view) {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when v is an EditText and the event lies outside the rectangle built from
     * its window location and size; a null or non-EditText view gives false.
     */
    public boolean isShouldHideKeyBord(View v, MotionEvent ev) {
        boolean isHidden = false;
        if (null != v && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];

            // Example: an EditText at window position (100, 200) sized 300 by 50 spans x from 100
            // to 400 and y from 200 to 250, so a touch at (50, 220) is outside and the method
            // returns true.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            //点击处是否在输入框之外
            if (!(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)) {

                isHidden = true;
            }
        }
        return isHidden;
    }
}
