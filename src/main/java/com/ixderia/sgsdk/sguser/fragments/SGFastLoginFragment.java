/*
 * Drives the account-and-password login screen of the login flow: it restores the most recent
 * account from a serialized history file, lets the user pick or delete saved accounts from a
 * drop-down popup, and submits a fast-login request through SGSDKManager. The history lives in the
 * static mList, oldest entry first and newest last; it is loaded by initData on every onResume and
 * rewritten by saveData after a successful login or by deleteAccountInfo when an entry is removed.
 * A SharedPreferences file named "user_info" holds the remember-password flag plus the last
 * account and password. Agreement state is kept in SGFastLoginBean and mirrored locally, so
 * initView must run before any click handling reads it.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGItemOnClickListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.adapter.SGLoginInfoAdapter;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;
import com.ixderia.sgsdk.sguser.httpmanager.TimerTaskHelper;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.sgsdk.sguser.view.ConfirmationDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every button, icon and container in the layout routes its clicks to the single onClick below,
 * which matches the clicked view against resource ids looked up by name.
 */
public class SGFastLoginFragment extends SGLoginBaseFragment implements View.OnClickListener {

    public static final String TAG = "SGFastLoginFragment";
    /**
     * True while the password field shows plain text; set in initView and flipped by the eye icon,
     * so the next click always does the opposite.
     */
    private Boolean isShowPwd = false;
    /**
     * Defaults to true and is replaced from the "pwd_status" preference in onResume when history
     * exists; it decides whether saveData and the "pwd_value" preference keep the password or an
     * empty string.
     */
    private Boolean isRememblePwd = true;

    /**
     * Newest-first copy of mList, filled once when the popup is created; it holds the same map
     * objects as mList, so an entry removed here can also be found and removed in mList.
     */
    private  List<Map<String,String>> mListAccount = new ArrayList<>();//记录弹出列表展示的多账号
    /**
     * Placeholder inside the popup, shown only when there are no saved accounts to list.
     */
    private  FrameLayout flVisibility;
    private Activity activity;
    private SGLoginCallBack loginCallBack;
    private ImageView ivblack;
    private EditText mInputAccount, mInputPassword;
    private ImageView mRememberPassword;
    private ImageView moreAccount;


    private ImageView moreShowPwd;
    private FrameLayout showPwd;
    /**
     * Created lazily on the first click of the drop-down arrow and reused after that.
     */
    private SGAccountPopupWindow mPopup;
    private LinearLayout mAccountBgLayout;
    private LinearLayout mPasswordBgLayout;//密码框背景
    /**
     * Account name of the newest history entry, copied in onResume; pwdMsg below holds that
     * entry's password.
     */
    private static String accountMsg;
    private static String pwdMsg;
    /**
     * Static account history shared by all instances: oldest entry first, most recent at the end;
     * initData replaces it with the file contents, and getMList hands out this same list.
     */
    private static List<Map<String, String>> mList = new ArrayList<>();
    private ImageView agreeProtocol;
    private Bitmap saveBitmap;
    /**
     * Local mirror of SGFastLoginBean's agreement flag, used to decide which way the agreement
     * toggle flips.
     */
    private boolean isShowDian;
    /**
     * Static handle to the "user_info" preferences file; reassigned in several places, so every
     * user of it opens the same file name.
     */
    private static SharedPreferences preferences;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static SGFastLoginFragment newInstance() {
        return new SGFastLoginFragment();
    }


