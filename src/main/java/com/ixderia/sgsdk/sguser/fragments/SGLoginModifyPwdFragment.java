/*
 * Collects a new password and submits it with the user name, mobile number and verification code
 * passed in through newInstance. The three values travel in the arguments bundle and are read back
 * in onCreate, which runs before the base class inflates the view and calls initView. The modify
 * button shows the progress dialog and sends the trimmed password through
 * SGSDKManager.findBackPassword. The callback closes the dialog, then either pushes
 * SGFastLoginFragment on status 2000 or shows the returned message as a toast.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;

public class SGLoginModifyPwdFragment extends SGLoginBaseFragment {
    private EditText newPwd;
    /**
     * Bundle keys shared by newInstance and onCreate; changing one side alone makes onCreate read
     * null.
     */
    public static String USER_NAME = "userName", VERIFY_CODE = "verifyCode", MOBILE = "mobile";

    private String userName;
    private String verifyCode;
    private String moblie;
    private Activity activity;
    public String TAG = "SGLoginModifyPwdFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public SGLoginModifyPwdFragment() {
    }

    public static SGLoginModifyPwdFragment newInstance(String userName, String moblie, String verifyCode) {
        SGLoginModifyPwdFragment fragment = new SGLoginModifyPwdFragment();
        Bundle args = new Bundle();
        args.putSerializable(USER_NAME, userName);
        args.putSerializable(MOBILE, moblie);
        args.putSerializable(VERIFY_CODE, verifyCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as after plain construction, the three fields stay null when
        // findBackPassword runs.
        if (getArguments() != null) {
            userName = (String) getArguments().getSerializable(USER_NAME);
            verifyCode = (String) getArguments().getSerializable(VERIFY_CODE);
            moblie = (String) getArguments().getSerializable(MOBILE);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        newPwd = view.findViewById(getResources().getIdentifier("sg_new_pwd", "id", activity
                .getPackageName()));
        Button modifyPwd = view.findViewById(getResources()
                .getIdentifier("sg_modify_login", "id",
                        activity.getPackageName()));
        modifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showDialog(activity);
                findBackPassword();
            }
        });
    }

    private void findBackPassword() {
        // The new password is trimmed, so leading and trailing spaces are not part of it; the
        // other three values go as received.
        SGSDKManager.findBackPassword(userName, newPwd.getText().toString().trim(), moblie, verifyCode,
                new SGHttpSimpleListener() {
                    @Override
                    public void onRequestCallback(int status, String mid) {
                        DialogFactory.dismissDialog();
                        // Only status 2000 moves on; every other status shows mid, the callback's
                        // message.
                        if (2000 == status) {
                            addFragment(SGFastLoginFragment.newInstance());
                        } else {
                            ToastUtils.showShort(activity, mid);
                        }
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_login_modify_pwd_layout", "layout",
                activity.getPackageName());
    }
}
