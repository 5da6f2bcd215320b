/*
 * Screen for setting a password, with its layout and views looked up by resource name. On confirm
 * it checks that both fields match, then sends the password through SGSDKManager.modifyPassword. A
 * 2000 response replaces this screen with the user main screen; any other code only toasts the
 * server message.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;

/**
 * 为没有密码的账号(手机号注册)设置密码
 */
public class SGSettingPwdFragment extends SGLoginBaseFragment implements View.OnClickListener {

    private EditText mInputPwd;
    private EditText mInputPwdAgain;

    public static SGSettingPwdFragment newInstance() {
        return new SGSettingPwdFragment();
    }

    /**
     * Resolves a view ID by resource name at runtime; an unknown name gives 0.
     */
    private int getId(String name) {
        return getResources().getIdentifier(name, "id", mActivity.getPackageName());
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_setting_pwd_fragment_layout", "layout", mActivity.getPackageName());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mInputPwd = view.findViewById(getId("sg_input_pwd"));
        mInputPwdAgain = view.findViewById(getId("sg_input_pwd_again"));
        view.findViewById(getId("sg_sure_btn")).setOnClickListener(this);
        view.findViewById(getId("mmo_black")).setOnClickListener(this);
        view.findViewById(getId("mmo_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only three views are wired, so this branch handles the back and close buttons; both
        // dismiss the screen.
        if (view.getId() != getId("sg_sure_btn")) {
            removeFragment();
            return;
        }
        String pwd = mInputPwd.getText().toString().trim();
        // Both fields are trimmed before comparing, so "abc123 " and "abc123" count as equal.
        if (!pwd.equals(mInputPwdAgain.getText().toString().trim())) {
            ToastUtils.showShort(mActivity, "两次输入的密码不一致");
            return;
        }
        // The matched password fills both password arguments.
        SGSDKManager.modifyPassword(pwd, pwd, "1", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int code, String msg) {
                // On success the toast shows a fixed text rather than the server message.
                ToastUtils.showShort(mActivity, 2000 == code ? "密码设置成功" : msg);
                if (2000 == code) {
                    removeFragment();
                    addFragment(SGUserMainFragment.newInstance());
                }
            }
        });
    }
}
