/*
 * The get-code button calls getPhoneCodeFind. When the request callback reports 2000, it starts a
 * 60-second SGCountTimer on that button and moves focus to the code field. The next button checks
 * the phone with checkCompleteForPhone and shows a progress dialog. verifyCodeSMS then dismisses
 * that dialog and, on 2000, opens SGResetPwdFragment. Every view, layout, drawable and color is
 * looked up by name through the activity stored in onAttach. The static fragment handle and
 * countTimer are released in onDestroy.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGNewModifyPwdFragment;
import com.cynevel.sdk.utils.SGDebug;

/**
 * Phone-number password recovery: request an SMS code, verify it, then open the reset screen. The
 * title picks which bottom area and close button are shown.
 */
public class SGForgetPasswordFragment extends SGLoginBaseFragment implements View.OnClickListener {


    /**
     * Host activity from onAttach. Every getIdentifier call uses its package name, so view, layout
     * and color lookups need the fragment attached.
     */
    private Activity activity;
    private Button mNextBtn;
    private EditText phoneNumEdit;
    private EditText codeNumEdit;
    private TextView mGetVerityCode;
    /**
     * Starts true and is flipped only by the remember image or its frame. Each flip also swaps the
     * image background.
     */
    private Boolean isRememberPwd = true;
    private ImageView mRememberPwd;
    private ImageView mBlack;
    /**
     * Read in initView from the arguments that newInstance sets, so each instance, and one that the
     * system rebuilds, keeps its own title.
     */
    private String title;
    private TextView mRememberPwdTv;
    private TextView mAccountLogin;
    /**
     * Holds the countdown started by the latest successful code request, so that onDestroy can
     * cancel it.
     */
    private SGCountTimer countTimer;
    /**
     * Static handle to the instance whose view was built last, cleared when that instance is
     * destroyed. Other screens use it to call remove().
     */
    public static SGForgetPasswordFragment fragment;