    @Override
    protected int getLayoutId() {
        // Resolves the layout by name in the host package at runtime, so the layout file must
        // exist under exactly this name or the lookup yields id 0.
        return getResources().getIdentifier("sg_fast_login_fragment_layout","layout",activity.getPackageName());

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Each view is found through getIdentifier by name rather than generated R constants, so
        // renaming a view id in the layout silently breaks the lookup.
        ivblack = view.findViewById(getResources().getIdentifier("mmo_black","id",activity.getPackageName()));
        ImageView close = view.findViewById(getResources().getIdentifier("mmo_close","id",activity.getPackageName()));
        ImageView ivKefu = view.findViewById(getResources().getIdentifier("iv_kefu","id",activity.getPackageName()));
        final LinearLayout oneKeyRegister = view.findViewById(getResources().getIdentifier("sgser_one_key_register","id",activity.getPackageName()));
        final TextView tv_service = view.findViewById(getResources().getIdentifier("mmo_protocol_services", "id", activity.getPackageName()));
        final TextView tv_PrivacyPolicy = view.findViewById(getResources().getIdentifier("mmo_protocol_agreement","id",activity.getPackageName()));
        mInputAccount = view.findViewById(getResources().getIdentifier("sg_input_account", "id",activity.getPackageName()));
        mInputPassword = view.findViewById(getResources().getIdentifier("sg_input_password", "id",activity.getPackageName()));
        LinearLayout forgetPwdLayout = view.findViewById(getResources().getIdentifier("sg_forget_password", "id",activity.getPackageName()));
        Button fastLoginBtn = view.findViewById(getResources().getIdentifier("sg_fast_login", "id",activity.getPackageName()));
        mRememberPassword = view.findViewById(getResources().getIdentifier("sg_remember_password", "id",activity.getPackageName()));
        moreAccount = view.findViewById(getResources().getIdentifier("sg_login_more_account", "id",activity.getPackageName()));
        mAccountBgLayout = view.findViewById(getResources().getIdentifier("sg_account_ll_layout", "id",activity.getPackageName()));
        moreShowPwd = view.findViewById(getResources().getIdentifier("sg_login_show_pwd_iv", "id",activity.getPackageName()));
        mPasswordBgLayout = view.findViewById(getResources().getIdentifier("sg_pwd_ll_layout", "id",activity.getPackageName()));
        agreeProtocol = view.findViewById(getResources().getIdentifier("sg_agree_protocol","id",activity.getPackageName()));
        LinearLayout flPwd = view.findViewById(getResources().getIdentifier("sg_sg_remember_pwd_fl","id",activity.getPackageName()));
        FrameLayout flAccount = view.findViewById(getResources().getIdentifier("sg_login_more_account_ranger","id",activity.getPackageName()));
        showPwd = view.findViewById(getResources().getIdentifier("sg_login_show_pwd", "id",activity.getPackageName()));
        FrameLayout agreeProtocolFl = view.findViewById(getResources().getIdentifier("sg_agree_protocol_fl","id",activity.getPackageName()));
        LinearLayout agreeProtocolLayout = view.findViewById(getResources().getIdentifier("sg_agree_protocol_ll","id",activity.getPackageName()));
        final ImageView mPhoneDelete = view.findViewById(getResources().getIdentifier("sg_input_phone_delete", "id",activity.getPackageName()));
        final ImageView mVerityDelete = view.findViewById(getResources().getIdentifier("sg_input_verity_delete", "id",activity.getPackageName()));

        ConstraintLayout constraintLayout = view.findViewById(getResources().getIdentifier("root_view","id",activity.getPackageName()));
        // Tapping blank space on the root view hides the soft keyboard through the base class
        // helper.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SGFastLoginFragment.this.hintKeyBoards(v);
            }
        });
        ivKefu.setOnClickListener(this);
        close.setOnClickListener(this);
        ivblack.setOnClickListener(this);
        oneKeyRegister.setOnClickListener(this);
        forgetPwdLayout.setOnClickListener(this);
        fastLoginBtn.setOnClickListener(this);
        flAccount.setOnClickListener(this);
        showPwd.setOnClickListener(this);
        agreeProtocolFl.setOnClickListener(this);
        mRememberPassword.setOnClickListener(this);
        flPwd.setOnClickListener(this);
        agreeProtocolLayout.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerityDelete.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_PrivacyPolicy.setOnClickListener(this);
        // Opened here so onResume, which runs after initView, can read "pwd_status" from it.
        preferences = activity.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        // Quick-login type 1 swaps the back arrow for a close button; any other type keeps the
        // back arrow and hides close.
        if (SGFastLoginBean.getQuickloginType() == 1) {
            ivblack.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }
        // On a first visitor login the password field starts in visible mode with the open-eye
        // icon, and isShowPwd is set to true so the first eye click hides it.
        if (SGSDKManager.isFirsVisitorLogin){//游客
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mInputPassword.setSelection(mInputPassword.getText().toString().length());
            // setInputType can replace the field's typeface, so the asset font is applied again
            // after each input-type change, here and in the eye toggle.
            mInputPassword.setTypeface(  Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
            moreShowPwd.setImageResource(
                    getResources().getIdentifier("mmo_login_eye_open","drawable",activity.getPackageName()));
            isShowPwd =  true;
        }else {
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mInputPassword.setSelection(mInputPassword.getText().toString().length());
            mInputPassword.setTypeface(  Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
            moreShowPwd.setImageResource(
                    getResources().getIdentifier("mmo_login_eye_close","drawable",activity.getPackageName()));
            isShowPwd =  false;
        }
        // Moves the cursor to the end of any text already present and shows each delete icon only
        // if its field is non-blank.
        mInputAccount.setSelection(mInputAccount.getText().toString().length());
        if(!TextUtils.isEmpty(mInputAccount.getText().toString().trim())){
            mPhoneDelete.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(mInputPassword.getText().toString().trim())){
            mVerityDelete.setVisibility(View.VISIBLE);
        }
        // Copies the stored agreement flag into the checkbox image and into isShowDian, so the two
        // stay in step before any agreement click.
        if (SGFastLoginBean.getIsAgreement() == false){
            agreeProtocol.setBackgroundResource(
                    getResources().getIdentifier("sg_login_agree_bg","drawable",activity.getPackageName()));
            SGFastLoginBean.setIsAgreement(false);
            isShowDian = false;
        }else {
            agreeProtocol.setBackgroundResource(getResources().getIdentifier("mmo_ty1","drawable",activity.getPackageName()));
            SGFastLoginBean.setIsAgreement(true);
            isShowDian = true;
        }

        // Shows the account delete icon whenever the account field holds at least one character.
        mInputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPhoneDelete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        mInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty password field hides both the eye toggle and the password delete icon;
                // typing one character shows both again.
                if(s.length() == 0){
                    showPwd.setVisibility(View.GONE);
                    mVerityDelete.setVisibility(View.GONE);
                }else {
                    showPwd.setVisibility(View.VISIBLE);
                    mVerityDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns the static history list itself rather than a copy, so callers see and change the
     * same entries this fragment saves.
     */
    public static List<Map<String, String> > getMList() {
        return mList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback comes from the hosting login activity and receives the success or failure
        // result in fastLogin.
        loginCallBack = SGLoginActivity.getLoginCallBack();
    }

    /**
     * Reads the serialized account list from "loginAccount.txt" in app-private storage into mList.
     */
    private void initData()  {
        ObjectInputStream input = null;
        try {
            FileInputStream fis = activity.openFileInput("loginAccount.txt");
            input  = new ObjectInputStream(fis);
            // The cast is unchecked: the file is expected to contain exactly the list written by
            // saveData or deleteAccountInfo.
            mList = (List<Map<String, String>>)input.readObject();
            SGLogUtils.e(TAG,"mlist == "+ mList.size());
        } catch (Exception e) {
            SGLogUtils.d(TAG,"Exception  "+e.toString());
        }finally {
            if(input!=null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with a name-based lookup, so a view not matched by
        // any name does nothing.
        if(v.getId() == getResources().getIdentifier("mmo_close","id",activity.getPackageName())){
            SGFastLoginFragment.this.addFragment(HCRQuickLoginFragment.newInstance());
        }else if(v.getId() == getResources().getIdentifier("mmo_black","id",activity.getPackageName())){
            setType("9008");
            removeFragment();
        }else if(v.getId() == getResources().getIdentifier("iv_kefu","id",activity.getPackageName())){
            SGFastLoginFragment.this.addFragment(KeFuFragment.newInstance());
        }else if (v.getId() == getResources().getIdentifier("sgser_one_key_register","id",activity.getPackageName())){
            setType("9012");
            SGFastLoginFragment.this.addFragment(SGNewUserPhoneRegisterFragment.newInstance());
        }else if (v.getId() == getResources().getIdentifier("sg_forget_password","id",activity.getPackageName())){
            setType("9013");
            addFragment(SGForgetPasswordFragment.newInstance("设置新密码"));
        }else if (v.getId() == getResources().getIdentifier("sg_login_more_account_ranger","id",activity.getPackageName())){//点击弹出多账号下拉列表
            // The first click builds the popup; later clicks reuse it and only refresh the
            // empty-list placeholder from the current sizes of both lists.
            if (mInitPopup == false){
                mInitPopup = true;
                initPopup();
                moreAccount.setImageResource(
                        getResources().getIdentifier("sg_login_more_bottom","drawable",activity.getPackageName()));
            }else {
                moreAccount.setImageResource(
                        getResources().getIdentifier("sg_login_more_rigth","drawable",activity.getPackageName()));
                // The placeholder stays hidden only when both mList and the popup's own list are
                // non-empty.
                if (mList!=null&&mList.size()!=0&&mListAccount!=null&&mListAccount.size()!=0){
                    flVisibility.setVisibility(View.GONE);
                }else {
                    flVisibility.setVisibility(View.VISIBLE);
                }
            }

            // The click toggles the popup: it shows it below the account box and marks mShowing,
            // or dismisses it, and the dismiss listener then clears mShowing.
            if (mPopup!=null){
                if (mShowing == false){
                    mPopup.showAsDropDown(mAccountBgLayout);
                    moreAccount.setImageResource(
                            getResources().getIdentifier("sg_login_more_bottom","drawable",activity.getPackageName()));
                    mAccountBgLayout.setBackgroundResource(
                            getResources().getIdentifier("mmo_edittext_shape","drawable",activity.getPackageName()));
                    mShowing = true;
                }else {
                    mPopup.dismiss();
                }
            }
        }else if (v.getId() == getResources().getIdentifier("sg_fast_login","id",activity.getPackageName())){//快速登录

            // Both fields are trimmed before checking, so input made only of spaces counts as
            // empty.
            final String userAccount = mInputAccount.getText().toString().trim();
            final String userPwd = mInputPassword.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)||TextUtils.isEmpty(userPwd)){
                ToastUtils.showShort(activity,"用户名或密码不能为空");
            }else {
                // Rejects any password containing characters outside the set that isPwd allows,
                // before any network call.
                if (!isPwd(userPwd)){
                    ToastUtils.showShort(activity,"新密码不能包含特殊符号");
                    return;
                }
                // Without prior agreement a confirmation dialog appears; confirming starts the
                // login and marks the agreement as accepted, while cancelling does nothing.
                if (SGFastLoginBean.getIsAgreement() == false) {
                    ConfirmationDialog.showConfirmationDialog(activity, new ConfirmationDialog.ConfirmationCallback() {
                        @Override
                        public void onConfirm() {
                            setType("9011");
                            // The loading dialog shown here is dismissed at the start of the
                            // fastLogin response callback.
                            DialogFactory.showDialog(SGFastLoginFragment.this.activity);
                            fastLogin(userAccount);
                            agreeProtocol.setBackgroundResource(getResources().getIdentifier("mmo_ty1","drawable",activity.getPackageName()));
                            SGFastLoginBean.setIsAgreement(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                else {
                    setType("9011");
                    DialogFactory.showDialog(activity);
                    fastLogin(userAccount);
                }
            }

        }else if (v.getId() == getResources().getIdentifier("sg_login_show_pwd","id",activity.getPackageName())){//点击显示或隐藏密码
            // Swaps between hidden and visible password modes, keeps the cursor at the end of the
            // text, and switches the eye icon to match.
            if (isShowPwd){
                mInputPassword.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mInputPassword.setSelection(mInputPassword.getText().toString().length());
                mInputPassword.setTypeface(  Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
                moreShowPwd.setImageResource(
                        getResources().getIdentifier("mmo_login_eye_close","drawable",activity.getPackageName()));
                isShowPwd =  false;
            }else {
                mInputPassword.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mInputPassword.setSelection(mInputPassword.getText().toString().length());
                mInputPassword.setTypeface(  Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
                moreShowPwd.setImageResource(
                        getResources().getIdentifier("mmo_login_eye_open","drawable",activity.getPackageName()));
                isShowPwd =  true;
            }

        }else if (v.getId() == getResources().getIdentifier("sg_sg_remember_pwd_fl","id",activity.getPackageName())||
                v.getId() == getResources().getIdentifier("sg_remember_password","id",activity.getPackageName())){
            setType("9009");
            // Flips the remember-password flag and its checkbox image, then stores it as
            // "pwd_status", which onResume reads back.
            if (isRememblePwd){
                mRememberPassword.setBackgroundResource(
                        getResources().getIdentifier("sg_login_agree_bg","drawable",activity.getPackageName()));
                isRememblePwd =  false;
            }else {
                mRememberPassword.setBackgroundResource(
                        getResources().getIdentifier("mmo_ty1","drawable",activity.getPackageName()));
                isRememblePwd =  true;
            }
            if (preferences == null){
                preferences = activity.getSharedPreferences("user_info",Context.MODE_PRIVATE);
            }else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("pwd_status",isRememblePwd);
                editor.commit();
            }
        }else if (v.getId() == getResources().getIdentifier("mmo_protocol_services","id",activity.getPackageName())){
            addFragment(SGProtocolFragment.newInstance("sg_service"));
        }else if (v.getId() == getResources().getIdentifier("mmo_protocol_agreement","id",activity.getPackageName())){
            addFragment(SGProtocolFragment.newInstance("sg_privacy"));
        }else if (v.getId() == getResources().getIdentifier("sg_agree_protocol_ll","id",activity.getPackageName())){
            setType("9010");
            // Flips the agreement checkbox and writes the new state to SGFastLoginBean, which the
            // login click checks.
            if (isShowDian){
                agreeProtocol.setBackgroundResource(
                        getResources().getIdentifier("sg_login_agree_bg","drawable",activity.getPackageName()));
                SGFastLoginBean.setIsAgreement(false);
                isShowDian = false;
            }else {
                agreeProtocol.setBackgroundResource(getResources().getIdentifier("mmo_ty1","drawable",activity.getPackageName()));
                SGFastLoginBean.setIsAgreement(true);
                isShowDian = true;
            }
        }else if (v.getId() == getResources().getIdentifier("sg_input_phone_delete","id",activity.getPackageName())){
            // Clearing the account also clears the password, because the password belongs to the
            // account being removed.
            mInputAccount.setText("");
            mInputPassword.setText("");
        }else if (v.getId() == getResources().getIdentifier("sg_input_verity_delete","id",activity.getPackageName())){
            mInputPassword.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the history on every resume, so entries written by saveData or deleteAccountInfo
        // are shown when the screen returns.
        initData();
        if (mList != null && mList.size() > 0){
            // The last entry is the most recent login, because saveData always appends or moves
            // the logged-in account to the end.
            accountMsg = mList.get(mList.size()-1).get("userName");
            pwdMsg = mList.get(mList.size()-1).get("userPwd");
            mInputAccount.setText(accountMsg);
            // "pwd_status" defaults to true when it was never written, so the saved password is
            // shown unless the user turned remembering off.
            isRememblePwd = preferences.getBoolean("pwd_status", true);
            if (!isRememblePwd){
                mInputPassword.setText("");
                mRememberPassword.setBackgroundResource(
                        getResources().getIdentifier("sg_login_agree_bg","drawable",activity.getPackageName()));
            }else {
                mInputPassword.setText(pwdMsg);
                mRememberPassword.setBackgroundResource(
                        getResources().getIdentifier("mmo_ty1","drawable",activity.getPackageName()));
            }
        }else {
            // With no history both fields are cleared, which also hides the delete icons through
            // the text watchers.
            mInputAccount.setText("");
            mInputPassword.setText("");
        }
    }
    private boolean isPwd(String pwd){
        // Allows letters, digits and the symbols _~@#$^?!%; for example "abc_123!" matches, while
        // "abc 123" fails on the space. An empty string also matches, but the caller rejects empty
        // input first.
        return pwd.matches("^[a-zA-Z0-9_~@#$^?!%]*$");
    }
    /**
     * mInitPopup records whether the popup has been built; mShowing tracks whether it is currently
     * on screen.
     */
    private  boolean mInitPopup,mShowing;//记录状态

    //初始化弹出的POPWINDOW
    private void initPopup() {
        // The popup's constructor fills mListAccount from mList as it stands at this moment.
        mPopup = new SGAccountPopupWindow(activity);
        // Set after construction so the popup matches the measured width of the account box,
        // replacing the WRAP_CONTENT width set in the constructor.
        mPopup.setWidth(mAccountBgLayout.getWidth());
        // Any dismissal, whether from a click, an item selection or a touch outside, restores the
        // arrow and the input background and clears mShowing so the next click shows the popup
        // again.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreAccount.setImageResource(
                        getResources().getIdentifier("sg_login_more_rigth","drawable",activity.getPackageName()));
                mAccountBgLayout.setBackgroundResource(
                        getResources().getIdentifier("sg_login_input_bg_shape","drawable",activity.getPackageName()));
                mShowing = false;
            }
        });
    }

    private void fastLogin(final String userAccount) {
        // Sends the account and the trimmed password currently in the field, not a copy taken when
        // the button was pressed.
        SGSDKManager.fastLogin(userAccount, mInputPassword.getText().toString().trim(), "0",
                new SGHttpSimpleListener() {
                    @Override
                    public void onRequestCallback(int state, String infoMsg) {
                        DialogFactory.dismissDialog();
                        // State 2000 is the branch that reports success through loginCallBack and
                        // then records the account.
                        if (2000 == state) {

                            // The first-visitor flag is cleared only when the logged-in account
                            // equals the one stored in SGFastLoginBean.
                            if (SGSDKManager.isFirsVisitorLogin && mInputAccount.getText().toString().equals(SGFastLoginBean.getUsername())) {//登录的账号和修改完分配的账号相同，标记为false
                                SGSDKManager.isFirsVisitorLogin = false;//标记为已登录
                            }
                            // An account without real-name status, when the login real-name switch
                            // is non-zero, is sent to the authentication screen instead of
                            // finishing the activity.
                            if (!SGRealNameBean.isRealNameStatus() && SGRealNameBean.getLoginRealNameSwitch() != 0) {
                                SGFastLoginBean.setIsTipsSuccess(false);
                                SGFastLoginFragment.this.addFragment(SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(), "login"));
                            } else {
                                SGFastLoginFragment.this.loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());//登录成功
                                TimerTaskHelper.getInstance().polledNetworkTask(null);
                                SGFastLoginFragment.this.activity.finish();
                            }
                            // These writes run after either branch above, so the account, the
                            // login choice and the history are saved even when real-name
                            // authentication follows.
                            preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("account_value",mInputAccount.getText().toString());
                            editor.putInt("select_login",1);//选择快速登录
                            // The response message is stored as the token of this history entry.
                            saveData(infoMsg);

                            if(isRememblePwd){
                                editor.putString("pwd_value",mInputPassword.getText().toString().trim());
                            }else {
                                editor.putString("pwd_value","");//此处不能存null字符串
                            }
                            editor.commit();
                        } else if (state == 1228) {
                            removeFragment();
                            SGFastLoginFragment.this.addFragment(SGGameCurfewFragment.newInstance(infoMsg));
                        } else if (state == 2121 || state == 2122) {
                            removeFragment();
                            SGFastLoginFragment.this.addFragment(SGGameCurfewFragment.newInstance(infoMsg));
                        } else if (state == 2120) {
                            removeFragment();
                            SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", infoMsg);
                        } else {
                            // Any other state reports failure to the callback and shows the server
                            // message as a toast.
                            SGFastLoginFragment.this.loginCallBack.loginFail(state, SGFastLoginBean.getMid());
                            ToastUtils.showShort(SGFastLoginFragment.this.activity, infoMsg);
                        }
                    }
                });
    }

    /**
     * Records the current account at the end of the history and writes the whole list back to
     * "loginAccount.txt".
     */
    private void saveData(String token){
        int del = -1;
        String userName = mInputAccount.getText().toString();
        // With remember-password off, no password is kept with the account.
        String userPwd = isRememblePwd ? mInputPassword.getText().toString().trim() : "";
        // Looks for an existing entry with the same user name; del stays -1 when none is found.
        if (mList.size()>0){
            for (int i = 0; i < mList.size(); i++) {
                String savedUserName = mList.get(i).get("userName");
                if (savedUserName.equals(userName)){
                    del = i;
                    break;
                }
            }
        }
        // An existing entry is moved to the end with its password and token updated. For example,
        // history [a, b, c] after logging in as b becomes [a, c, b], and b is the entry onResume
        // restores.
        if (del != -1) {//存在
            Map<String,String> map = mList.remove(del);
            map.put("userPwd", userPwd);
            map.put("token",token);
            mList.add(map);
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("userName", userName);
            map.put("userPwd", userPwd);
            map.put("token",token);
            mList.add(map);
        }

        SGLogUtils.d(TAG,"saveData     "+ mList.size()+mList.toString());
        // The file is overwritten with the full list each time, so it always matches mList after a
        // successful write.
        ObjectOutputStream output = null;
        try {
            FileOutputStream fos = activity.openFileOutput("loginAccount.txt", Context.MODE_PRIVATE);
            output = new ObjectOutputStream(fos);
            output.writeObject(mList);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output!=null){
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Drops one entry from the history and rewrites the file with what remains.
     */
    protected  void deleteAccountInfo(Map<String,String> map){
        // Removal matches by map equality, so the map passed from the popup list is found in
        // mList.
        mList.remove(map);
        ObjectOutputStream output = null;
        try {
            FileOutputStream fos = activity.openFileOutput("loginAccount.txt", Context.MODE_PRIVATE);
            output = new ObjectOutputStream(fos);
            output.writeObject(mList);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output!=null){
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 记住的多账号弹出框
     */
    private class SGAccountPopupWindow extends PopupWindow {
        private ListView mListView;

        /**
         * Builds the drop-down from the history, wires selection and deletion, and starts with a
         * content-sized window.
         */
        public SGAccountPopupWindow(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(getResources().getIdentifier("sg_save_more_account_ppw_layout","layout",activity.getPackageName()), null);
            // 倒序添加，最近登录的账号在前

            for (int i = 0; i < mList.size(); i++) {
                // Fills the list newest first: with mList [a, c, b], i = 0 reads index 2 (b), then
                // c, then a.
                mListAccount.add(mList.get(mList.size()-i-1));
            }
            // Must be looked up before the visibility check at the end of the constructor, which
            // sets it.
            flVisibility = view.findViewById(getResources().getIdentifier("fl_visibility","id",activity.getPackageName()));

            final SGLoginInfoAdapter adapter = new SGLoginInfoAdapter(activity,mListAccount);

            mListView = view.findViewById(getResources().getIdentifier("sg_account_show_list","id",activity.getPackageName()));

            mListView.setAdapter(adapter);
            // Choosing a row copies its account and password into the fields, puts each cursor at
            // the end and closes the popup.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mInputAccount.setText(mListAccount.get(position).get("userName"));
                    mInputPassword.setText(mListAccount.get(position).get("userPwd"));
                    mInputAccount.setSelection(mListAccount.get(position).get("userName").length());
                    mInputPassword.setSelection(mListAccount.get(position).get("userPwd").length());
                    dismiss();
                }
            });
            // The adapter's delete callback removes one saved account.
            adapter.setItemOnClickListener(new SGItemOnClickListener() {
                @Override
                public void onclick(int position) {
                    Map<String, String> map = mListAccount.get(position);
                   String  removeAccout = map.get("userName");
                   String currentAccount = mInputAccount.getText().toString().trim();
                    // If the deleted account is the one in the account field, both fields are
                    // cleared so it cannot be submitted.
                    if (removeAccout.equals(currentAccount)){
                        mInputAccount.setText("");
                        mInputPassword.setText("");
                    }
                    // Removes the entry from the popup list and, through deleteAccountInfo, from
                    // mList and the history file.
                    mListAccount.remove(map);
                    deleteAccountInfo(map);
                    Log.e(TAG, "mListAccount"+mListAccount.size());
                    // Deleting the last entry resets the input background, blanks the stored
                    // account and password preferences, and closes the popup.
                    if (mListAccount== null || mListAccount.size() == 0){
                        mAccountBgLayout.setBackgroundResource(
                                getResources().getIdentifier("sg_login_input_bg_shape","drawable",activity.getPackageName()));
                        preferences = activity.getSharedPreferences("user_info",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("account_value","");
                        editor.putString("pwd_value","");
                        editor.commit();
                        dismiss();
                    }
                    adapter.notifyDataSetChanged();
                }

            });
            // Shows the empty-list placeholder when there is nothing to list.
            if (mList != null && mList.size() != 0 && mListAccount!=null && mListAccount.size()!=0){
                flVisibility.setVisibility(View.GONE);
            }else {
                flVisibility.setVisibility(View.VISIBLE);
            }
            setContentView(view);
            // A focusable popup with a background drawable set is dismissed by a touch outside it,
            // which triggers the dismiss listener from initPopup.
            setClippingEnabled(false);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0));
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }


    }
}
