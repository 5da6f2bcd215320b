/*
 * Runs the account-registration screen of the login flow: it prefills a random account name and
 * password, checks them locally, and sends a register-and-login request through SGSDKManager. On
 * success the credentials and server token go both into the "user_info" shared preferences and
 * into a serialized account list in "loginAccount.txt". A dialog then asks whether to save the
 * account info as a screenshot, which may need the storage permission. Every path ends in login(),
 * which either reports success to the host and finishes the activity or opens the real-name
 * fragment. The static activity field, set in onAttach, supplies the context and resource package
 * for nearly every step.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bytedance.applog.game.GameReportHelper;
import com.cynevel.sdk.utils.HandlerUtils;
import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgsdk.SGSaveLoginTokenListener;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sgtool.ScreenshotUtils;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Views are found by resource name through getIdentifier in the host package rather than by
 * generated ids, so each lookup in initView and each branch in onClick depends on those names
 * existing in the host's resources.
 */
public class SGAccountRegisterFragment extends SGLoginBaseFragment implements View.OnClickListener {

    /**
     * Mirrors the register-agreement flag kept in SGFastLoginBean; every change in this class
     * updates both together so they stay equal.
     */
    private Boolean isAgreePortocol;
    /**
     * Taken from SGLoginActivity in onCreate; used for loginFail on a rejected request and for
     * loginSuccess in both success paths.
     */
    private SGLoginCallBack loginCallBack;
    public static final String TAG = "SGAccountRegisterFragment";
    /**
     * Static, so it is shared by all instances and is also reachable from the static
     * checkCompleteForAccount; it holds whichever activity attached last.
     */
    private static Activity activity;

    private FrameLayout mShowPwdFl;
    private EditText mInputAccount;
    private EditText mInputPassword;
    private Button mQuickRegisterBtn;
    private LinearLayout mAccountBgLayout;
    private LinearLayout mPasswordBgLayout;
    private TextView mAgreeProtocol;
    private ImageView agreeProtocol;
    private FrameLayout mMoreAccountFl;
    private ImageView moreAccount;
    private LinearLayout mExistAccount;
    private LinearLayout mRegisterPhoneTv;
    private Dialog dialog;
    private Boolean isShowPwd = true;
    /**
     * Starts as the list held by SGFastLoginFragment; initData may replace it with the list read
     * from file, and saveData appends to it before writing it back.
     */
    private static List<Map<String, String>> mList = SGFastLoginFragment.getMList();


