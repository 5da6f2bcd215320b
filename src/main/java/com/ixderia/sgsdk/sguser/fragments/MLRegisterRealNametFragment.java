/*
 * Collects a real name and an ID number and submits them through SGSDKManager.realNameAuth.
 * Depending on the static type set by newInstance, the result ends either a login flow, which
 * reports success and starts polling, or a pay flow, which reports true or false to the real-name
 * callback. Both callbacks are read from SGLoginActivity in onCreate, and the activity saved in
 * onAttach is used for every resource lookup and toast. Closing the form cancels the check but
 * still completes a login. The back icon logs the account out and reopens fast login, and the
 * service icon opens the panel from KeFuFragment. realNameStatus and type are static, so each
 * newInstance call changes them for every instance.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class MLRegisterRealNametFragment extends SGLoginBaseFragment implements View.OnClickListener {

    private Button btn_authentication;
    private EditText et_realName;
    private EditText et_IDCard;
    private ImageView ivblack;

    /**
     * Set by newInstance: the value 2 hides the close button in initView, and any other value
     * leaves it shown.
     */
    private static int realNameStatus;
    private SGLoginCallBack loginCallBack;
    private SGRealNameCallback realNameCallback;
    private long lastClick;
    /**
     * Chooses what a successful or cancelled check completes, "login" or "pay"; any other value
     * makes both paths only show a toast. onClick reads it with type.equals, so it must be set
     * through newInstance before the form is clicked.
     */
    public static String type;
    private Activity activity;
    private ImageView btn_close;
    /**
     * Stores both arguments in static fields before creating the fragment, so they apply to
     * whichever instance is shown next.
     */
    public static  MLRegisterRealNametFragment newInstance(int status,String type) {
        realNameStatus = status;
        MLRegisterRealNametFragment.type = type;
        return new MLRegisterRealNametFragment();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks are taken from SGLoginActivity when the fragment is created; a callback
        // replaced there later is not seen here.
        loginCallBack = SGLoginActivity.getLoginCallBack();
        realNameCallback = SGLoginActivity.getRealNameCallback();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        et_realName = view.findViewById(getResources().getIdentifier("sg_input_real_name", "id", activity.getPackageName()));
        ivblack = view.findViewById(getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        et_IDCard = view.findViewById(getResources().getIdentifier("sg_input_IDCard", "id", activity.getPackageName()));
        btn_authentication = view.findViewById(getResources().getIdentifier("sg_authentication", "id", activity.getPackageName()));
        TextView tvRealUser = view.findViewById(getResources().getIdentifier("real_user", "id", activity.getPackageName()));
        btn_authentication.setOnClickListener(this);
        btn_close = view.findViewById(getResources().getIdentifier("sg_real_name_close", "id", activity.getPackageName()));
        ImageView mRealNameDelete = view.findViewById(getResources().getIdentifier("sg_input_name_delete", "id", activity.getPackageName()));
        ImageView mIDCardDelete = view.findViewById(getResources().getIdentifier("sg_input_identity_delete", "id", activity.getPackageName()));
        ImageView ivKefu = view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        ConstraintLayout rootView = view.findViewById(getResources().getIdentifier("root_view", "id", activity.getPackageName()));
        // Tapping blank space in the root layout hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKeyBoards(view);

            }
        });
        ivKefu.setOnClickListener(this);
        mRealNameDelete.setOnClickListener(this);
        mIDCardDelete.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        ivblack.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other views
        // keep their positions.
        if(realNameStatus == 2){
            btn_close.setVisibility(View.INVISIBLE);
        }
        // Shows the current account name from SGFastLoginBean after SGLoginUtils.setPhoneNumber
        // formats it.
        tvRealUser.setText(SGLoginUtils.setPhoneNumber(SGFastLoginBean.getUsername()));
        et_realName.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each clear icon is shown only while its field holds text: typing one
                        // character shows it, and deleting the last character hides it.
                        mRealNameDelete.setVisibility(editable.length() != 0? View.VISIBLE : View.GONE);
                    }
                });
        et_IDCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mIDCardDelete.setVisibility(editable.length() != 0? View.VISIBLE : View.GONE);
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
        // Reports code 9028 each time this fragment resumes.
        setType("9028");
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves an id by name and compares it with the clicked view, so the ids in
        // the layout must match these names.
        if (v.getId() == getResources().getIdentifier("sg_authentication", "id", activity.getPackageName())) {
            String realName = et_realName.getText().toString().trim();
            String IDCard = et_IDCard.getText().toString().trim();
            if (checkRealNameRegisterInfo(realName, IDCard)) {
                // Validation runs before this guard, so repeated taps with bad input each show a
                // toast; the request is sent only when SGLoginUtils.isFastClick() returns true.
                if (!SGLoginUtils.isFastClick()) {
                    return;
                }
                setType("9029");
                // The loading dialog is shown on the base class's mActivity and is dismissed first
                // in the callback, whatever code comes back.
                DialogFactory.showDialog(mActivity);
                SGSDKManager.realNameAuth("", "", realName, IDCard, new SGHttpSimpleListener() {
                    @Override
                    public void onRequestCallback(int code, String msg) {
                        DialogFactory.dismissDialog();
                        // On 2000, the "login" type reports success, starts polling and finishes
                        // the activity; the "pay" type reports success to the pay flow and
                        // finishes. Any other type shows the toast and stays open.
                        // Code 1005 finishes the activity without calling any callback. Any other
                        // code keeps the form open for another try.
                        if (2000 == code) {
                            ToastUtils.showShort(activity, "认证成功");
                            if(type.equals("login")){
                                loginCallBack.loginSuccess(SGFastLoginBean.getMid(),SGFastLoginBean.getToken());
                                TimerTaskHelper.getInstance().polledNetworkTask(TimerTaskHelper.TYPE);
                                activity.finish();
                            }else if(type.equals("pay")){
                                realNameCallback.onRealNameAuth(true);
                                activity.finish();
                            }
                        }else if(code == 1005){
                            ToastUtils.showShort(activity, msg);
                          activity.finish();
                        }
                        else {
                            ToastUtils.showShort(activity, msg);
                        }
                    }
                });
            }
        }else if(v.getId()== getResources().getIdentifier("sg_real_name_close", "id", activity.getPackageName())){
            // Cancelling still completes a login: the "login" type reports success with the stored
            // mid and token, starts polling and finishes the activity, while the "pay" type
            // reports false. Any other type only shows the toast.
            ToastUtils.showShort(activity, "取消认证");
            if(type.equals("login")){
                loginCallBack.loginSuccess(SGFastLoginBean.getMid(),SGFastLoginBean.getToken());
                TimerTaskHelper.getInstance().polledNetworkTask(TimerTaskHelper.TYPE);
                activity.finish();
                // After finish, the floating ball is created on the application context only when
                // the function configuration is non-empty, and SGFastLoginBean records that it is
                // shown.
                String functionData = SGInitConfigurationDataBean.getFunctiondata_config();
                if (functionData != null && functionData.length() != 0) {
                    SGFloatBallWindowManager.createFloatWindow(SGAppUtils.getAppContext().getApplicationContext());
                    SGFastLoginBean.setIsShowFloatWindow(true);
                }
            }else if(type.equals("pay")){
                realNameCallback.onRealNameAuth(false);
                activity.finish();
            }
        } else if (v.getId() == getResources().getIdentifier("sg_input_name_delete", "id", activity.getPackageName())) {
            et_realName.setText("");
        } else if (v.getId() == getResources().getIdentifier("sg_input_identity_delete", "id", activity.getPackageName())) {
            et_IDCard.setText("");
        } else if (v.getId() == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) {
            // The back icon signs the account out rather than only closing the form.
            logout();
        } else if (v.getId() == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            // KeFuFragment.newInstance returns its cached instance, so the same panel object is
            // added each time.
            addFragment(KeFuFragment.newInstance());
        }
    }
    /**
     * Signs out the stored login through SGSDKManager.loginOut, and only code 2000 has an effect.
     * It sets is_switch_login in the user_info preferences, clears the logged-in flag and commits
     * synchronously. It then replaces this form with the fast-login fragment and shows a toast.
     * Any other code leaves the form as it is, with no message.
     */
    private void logout() {
        SGSDKManager.loginOut(SGFastLoginBean.getLoginId(), SGFastLoginBean.getMid(), new SGHttpSimpleListener(){
            @Override
            public void onRequestCallback(int code, String msg) {
                if(code == 2000){
                    SharedPreferences spf = SGAppUtils.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putBoolean("is_switch_login", true);
                    SGFastLoginBean.setIsLoginSuccess(false);
                    editor.commit();
                    removeFragment();
                    addFragment(SGFastLoginFragment.newInstance());
                    ToastUtils.showShort(activity, "退出账号成功，请重新登录");

                }
            }
        });
    }

    /**
     * 校验实名认证输入 的信息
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
