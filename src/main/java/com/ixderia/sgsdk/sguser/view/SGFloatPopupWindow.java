/*
 * Menu popup for the floating ball, holding four item icons found in the layout passed in. A digit
 * string from SGInitConfigurationDataBean, read at construction, decides which items become
 * visible. A click on any item removes the float ball through SGFloatBallWindowManager and
 * dismisses the popup. The first three items open SGGameServiceHelpActivity with index 0, 1 or 2.
 * The fourth marks a switch-login in preferences and starts the login flow again.
 */
package com.ixderia.sgsdk.sguser.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;
import com.ixderia.sgsdk.sguser.interfaces.SGSwitchLoginCallBack;

public class SGFloatPopupWindow extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    SGGameServiceHelpActivity gameServiceHelpActivity;
    private ImageView service;
    private ImageView forum;
    private ImageView account;
    private ImageView switchLogin;

    /**
     * Static, so the callback set through setSwitchLogin is shared by every popup instance and
     * stays until it is replaced.
     */
    static SGSwitchLoginCallBack switchLoginCallBack;

    public static void setSwitchLogin(SGSwitchLoginCallBack loginCallBack) {
        switchLoginCallBack = loginCallBack;
    }

    /**
     * rootView must contain views with all four item ids, because each of them gets a listener at
     * once.
     */
    public SGFloatPopupWindow(final Context context, View rootView) {
        super(context);
        mContext = context;
        gameServiceHelpActivity = new SGGameServiceHelpActivity();
        service = rootView.findViewById(mContext.getResources().getIdentifier("sguser_service", "id", mContext.getPackageName()));
        forum = rootView.findViewById(mContext.getResources().getIdentifier("sguser_forum", "id", mContext.getPackageName()));
        account = rootView.findViewById(mContext.getResources().getIdentifier("sguser_account", "id", mContext.getPackageName()));
        switchLogin =rootView.findViewById(mContext.getResources().getIdentifier("sguser_switch_login", "id", mContext.getPackageName()));
        service.setOnClickListener(this);
        forum.setOnClickListener(this);
        account.setOnClickListener(this);
        switchLogin.setOnClickListener(this);
        //设置窗口内容
        setContentView(rootView);
        //设置窗口大小
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT the popup takes the size of its visible items. Making it focusable and
        // giving it a background lets the back key and outside touches dismiss it.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口可获得焦点
        setFocusable(true);
        //设置PopupWindow背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String functiondata_config = SGInitConfigurationDataBean.getFunctiondata_config();
        // With a null or empty config no item is changed, so each keeps the visibility set in the
        // layout.
        if (functiondata_config!=null&&functiondata_config.length()!=0) {
            showMenuItems(functiondata_config);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click and compared with the id of the clicked view.
        if (v.getId() == mContext.getResources().getIdentifier("sguser_service", "id", mContext.getPackageName())) {
            SGGameServiceHelpActivity.actionStart(mContext, 0);
            // The ball is removed before the popup closes, so it no longer floats over the opened
            // screen.
            stopService();
            dismiss();
        } else if (v.getId() == mContext.getResources().getIdentifier("sguser_forum", "id", mContext.getPackageName())) {
            SGGameServiceHelpActivity.actionStart(mContext, 1);
            stopService();
            dismiss();
        } else if (v.getId() == mContext.getResources().getIdentifier("sguser_account", "id", mContext.getPackageName())) {
            SGGameServiceHelpActivity.actionStart(mContext, 2);
            stopService();
            dismiss();
        } else if (v.getId() == mContext.getResources().getIdentifier("sguser_switch_login", "id", mContext.getPackageName())) {
            // commit writes synchronously, before the callback and the login screen are reached,
            // and the login-success state is reset to false.
            SharedPreferences.Editor editor = SGAppUtils.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putBoolean("is_switch_login", true);
            SGFastLoginBean.setIsLoginSuccess(false);
            editor.commit();
            if (switchLoginCallBack != null) {
                switchLoginCallBack.switchLogin();
            }
            // Login opens again only if login callbacks were registered earlier. Otherwise a toast
            // asks the user to log in first.
            if (SGSDKManager.loginCallBacks != null) {
                SGLoginActivity.actionStart(mContext, false, SGSDKManager.loginCallBacks);
            } else {
                Toast.makeText(mContext, "请先登录账号", Toast.LENGTH_SHORT).show();
            }
            stopService();
            dismiss();
        }
    }

    private void showMenuItems(String config) {
        // Each character turns on one item: for "142", service, switch login and forum become
        // visible. Other characters and repeats have no effect, and no item is ever hidden here.
        for (int i=0;i<config.length();i++){
            char charAt = config.charAt(i);
            if (charAt=='1'){
                service.setVisibility(View.VISIBLE);
            }
            if (charAt=='2'){
                forum.setVisibility(View.VISIBLE);
            }
            if (charAt=='3'){
                account.setVisibility(View.VISIBLE);
            }
            if (charAt=='4'){
                switchLogin.setVisibility(View.VISIBLE);
            }
        }
    }


    private void stopService() {
        SGFloatBallWindowManager.removeFloatWindow(mContext);
    }
}
