/*
 * Simplified real-name screen that takes only a name and an ID number, with clear icons, keyboard
 * dismissal on background tap, a customer-service link and a back control. Its mode comes from
 * newInstance, which writes the static fields realNameStatus and type before constructing. When
 * type is "login", success reports the login and starts TimerTaskHelper polling; when it is "pay",
 * the outcome goes to SGRealNameCallback. The back control either pops this fragment or logs the
 * account out and, when no other fragment is left, shows the fast-login fragment. setType is
 * called with "9028" on resume and "9029" on submit.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGInitConfigurationDataBean;
import com.ixderia.sgsdk.sguser.httpmanager.TimerTaskHelper;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGRealNameCallback;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;

public class SGRealNameAuthenticationUpdateFragment extends SGLoginBaseFragment implements View.OnClickListener {
    private EditText et_realName;
    private EditText et_IDCard;
    private Button btn_authentication;
    private ImageView btn_close;
    /**
     * Static and written by newInstance, so every instance reads the value from the latest
     * newInstance call.
     */
    private static int realNameStatus = 0;
    private ImageView ivblack;
    /**
     * Only "login" and "pay" are acted on. With any other value, success and close show a toast
     * and do nothing more.
     */
    public static String type;
    private SGLoginCallBack loginCallBack;
    private Activity activity;
    private SGRealNameCallback realNameCallback;
    private long lastClick;


    public static SGRealNameAuthenticationUpdateFragment newInstance(int realNameStatus, String type) {
        SGRealNameAuthenticationUpdateFragment.realNameStatus = realNameStatus;
        SGRealNameAuthenticationUpdateFragment.type = type;
        return new SGRealNameAuthenticationUpdateFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginCallBack = SGLoginActivity.getLoginCallBack();
        // Both callbacks are taken from SGLoginActivity once. Login mode uses loginCallBack and
        // pay mode uses realNameCallback, each without a null check.
        realNameCallback = SGLoginActivity.getRealNameCallback();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        et_realName = view.findViewById(getResources().getIdentifier("sg_input_real_name", "id", activity.getPackageName()));
        ivblack = view.findViewById(getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        et_IDCard = view.findViewById(getResources().getIdentifier("sg_input_IDCard", "id", activity.getPackageName()));
        btn_authentication = view.findViewById(getResources().getIdentifier("sg_authentication", "id", activity.getPackageName()));
        TextView user_phone = view.findViewById(getResources().getIdentifier("real_user", "id", activity.getPackageName()));
        btn_authentication.setOnClickListener(this);
        btn_close = view.findViewById(getResources().getIdentifier("sg_real_name_close", "id", activity.getPackageName()));
        ImageView mRealNameDelete = view.findViewById(getResources().getIdentifier("sg_input_name_delete", "id", activity.getPackageName()));
        ImageView mIDCardDelete = view.findViewById(getResources().getIdentifier("sg_input_identity_delete", "id", activity.getPackageName()));
        ImageView iv_kefu = view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        ConstraintLayout root_view = view.findViewById(getResources().getIdentifier("root_view", "id", activity.getPackageName()));
        // A tap on the background passes the tapped view to hintKeyBoards.
        root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKeyBoards(v);
            }
        });
        iv_kefu.setOnClickListener(this);
        mRealNameDelete.setOnClickListener(this);
        mIDCardDelete.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        ivblack.setOnClickListener(this);

        // Status 2 hides close with INVISIBLE, so the control keeps its space in the layout,
        // unlike GONE.
        if (realNameStatus == 2) {
            btn_close.setVisibility(View.INVISIBLE);
        }

        // The account username is passed through SGLoginUtils.setPhoneNumber before being shown in
        // the header.
        user_phone.setText(SGLoginUtils.setPhoneNumber(SGFastLoginBean.getUsername()));

        et_realName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText("") from the delete icons, so clearing
                // a field also hides its icon.
                int length = s.length();
                if (length == 0) {
                    mRealNameDelete.setVisibility(View.GONE);
                } else {
                    mRealNameDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        et_IDCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length == 0) {
                    mIDCardDelete.setVisibility(View.GONE);
                } else {
                    mIDCardDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_real_name_anth_fragment_layout_update", "layout", activity.getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume. A submit later calls setType with "9029".
        setType("9028");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getResources().getIdentifier("sg_authentication", "id", activity.getPackageName())) {
            String realName = et_realName.getText().toString().trim();
            String IDCard = et_IDCard.getText().toString().trim();
            boolean isComplete = checkRealNameRegisterInfo(realName, IDCard);
            if (isComplete) {
                // Validation comes first, so invalid input still shows its toast. The request goes
                // out only when SGLoginUtils.isFastClick() returns true.
                if (!SGLoginUtils.isFastClick()) {
                    return;
                }
                setType("9029");
                // The dialog is given mActivity from the base class, while the rest of this class
                // uses the activity captured in onAttach.
                DialogFactory.showDialog(mActivity);
                // Phone and code go out as empty strings because this screen collects only the
                // name and ID.
                SGSDKManager.realNameAuth("", "", realName, IDCard, new SGHttpSimpleListener() {
                    @Override
                    public void onRequestCallback(int errCode, String msg) {
                        DialogFactory.dismissDialog();
                        // With code 2000, login mode reports the login, starts polling and
                        // finishes, and pay mode reports true and finishes. Code 1005 shows its
                        // message and finishes in either mode without any callback. Any other code
                        // shows its message; pay mode then reports false and finishes, while login
                        // mode stays open for a retry.
                        if (2000 == errCode) {
                            ToastUtils.showShort(activity, "认证成功");
                            if (type.equals("login")) {
                                loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
                                TimerTaskHelper.getInstance().polledNetworkTask(TimerTaskHelper.TYPE);
                                activity.finish();
                            } else if (type.equals("pay")) {
                                realNameCallback.onRealNameAuth(true);
                                activity.finish();
                            }
                        } else {
                            if (errCode == 1005) {
                                ToastUtils.showShort(activity, msg);
                                activity.finish();
                            } else {
                                ToastUtils.showShort(activity, msg);
                                if (type.equals("pay")) {
                                    realNameCallback.onRealNameAuth(false);
                                    activity.finish();
                                }
                            }

                        }
                    }
                });

            }
        } else if (v.getId() == getResources().getIdentifier("sg_real_name_close", "id", activity.getPackageName())) {
            ToastUtils.showShort(activity, "取消认证");
            // Closing in login mode is handled like success, with loginSuccess, polling and
            // finish. It also adds the float ball when the function config is non-empty. Pay mode
            // reports false.
            if (type.equals("login")) {
                loginCallBack.loginSuccess(SGFastLoginBean.getMid(), SGFastLoginBean.getToken());
                TimerTaskHelper.getInstance().polledNetworkTask(TimerTaskHelper.TYPE);
                activity.finish();
                String functiondata_config = SGInitConfigurationDataBean.getFunctiondata_config();
                if (functiondata_config != null && functiondata_config.length() != 0) {
                    SGFloatBallWindowManager.createFloatWindow(SGAppUtils.getAppContext().getApplicationContext());
                    SGFastLoginBean.setIsShowFloatWindow(true);
                }
            } else if (type.equals("pay")) {
                realNameCallback.onRealNameAuth(false);
                activity.finish();
            }
        } else if (v.getId() == getResources().getIdentifier("sg_input_name_delete", "id", activity.getPackageName())) {
            et_realName.setText("");
        } else if (v.getId() == getResources().getIdentifier("sg_input_identity_delete", "id", activity.getPackageName())) {
            et_IDCard.setText("");
        } else if (v.getId() == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) {
            // When the tips-success flag is set, the back control only pops this fragment.
            // Otherwise it logs out.
            boolean isTipsSuccess = SGFastLoginBean.getIsTipsSuccess();
            if (isTipsSuccess) {
                removeFragment();
            } else {
                logout();
            }
        } else if (v.getId() == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());
        }
    }

    private void logout() {
        // Only code 2000 is handled. Any other result leaves the screen unchanged and shows
        // nothing.
        SGSDKManager.loginOut(SGFastLoginBean.getLoginId(), SGFastLoginBean.getMid(), new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int errCode, String msg) {
                if (errCode == 2000) {
                    // Writes is_switch_login = true to the "user_info" preferences with the
                    // synchronous commit and clears the in-memory login flag.
                    SharedPreferences sharedPreferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("is_switch_login", true);
                    SGFastLoginBean.setIsLoginSuccess(false);
                    edit.commit();
                    // If this is the last fragment, the fast-login fragment replaces it so the
                    // stack is not left empty. Otherwise removing it reveals the previous
                    // fragment.
                    if (isLastFragment()) {
                        removeFragment();
                        addFragment(SGFastLoginFragment.newInstance());
                    } else {
                        removeFragment();
                    }
                    ToastUtils.showShort(activity, "退出账号成功，请重新登录");
                }
            }
        });
    }


    /**
     * Same rules as the other real-name screen. For example, a 17-character ID is rejected with
     * the format toast.
     */
    public boolean checkRealNameRegisterInfo(String realName, String IDCard) {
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
}
