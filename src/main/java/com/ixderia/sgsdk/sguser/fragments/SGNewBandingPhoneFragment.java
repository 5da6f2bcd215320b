/*
 * Binds a phone number: the user enters a number, requests an SMS code, then submits number and
 * code through SGSDKManager. Both actions first pass checkCompleteForPhone and show the progress
 * dialog, which the request callback closes. A successful bind stores the trimmed number in
 * SGFastLoginBean and sets SGSDKManager.type to "1". It then either opens SGResetPwdFragment or
 * closes the modify-password screen and returns to SGUserMainFragment, depending on the static
 * type set by newInstance. After a code is sent, a 60-second SGCountTimer keeps the get-code
 * button disabled.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGNewModifyPwdFragment;

public class SGNewBandingPhoneFragment extends SGLoginBaseFragment implements View.OnClickListener {
    private Activity activity;
    /**
     * Get-code button; SGCountTimer disables it and rewrites its label during the countdown.
     */
    TextView getCode;
    private EditText editPhone;
    private EditText editCode;
    /**
     * Static, so it carries the value from the latest newInstance call; an empty value selects the
     * reset-password path after a successful bind.
     */
    private static String type = "";
    private String userName;

    /**
     * Set in initView to the instance whose view was built last, so other screens can reach it and
     * call remove().
     */
    public static SGNewBandingPhoneFragment fragment;

    /**
     * Lets code holding the static fragment reference pop this screen.
     */
    public void remove() {
        removeFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = context;
    }

    public SGNewBandingPhoneFragment() {
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        fragment = this;
        ImageView ivMmoBlack =
                view.findViewById( getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));

        ImageView ivMmoClose =
                view.findViewById( getResources().getIdentifier("mmo_close", "id", activity.getPackageName()));

        ImageView ivKefu =
                view.findViewById( getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));

        editPhone =
                view.findViewById(getResources().getIdentifier("sg_edit_phone", "id", activity
                        .getPackageName()));
        editCode =
                view.findViewById( getResources().getIdentifier("sg_edit_code", "id", activity.getPackageName()));

        Button bindingPhone =
                view.findViewById(getResources().getIdentifier("sg_sure_banding_phone", "id", activity
                        .getPackageName()));
        getCode =
                view.findViewById( getResources().getIdentifier("sg_sure_banding_phone_get_code", "id",
                        activity
                        .getPackageName()));

        ImageView mPhoneDelete = view.findViewById( getResources().getIdentifier("sg_input_phone_delete", "id",
                activity.getPackageName()));
        ImageView mVerityDelete = view.findViewById(getResources().getIdentifier("sg_input_verity_delete", "id",
                activity
                .getPackageName()));

        // A tap on the background rather than on an input hides the keyboard.
        ConstraintLayout root_view = view.findViewById(  getResources().getIdentifier("root_view", "id", activity.getPackageName()));
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKeyBoards(v);
            }
        });

        bindingPhone.setOnClickListener(this);
        getCode.setOnClickListener(this);
        ivMmoClose.setOnClickListener(this);
        ivMmoBlack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerityDelete.setOnClickListener(this);
        ivKefu.setOnClickListener(this);

        // Each clear icon is hidden while its field is empty and shown as soon as it holds text;
        // both watchers act only after the change.
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //input_phone_delete clear
                mPhoneDelete.setVisibility((editable.length() == 0) ? View.GONE : View.VISIBLE);
            }
        });

        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //input_verity_delete clear
                mVerityDelete.setVisibility((editable.length() == 0) ? View.GONE : View.VISIBLE);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_new_band_phone_fragment_layout", "layout", activity
                .getPackageName());
    }

    /**
     * Stores the binding type in the shared static field rather than in arguments, then returns a
     * fresh instance.
     */
    public static SGNewBandingPhoneFragment newInstance(String bandingType) {
        type = bandingType;
        return new SGNewBandingPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = SGFastLoginBean.getUsername();
    }

    /**
     * Accepts a trimmed number of exactly 11 characters starting with "1", e.g. "13800000000". An
     * empty field, or a wrong length or first character, each shows its own toast and returns
     * false.
     */
    private boolean checkCompleteForPhone() {
        String mPhoneNumber = String.valueOf(editPhone.getText()).trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            ToastUtils.showShort(activity, "手机号不能为空");
            return false;
        } else if (!(11 == mPhoneNumber.length() && mPhoneNumber.startsWith("1"))) {
            ToastUtils.showShort(activity, "请输入正确的手机号");
            return false;
        } else return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Binding needs a valid phone and a non-empty trimmed code; the dialog is shown only when
        // both checks pass, because only the bind callback dismisses it.
        if (id == getResources().getIdentifier("sg_sure_banding_phone", "id", activity.getPackageName())) {//确认绑定
            if (checkCompleteForPhone()) {
                if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                    ToastUtils.showShort("验证码不能为空");
                } else {
                    DialogFactory.showDialog(activity);
                    bandingPhone();
                }
            }
        } else if (id == getResources().getIdentifier("sg_sure_banding_phone_get_code", "id", activity
                .getPackageName())) {//获取验证码
            // Requesting a code checks only the phone number.
            if (checkCompleteForPhone()) {
                DialogFactory.showDialog(activity);
                getSmsCode();
            }
        } else if (v.getId() == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) {
            hintKeyBoards(v);
            removeFragment();
        }
        else if (id == getResources().getIdentifier("sg_input_phone_delete", "id", activity
                .getPackageName())) {
            editPhone.setText("");
        } else if (id == getResources().getIdentifier("sg_input_verity_delete", "id", activity
                .getPackageName())) {
            editCode.setText("");
        }else if (id == getResources().getIdentifier("mmo_close", "id", activity.getPackageName())) {
            // Close: drops the modify-password screen through its static reference when one
            // exists, then pops this screen and opens the main user screen.
            if(SGNewModifyPwdFragment.fragment != null){
                SGNewModifyPwdFragment.fragment.remove();
            }
            removeFragment();
            addFragment(SGUserMainFragment.newInstance());
        }else if (v.getId() == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());
        }
    }

    /**
     * 绑定手机号码
     */
    private void bandingPhone() {
        // The phone is sent trimmed, as it was validated and as it is stored on success.
        SGSDKManager.bandingPhone(editPhone.getText().toString().trim(), String.valueOf(editCode.getText()),
                new SGHttpSimpleListener() {
                    // Runs with the outcome of the bind request; the dialog is closed first on
                    // every status.
                    @Override
                    public void onRequestCallback(int status, String mid) {
                        DialogFactory.dismissDialog();
                        // On 2000 the stored mobile is updated before any navigation.
                        // SGSDKManager.type becomes "1", and later getSmsCode calls pass that
                        // value along.
                        if (2000 == status) {
                            SGFastLoginBean.setMobile(editPhone.getText().toString().trim());
                            SGSDKManager.type = "1";
                            // An empty type, e.g. from newInstance(""), opens SGResetPwdFragment
                            // with the number, the code and a fixed title. Any other value closes
                            // the modify-password screen and this one and shows
                            // SGUserMainFragment.
                            if (type.equals("")) {
                                addFragment(SGResetPwdFragment
                                        .newInstance(editPhone.getText().toString().trim(), String.valueOf(editCode.getText()), "重置密码"));
                            } else {
                                // If removing either screen throws, the stack trace is printed and
                                // the main screen is still pushed.
                                try {
                                    if (SGNewModifyPwdFragment.fragment != null) {
                                        SGNewModifyPwdFragment.fragment.remove();
                                    }
                                    removeFragment();
                                    addFragment(SGUserMainFragment.newInstance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    addFragment(SGUserMainFragment.newInstance());
                                }

                            }
                            ToastUtils.showShort(activity, "手机绑定成功");
                            // The success toast and the login flag are set whichever screen was
                            // chosen above.
                            SGFastLoginBean.setIsLoginSuccess(true);
                        } else if (1025 == status) {
                            ToastUtils.showShort(activity, "该手机号已被其他账号使用");
                        } else if (1021 == status) {
                            ToastUtils.showShort(activity, "您已绑定了此手机号");
                        } else {
                            ToastUtils.showShort(activity, mid);
                        }
                    }
                });
    }

    /**
     * 解绑手机
     */
    private void unBandingPhone() {
        // Unlike bandingPhone, the phone is sent untrimmed; on 2000 type is reset to "0" and this
        // screen is popped.
        SGSDKManager.unBandingPhone(String.valueOf(editPhone.getText()), String.valueOf(editCode
                .getText()), new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int status, String mid) {
                DialogFactory.dismissDialog();
                if (2000 == status) {
                    SGSDKManager.type = "0";
                    removeFragment();
                    ToastUtils.showShort(activity, "解绑成功");
                } else {
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }

    /**
     * 获取短信码
     */
    private void getSmsCode() {
        // The current SGSDKManager.type is sent with the number. On 2000 the countdown starts at
        // 60000 ms with one-second ticks, and focus moves to the code field.
        SGSDKManager.getPhoneCode(editPhone.getText().toString().trim(), SGSDKManager.type, new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int status, String mid) {
                DialogFactory.dismissDialog();
                if (2000 == status) {
                    new SGCountTimer(60000, 1000).start();
                    editCode.setFocusable(true);
                    editCode.setFocusableInTouchMode(true);
                    editCode.requestFocus();
                    // The keyboard is requested 200 ms later through the field's message queue,
                    // after the focus request above.
                    editCode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editCode, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                } else {
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }

    /**
     * 将字符型颜色转换为Color类型
     */
    private int setTextColor(String colorName) {
        // Resolves a color resource by name in the host package. getResources needs the fragment
        // attached, so the timer checks isAdded before calling this. An unknown name gives id 0,
        // and getColor then throws Resources.NotFoundException.
        int colorId = getResources().getIdentifier(colorName, "color", activity.getPackageName());
        return getResources().getColor(colorId);
    }

    /**
     * Drives the get-code label: disabled with a grey seconds count while running, re-enabled with
     * a black retry label at the end.
     */
    class SGCountTimer extends CountDownTimer {

        public SGCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled even when the fragment is detached, but the view updates need
            // resources, so they wait on isAdded. Seconds come from integer division, e.g. 45999
            // ms gives "45s".
            getCode.setEnabled(false);
            if (isAdded()) {
                getCode.setTextColor(setTextColor("color_999999"));
                getCode.setText(millisUntilFinished
                        / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the button whether or not the fragment is attached; the color and label
            // reset only while it is attached.
            getCode.setEnabled(true);
            if (isAdded()) {
                getCode.setEnabled(true);
                getCode.setTextColor(setTextColor("color_black"));
                getCode.setText("重新获取");
            }
        }
    }
}
