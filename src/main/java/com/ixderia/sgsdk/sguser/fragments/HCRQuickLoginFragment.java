/*
 * Shows a one-tap login screen for accounts saved on the device. The user can pick an account from
 * a drop-down list, delete one, or switch to another login or register screen. Saved accounts are
 * a serialized list of maps holding userName, userPwd and token, kept in the app-private file
 * loginAccount.txt. initData reads this file into the static mList, and saveData and
 * deleteAccountInfo write it back. The list runs oldest first, so onResume preselects the last
 * entry and the popup shows the list reversed. The chosen account's name and token sit in static
 * fields that the popup, the delete dialog and fastLogin all read and overwrite.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGItemOnClickListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgsdk.SGSaveLoginTokenListener;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.adapter.HCRLoginInfoAdapter;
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
import java.util.List;
import java.util.Map;

public class HCRQuickLoginFragment extends SGLoginBaseFragment implements View.OnClickListener {

    private TextView tvPhone;
    private TextView tvSelectLogin;
    private RelativeLayout rlList;
    private ImageView ivUnfold;
    private Activity activity;
    private Button btnLogin;
    private boolean mInitPopup;
    /**
     * Set true the first time a popup is built from a non-empty list and never reset afterwards.
     */
    private HcrPhonePopupWindow mPopup;
    /**
     * True while the popup is on screen; only the popup's dismiss listener sets it back to false.
     */
    private boolean mShowing;
    private TextView flVisibility;
    /**
     * Static, so it outlives this fragment; initData replaces it on each successful read. The
     * order is oldest first, and saveData moves the account just used to the end.
     */
    private static List<Map<String, String>> mList = new ArrayList<>();
    /**
     * A reversed copy of mList, rebuilt by each HcrPhonePopupWindow constructor. Adapter positions
     * and the delete dialog index into this list, not mList.
     */
    private List<Map<String, String>> mListAccount = new ArrayList<>();
    private static SharedPreferences preferences;
    private static String accountMsg;
    private static String pwdMsg;
    /**
     * Read from the "select_login" preference, defaulting to 2. A value of 1 routes to
     * SGFastLoginFragment; any other value routes to SGNewUserPhoneRegisterFragment.
     */
    private int selectLogin;
    private SGLoginCallBack loginCallBack;
    /**
     * Token sent by fastLogin; set by onResume, by a popup row click or after a delete.
     */
    private static String token;
    private TextView tvloginTips;
    /**
     * Name of the newest account as of the last onResume; picking it in the popup shows
     * tvloginTips.
     */
    private String newUser = "";
    public static HCRQuickLoginFragment newInstance() {
        return new HCRQuickLoginFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because every resource lookup and preference read below uses it; onAttach runs
        // before onCreate, so it is set by then.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        selectLogin = preferences.getInt("select_login", 2);
        // Taken from SGLoginActivity and used only in the fastLogin callback to report success or
        // failure.
        loginCallBack= SGLoginActivity.getLoginCallBack();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // View ids are resolved by name at runtime with getIdentifier. A missing name yields 0,
        // findViewById then returns null, and the listener calls below would throw.
        ImageView ivKefu = view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        ImageView black = view.findViewById(getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        ivUnfold = view.findViewById(getResources().getIdentifier("hce_unfold_iv", "id", activity.getPackageName()));
        tvPhone = view.findViewById(getResources().getIdentifier("hcr_phone_tv", "id", activity.getPackageName()));
        tvloginTips = view.findViewById(getResources().getIdentifier("tvloginTips", "id", activity.getPackageName()));
        tvSelectLogin = view.findViewById(getResources().getIdentifier("hcr_login_select_tv", "id", activity.getPackageName()));
        rlList = view.findViewById(getResources().getIdentifier("rl_list_phone", "id", activity.getPackageName()));
        btnLogin = view.findViewById(getResources().getIdentifier("hcr_login_btn", "id", activity.getPackageName()));
        black.setOnClickListener(this);
        tvSelectLogin.setOnClickListener(this);
        rlList.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivKefu.setOnClickListener(this);
        rlList.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("hcr_quick_login_fragment_layout", "layout", activity.getPackageName());
    }

    /**
     * Built anew by every initPopup call. The constructor refills mListAccount from mList, so the
     * popup always shows the list as last read by initData.
     */
    private class HcrPhonePopupWindow extends PopupWindow {
        private ListView mListView;

        public HcrPhonePopupWindow(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(getResources().getIdentifier("hcr_popu_layout", "layout", activity.getPackageName()), null);
            // Building the popup hides the system bars; the dismiss listener set in initPopup
            // restores them.
            hideNavigationBar();
            View footerView = inflater.inflate(getResources().getIdentifier("hcr_footer_layout", "layout", activity.getPackageName()), null);
            // Cleared first so that repeated construction does not append the same accounts twice.
            if (mListAccount.size()>0){
                mListAccount.clear();
            }
            // newest saved account first
            for (int i = 0; i < mList.size(); i++) {
                // For example, mList [A, B, C] becomes mListAccount [C, B, A].
                mListAccount.add(mList.get(mList.size() - i - 1));
            }

            // The outer field is reassigned to this popup's footer, which initPopup reads to size
            // the window.
            flVisibility = footerView.findViewById(getResources().getIdentifier("fl_visibility", "id", activity.getPackageName()));
            flVisibility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer routes exactly like the select-login text in onClick.
                    dismiss();
                    if (selectLogin == 1) {
                        SGFastLoginBean.setQuickloginType(1);
                        addFragment(SGFastLoginFragment.newInstance());
                    } else {
                        SGFastLoginBean.setQuickloginType(2);
                        addFragment(SGNewUserPhoneRegisterFragment.newInstance());
                    }
                }
            });
            final HCRLoginInfoAdapter adapter = new HCRLoginInfoAdapter(activity, mListAccount);
            mListView = view.findViewById(getResources().getIdentifier("sg_account_show_list", "id", activity.getPackageName()));
            RelativeLayout rlPopbg = view.findViewById(getResources().getIdentifier("rlPopbg", "id", activity.getPackageName()));
            mListView.addFooterView(footerView);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the row's name, password and token into the shared static fields, so
                    // the next login button press uses this account's token.
                    accountMsg = mListAccount.get(position).get("userName");
                    if(newUser.equals(accountMsg)){
                        tvloginTips.setVisibility(View.VISIBLE);
                    }else {
                        tvloginTips.setVisibility(View.GONE);
                    }
                    pwdMsg = mListAccount.get(position).get("userPwd");
                    token = mListAccount.get(position).get("token");
                    setTextPhone(accountMsg);
                    // mPopup refers to this popup, because initPopup assigns it right after
                    // construction; dismissing runs the listener that resets the icon, the
                    // background and mShowing.
                    mPopup.dismiss();
                }
            });
            adapter.setItemOnClickListener(new SGItemOnClickListener() {
                @Override
                public void onclick(int position) {
                    // The row's delete control passes its index in mListAccount to the
                    // confirmation dialog.
                    showDeleteAccountInfoDialog(adapter,position);
                }
            });

            this.setContentView(view);
            this.setClippingEnabled(false);
            this.setFocusable(true);
            // A transparent background; the width and height set here are wrap-content, and
            // initPopup then overrides both.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) {
            // The back control closes the whole host activity.
            activity.finish();
        } else if (id == getResources().getIdentifier("hcr_login_select_tv", "id", activity.getPackageName())) {
            if (selectLogin == 1) {
                SGFastLoginBean.setQuickloginType(1);
                addFragment(SGFastLoginFragment.newInstance());
            } else {
                SGFastLoginBean.setQuickloginType(2);
                addFragment(SGNewUserPhoneRegisterFragment.newInstance());
            }
        } else if (id == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());
        } else if (id == getResources().getIdentifier("hcr_login_btn", "id", activity.getPackageName())) {
            // The progress dialog opens before the request; the callback dismisses it before
            // handling any result.
            DialogFactory.showDialog(activity);
            fastLogin();
        }  else if (id == getResources().getIdentifier("rl_list_phone", "id", activity.getPackageName())) {
            // Rereads the file on every tap, so the list reflects earlier saves and deletes.
            initData();
            try {
                // Because mInitPopup stays true, later taps take the else branch and reset the
                // icon. The block below still rebuilds the popup whenever mPopup exists.
                if (mList != null && mList.size() > 0 && !mInitPopup) {
                    mInitPopup = true;
                    initPopup();
                    ivUnfold.setImageResource(getResources().getIdentifier("sg_login_more_bottom", "drawable", activity.getPackageName()));
                } else {
                    ivUnfold.setImageResource(getResources().getIdentifier("sg_login_more_rigth", "drawable", activity.getPackageName()));
                }
                // mListAccount is non-empty only if a popup constructor has filled it from a
                // non-empty mList.
                if (mPopup != null && mListAccount.size() > 0) {
                    initPopup();
                    if (!mShowing) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        // Anchored directly under the account row; the row's background is swapped
                        // while the popup is open.
                        mPopup.showAsDropDown(rlList);
                        ivUnfold.setImageResource(getResources().getIdentifier("sg_login_more_bottom", "drawable", activity.getPackageName()));
                        mShowing = true;
                        rlList.setBackgroundResource(getResources().getIdentifier("sg_quick_login_shape", "drawable", activity.getPackageName()));
                    } else {
                        mPopup.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void initPopup() {
        mPopup = new HcrPhonePopupWindow(activity);
        // The popup matches the row's width; getWidth returns 0 before the row has been laid out.
        mPopup.setWidth(rlList.getWidth());
        if (mListAccount != null && mListAccount.size() >= 5) {
            // With five or more accounts the height is capped. For example, a row of 120 px and a
            // footer of 100 px give 5 × 120 + 100 = 700 px. Fewer accounts keep wrap-content.
            mPopup.setHeight(rlList.getHeight() * 5 + flVisibility.getHeight());
        }
        // Undoes every visual change made when the popup was shown, and clears mShowing.
        mPopup.setOnDismissListener(() -> {
            showSystemUI();
            ivUnfold.setImageResource(getResources().getIdentifier("sg_login_more_rigth", "drawable", activity.getPackageName()));
            rlList.setBackgroundResource(getResources().getIdentifier("sg_login_input_bg_shape", "drawable", activity.getPackageName()));
            mShowing = false;
        });
    }

    private void hideNavigationBar() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges while the bars are
        // hidden.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void showSystemUI() {
        // Resets all system UI flags, not only the ones hideNavigationBar set, and clears the
        // no-limits flag.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Removes the first entry equal to map (Map equality compares entries) and rewrites the whole
     * file. mListAccount holds the same map objects as mList, so the map passed in is found.
     */
    protected void deleteAccountInfo(Map<String, String> map) {
        ObjectOutputStream oos = null;
        mList.remove(map);
        try {
            FileOutputStream fos = activity.openFileOutput("loginAccount.txt",Context.MODE_PRIVATE);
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
    private void fastLogin() {
        try {
            // Inside the callback, the parameter token shadows the static field, so saveData
            // stores the newly returned token.
            SGSDKManager.quickLogin(token, new SGSaveLoginTokenListener() {
                @Override
                public void onRequestCallback(int errorCode, String msg, String token) {
                    DialogFactory.dismissDialog();
                    // Only code 2000 counts as success.
                    if (2000 == errorCode) {
                        SGSDKManager.activation(mActivity, "9024");
                        // Replaces the stored token for accountMsg and moves that account to the
                        // end, so it becomes the newest.
                        saveData(token);
                        // A first visitor login on the account just created clears the flag, then
                        // goes on like any other login.
                        if (SGSDKManager.isFirsVisitorLogin && accountMsg.equals(SGFastLoginBean.getUsername())){
                            SGSDKManager.isFirsVisitorLogin = false;
                        }
                        // When real-name status is false and the switch is non-zero, the flow goes
                        // to the verification fragment with the switch value and "login";
                        // loginSuccess is not called on this path.
                        if (! SGRealNameBean.isRealNameStatus() &&  SGRealNameBean.getLoginRealNameSwitch() != 0) {//未实名
                            SGFastLoginBean.setIsTipsSuccess(true);
                            addFragment(SGRealNameAuthenticationUpdateFragment.newInstance( SGRealNameBean.getLoginRealNameSwitch(),"login"));
                        }else {
                            // Reports success with the mid and token from SGFastLoginBean, starts
                            // the polling task, then closes the activity.
                            loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
                            TimerTaskHelper.getInstance().polledNetworkTask(null);
                            activity.finish();
                        }
                    } else  if (errorCode == 1228 ||
                            errorCode == 2121 ||
                            errorCode == 2122) {
                        // These three codes show the curfew fragment with the server's message.
                        addFragment(SGGameCurfewFragment.newInstance(msg));
                    } else if(errorCode == 2120) {
                        // Code 2120 removes this fragment and restarts SGLoginActivity in
                        // "game_curfew" mode with the message.
                        removeFragment();
                        SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", msg);
                    } else {
                        // Every other code is reported through loginFail and shown to the user as
                        // a short toast.
                        DialogFactory.dismissDialog();
                        loginCallBack.loginFail(errorCode,SGFastLoginBean.getMid());
                        ToastUtils.showShort(activity,"登录状态已过期，请重新登录");
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request reach this catch; they are logged.
            SGDebug.e(e.getMessage());
        }
    }

    private void setTextPhone(String account) {
        if (SGLoginUtils.isPhoneNumber(account)) {
            // Masks the fourth to seventh characters. For example, "12345678901" becomes "123" +
            // "****" + "8901".
            account = account.substring(0, 3) + "****" + account.substring(7);
            tvPhone.setText(account);
        }else {
            tvPhone.setText(account);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the saved list. The newest entry becomes the shown account, its
        // token and newUser; with no saved accounts, the register screen opens instead.
        SGSDKManager.activation(mActivity, "9023");
        initData();
        if (mList!=null&&mList.size()>0){
            accountMsg = mList.get(mList.size()-1).get("userName");
            token = mList.get(mList.size()-1).get("token");
            setTextPhone(accountMsg);
            newUser = accountMsg;
        }else {
            addFragment(SGNewUserPhoneRegisterFragment.newInstance());
        }
    }
    @SuppressWarnings("unchecked")

    private void initData() {
        ObjectInputStream ois = null;
        try {
            FileInputStream fis = activity.openFileInput("loginAccount.txt");
            ois = new ObjectInputStream(fis);
            mList = (List<Map<String, String>>) ois.readObject();
            SGDebug.e("mlist == " + mList.size());
        } catch (Exception e) {
            SGDebug.d("Exception  " + e.toString());
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the first map whose userName equals accountMsg. For example, logging in as A in [A, B,
     * C] gives [B, C, A] with A's token replaced. Without a match the list is written back
     * unchanged.
     */
    private void saveData(String token) {
        int index = -1;
        if (mList.size() > 0) {
            for (int i=0; i<mList.size();i++){
                if(mList.get(i).get("userName").equals(accountMsg)){
                    index = i;
                    break;
                }
            }

        }
        // move the logged-in account to the end so it becomes the most recent one
        if (index != -1){
            Map<String, String> userInfoMap = mList.remove(index);
            userInfoMap.put("token",token);
            mList.add(userInfoMap);
        }

        SGDebug.d("saveData     " + mList.size()+ mList.toString());
        ObjectOutputStream oos = null;
        try {
            FileOutputStream fos = activity.openFileOutput("loginAccount.txt",Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // Closing the object stream in finally also closes the underlying file stream.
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
     * Guards the confirm button against a second tap while a delete is in progress; the handler
     * clears it at the end.
     */
    private boolean isDeleting = false;
    private void showDeleteAccountInfoDialog(final HCRLoginInfoAdapter adapter, int position) {
        Context context = activity;
        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(getResources().getIdentifier("account_info_delete_dialog", "layout", activity.getPackageName()), null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // The content view is set after show so the custom layout replaces the alert's default
        // content.
        dialog.getWindow().setContentView(layout);

        layout.findViewById(getResources().getIdentifier("sg_not_save", "id", activity.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.findViewById(getResources().getIdentifier("sg_save_account_info", "id", activity.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleting) {
                    return;
                }
                isDeleting = true;
                // position indexes the reversed mListAccount. The map is removed there, then
                // removed from mList and persisted by deleteAccountInfo.
                Map<String, String> map = mListAccount.get(position);
                mListAccount.remove(map);
                deleteAccountInfo(map);
                if (map.get("userName").equals(accountMsg)) {
                    // After deleting the shown account, the newest remaining account (row 0) takes
                    // its place, with its token.
                    if (mListAccount.size() > 0) {
                        accountMsg = mListAccount.get(0).get("userName");
                        token = mListAccount.get(0).get("token");
                        setTextPhone(accountMsg);
                    }
                }
                // When the last account is deleted, three saved credential preferences are
                // blanked, the popup and dialog close, and registration opens.
                if (mListAccount == null || mListAccount.size() == 0) {
                    if (preferences == null) {
                        preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("account_value", "");
                    editor.putString("pwd_value", "");
                    editor.putString("quick_login","");
                    editor.commit();
                    mPopup.dismiss();
                    dialog.dismiss();
                    addFragment(SGNewUserPhoneRegisterFragment.newInstance());
                }
                isDeleting = false;
                // The adapter wraps mListAccount, so it is refreshed after the removal.
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }
}
