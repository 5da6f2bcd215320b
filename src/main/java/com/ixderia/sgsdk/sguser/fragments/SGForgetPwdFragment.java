/*
 * Recovers a password by account and phone. newInstance stores the account in the arguments,
 * onCreate reads it back, and initView prefills the account field with it. The get-code button
 * sends account and phone and, on result 2000, starts a local 60-second countdown on the button.
 * The confirm button checks the phone format and a non-empty code and shows a dialog.
 * verifyCodeSMS then dismisses it and, on 2000, opens SGLoginModifyPwdFragment with account, phone
 * and code. The contact text opens the customer-service screen, and the back button removes this
 * one.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;

/**
 * 找回密码
 */
public class SGForgetPwdFragment extends SGLoginBaseFragment implements View.OnClickListener{

    /**
     * Argument key for the account string. newInstance writes it and onCreate reads it.
     */
    public static final String ACCOUNT_INFO="account_info";
    private TextView getCode;
    /**
     * Stays null when no arguments were set. setText(null) then leaves the account field empty.
     */
    private String account;
    private EditText accountEdit;
    private Activity activity;
    private EditText phoneNumEdit;
    private EditText codeNumEdit;


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = context;
    }


    /**
     * Stored with putSerializable and read back in onCreate with getSerializable and a String
     * cast, so both sides must use the same key.
     */
    public static SGForgetPwdFragment newInstance(String str){
        SGForgetPwdFragment fragment = new SGForgetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACCOUNT_INFO,str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        TextView contactText = view.findViewById(this.getResources().getIdentifier("sg_contact_customer_service_text","id",activity.getPackageName()));
        getCode = view.findViewById(getResources().getIdentifier("sg_get_code","id",activity.getPackageName()));
        accountEdit = view.findViewById(this.getResources().getIdentifier("sg_input_account","id",activity.getPackageName()));
        // The phone number is read from the view with this id.
        phoneNumEdit = view.findViewById(this.getResources().getIdentifier("sguser_input_password","id",activity.getPackageName()));
        Button sg_back = view.findViewById(this.getResources().getIdentifier("sg_back","id",activity.getPackageName()));
        Button sg_sure = view.findViewById(this.getResources().getIdentifier("sg_sure","id",activity.getPackageName()));
        codeNumEdit = view.findViewById(this.getResources().getIdentifier("sg_verification_code","id",activity.getPackageName()));

        getCode.setOnClickListener(this);
        contactText.setOnClickListener(this);
        sg_back.setOnClickListener(this);
        sg_sure.setOnClickListener(this);
        // Prefills the account that onCreate captured from the arguments.
        accountEdit.setText(account);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, account stays null.
        if (getArguments()!=null){
            account = (String) getArguments().getSerializable(ACCOUNT_INFO);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch resolves its id by name at click time and compares it with the tapped view's
        // id.
        if (id==this.getResources().getIdentifier("sg_contact_customer_service_text","id",activity.getPackageName())){ //联系客服
            addFragment(SGConnectionCustomerServiceFragment.newInstance());
        }else if (id==getResources().getIdentifier("sg_get_code","id",activity.getPackageName())){  //获取验证码
            getPhoneCodeFind();
        }else if (id==this.getResources().getIdentifier("sg_back","id",activity.getPackageName())){ //返回
            removeFragment();
        }else if (id==this.getResources().getIdentifier("sg_sure","id",activity.getPackageName())){ //确定

            // The code is not trimmed. The phone is checked and sent trimmed, as the code request
            // sends it.
            String userCode = String.valueOf(codeNumEdit.getText());

            if (checkCompleteForPhone(phoneNumEdit.getText().toString().trim())) {//验证成功
                if(TextUtils.isEmpty(userCode)){
                    ToastUtils.showShort(activity,"短信验证码不能为空");
                }else{
                    DialogFactory.showDialog(activity);
                    verifyCodeSMS(userCode);
                }
            }
        }
    }

    /**
     * 验证手机号
     */
    public boolean checkCompleteForPhone(String phone) {
        // Same rule as the phone check in SGForgetPasswordFragment. Empty input gives the empty
        // toast and false; an 11-character string starting with "1" gives true; anything else
        // gives the format toast and false.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(activity, "手机号不能为空");
            return false;
        }

        if (11 == phone.length() && phone.startsWith("1")) {
            return true;
        }
        ToastUtils.showShort(activity, "请输入正确的手机号");
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Uses the same layout name as SGForgetPasswordFragment, so every id looked up in initView
        // is resolved against that layout.
        return this.getResources().getIdentifier("sg_forget_password_fragment_layout","layout",activity.getPackageName());
    }

    /**
     * 获取手机验证码（找回密码）
     */
    private void getPhoneCodeFind() {

            // The account is sent as typed and the phone is sent trimmed.
            SGSDKManager.getPhoneCodeFind(accountEdit.getText().toString(),phoneNumEdit.getText().toString().trim(), new SGHttpSimpleListener() {
                @Override
                public void onRequestCallback(int result, String mid) {
                    // The callback treats 2000 as success; any other result shows the returned
                    // message as a toast.
                    if (2000 == result){
                        //短信验证
                        SGCountTimer countTimer = new SGCountTimer(60000,1000);
                        countTimer.start();
                    }else {
                        //提示失败
                       ToastUtils.showShort(activity,mid);
                    }
                }
            });
    }

    /**
     * 验证手机验证码
     */
    private void verifyCodeSMS(final String code) {

        //校验验证码
        SGSDKManager.smsCodeVerify(phoneNumEdit.getText().toString().trim(), code, "3", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int result, String mid) {
                // Dismissed before branching, so the dialog from onClick closes on both outcomes.
                DialogFactory.dismissDialog();
                if (2000 == result){
                    // Passes the account as typed, the trimmed phone and the code exactly as
                    // onClick read it.
                    addFragment(SGLoginModifyPwdFragment.newInstance(accountEdit.getText().toString(),phoneNumEdit.getText().toString().trim(),code));

                }else {
                    //提示失败
                    ToastUtils.showShort(activity,mid);
                }
            }
        });
    }

    /**
     * Returns the color value of the named color resource in the host package; it sets nothing.
     */
    private int setTextColor(String colorName){
        int identifier = getResources().getIdentifier(colorName,"color", activity.getPackageName());
        return getResources().getColor(identifier);
    }

    class SGCountTimer extends CountDownTimer {

        public SGCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every update is skipped once the fragment is no longer added. With 30999 ms left,
            // integer division shows 再次获取(30).
            if (isAdded()) {
                getCode.setEnabled(false);
                getCode.setTextColor(setTextColor("color_999999"));
                getCode.setText("再次获取("+ millisUntilFinished/1000 +")");
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its original label and black text, but only if
            // the fragment is still added.
            if (isAdded()) {
                getCode.setEnabled(true);
                getCode.setTextColor(setTextColor("color_black"));
                getCode.setText("获取验证码");
            }

        }
    }
}