    public static final String TAG = "SGForgetPasswordFragment";
    public static final String ACCOUNT_INFO = "SGForgetPasswordFragment";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = context;
    }

    /**
     * Gives callers outside the class, through the static handle, access to the base class's
     * removeFragment.
     */
    public void remove() {
        removeFragment();
    }


    /**
     * Stores the title in the fragment's arguments, which a fragment recreated by the system keeps.
     */
    public static SGForgetPasswordFragment newInstance(String str){
        SGForgetPasswordFragment fragment = new SGForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("title", str);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The code countdown stops with the screen, and the static handle lets it go.
        if (countTimer != null) {
            countTimer.cancel();
        }
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Claims the static handle. An instance that builds its view later takes the handle over,
        // and onDestroy clears it only while this instance still holds it.
        fragment = this;
        // Expects the arguments set by newInstance. A missing title key yields an empty string,
        // which takes the else branch of the title check below.
        title = getArguments().getString("title", "");
        ImageView mIvKefuIc = view.findViewById(this.getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        mAccountLogin = view.findViewById(this.getResources().getIdentifier("sg_account_login", "id", activity.getPackageName()));
        TextView qqTV = view.findViewById(this.getResources().getIdentifier("hcr_qq_tv", "id", activity.getPackageName()));
        mGetVerityCode = view.findViewById(this.getResources().getIdentifier("sg_get_code", "id", activity.getPackageName()));
        mNextBtn = view.findViewById(this.getResources().getIdentifier("sg_next_btn", "id", activity.getPackageName()));
        phoneNumEdit = view.findViewById(this.getResources().getIdentifier("sg_input_phone_num", "id", activity.getPackageName()));
        codeNumEdit = view.findViewById(this.getResources().getIdentifier("sg_input_verity_code", "id", activity.getPackageName()));
        mRememberPwd = view.findViewById(this.getResources().getIdentifier("sg_remember_pass_world", "id", activity.getPackageName()));
        mBlack = view.findViewById(this.getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        ImageView mClose = view.findViewById(this.getResources().getIdentifier("mmo_close", "id", activity.getPackageName()));
        FrameLayout mPwdFl = view.findViewById(this.getResources().getIdentifier("sg_remember_pwd_fl", "id", activity.getPackageName()));
        FrameLayout mBottomFl = view.findViewById(this.getResources().getIdentifier("fl_bottom", "id", activity.getPackageName()));
        LinearLayout mLlBottom = view.findViewById(this.getResources().getIdentifier("ll_bottom", "id", activity.getPackageName()));
        ImageView mPhoneDelete = view.findViewById(this.getResources().getIdentifier("sg_input_phone_delete", "id", activity.getPackageName()));
        ImageView mVerityDelete = view.findViewById(this.getResources().getIdentifier("sg_input_verity_delete", "id", activity.getPackageName()));
        ConstraintLayout mRootView = view.findViewById(this.getResources().getIdentifier("root_view", "id", activity.getPackageName()));
        // Tapping empty space on the root hides the keyboard through hintKeyBoards.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKeyBoards(v);
            }
        });
        // Every clickable view routes to this fragment's onClick, which tells them apart by
        // resolved id.
        mPhoneDelete.setOnClickListener(this);
        mVerityDelete.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mLlBottom.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mGetVerityCode.setOnClickListener(this);
        mRememberPwd.setOnClickListener(this);
        mBlack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mIvKefuIc.setOnClickListener(this);
        mPwdFl.setOnClickListener(this);


        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the phone field has text. Typing one digit
                // shows it, and deleting that digit hides it again.
                mPhoneDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        codeNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule applies to the code field's clear icon.
                mVerityDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });


        // Only a title exactly equal to 重置密码 shows the close button and the framed bottom area and
        // hides ll_bottom. Any other title, including the empty default, hides the close button
        // and the frame and leaves ll_bottom as the layout set it.
        if (title.equals("重置密码")) {
            mClose.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.GONE);
            mBottomFl.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
            mBottomFl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, whichever view was tapped, and the
        // phone is logged each time.
        String code = codeNumEdit.getText().toString().trim();
        String phone = phoneNumEdit.getText().toString().trim();
        SGDebug.e(TAG, "phoneNum == " + phone);
        int id = v.getId();
        // Each branch resolves its id by name at click time and compares it with the tapped view's
        // id.
        if (id == this.getResources().getIdentifier("sg_account_login", "id", activity.getPackageName())) {
            removeFragment();

        } else if (id == getResources().getIdentifier("sg_get_code", "id", activity.getPackageName())) {

            getPhoneCodeFind(phone);

        } else if (id == this.getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());

        } else if (id == this.getResources().getIdentifier("sg_next_btn", "id", activity.getPackageName())) { // 下一步
            // Phone format is checked first, then the code is checked for emptiness. The progress
            // dialog appears only when both pass, and the callback in verifyCodeSMS dismisses it
            // on either result.
            if (checkCompleteForPhone(phone)) {//手机号正确
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort(activity, "短信验证码不能为空");
                } else {
                    DialogFactory.showDialog(activity);
                    verifyCodeSMS(code);
                }
            }

        } else if (id == this.getResources().getIdentifier("sg_remember_pass_world", "id", activity.getPackageName())) { //记住密码

            // true becomes false and shows sg_login_agree_bg; false becomes true and shows
            // mmo_ty1. The frame branch below runs the same toggle, so the flag and the image stay
            // in step whichever one is tapped.
            if (isRememberPwd) {
                mRememberPwd.setBackgroundResource(getResources().getIdentifier("sg_login_agree_bg", "drawable", activity.getPackageName()));
                isRememberPwd = false;
            } else {
                isRememberPwd = true;
                mRememberPwd.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
            }

        } else if (id == this.getResources().getIdentifier("sg_remember_pwd_fl", "id", activity.getPackageName())) { //记住密码
            if (isRememberPwd) {
                mRememberPwd.setBackgroundResource(getResources().getIdentifier("sg_login_agree_bg", "drawable", activity.getPackageName()));
                isRememberPwd = false;
            } else {
                isRememberPwd = true;
                mRememberPwd.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
            }

        } else if (id == this.getResources().getIdentifier("ll_bottom", "id", activity.getPackageName())) { //复制
            // Shows the toast first, then puts a fixed text on the clipboard through SGLoginUtils.
            ToastUtils.showLong(activity, "复制成功，可前往微信搜索并关注");
            String wxNum = "超元气火柴人";
            SGLoginUtils.putTextIntoClip(activity, wxNum);

        } else if (id == this.getResources().getIdentifier("sg_input_phone_delete", "id", activity.getPackageName())) { //手机删除
            phoneNumEdit.setText("");

        } else if (id == this.getResources().getIdentifier("sg_input_verity_delete", "id", activity.getPackageName())) { //code删除
            codeNumEdit.setText("");

        } else if (id == this.getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) { //返回
            hintKeyBoards(v);
            removeFragment();

        } else if (id == this.getResources().getIdentifier("mmo_close", "id", activity.getPackageName())) { //关闭
            // Removes a SGNewModifyPwdFragment that still holds its static handle, then this
            // screen, then adds the main user screen.
            if (SGNewModifyPwdFragment.fragment != null) {
                SGNewModifyPwdFragment.fragment.remove();
            }
            removeFragment();
            addFragment(SGUserMainFragment.newInstance());
        }

    }

    /**
     * 验证手机号
     */
    public boolean checkCompleteForPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(activity, "手机号不能为空");
            return false;
        }

        // Only length and first character are checked. An 11-character string starting with "1"
        // passes, while a 10-character one, or one starting with "2", shows the format toast and
        // returns false. Empty input is caught before this with its own toast.
        if (11 == phone.length() && phone.startsWith("1")) {
            return true;
        }
        ToastUtils.showShort(activity, "请输入正确的手机号");
        return false;
    }

    @Override
    protected int getLayoutId() {
        return this.getResources().getIdentifier("sg_forget_password_fragment_layout", "layout", activity.getPackageName());
    }


    /**
     * 获取手机验证码（找回密码）
     */
    private void getPhoneCodeFind(final String phone) {
        // The field is read again here, and that text is sent as both phone arguments of the
        // request.
        String strphone = phoneNumEdit.getText().toString().trim();

        SGSDKManager.getPhoneCodeFind(strphone, strphone, new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int result, String mid) {
                // The callback treats 2000 as success. Any other result shows the returned message
                // as a toast.
                if (2000 == result) {
                    //短信验证
                    countTimer = new SGForgetPasswordFragment.SGCountTimer(60000, 1000);
                    countTimer.start();
                    codeNumEdit.setFocusable(true);
                    codeNumEdit.setFocusableInTouchMode(true);
                    codeNumEdit.requestFocus();
                    // The keyboard request is posted 200 ms after requestFocus instead of being
                    // made at once.
                    codeNumEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(codeNumEdit, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                } else {
                    //提示失败
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }

    /**
     * 验证手机验证码
     */
    private void verifyCodeSMS(final String code) {
        // The phone is read and trimmed again, and "2" is passed as the third argument to
        // smsCodeVerify.
        String strphone = phoneNumEdit.getText().toString().trim();
        //校验验证码
        SGSDKManager.smsCodeVerify(strphone, code, "2", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int result, String mid) {
                // The dialog shown by onClick is dismissed before branching, so both outcomes
                // close it.
                DialogFactory.dismissDialog();
                if (2000 == result) {
                    // Hands the trimmed phone, the verified code and this screen's title to the
                    // reset screen.
                    addFragment(SGResetPwdFragment.newInstance(phoneNumEdit.getText().toString().trim(), code, title));
                } else {
                    //提示失败
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }

    /**
     * Returns the color value of the named color resource in the host package; it sets nothing.
     */
    private int setTextColor(String colorName) {
        int identifier = getResources().getIdentifier(colorName, "color", activity.getPackageName());
        return getResources().getColor(identifier);
    }

    class SGCountTimer extends CountDownTimer {

        public SGCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, while its text and color change only while the
            // fragment is added. With 45300 ms left, integer division shows "45s".
            mGetVerityCode.setEnabled(false);
            if (isAdded()) {
                mGetVerityCode.setTextColor(setTextColor("color_999999"));
                mGetVerityCode.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            // Once the countdown ends and the fragment is still added, the button is re-enabled
            // with black text and a retry label.
            if (isAdded()) {
                mGetVerityCode.setEnabled(true);
                mGetVerityCode.setTextColor(setTextColor("color_black"));
                mGetVerityCode.setText("重新获取");
            }
        }
    }

}
