/*
 * Shows an account-and-password login form, restores the last account (and the password when it
 * was kept) from the user_info SharedPreferences, and submits it through SGSDKManager.fastLogin.
 * Logged-in accounts are kept as a serialized list of maps (userName, userPwd, token) in the
 * app-private file loginAccount.txt. initData reads that file into the static mList, and saveData
 * and deleteAccountInfo rewrite it whole. A dropdown popup lists those accounts newest first,
 * fills the form on tap and deletes an entry through its adapter's item callback. All view and
 * resource IDs are looked up by name at run time, so activity must be set by onAttach before
 * onCreate or initView runs.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
 * Serves as the click listener for every clickable view in the form; onClick tells them apart by
 * comparing the clicked view's id with ids resolved by name.
 */
public class SGNewUserLoginFragment extends SGLoginBaseFragment implements View.OnClickListener {

    public static final String TAG = "SGNewUserLoginFragment";
    private EditText mInputAccount;
    private EditText mInputPassword;
    private SharedPreferences preferences;
    private String accountMsg;
    private String pwdMsg;
    /**
     * Static, so the list outlives fragment instances and is shared with getMList callers.
     * initData replaces the reference wholesale with what it deserializes, while saveData and
     * deleteAccountInfo change it in place and rewrite the file.
     */
    private static List<Map<String, String>> mList = new ArrayList<>();
    private ImageView mRememberPassword;
    private ImageView moreAccount;

    private LinearLayout mAccountBgLayout;
    private LinearLayout mPasswordBgLayout;
    private SGLoginCallBack loginCallBack;
    /**
     * Set in onAttach and used for every getIdentifier lookup and every preference and file access
     * in this class.
     */
    private Activity activity;

    private TextView mRememberPwdTv;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public SGNewUserLoginFragment() {
    }

    public static SGNewUserLoginFragment newInstance() {
        return new SGNewUserLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        // Resolves the layout by name within the host package; getIdentifier returns 0 when no
        // such resource exists.
        return getResources().getIdentifier("sg_new_user_login_fragment_layout", "layout", activity.getPackageName());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Button oneKeyRegister = view.findViewById(getResources().getIdentifier("sgser_one_key_register", "id", activity.getPackageName()));
        mInputAccount = view.findViewById(getResources().getIdentifier("sg_input_account", "id", activity.getPackageName()));
        mInputPassword = view.findViewById(getResources().getIdentifier("sg_input_password", "id", activity.getPackageName()));
        FrameLayout forgetPassword = view.findViewById(getResources().getIdentifier("sg_forget_password", "id", activity.getPackageName()));

        Button fastLoginBtn = view.findViewById(getResources().getIdentifier("sg_fast_login", "id", activity.getPackageName()));

        mRememberPassword = view.findViewById(getResources().getIdentifier("sg_remember_pass_world", "id", activity.getPackageName()));
        moreAccount = view.findViewById(getResources().getIdentifier("sg_login_more_account", "id", activity.getPackageName()));

        mAccountBgLayout = view.findViewById(getResources().getIdentifier("sg_account_ll_layout", "id", activity.getPackageName()));
        mPasswordBgLayout = view.findViewById(getResources().getIdentifier("sg_pwd_ll_layout", "id", activity.getPackageName()));
        FrameLayout rememberPwdLayout = view.findViewById(getResources().getIdentifier("sg_sg_remember_pwd_fl", "id", activity.getPackageName()));

        FrameLayout moreAccountRanger = view.findViewById(getResources().getIdentifier("sg_login_more_account_ranger", "id", activity.getPackageName()));
        FrameLayout showPwd = view.findViewById(getResources().getIdentifier("sg_login_show_pwd", "id", activity.getPackageName()));
        oneKeyRegister.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        fastLoginBtn.setOnClickListener(this);
        moreAccountRanger.setOnClickListener(this);
        showPwd.setOnClickListener(this);
        mRememberPassword.setOnClickListener(this);
        rememberPwdLayout.setOnClickListener(this);
        // Fills the form from the values read in onCreate; their empty defaults leave both fields
        // blank.
        mInputAccount.setText(accountMsg);
        mInputPassword.setText(pwdMsg);
        mInputAccount.setSelection(mInputAccount.getText().toString().length());
    }

    /**
     * Returns the live shared list rather than a copy, so callers see later loads and edits.
     */
    public static List<Map<String, String>> getMList() {
        return mList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // account_value holds the last logged-in account, and pwd_value holds the password only
        // when remember-password was on; both default to empty.
        preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        accountMsg = preferences.getString("account_value", "");
        pwdMsg = preferences.getString("pwd_value", "");
        // Captured once here, then used by fastLogin's callback to report success or failure.
        loginCallBack = SGLoginActivity.getLoginCallBack();
    }

