/*
 * Lets a user register with a phone number. Asking for an SMS code disables the code button, and a
 * reply with code 2000 starts a 60-second countdown. Submitting the number and code sends them for
 * verification, and a 2000 reply replaces this fragment with SGSettingPwdFragment. Both requests
 * first pass checkCompleteForPhone, which accepts only 11-character numbers beginning with 1. The
 * agreement flag must be true before verification is sent. The protocol links open
 * SGProtocolFragment with the service or privacy text, while the other links switch to account
 * registration or just remove this fragment.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.threepjgames.fate.ixderia.R;

/**
 * 手机快捷注册
 */
public class SGPhoneRegisterFragment extends SGLoginBaseFragment implements View.OnClickListener {

    public static final String TAG = "SGPhoneRegisterFragment";
    /**
     * Static so that the static checkCompleteForPhone can show toasts; it holds the application
     * context of the most recent attach, never the activity itself, and is null until some
     * instance has been attached.
     */
    private static Context activity;

    protected EditText mInputMobile;
    protected EditText mInputVerityCode;
    private TextView mGetVerityCode;
    private Button mRegisterNextBtn;
    private TextView mExistAccountTv;
    private TextView mRegisterAccountTv;
    private ImageView mArgeeProtocolIv;
    protected SGLoginCallBack loginCallBack;
    /**
     * Starts true, so a user who never touches the agreement icon can send verification straight
     * away; each tap on the icon flips it.
     */
    protected Boolean isAgreePortocol = true;
    private TextView mAgreeProtocol;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        SGPhoneRegisterFragment.activity = activity.getApplicationContext();
    }

    public static SGPhoneRegisterFragment newInstance() {
        return new SGPhoneRegisterFragment();
    }

    @Override
    protected void initView(final View view, final Bundle savedInstanceState) {
        mInputMobile = view.findViewById(getResources().getIdentifier("sg_input_phone_num", "id", activity.getPackageName()));
        mInputVerityCode = view.findViewById(getResources().getIdentifier("sg_input_verity_code", "id", activity.getPackageName()));
        mGetVerityCode = view.findViewById(getResources().getIdentifier("sg_get_verity_code", "id", activity.getPackageName()));
        // The frame is given the click listener, but onClick has no branch for its id, so only
        // taps on the icon itself toggle the agreement flag.
        FrameLayout mArgeeProtocolFl = view.findViewById(getResources().getIdentifier("sg_agree_protocol_fl", "id", activity.getPackageName()));
        mRegisterNextBtn = view.findViewById(getResources().getIdentifier("sg_register_next_btn", "id", activity.getPackageName()));
        mExistAccountTv = view.findViewById(getResources().getIdentifier("sg_exist_acount", "id", activity.getPackageName()));
        mRegisterAccountTv = view.findViewById(getResources().getIdentifier("sg_register_account", "id", activity.getPackageName()));
        mArgeeProtocolIv = view.findViewById(getResources().getIdentifier("sg_agree_protocol", "id", activity.getPackageName()));

        //协议
        TextView mSGService = view.findViewById(getResources().getIdentifier("mmo_protocol_services", "id", activity.getPackageName()));
        TextView mSGAgreement = view.findViewById(getResources().getIdentifier("mmo_protocol_agreement", "id", activity.getPackageName()));
        mExistAccountTv.setOnClickListener(this);
        mRegisterAccountTv.setOnClickListener(this);
        mRegisterNextBtn.setOnClickListener(this);
        mArgeeProtocolFl.setOnClickListener(this);
        mGetVerityCode.setOnClickListener(this);
        mArgeeProtocolIv.setOnClickListener(this);
        mSGService.setOnClickListener(this);
        mSGAgreement.setOnClickListener(this);


        SpannableString sgService = new SpannableString(activity.getString(R.string.mmo_protocol_services));
        SpannableString sgAgreement = new SpannableString(activity.getString(R.string.mmo_protocol_agreement));
        // The underline covers characters 0 to 5 of each string; with SPAN_EXCLUSIVE_INCLUSIVE,
        // text inserted right at index 6 would extend it. Both strings need at least six
        // characters, or setSpan throws.
        int serviceLength = 6;
        int agreementLength = 6;
        sgService.setSpan(new UnderlineSpan(), 0, serviceLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sgAgreement.setSpan(new UnderlineSpan(), 0, agreementLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSGService.setText(sgService);
        mSGAgreement.setText(sgAgreement);
        mSGService.setMovementMethod(LinkMovementMethod.getInstance());
        mSGAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so this reads whatever callback SGLoginActivity holds when
        // the fragment is created.
        loginCallBack = SGLoginActivity.getLoginCallBack();
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_phone_register_fragment_layout", "layout", activity.getPackageName());
    }


    @Override
    public void onClick(final View view) {
        int id = view.getId();
        // Each branch compares the clicked id with an id looked up by name at click time; a name
        // missing from the package yields 0, and its branch never matches.
        if (id == getResources().getIdentifier("sg_exist_acount", "id", activity.getPackageName())) {
            removeFragment();
        } else if (id == getResources().getIdentifier("sg_register_account", "id", activity.getPackageName())) {
            removeFragment();
            addFragment(SGAccountRegisterFragment.newInstance());
        } else if (id == getResources().getIdentifier("sg_register_next_btn", "id", activity.getPackageName())) {
            // Only verification is blocked, with a toast, while the flag is false; requesting a
            // code is not gated by it.
            if (!isAgreePortocol) {
                ToastUtils.showShort(activity, "请勾选用户协议及隐私政策");
            } else {
                smsCodeVerify();

            }
        } else if (id == getResources().getIdentifier("sg_get_verity_code", "id", activity.getPackageName())) {

            getPhoneRegisterCode();

        } else if (id == getResources().getIdentifier("mmo_protocol_services", "id", activity.getPackageName())) {

            addFragment(SGProtocolFragment.newInstance("sg_service"));

        } else if (id == getResources().getIdentifier("mmo_protocol_agreement", "id", activity.getPackageName())) {

            addFragment(SGProtocolFragment.newInstance("sg_privacy"));

        } else if (id == getResources().getIdentifier("sg_agree_protocol", "id", activity.getPackageName())) {
            // When true, the icon switches to sg_login_agree_bg and the flag is cleared; when
            // false, it goes back to mmo_ty1 and the flag is set, so each drawable matches one
            // state.
            if (isAgreePortocol) {
                mArgeeProtocolIv.setBackgroundResource(getResources().getIdentifier("sg_login_agree_bg", "drawable", activity.getPackageName()));
                isAgreePortocol = false;
            } else {
                mArgeeProtocolIv.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
                isAgreePortocol = true;
            }

        }
    }

    //短信验证
    private void smsCodeVerify() {
        String phoneNum = mInputMobile.getText().toString().trim();
        String verityCode = mInputVerityCode.getText().toString().trim();

        // Only the phone number is checked here; an empty verification code is still sent as is.
        final boolean isComplete = checkCompleteForPhone(phoneNum);

        if (isComplete) {
            // On 2000 the fragment is replaced by SGSettingPwdFragment; any other code shows the
            // reply's message as a toast.
            SGSDKManager.smsCodeVerify(phoneNum, verityCode, "4", new SGHttpSimpleListener() {
                @Override
                public void onRequestCallback(final int code, final String msg) {
                    if (2000 == code) {
                        removeFragment();
                        SGSettingPwdFragment settingPwdFragment = SGSettingPwdFragment.newInstance();
                        addFragment(settingPwdFragment);
                    } else {
                        ToastUtils.showShort(activity, msg);
                    }
                }
            });
        }
    }

    //获取验证码
    private void getPhoneRegisterCode() {
        String phoneNum = mInputMobile.getText().toString().trim();

        boolean isComplete = checkCompleteForPhone(phoneNum);

        if (isComplete) {
            // Disabled before the request so repeated taps cannot send a second SMS request while
            // the first is pending. It stays disabled through the countdown and is re-enabled only
            // by onFinish or by a failed reply.
            mGetVerityCode.setEnabled(false);
            SGSDKManager.getPhoneRegisterSms(phoneNum, new SGHttpSimpleListener() {
                @Override
                public void onRequestCallback(final int code, final String msg) {
                    if (2000 == code) {
                        // 60,000 ms in 1,000 ms steps, so the label counts down about once per
                        // second until onFinish.
                        SGCountTimer timer = new SGCountTimer(1 * 60 * 1000, 1000);
                        timer.start();
                    } else {
                        mGetVerityCode.setEnabled(true);
                        ToastUtils.showShort(activity, msg);
                    }
                }
            });
        }
    }

    /**
     * 判断手机号是否输入完整
     */
    public static boolean checkCompleteForPhone(String phoneNum) {
        // Null or empty input shows a toast and returns false. Otherwise only the length and the
        // first character are checked, not whether the rest are digits: 13800138000 passes, while
        // 1380013800 (ten characters) and 23800138000 fail.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort(activity, "手机号不能为空");
            return false;
        } else {
            int phoneLength = 11;
            if (phoneLength == phoneNum.length() && phoneNum.startsWith("1")) {
                return true;
            } else {
                ToastUtils.showShort(activity, "请输入正确的手机号");
                return false;
            }
        }
    }

    /**
     * An inner, non-static class, so it can reach the fragment's views and isAdded. Its callbacks
     * can arrive after the fragment is detached, which is why both check isAdded before touching
     * resources.
     */
    class SGCountTimer extends CountDownTimer {

        public SGCountTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            if (isAdded()) {
                // getIdentifier returns 0 when the color is not found, and the text color is then
                // left unchanged.
                int colorId = getResources().getIdentifier("color_999999", "color", activity.getPackageName());
                if (colorId != 0) {
                    mGetVerityCode.setTextColor(getResources().getColor(colorId));
                }
                // Integer division drops the fraction, so 59,400 ms remaining shows as 59s.
                mGetVerityCode.setText((millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                mGetVerityCode.setEnabled(true);
                // Restores black text on the re-enabled button and replaces the countdown label
                // with the fetch-again text.
                mGetVerityCode.setTextColor(Color.BLACK);
                mGetVerityCode.setText("重新获取");
            }
        }
    }

}