    /**
     * Stores the host activity before any lifecycle step that reads it, since getLayoutId and
     * initView run after attachment and need its package name.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SGAccountRegisterFragment.activity = activity;
    }

    public static SGAccountRegisterFragment newInstance() {
        return new SGAccountRegisterFragment();
    }

    /**
     * Wires every control to onClick, prefills random credentials, restores the agreement checkbox
     * state and attaches the length watchers.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ImageView blackBack = view.findViewById(getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        ImageView closeBtn = view.findViewById(getResources().getIdentifier("mmo_close", "id", activity.getPackageName()));
        ImageView kefuView = view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        mExistAccount = view.findViewById(getResources().getIdentifier("sg_exist_acount_back_login", "id", activity.getPackageName()));
        mRegisterPhoneTv = view.findViewById(getResources().getIdentifier("sg_register_phone", "id", activity.getPackageName()));
        mInputAccount = view.findViewById(getResources().getIdentifier("sg_input_account", "id", activity.getPackageName()));
        mInputPassword = view.findViewById(getResources().getIdentifier("sg_input_password", "id", activity.getPackageName()));
        agreeProtocol = view.findViewById(getResources().getIdentifier("sg_agree_protocol", "id", activity.getPackageName()));
        mQuickRegisterBtn = view.findViewById(getResources().getIdentifier("sg_quick_register", "id", activity.getPackageName()));
        FrameLayout agreeProtocolFl = view.findViewById(getResources().getIdentifier("sg_agree_protocol_fl", "id", activity.getPackageName()));
        TextView protocolServices = view.findViewById(getResources().getIdentifier("mmo_protocol_services", "id", activity.getPackageName()));
        TextView protocolAgreement = view.findViewById(getResources().getIdentifier("mmo_protocol_agreement", "id", activity.getPackageName()));
        LinearLayout agreeProtocolLl = view.findViewById(getResources().getIdentifier("sg_agree_protocol_ll", "id", activity.getPackageName()));
        ImageView mPhoneDelete = view.findViewById(getResources().getIdentifier("sg_input_phone_delete", "id", activity.getPackageName()));
        ImageView mVerityDelete = view.findViewById(getResources().getIdentifier("sg_input_verity_delete", "id", activity.getPackageName()));
        ConstraintLayout rootView = view.findViewById(getResources().getIdentifier("root_view", "id", activity.getPackageName()));
        // Tapping the empty background calls hintKeyBoards so the soft keyboard can be dismissed
        // outside the input fields.
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            hintKeyBoards(v);
        }
        });
        mPhoneDelete.setOnClickListener(this);
        mVerityDelete.setOnClickListener(this);

        // The random values are set before the watchers are attached at the end of this method, so
        // the prefill does not fire them; the delete icons change visibility only on later edits.
        mInputAccount.setText(SGLoginUtils.CreateRandomUserName().trim());
        mInputPassword.setText(SGLoginUtils.CreateRandomPassword().trim());
        blackBack.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        kefuView.setOnClickListener(this);
        mExistAccount.setOnClickListener(this);
        mRegisterPhoneTv.setOnClickListener(this);
        mQuickRegisterBtn.setOnClickListener(this);
        agreeProtocolFl.setOnClickListener(this);
        agreeProtocolLl.setOnClickListener(this);
        protocolServices.setOnClickListener(this);
        protocolAgreement.setOnClickListener(this);

        // The checkbox drawable, the bean flag and the local flag are all set from the saved bean
        // value, so a return to this screen shows the earlier choice.
        if (!SGFastLoginBean.getIsRegisterAgreement()){
            agreeProtocol.setBackgroundResource(getResources().getIdentifier("sg_login_agree_bg", "drawable", activity.getPackageName()));
            SGFastLoginBean.setIsRegisterAgreement(false);
            isAgreePortocol = false;
        }else {
            agreeProtocol.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
            SGFastLoginBean.setIsRegisterAgreement(true);
            isAgreePortocol = true;
        }

        final TextWatcher mTextWatcher  = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever a change leaves the account field at exactly six characters, so
                // typing up to six, deleting one and retyping fires it again.
                if (s.length() == 6){
                    setType("9014");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
               // Hides the clear icon while the field is empty and shows it as soon as it holds
               // any text.
               mPhoneDelete.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
            }
        };

        final TextWatcher mPassWordTextWatcher  = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same six-character rule as the account watcher, applied to the password field
                // with its own code.
                if (s.length() == 6){
                    setType("9015");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                mVerityDelete.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
            }
        };

        mInputAccount.addTextChangedListener(mTextWatcher);
        mInputPassword.addTextChangedListener(mPassWordTextWatcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the callback once per fragment creation; it is not refreshed if the activity later
        // replaces it.
        loginCallBack = SGLoginActivity.getLoginCallBack();
    }

    @Override
    protected int getLayoutId() {
        // Resolved by name at runtime; getIdentifier returns 0 when the name is missing from the
        // host package.
        return getResources().getIdentifier("sg_account_register_fragment_layout", "layout", activity.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with a name lookup made at click time, and the first
        // match wins.
        int id = v.getId();
        if (id == getResources().getIdentifier("sg_exist_acount_back_login", "id", activity.getPackageName())) {
            //账号注册->返回登录
            setType("9019");
            addFragment(SGFastLoginFragment.newInstance());
        } else if (id == getResources().getIdentifier("sg_register_phone", "id", activity.getPackageName())) {
            //账号注册->去注册手机号
            setType("9018");
            addFragment(SGNewUserPhoneRegisterFragment.newInstance());

        } else if (id == getResources().getIdentifier("sg_quick_register", "id", activity.getPackageName())) {
            //账号注册->快速注册
            initData();
            // initData runs first so that mList holds the latest persisted accounts before a
            // successful register appends to it in saveData.
            setType("9017");
            accountRegister();

        } else if (id == getResources().getIdentifier("mmo_protocol_services", "id", activity.getPackageName())) {
            //用户服务协议
            addFragment(SGProtocolFragment.newInstance("sg_service"));

        } else if (id == getResources().getIdentifier("mmo_protocol_agreement", "id", activity.getPackageName())) {
            //用户隐私协议
            addFragment(SGProtocolFragment.newInstance("sg_privacy"));

        } else if (id == getResources().getIdentifier("sg_agree_protocol_ll", "id", activity.getPackageName())) {
            // Toggles agreement: if currently agreed it clears all three states and returns early;
            // otherwise it falls through and sets all three to agreed.
            setType("9016");
            if (isAgreePortocol){
                agreeProtocol.setBackgroundResource(getResources().getIdentifier("sg_login_agree_bg", "drawable", activity.getPackageName()));
                SGFastLoginBean.setIsRegisterAgreement(false);
                isAgreePortocol = false;
                return;
            }
            agreeProtocol.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
            SGFastLoginBean.setIsRegisterAgreement(true);
            isAgreePortocol = true;

        } else if (id == getResources().getIdentifier("sg_input_phone_delete", "id", activity.getPackageName())) {
            // The account clear icon empties both fields, while the password clear icon below
            // empties only the password.
            mInputAccount.setText("");
            mInputPassword.setText("");

        } else if (id == getResources().getIdentifier("sg_input_verity_delete", "id", activity.getPackageName())) {
            mInputPassword.setText("");

        }else if(id == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())){
            //back
            removeFragment();
        }else if (id == getResources().getIdentifier("mmo_close", "id", activity.getPackageName())) {
            //close
            activity.finish();
        }else if (id == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            //Kefu
            addFragment(KeFuFragment.newInstance());
        }
    }

    /**
     * Validates in a fixed order, showing one toast and stopping at the first failure: account
     * rules, then empty password, then allowed characters, then length, and finally the agreement
     * check.
     */
    private void accountRegister() {
        // The account is not trimmed, so a leading or trailing space fails the character check in
        // checkCompleteForAccount; the password is trimmed.
        final String account = mInputAccount.getText().toString();
        final String password = mInputPassword.getText().toString().trim();
        if (!checkCompleteForAccount(account)) {
            return;
        }

        if (TextUtils.isEmpty(password.trim())) {
            ToastUtils.showShort(activity, "密码不能为空");
            return;
        }

        // The character check runs before the length check, so "ab#" is rejected for its
        // characters rather than for being shorter than six.
        if (!isPwd(password)) {
            ToastUtils.showShort(activity, "密码不能包含特殊符号");
            return;
        }
        // Accepts 6 to 20 characters inclusive: "abc123" (6) passes and a 21-character value is
        // rejected.
        if (6 > password.length() || 20 < password.length()) {
            ToastUtils.showShort(activity, "密码需6-20位，可包含字母、数字、标点符号");
            return;
        }
        // Without agreement a confirmation dialog is shown; confirming both starts the request and
        // marks the protocol as agreed, while cancelling leaves everything unchanged.
        if (!isAgreePortocol){
            ConfirmationDialog.showConfirmationDialog(activity, new ConfirmationDialog.ConfirmationCallback() {
                public void onConfirm() {
                    registerLogin(account, password);
                    agreeProtocol.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
                    SGFastLoginBean.setIsRegisterAgreement(true);
                    isAgreePortocol = true;
                }

                public void onCancel() {

                }
            });
        } else {
            registerLogin(account, password);
        }
    }