    /**
     * Replaces mList with the list deserialized from loginAccount.txt. Any failure, including a
     * missing file on first run, is only logged and leaves mList unchanged, so callers keep the
     * previous, possibly empty, list. Only the object stream is closed, and closing it also closes
     * the file stream beneath it.
     */
    private void initData() {
        FileInputStream fileInputStream;
        ObjectInputStream oiStream = null;
        try {
            fileInputStream = activity.openFileInput("loginAccount.txt");
            oiStream = new ObjectInputStream(fileInputStream);
            mList = (List<Map<String, String>>) oiStream.readObject();
        } catch (Exception e) {
            SGLogUtils.d(TAG, "Exception  " + e.toString());
        } finally {
            if (oiStream != null) {
                try {
                    oiStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Starting state: password hidden, remember-password on.
     */
    private Boolean isShowPwd = false;
    private Boolean isRememberPwd = true;

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; a view whose id matches none of the branches
        // does nothing.
        int viewId = v.getId();
        int fastId = getResources().getIdentifier("sgser_one_key_register", "id", activity.getPackageName());
        int forget = getResources().getIdentifier("sg_forget_password", "id", activity.getPackageName());

        if (viewId == fastId) {
            removeFragment();
        } else if (viewId == forget) {
            addFragment(SGForgetPasswordFragment.newInstance("设置新密码"));
        } else if (viewId == getResources().getIdentifier("sg_login_more_account_ranger", "id", activity.getPackageName())) {
            // Reloads the file on every tap so mList reflects earlier logins or deletes. The popup
            // is still built only once: mInitPopup guards initPopup, and the popup's mListAccount
            // is filled from mList only in its constructor.
            initData();
            if (mList != null && mList.size() > 0 && !mInitPopup) {
                mInitPopup = true;
                initPopup();
            }
            // A popup whose list has been emptied by deletes is no longer shown. Tapping while it
            // is showing dismisses it, and mShowing is then cleared by the dismiss listener set in
            // initPopup rather than here.
            if (mPopup != null && mListAccount.size() > 0) {
                if (!mShowing) {
                    mPopup.showAsDropDown(mAccountBgLayout);
                    mAccountBgLayout.setBackgroundResource(getResources().getIdentifier("sg_login_selected_accout_bg", "drawable", activity.getPackageName()));
                    mShowing = true;
                } else {
                    mPopup.dismiss();
                }
            }
        } else if (viewId == getResources().getIdentifier("sg_fast_login", "id", activity.getPackageName())) {
            // The account is taken as typed while the password is trimmed; fastLogin and saveData
            // read both fields the same way.
            String account = mInputAccount.getText().toString();
            String pwd = mInputPassword.getText().toString().trim();
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                // The progress dialog is closed at the top of the request callback, whatever code
                // comes back.
                DialogFactory.showDialog(activity);
                fastLogin();
            } else {
                Toast.makeText(activity, "账户和密码不能为空!", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == getResources().getIdentifier("sg_login_show_pwd", "id", activity.getPackageName())) {
            // Toggles between masked and visible input. Changing the input type moves the cursor,
            // so it is set back to the end, and the field background follows the state.
            if (isShowPwd) {
                //隐藏密码
                mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mInputPassword.setSelection(mInputPassword.getText().toString().length());
                mPasswordBgLayout.setBackgroundResource(getResources().getIdentifier("sg_login_pwd_normal_bg", "drawable", activity.getPackageName()));
                isShowPwd = false;
            } else {
                //显示密码
                mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mInputPassword.setSelection(mInputPassword.getText().toString().length());
                mPasswordBgLayout.setBackgroundResource(getResources().getIdentifier("sg_login_pwd_click_bg", "drawable", activity.getPackageName()));
                isShowPwd = true;
            }

        } else if (viewId == getResources().getIdentifier("sg_remember_pass_world", "id", activity.getPackageName())) {
            // Tapping the check icon or its surrounding layout toggles remember-password the same
            // way. The flag is read only when a login succeeds, by saveData and when writing
            // pwd_value.
            if (isRememberPwd) {
                mRememberPassword.setBackgroundResource(getResources().getIdentifier("sg_login_agree_bg", "drawable", activity.getPackageName()));
                isRememberPwd = false;
            } else {
                mRememberPassword.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
                isRememberPwd = true;
            }
        } else if (viewId == getResources().getIdentifier("sg_sg_remember_pwd_fl", "id", activity.getPackageName())) {
            if (isRememberPwd) {
                mRememberPassword.setBackgroundResource(getResources().getIdentifier("sg_login_agree_bg", "drawable", activity.getPackageName()));
                isRememberPwd = false;
            } else {
                mRememberPassword.setBackgroundResource(getResources().getIdentifier("mmo_ty1", "drawable", activity.getPackageName()));
                isRememberPwd = true;
            }
        }
    }


    /**
     * mInitPopup ensures the popup is built once, mShowing tracks visibility for the toggle in
     * onClick, and mListAccount is the newest-first list the popup displays and edits.
     */
    private boolean mShowing;
    private SGAccountPopupWindow mPopup;
    private boolean mInitPopup;
    private List<Map<String, String>> mListAccount = new ArrayList<>();

    /**
     * Sizes the popup to the account row's current width and to one row height per account, capped
     * at three rows. For example, with a row height of 120 px, two accounts give 240 px and five
     * give 360 px, with the rest scrolled. The row must already be laid out, since its live width
     * and height are read here, and mListAccount is read after the constructor has filled it.
     */
    private void initPopup() {
        mPopup = new SGAccountPopupWindow(activity);
        mPopup.setWidth(mAccountBgLayout.getWidth());
        if (mListAccount != null && mListAccount.size() <= 3) {
            mPopup.setHeight(mListAccount.size() * mAccountBgLayout.getHeight());
        } else if (mListAccount != null && 3 < mListAccount.size()) {
            mPopup.setHeight(3 * mAccountBgLayout.getHeight());
        }

        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the normal account background and clears mShowing whenever the popup
                // closes, whether by the toggle, an item tap or a touch outside.
                mAccountBgLayout.setBackgroundResource(getResources().getIdentifier("sg_login_normal_account_bg", "drawable", activity.getPackageName()));
                mShowing = false;
            }
        });


    }

    /**
     * 快速登陆
     */
    private void fastLogin() {
        // Sends the trimmed password, matching what is later stored with the account.
        SGSDKManager.fastLogin(mInputAccount.getText().toString(), mInputPassword.getText().toString().trim(), "0", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int code, String content) {
                DialogFactory.dismissDialog();
                // On code 2000, if the real-name flag is unset and the login switch is non-zero,
                // the real-name fragment is shown and success is not yet reported. Otherwise
                // success is reported, polling starts and the activity finishes, relaunching with
                // remaining_time when the user is verified but not an adult. In both cases the
                // account is stored afterwards.
                if (2000 == code) {
                    if (!SGRealNameBean.isRealNameStatus() && SGRealNameBean.getLoginRealNameSwitch() != 0) {
                        // 进入实名认证界面
                        addFragment(SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(), "login"));
                    } else {
                        ToastUtils.showShort(activity, "登录成功");
                        loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
                        TimerTaskHelper.getInstance().polledNetworkTask(null);
                        activity.finish();
                        if (SGRealNameBean.isRealNameStatus() && !SGRealNameBean.isAdult()) {
                            SGLoginActivity.actionStart(getActivity(), "remaining_time", content);
                        }
                    }
                    // Still runs after activity.finish(), which does not stop this callback, so
                    // the account is saved either way.
                    preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("account_value", mInputAccount.getText().toString());
                    editor.putString("quick_login", content);
                    // the saved accounts, so that the file written below keeps the others
                    initData();
                    // Drops any existing entry with the same user name, so saveData appends it
                    // afresh at the end as the newest entry.
                    for (int i = 0; i < mList.size(); i++) {
                        Map<String, String> map = mList.get(i);
                        if (map.get("userName").equals(mInputAccount.getText().toString())) {
                            mList.remove(map);
                        }
                    }
                    saveData(content);
                    // pwd_value follows the remember flag: the trimmed password when on, empty
                    // when off, so onCreate then restores no password.
                    if (isRememberPwd) {
                        editor.putString("pwd_value", mInputPassword.getText().toString().trim());
                    } else {
                        editor.putString("pwd_value", "");
                    }

                    // commit writes synchronously; the account, the quick_login content and
                    // pwd_value are all saved by this call.
                    editor.commit();
                } else if (code == 1228) {
                    addFragment(SGGameCurfewFragment.newInstance(content));
                } else if (code == 1007) {
                    // 实名认证界面
                    addFragment(SGRealNameAuthenticationUpdateFragment.newInstance(SGRealNameBean.getLoginRealNameSwitch(), "login"));
                } else if (code == 1008) {
                    // 限制在线
                    addFragment(SGOnlineLimitationFragment.newInstance(content));
                } else if (code == 1009) {
                    // 限制在线
                    addFragment(SGOnlineLimitationFragment.newInstance(content));
                } else if (code == 2120) {
                    // Removes this fragment, then restarts the login activity through the
                    // application context with the game_curfew action.
                    removeFragment();
                    SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", content);
                } else {
                    loginCallBack.loginFail(code, SGFastLoginBean.getMid());
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Appends an entry for the current form values to mList, storing the response content as
     * token, then overwrites loginAccount.txt with the whole list. Callers must load and
     * de-duplicate mList first, as fastLogin does, or the file loses older entries or gains a
     * duplicate. Write failures are only printed.
     */
    private void saveData(String content) {
        String userName = mInputAccount.getText().toString();
        // With remember-password off, no password is kept with the account.
        String userPwd = isRememberPwd ? mInputPassword.getText().toString().trim() : "";
        FileOutputStream fos;
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("userPwd", userPwd);
        map.put("token", content);
        mList.add(map);
        SGLogUtils.d(TAG, "saveData     " + mList.size());
        ObjectOutputStream oos = null;
        try {
            fos = activity.openFileOutput("loginAccount.txt", Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(mList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built once by initPopup. Its constructor fills mListAccount from mList, which must already
     * be loaded, and wires the item tap that fills the form and the adapter's delete callback.
     */
    private class SGAccountPopupWindow extends PopupWindow {
        private ListView mListView;

        public SGAccountPopupWindow(final Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(getResources().getIdentifier("sg_save_more_account_ppw_layout", "layout", activity.getPackageName()), null);

            // newest accounts first
            for (int i = 0; i < mList.size(); i++) {
                // Index mList.size()-1-i walks backwards, so mList [A, B, C] gives mListAccount
                // [C, B, A]; the entries are the same maps, so one removed here matches its entry
                // in mList.
                mListAccount.add(mList.get(mList.size() - 1 - i));
            }
            final SGLoginInfoAdapter adapter = new SGLoginInfoAdapter(activity, mListAccount);
            mListView = view.findViewById(getResources().getIdentifier("sg_account_show_list", "id", activity.getPackageName()));
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // position indexes mListAccount, the same list the adapter shows, so the two
                    // must stay in step.
                    mInputAccount.setText(mListAccount.get(position).get("userName"));
                    mInputPassword.setText(mListAccount.get(position).get("userPwd"));

                    // Puts both cursors at the end; a stored empty password, kept while
                    // remember-password was off, puts that cursor at 0.
                    mInputAccount.setSelection(mListAccount.get(position).get("userName").length());
                    mInputPassword.setSelection(mListAccount.get(position).get("userPwd").length());
                    dismiss();
                }
            });
            adapter.setItemOnClickListener(new SGItemOnClickListener() {
                @Override
                public void onclick(int position) {

                    // Clears the form if the deleted account is the one typed, then drops the
                    // entry from the popup list and from mList and the file. When nothing is left,
                    // it also blanks the stored account and password so that onCreate restores
                    // nothing.
                    Map<String, String> map = mListAccount.get(position);
                    if (map.get("userName").equals(mInputAccount.getText().toString().trim())) {
                        mInputAccount.setText("");
                        mInputPassword.setText("");
                    }
                    mListAccount.remove(map);
                    deleteAccountInfo(map);
                    Log.e(TAG, "mListAccount" + mListAccount.size());
                    if (mListAccount == null || mListAccount.size() == 0) {
                        mAccountBgLayout.setBackgroundResource(getResources().getIdentifier("sg_login_normal_account_bg", "drawable", activity.getPackageName()));
                        preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("account_value", "");
                        editor.putString("pwd_value", "");
                        editor.commit();
                    }

                    // Needed because the adapter shares mListAccount; without it the removed row
                    // would stay on screen.
                    adapter.notifyDataSetChanged();
                }
            });


            setContentView(view);
            // Being focusable with a transparent background, the popup takes touches and closes on
            // a tap outside, which fires the dismiss listener.
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0));
        }


    }

    /**
     * Removes the entry from mList by map equality and rewrites loginAccount.txt with what
     * remains, leaving an empty list in the file when it was the last one. Failures are only
     * printed.
     */
    protected void deleteAccountInfo(Map<String, String> map) {
        mList.remove(map);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = activity.openFileOutput("loginAccount.txt", Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(mList);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
