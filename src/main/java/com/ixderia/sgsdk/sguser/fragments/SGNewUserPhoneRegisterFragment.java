/*
 * Extends the phone registration screen. Its next button sends a combined register-and-login
 * request, and its existing-account link switches to the fast login screen. Every other click goes
 * to the parent. On a 2000 response it saves the phone as the most recent local account. It then
 * either reports login success and closes the activity, or opens real-name verification when the
 * switch is non-zero and the user is not yet verified.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.content.Context;
import android.view.View;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgsdk.SGSaveLoginTokenListener;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGConstant;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;
import com.ixderia.sgsdk.sguser.httpmanager.TimerTaskHelper;

import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新用户手机号注册登录：手机号 + 短信验证码(type 4)，注册即登录
 */
public class SGNewUserPhoneRegisterFragment extends SGPhoneRegisterFragment {

    public static SGNewUserPhoneRegisterFragment newInstance() {
        return new SGNewUserPhoneRegisterFragment();
    }

    /**
     * View IDs are resolved by resource name at runtime, so clicks are matched by name rather than
     * by R constants; an unknown name gives 0.
     */
    private int getId(String name) {
        return getResources().getIdentifier(name, "id", mActivity.getPackageName());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getId("sg_register_next_btn")) {
            if (!isAgreePortocol) {
                ToastUtils.showShort(mActivity, "请勾选用户协议及隐私政策");
            } else {
                phoneLogin();
            }
        } else if (id == getId("sg_exist_acount")) {
            // Quick-login type 2 is stored before the fast login screen is added, so it is already
            // set when that screen starts.
            SGFastLoginBean.setQuickloginType(2);
            addFragment(SGFastLoginFragment.newInstance());
        } else {
            super.onClick(view);
        }
    }

    private void phoneLogin() {
        final String phone = mInputMobile.getText().toString().trim();
        // Only the phone number is checked locally; the verification code is sent to the server as
        // entered.
        String code = mInputVerityCode.getText().toString().trim();
        if (!checkCompleteForPhone(phone)) {
            return;
        }
        // The progress dialog is shown before the request and dismissed first in the callback, on
        // both success and failure.
        DialogFactory.showDialog(mActivity);
        SGSDKManager.registerLogin(phone, code, "", "1", new SGSaveLoginTokenListener() {
            @Override
            public void onRequestCallback(int code, String message, String token) {
                DialogFactory.dismissDialog();
                // 2000 is the success code. Any other code toasts the server message and leaves
                // the screen open.
                if (2000 != code) {
                    ToastUtils.showShort(mActivity, message);
                    return;
                }
                // The account is saved before the real-name branch, so it is stored even when
                // verification is still required.
                saveAccount(phone, token);
                // Example: switch 0, or status true, completes the login here. Switch 1 with
                // status false opens the verification screen instead, passing the switch value and
                // the source "login".
                if (SGRealNameBean.isRealNameStatus() || SGRealNameBean.getLoginRealNameSwitch() == 0) {
                    loginCallBack.loginSuccess(SGFastLoginBean.getMid(), token);
                    // The periodic network task starts only after login success is reported and
                    // before the activity closes.
                    TimerTaskHelper.getInstance().polledNetworkTask(null);
                    mActivity.finish();
                } else {
                    SGFastLoginBean.setIsTipsSuccess(false);
                    addFragment(SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(), "login"));
                }
            }
        });
    }

    /**
     * 手机号账号存为最近登录账号(没有密码)
     */
    private void saveAccount(String phone, String token) {
        List<Map<String, String>> accounts = SGLoginUtils.initData(mActivity);
        // Walking backwards keeps removals from shifting indices still to be visited. Every older
        // entry for this phone goes, so after the append the list holds it once, in last place,
        // where initData's readers look for the most recent login.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (phone.equals(accounts.get(i).get("userName"))) {
                accounts.remove(i);
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", phone);
        map.put("userPwd", "");
        map.put("token", token);
        accounts.add(map);
        try {
            // The whole list is rewritten with Java serialization, replacing the previous file
            // contents. A failure is only printed, and the caller is not told.
            ObjectOutputStream oos = new ObjectOutputStream(mActivity.openFileOutput(SGConstant.FILE_NAME, Context.MODE_PRIVATE));
            oos.writeObject(accounts);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
