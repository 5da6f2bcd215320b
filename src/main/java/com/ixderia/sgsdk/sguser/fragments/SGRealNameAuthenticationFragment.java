/*
 * Real-name verification screen in the login flow. It collects a name and an ID number, plus a
 * phone number and SMS code when those rows are shown, and sends them through
 * SGSDKManager.realNameAuth. Views and the layout are looked up by resource name against the host
 * package, so onAttach must have stored the activity before initView, getLayoutId or onClick run.
 * Both a successful submit and the close control hand the current mid and token to the login
 * callback read from SGLoginActivity, then finish the activity. Two CountDownTimer inner classes
 * share fragment state: one gates error toasts through isShowToast, the other runs the cooldown on
 * the get-code label.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;

public class SGRealNameAuthenticationFragment extends SGLoginBaseFragment implements View.OnClickListener {
    private EditText mRealName;
    private EditText mIDCard;
    private EditText mPhoneNum;
    private EditText mVerifyCode;
    private TextView mGetVerifyCode;
    private Button mRegisterBtn;
    private RelativeLayout mClose;
    private LinearLayout mRnPhone_ll;
    private RelativeLayout mRnVerifyCode_ll;

    /**
     * Set in onAttach. Every resource lookup in this class uses its package name.
     */
    private Activity activity;
    private SGLoginCallBack loginCallBack;
    /**
     * Toast gate: true lets a failed submit show its message. The first failure sets it to false,
     * and ToastCountTimer.onFinish sets it back to true.
     */
    private boolean isShowToast = true;
    public static SGRealNameAuthenticationFragment newInstance() {
        return new SGRealNameAuthenticationFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, and called without a null check on both the success path and the close path,
        // so SGLoginActivity must hold a callback before this fragment is created.
        loginCallBack = SGLoginActivity.getLoginCallBack();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Ids are resolved by name with getIdentifier instead of R constants. A name missing from
        // the layout resolves to 0, and findViewById then returns null.
        mRealName = view.findViewById(getResources().getIdentifier("sg_input_real_name", "id", activity.getPackageName()));
        mIDCard = view.findViewById(getResources().getIdentifier("sg_input_IDcard", "id", activity.getPackageName()));
        mPhoneNum = view.findViewById(getResources().getIdentifier("sg_input_rn_phone_num", "id", activity.getPackageName()));
        mVerifyCode = view.findViewById(getResources().getIdentifier("sg_input_rn_verity_code", "id", activity.getPackageName()));
        mGetVerifyCode = view.findViewById(getResources().getIdentifier("sg_rn_get_code", "id", activity.getPackageName()));
        mRegisterBtn = view.findViewById(getResources().getIdentifier("sg_rn_register", "id", activity.getPackageName()));
        mClose = view.findViewById(getResources().getIdentifier("sg_rn_close", "id", activity.getPackageName()));
        mRnPhone_ll = view.findViewById(getResources().getIdentifier("sg_rn_phone_ll_layout", "id", activity.getPackageName()));
        mRnVerifyCode_ll = view.findViewById(getResources().getIdentifier("sg_rn_verity_code_ll_layout", "id", activity.getPackageName()));
        mGetVerifyCode.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // When phone status is set, the phone and code rows are hidden. realNameRegister still
        // reads both fields and sends whatever text they hold, normally empty.
        if (SGFastLoginBean.getIsPhoneStatus()) {
            mRnPhone_ll.setVisibility(View.GONE);
            mRnVerifyCode_ll.setVisibility(View.GONE);
        }
        // Config value 2 hides the close control, which is the only control shown here that
        // dismisses the screen without verifying.
        if (SGFastLoginBean.getRealNameConfig() == 2){
            mClose.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_real_name_anth_fragment_layout", "layout", activity.getPackageName());
    }


    @Override
    public void onClick(View v) {
        // Resource ids are not compile-time constants here, so each candidate is resolved again
        // and compared in an if/else chain instead of a switch.
        int id = v.getId();
        if (id == getResources().getIdentifier("sg_rn_get_code", "id", activity.getPackageName())) {
            boolean isComplete = checkCompleteForPhone();
            if (isComplete) {
                // The progress dialog opens only after the phone check passes.
                // getPhoneVerifyCode's callback dismisses it on both success and failure.
                DialogFactory.showDialog(activity);
                getPhoneVerifyCode();
            }
        } else if (id == getResources().getIdentifier("sg_rn_register", "id", activity.getPackageName())) {
            realNameRegister();
        } else if (id == getResources().getIdentifier("sg_rn_close", "id", activity.getPackageName())) {
            ToastUtils.showShort(activity, "取消认证");
            // Closing still reports a successful login, so skipping verification does not cancel
            // the session.
            loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
            activity.finish();
            // The float ball is created only when the function config string is non-empty. It uses
            // the application context because the activity has just been finished.
            String functiondata_config = SGInitConfigurationDataBean.getFunctiondata_config();
            if (functiondata_config != null && functiondata_config.length() != 0) {
                SGFloatBallWindowManager.createFloatWindow(SGAppUtils.getAppContext().getApplicationContext());
                SGFastLoginBean.setIsShowFloatWindow(true);
            }
        }
    }

    private void realNameRegister() {
        String realName = mRealName.getText().toString().trim();
        String iDCardNo = mIDCard.getText().toString().trim();
        String phoneNum = mPhoneNum.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();

        // Only the name and ID are validated. Phone and code are sent unchecked, which also covers
        // the case where their rows are hidden.
        boolean checkComplete = checkRealNameRegistetInfo(realName, iDCardNo);
        if (checkComplete) {
            submitRegister(realName, iDCardNo, phoneNum, verifyCode);
        }
    }

    private void submitRegister(String realName, String iDCardNo, String phoneNum, String verifyCode) {
        SGSDKManager.realNameAuth(phoneNum, verifyCode, realName, iDCardNo, new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int errCode, String msg) {
                // This callback and getPhoneVerifyCode both treat 2000 as the only success code.
                if (2000 == errCode) {
                    ToastUtils.showShort(activity, "认证成功");
                    loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
                    activity.finish();
                } else {
                    // A failure shows its message only while the gate is open. For example, with
                    // failures at 0 s, 1.5 s and 2.1 s, toasts appear for the first and third,
                    // because the 2000 ms timer reopens the gate at 2 s.
                    if (isShowToast) {
                        isShowToast = false;
                        new ToastCountTimer(2000, 1000).start();
                        ToastUtils.showShort(activity, msg);
                    }
                }
            }
        });
    }

    private void getPhoneVerifyCode() {
        // On failure, the callback's string parameter (named mid) is shown directly as the toast
        // text.
        SGSDKManager.getPhoneCode(mPhoneNum.getText().toString().trim(), "0", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int errCode, String mid) {
                DialogFactory.dismissDialog();
                if (2000 == errCode) {
                    // 60 s cooldown with one tick per second, the label disabled until it ends.
                    // The label's seconds come from integer division, so 59,999 ms left shows 59.
                    mGetVerifyCode.setEnabled(false);
                    SGCountTimer timer = new SGCountTimer(1 * 60 * 1000, 1000);
                    timer.start();
                } else {
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }

    /**
     * Rules are checked in order: name, ID, then ID length. The first rule that fails shows its
     * toast and returns false. The length check counts characters only, so "12345678901234567X"
     * passes and a 15-digit number fails.
     */
    public boolean checkRealNameRegistetInfo(String realName, String IDCard) {
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showShort(activity, "姓名不能为空");
            return false;
        } else if (TextUtils.isEmpty(IDCard)) {
            ToastUtils.showShort(activity, "身份证号不能为空");
            return false;
        } else if (18 != IDCard.length()) {
            ToastUtils.showShort(activity, "请输入正确的身份证号");
            return false;
        }
        return true;
    }


    /**
     * The phone must be 11 characters and start with "1". "13800000000" passes, while
     * "23800000000" and any 10-character value fail. Digits are not otherwise checked.
     */
    private boolean checkCompleteForPhone() {
        String phone = mPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(activity, "手机号不能为空");
            return false;
        } else if ((11 != phone.length()) || !phone.startsWith("1")) {
            ToastUtils.showShort(activity, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    // Suppresses repeated error toasts until the timer finishes.
    class ToastCountTimer extends CountDownTimer {
        public ToastCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The isAdded guards make ticks and finish do nothing once the fragment is detached.
            // While time remains, each tick keeps the gate closed.
            if (isAdded()) {
                if (millisUntilFinished != 0) {
                    isShowToast = false;
                }
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                isShowToast = true;
            }
        }
    }

    /**
     * Drives the get-code label: each tick greys it and shows the remaining whole seconds, and
     * finish restores its text and colour.
     */
    class SGCountTimer extends CountDownTimer {

        public SGCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded()) {
                // The grey colour is resolved by name on every tick, through the same
                // package-based lookup used for the views.
                mGetVerifyCode.setTextColor(getResources().getColor(getResources().getIdentifier("color_999999", "color", activity.getPackageName())));
                mGetVerifyCode.setText("再次获取(" + millisUntilFinished / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                // Finish is the only place the label is enabled again after a successful code
                // request.
                mGetVerifyCode.setEnabled(true);
                mGetVerifyCode.setTextColor(Color.BLACK);
                mGetVerifyCode.setText("获取验证码");
            }
        }
    }

}
