/*
 * Lets the user set a new password after SMS verification. newInstance packs the phone number, SMS
 * code and title into arguments, onCreate reads them back, and initView wires the two password
 * fields, show/hide toggles, clear buttons and navigation icons to onClick. On confirm, onClick
 * validates both entries and calls findPwd, which sends them to SGSDKManager.findBackPassword. On
 * state 2000 it rewrites the stored password in the local account list through saveData, then
 * replaces the page stack with the user main page or the fast-login page, chosen by the title. The
 * activity saved in onAttach is used for every resource lookup, so onAttach must run before
 * getLayoutId and initView.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGNewModifyPwdFragment;
import com.ixderia.sgsdk.sguser.httpmanager.TimerTaskHelper;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public class SGResetPwdFragment extends SGLoginBaseFragment implements View.OnClickListener {

    public static final String TAG = "SGResetPwdFragment";
    public static final String ACCOUNT_PHONENUM = "account_phonenum";
    public static final String CODESMS="codesms";
    public static final String TITLE="title";
    private Activity activity;
    private String mPhoneNum;
    private Button mSureBtn;
    private EditText mInputPwd;
    private EditText mInputPwdAgain;
    private ImageView mBlack;
    private String mcodeSms;
    private SharedPreferences preferences;
    private String titile;
    /**
     * These flags record whether each field currently shows plain text; they start false, so the
     * first tap on a toggle reveals the password and the second hides it again.
     */
    private Boolean isShowPwd = false;
    private Boolean isShowAgainPwd = false;
    private FrameLayout flPwdShow, flPwdAgainShow;
    private ImageView ivPwd, ivPwdAgain;
    /**
     * Set in initView from the title and read in findPwd: true sends a successful user to the user
     * main page, false sends them to the fast-login page.
     */
    private Boolean isReset;


    /**
     * Taken from SGLoginActivity in onCreate; it receives loginFail whenever the reset request
     * returns a state other than 2000.
     */
    private SGLoginCallBack loginCallBack;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The three strings are stored under ACCOUNT_PHONENUM, CODESMS and TITLE for onCreate to read
     * back; the title also selects the mode, since only the reset-password title shows the close
     * button.
     */
    public static SGResetPwdFragment newInstance(String phoneNum, String codeSms, String title) {
        SGResetPwdFragment fragment = new SGResetPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACCOUNT_PHONENUM, phoneNum);
        bundle.putSerializable(CODESMS, codeSms);
        bundle.putSerializable(TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle bundle) {

        // Views are looked up by resource name through getIdentifier with the host package name,
        // so the layout must define ids with exactly these names.
        TextView tvTitle = view.findViewById(getResources().getIdentifier("mmo_setting_pass", "id", activity.getPackageName()));
        mInputPwd = view.findViewById(getResources().getIdentifier("sg_input_pwd", "id", activity.getPackageName()));
        mInputPwdAgain = view.findViewById(getResources().getIdentifier("sg_input_pwd_again", "id", activity.getPackageName()));
        mSureBtn = view.findViewById(getResources().getIdentifier("sg_sure_btn", "id", activity.getPackageName()));
        mBlack = view.findViewById(getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        final ImageView mClose = view.findViewById(getResources().getIdentifier("mmo_close", "id", activity.getPackageName()));
        ImageView mKefu = view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        ivPwd = view.findViewById(getResources().getIdentifier("sg_input_pwd_iv", "id", activity.getPackageName()));
        ivPwdAgain = view.findViewById(getResources().getIdentifier("sg_input_again_iv", "id", activity.getPackageName()));
        final ImageView mPwdDelete = view.findViewById(getResources().getIdentifier("sg_pwd_delete", "id", activity.getPackageName()));
        final ImageView mpwdAgainDelete = view.findViewById(getResources().getIdentifier("sg_pwd_again_delete", "id", activity.getPackageName()));

        flPwdShow = view.findViewById(getResources().getIdentifier("sg_input_pwd_show", "id", activity.getPackageName()));
        flPwdAgainShow = view.findViewById(getResources().getIdentifier("sg_input_pwd_again_show", "id", activity.getPackageName()));


        ConstraintLayout rootView = view.findViewById(getResources().getIdentifier("root_view", "id", activity.getPackageName()));

        // Tapping anywhere on the background hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKeyBoards(v);
            }
        });
        mSureBtn.setOnClickListener(this);
        mBlack.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mKefu.setOnClickListener(this);
        mPwdDelete.setOnClickListener(this);
        mpwdAgainDelete.setOnClickListener(this);
        flPwdAgainShow.setOnClickListener(this);
        flPwdShow.setOnClickListener(this);
        tvTitle.setText(titile);
        // Only the reset-password title turns on reset mode and shows the close button; any other
        // title hides it and later routes a successful user to fast login. titile comes from the
        // arguments, so the fragment is expected to be created through newInstance.
        if (titile.equals("重置密码")) {
            isReset = true;
            mClose.setVisibility(View.VISIBLE);
        } else {
            isReset = false;
            mClose.setVisibility(View.GONE);
        }
        mInputPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The show toggle and clear button appear only while the field has text: typing
                // one character shows both, and deleting it hides both.
                flPwdShow.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                mPwdDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);

            }
        });
        mInputPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                flPwdAgainShow.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                mpwdAgainDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is fetched on every creation, so failures are reported to whatever callback
        // the login activity holds at that time.
        loginCallBack = SGLoginActivity.getLoginCallBack();
        if (getArguments() != null) {
            mPhoneNum = (String) getArguments().getSerializable(ACCOUNT_PHONENUM);
            mcodeSms = (String) getArguments().getSerializable(CODESMS);
            titile = (String) getArguments().getSerializable(TITLE);
        }
    }


    @Override
    protected int getLayoutId() {
        // The layout is resolved by name at runtime and uses activity, so onAttach must already
        // have run.
        return getResources().getIdentifier("sg_setting_pwd_fragment_layout", "layout", activity.getPackageName());
    }

    @Override
    public void onClick(View v) {

        // Ids are compared against getIdentifier results, with one lookup per branch until a
        // branch matches.
        int i = v.getId();
        if (i == getResources().getIdentifier("sg_sure_btn", "id", activity.getPackageName())) {
            String inputPwd = mInputPwd.getText().toString().trim();
            String inputPwdAgit = mInputPwdAgain.getText().toString().trim();
            //输入不符合要求
            if (inputPwd.length() == 0 || inputPwd == null || inputPwdAgit.length() == 0 || inputPwdAgit == null) {
                ToastUtils.showShort(activity, "密码不能为空");
            } else if (!isPwd(inputPwdAgit) || !isPwd(inputPwd)) {
                ToastUtils.showShort(activity, "密码不能包含特殊符号");

            } else if (inputPwd.length() < 6 || inputPwd.length() > 20) {
                ToastUtils.showShort(activity, "密码需6-20位，可包含字母、数字、标点符号");
            } else if (!inputPwd.equals(inputPwdAgit)) {
                ToastUtils.showShort(activity, "请输入相同的密码");
            } else {
                // The progress dialog opened here is dismissed in findPwd's callback, on success
                // and on failure alike.
                DialogFactory.showDialog(activity);
                findPwd(inputPwd);
            }

        } else if (i == getResources().getIdentifier("sg_input_pwd_show", "id", activity.getPackageName())) {
            // Each tap flips the field between hidden and visible password; after every input-type
            // change the cursor is put back at the end and the asset font is reapplied, because
            // setInputType can move the cursor and replace the typeface.
            if (isShowPwd) {
                mInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mInputPwd.setSelection(mInputPwd.getText().toString().length());
                mInputPwd.setTypeface(Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
                ivPwd.setImageResource(getResources().getIdentifier("mmo_login_eye_close", "drawable", activity.getPackageName()));
                isShowPwd = false;
            } else {
                mInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mInputPwd.setSelection(mInputPwd.getText().toString().length());
                mInputPwd.setTypeface(Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
                ivPwd.setImageResource(getResources().getIdentifier("mmo_login_eye_open", "drawable", activity.getPackageName()));
                isShowPwd = true;
            }
        } else if (i == getResources().getIdentifier("sg_input_pwd_again_show", "id", activity.getPackageName())) {
            // Same toggle for the confirmation field, with its own flag and icon.
            if (isShowAgainPwd) {
                mInputPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mInputPwdAgain.setSelection(mInputPwdAgain.getText().toString().length());
                mInputPwdAgain.setTypeface(Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
                ivPwdAgain.setImageResource(getResources().getIdentifier("mmo_login_eye_close", "drawable", activity.getPackageName()));
                isShowAgainPwd = false;
            } else {
                mInputPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mInputPwdAgain.setSelection(mInputPwdAgain.getText().toString().length());
                mInputPwdAgain.setTypeface(Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
                ivPwdAgain.setImageResource(getResources().getIdentifier("mmo_login_eye_open", "drawable", activity.getPackageName()));
                isShowAgainPwd = true;
            }
        } else if (i == getResources().getIdentifier("sg_pwd_delete", "id", activity.getPackageName())) {
            // Clearing the text also fires the TextWatcher, which hides the toggle and the clear
            // button again.
            mInputPwd.setText("");

        } else if (i == getResources().getIdentifier("sg_pwd_again_delete", "id", activity.getPackageName())) {
            mInputPwdAgain.setText("");

        } else if (i == getResources().getIdentifier("sg_account_login_fl", "id", activity.getPackageName())) {
            removeFragment();
        } else if (i == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) {
            // The keyboard is hidden before this page is removed.
            hintKeyBoards(v);
            removeFragment();
        } else if (i == getResources().getIdentifier("mmo_close", "id", activity.getPackageName())) {
            // Close ends the whole reset flow. It removes any live modify-password,
            // forgot-password and phone-binding pages held in their static fragment fields, then
            // removes this page, and finally opens the user main page.
            if (SGNewModifyPwdFragment.fragment != null) {
                SGNewModifyPwdFragment.fragment.remove();
            }
            if (SGForgetPasswordFragment.fragment != null) {
                SGForgetPasswordFragment.fragment.remove();
            }
            //手机绑定界面
            if (SGNewBandingPhoneFragment.fragment != null) {
                SGNewBandingPhoneFragment.fragment.remove();
            }
            removeFragment();
            addFragment(SGUserMainFragment.newInstance());

        } else if (i == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());
        }
    }

    private void findPwd(final String userPwd) {

        // The phone number serves as the account name; it is passed as both the account and the
        // phone argument, together with the new password and the SMS code from the arguments.
        String userName = mPhoneNum;

        SGSDKManager.findBackPassword(userName, userPwd, userName, mcodeSms, new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int state, String message) {

                DialogFactory.dismissDialog();
                // State 2000 means success; any other state is passed to loginCallBack and its
                // server message is shown as a toast.
                if (2000 == state) {
                    SGLogUtils.showToast(SGAppUtils.getAppContext(), "密码重置成功");

                    // The local account list is updated before navigating away, so the remembered
                    // password matches the new one.
                    saveData(userPwd);

                    // Both branches remove the earlier pages of the flow and differ only in where
                    // they go next. Exceptions from these fragment operations are caught and
                    // printed, so a navigation failure does not escape the network callback.
                    try {
                        if (isReset) {
                            if (SGNewModifyPwdFragment.fragment != null) {
                                SGNewModifyPwdFragment.fragment.remove();
                            }
                            if (SGForgetPasswordFragment.fragment != null) {
                                SGForgetPasswordFragment.fragment.remove();
                            }
                            removeFragment();
                            addFragment(SGUserMainFragment.newInstance());
                        } else {
                            if (SGNewModifyPwdFragment.fragment != null) {
                                SGNewModifyPwdFragment.fragment.remove();
                            }
                            if (SGForgetPasswordFragment.fragment != null) {
                                SGForgetPasswordFragment.fragment.remove();
                            }
                            removeFragment();
                            addFragment(SGFastLoginFragment.newInstance());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    loginCallBack.loginFail(state, message);

                    ToastUtils.showShort(activity, message);

                }
            }
        });
    }

    /**
     * Logs in with the phone number, the password and type "2". On state 2000, a user with
     * real-name status is reported to loginCallBack, the polling task is started and the activity
     * is finished; a user without that status is sent to the real-name authentication page. In
     * both cases the credentials are then saved to preferences and to the account list.
     */
    private void enterGame(final String userPwd) {

        String userName = mPhoneNum;
        SGSDKManager.fastLogin(userName, userPwd, "2", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int state, String message) {
                DialogFactory.dismissDialog();
                if (2000 == state) {
                    if (SGFastLoginBean.getIsRealNameStatus()) {
                        ToastUtils.showShort(activity, "登录成功");
                        loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
                        TimerTaskHelper.getInstance().polledNetworkTask(null);
                        activity.finish();
                        // After finish is requested, a verified minor also gets the login activity
                        // reopened in remaining_time mode with the server message.
                        if(SGRealNameBean.isRealNameStatus()&&!SGRealNameBean.isAdult()) {
                            SGLoginActivity.actionStart(getActivity(),"remaining_time",message);
                        }
                    } else {
                        addFragment(SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(), "login"));
                    }
                    //保存用户账号和密码
                    preferences = activity.getSharedPreferences(
                            "user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("account_value", mPhoneNum);
                    editor.putString("pwd_value", userPwd);
                    // commit writes synchronously, so the account and password are stored before
                    // saveData runs.
                    editor.commit();

                    saveData(userPwd);

                } else if (state == 1228) {
                    addFragment(SGGameCurfewFragment.newInstance(message));
                } else if (state == 2121) {
                    addFragment(SGGameCurfewFragment.newInstance(message));
                } else if (state == 2122) {
                    addFragment(SGGameCurfewFragment.newInstance(message));
                } else if (state == 2120) {
                    //禁止游戏
                    removeFragment();
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", message);
                    return;
                } else {
                    loginCallBack.loginFail(state, message);
                    ToastUtils.showShort(activity, message);
                }
            }
        });

    }
    /**
     * 将所有的账号数据保存到本地
     * @param userPwd 新密码
     */
    private  void  saveData(String userPwd){
        // Loads the saved account list and moves the entry whose userName equals mPhoneNum to the
        // end, with userPwd replaced. The whole list is then serialized back to loginAccount.txt.
        // If no entry matches, the list is written back unchanged.
        List<Map<String, Object>> list = SGLoginUtils.initData(activity);

        //判断账号位置，没有则不操作，有就删除原来位置
        int index=-1;
        // The search stops at the first entry whose userName matches; index stays -1 when there is
        // none.
        for(int i=0;i<list.size();i++){
            Map<String, Object> allAccountMap = list.get(i);
            // the account whose password was reset, not the one last logged in
            if (allAccountMap.get("userName").equals(mPhoneNum)){
                index=i;
                break;
            }
        }
        if (index!=-1){
            Map<String, Object> map = list.remove(index);
            map.put("userPwd",userPwd);
            // The updated entry is appended while the order of the others is kept. Example: [A, B,
            // C] with B reset becomes [A, C, B'].
            list.add(map);
        }

        SGLogUtils.d(TAG, "saveData     " + list.size());
        ObjectOutputStream oos = null;
        // 将所有的账号信息保存在本地的loginAccount.txt文件里
        try {
            // MODE_PRIVATE replaces the file's contents, so after a successful write the file
            // holds just the list written here.
            FileOutputStream fos = activity.openFileOutput(
                    "loginAccount.txt", Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream beneath it; a failure while
            // closing is only printed.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    private boolean isPwd(String pwd) {

        // Accepts only ASCII letters, digits and the symbols _ ~ @ # $ ^ ? ! %. Because of the *
        // quantifier an empty string also matches, so onClick checks for emptiness separately.
        if (pwd.matches("^[a-zA-Z0-9_~@#$^?!%]*$")) {
            return true;
        } else {
            return false;
        }
    }

}