    /**
     * Shows the progress dialog, which is dismissed on every outcome: by showSaveAccountInfoDialog
     * on success, and directly on a failure code or a thrown exception.
     */
    private void registerLogin(String account, String password){
        DialogFactory.showDialog(activity);
        try {
            // The empty string and "3" are passed as fixed arguments; the listener reports the
            // result code, a message and the server token.
            SGSDKManager.registerLogin(account, password, "", "3", new SGSaveLoginTokenListener() {
                @Override
                public void onRequestCallback(int code, String result, String serverToken) {
                    // Only code 2000 counts as success; any other code is passed with its message
                    // to loginFail and shown as a toast.
                    if (2000 == code) {
                        //登录成功
                        SharedPreferences sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        // Stores the plain password, the account, a login-mode value of 1 and the
                        // server token as "quick_login"; the edits are written by commit below,
                        // after saveData.
                        SharedPreferences.Editor outEditor = sp.edit();
                        outEditor.putString("pwd_value", password);
                        outEditor.putString("account_value", account);
                        outEditor.putInt("select_login", 1);
                        outEditor.putString("quick_login", serverToken);

                        saveData(account, password, serverToken);
                        outEditor.commit();
                        GameReportHelper.onEventRegister("account",true);
                        // Clears the bean's tips-success flag before the save-account dialog
                        // opens.
                        SGFastLoginBean.setIsTipsSuccess(false);
                        showSaveAccountInfoDialog();

                    } else {
                        loginCallBack.loginFail(code, result);
                        ToastUtils.showShort(activity, result);
                        DialogFactory.dismissDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DialogFactory.dismissDialog();
        }
    }

    /**
     * Allows only ASCII letters, digits and the symbols _~@#$^?!%; the pattern uses * so an empty
     * string matches, which is why emptiness is checked separately beforehand.
     */
    private boolean isPwd(final String str) {
        String regex = "^[a-zA-Z0-9_~@#$^?!%]*$";
        return str.matches(regex);
    }

    /**
     * Static so it can be called without an instance; its toasts use the shared static activity.
     * Checks emptiness first, which keeps the substring(0, 1) call below from failing on an empty
     * string.
     */
    public static boolean checkCompleteForAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(activity, "账号不能为空");
            return false;
        }

        String expression = "^[0-9a-zA-Z_]+$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(account);

        // The first character must be an ASCII letter: "user_01" passes this check, while "1user"
        // fails here before the full-pattern check runs.
        String expression1 = "^[a-zA-Z]+$";
        Pattern pattern1 = Pattern.compile(expression1);
        Matcher matcher1 = pattern1.matcher(account.substring(0, 1));

        if (!matcher1.matches()) {
            ToastUtils.showShort(activity, "账号必须以字母或数字开头，只能包含字母、数字和下划线");
            return false;
        }

        // The whole name may contain only letters, digits and underscores, so "user-01" fails here
        // even though it starts with a letter.
        if (!matcher.matches()) {
            ToastUtils.showShort(activity, "账号必须以字母或数字开头，只能包含字母、数字和下划线");
            return false;
        }

        // Length is checked last: "abc" passes both patterns and is rejected here, while "abcdef"
        // (6 characters) is accepted.
        if (6 > account.length() || 20 < account.length()) {
            ToastUtils.showShort(activity, "请设置账号长度在6~20之间");
            return false;
        }
        return true;
    }

    private void fullScreenImmersive(View view) {
        // The immersive-sticky flag exists only from API 19 (KitKat), so older releases leave the
        // system UI unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Replaces the progress dialog with a non-cancelable prompt offering two choices: skip saving,
     * which goes straight to the login outcome, or save a screenshot of the account info.
     */
    private void showSaveAccountInfoDialog(){
        DialogFactory.dismissDialog();
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(getResources().getIdentifier("account_info_dialog", "layout", activity.getPackageName()),null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();
        Window window = dialog.getWindow();
        // The window is shown while non-focusable, the immersive flags are applied to its decor
        // view, and the flag is then cleared so the dialog can take touches; the immersive flags
        // are therefore in place before the window first gains focus.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.setCancelable(false);
        fullScreenImmersive( dialog.getWindow().getDecorView());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        layout.findViewById(getResources().getIdentifier("sg_not_save", "id", activity.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType("9020");
                dialog.dismiss();
                // Same outcome as login(): success is reported immediately when real-name status
                // is already set or the switch is 0; otherwise the real-name fragment opens with
                // the switch value.
                if (SGRealNameBean.isRealNameStatus() || SGRealNameBean.getLoginRealNameSwitch() == 0){
                    loginCallBack.loginSuccess(SGFastLoginBean.getMid(),SGFastLoginBean.getToken());
                    TimerTaskHelper.getInstance().polledNetworkTask(null);
                    activity.finish();
                    return;
                }
                addFragment(MLRegisterRealNametFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(),"login"));
            }
        });
        layout.findViewById(getResources().getIdentifier("sg_save_account_info", "id", activity.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save path runs only when SGLoginUtils.isFastClick() returns true, so a
                // rejected tap leaves the dialog open.
                if (SGLoginUtils.isFastClick()){
                    setType("9021");
                    checkSelfPermission();
                }
            }
        });
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The inflated layout is set as content after the dialog has been shown, and the centering
        // gravity is applied afterwards.
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Shared end point of the save paths: it closes the account dialog, so it must run only after
     * showSaveAccountInfoDialog has created it.
     */
    private void login(){
        dialog.dismiss();
        if (SGRealNameBean.isRealNameStatus() || SGRealNameBean.getLoginRealNameSwitch() == 0){
            loginCallBack.loginSuccess(SGFastLoginBean.getMid(),SGFastLoginBean.getToken());
            TimerTaskHelper.getInstance().polledNetworkTask(null);
            activity.finish();
            return;
        }
        addFragment(MLRegisterRealNametFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(),"login"));

    }

    /**
     * Only a permission result carrying this code is handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 123123;
    /**
     * Three paths: if already granted it saves the screenshot and logs in; if a rationale should
     * be shown it only shows a toast and logs in without saving; otherwise it shows the tip dialog
     * and requests the permission.
     */
    private void checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            ScreenshotUtils.saveScreenshot(activity);
            login();
            return;
        }

        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showShort("未授权无法保存图片，您可以到手机设置界面进行授权");
            login();
            return;
        }

        showRequsetDialog();

        // The request is posted 500 ms after the tip dialog opens; the outcome arrives in
        // onRequestPermissionsResult, which also closes that dialog.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            }
        }, 500);
    }


    private AlertDialog tipDialog;

    /**
     * Builds the permission tip shown above the system request prompt and keeps it in tipDialog so
     * the result handler can dismiss it.
     */
    private void showRequsetDialog() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        LinearLayout layout = (LinearLayout) inflater.inflate(getResources().getIdentifier("hcr_album_dialog", "layout", activity.getPackageName()), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        tipDialog = builder.create();
        // Converts 48 dp to pixels for the top offset; at a display density of 3.0 this gives 144
        // px below the top edge.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        WindowManager.LayoutParams params = tipDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.y = margin;
        tipDialog.getWindow().setAttributes(params);
        tipDialog.getWindow().setContentView(layout);
        tipDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty result array, which can occur when the request is interrupted, is treated
            // as a denial, so login still proceeds in both branches.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ScreenshotUtils.saveScreenshot(activity);
                login();
                tipDialog.dismiss();
            } else {
                tipDialog.dismiss();
                ToastUtils.showShort("未授权无法保存图片，您可以到手机设置界面进行授权");
                login();
            }
        }
    }



    /**
     * Replaces mList with the list read from the private file; if the file is missing or cannot be
     * read, the exception is only logged and mList keeps its current contents.
     */
    private void initData() {
        FileInputStream fis=null;
        ObjectInputStream ois=null;
        try {
            fis = activity.openFileInput("loginAccount.txt");
            ois=new ObjectInputStream(fis);
            // The cast is unchecked, so the file is trusted to hold a list of string maps written
            // by saveData.
            mList=(List<Map<String, String>>)ois.readObject();
            SGLogUtils.e(TAG,"mlist == " + mList.size());
        } catch (Exception e) {
            SGLogUtils.d(TAG, "Exception  "+e.toString());
        }finally {
            if (ois!=null){
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends one map with keys userName, userPwd and token, then serializes the whole list over
     * the private file; registering the same name twice adds a second entry rather than replacing
     * the first.
     */
    private void saveData(String name, String pwd, String token) {
        Map<String, String> map=new HashMap<String, String>();
        map.put("userName",name);
        map.put("userPwd",pwd);
        map.put("token",token);
        mList.add(map);
        SGLogUtils.d(TAG,"saveData     "+mList.size());
        FileOutputStream fos=null;
        ObjectOutputStream oos=null;
        try {
            // MODE_PRIVATE truncates and rewrites the file on each call, so what is on disk is
            // always the full in-memory list at the time of the write.
            fos = activity.openFileOutput("loginAccount.txt", Context.MODE_PRIVATE);
            oos=new ObjectOutputStream(fos);
            oos.writeObject(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (oos!=null){
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
