/*
 * Shows the current account and lets the user request an SMS code, then bind a phone number or, if
 * one is already bound, unbind it. The button's action depends on whether
 * `SGFastLoginBean.getMobile()` is non-empty. Each request shows a loading dialog first, and only
 * its callback dismisses it. On success, binding sets `SGSDKManager.type` to "1" and unbinding
 * sets it to "0". `getSmsCode` later sends that value, and the screen returns to the account
 * fragment. A successful code request starts a 60-second countdown that locks the get-code button.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;


public class SGBandingPhoneFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    /**
     * Package-private so the inner `SGCountTimer` can restyle it on each tick.
     */
    TextView getCode;
    private String userName;
    private EditText editCode;
    private EditText editPhone;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static SGBandingPhoneFragment newInstance() {
        return new SGBandingPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the fragment is created. A later change in `SGFastLoginBean` is not shown
        // until the fragment is recreated.
        userName = SGFastLoginBean.getUsername();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager adds the returned view to
        // `container` itself.
        View inflate = inflater.inflate(getResources().getIdentifier("sg_banding_phone_fragment_layout", "layout",
                activity.getPackageName()), container, false);
        TextView account = inflate.findViewById(getResources().getIdentifier("user_account", "id", activity.getPackageName()));
        editPhone = inflate.findViewById(getResources().getIdentifier("sg_edit_phone", "id", activity.getPackageName()));
        editCode = inflate.findViewById(getResources().getIdentifier("sg_edit_code", "id", activity.getPackageName()));
        Button sgBandingPhone = inflate.findViewById(getResources().getIdentifier("sg_sure_banding_phone", "id", activity.getPackageName()));
        getCode = inflate.findViewById(getResources().getIdentifier("sg_sure_banding_phone_get_code", "id", activity.getPackageName()));
        sgBandingPhone.setOnClickListener(this);
        getCode.setOnClickListener(this);
        account.setText(userName);
        return inflate;
    }

    /**
     * 判断用户手机号
     *
     * @return 手机号是否有效
     */
    private boolean checkCompleteForPhone() {
        String trim = String.valueOf(editPhone.getText()).trim();
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showShort(activity, "手机号不能为空");
            return false;
        }

        // Only the length and the first digit are checked. "13800000000" passes, "+8613800000000"
        // fails on length, and "23800000000" fails on the prefix.
        if (11 != trim.length() || !trim.startsWith("1")) {
            ToastUtils.showShort(activity, "请输入正确的手机号");
            return false;
        }

        return true;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Click ids are compared with ids resolved by name on each click, the same way the views
        // were found.
        if (id == getResources().getIdentifier("sg_sure_banding_phone", "id", activity.getPackageName())) {
            // Bind and unbind do not run `checkCompleteForPhone`. The dialog opened here closes
            // only when the request callback runs.
            DialogFactory.showDialog(activity);
            // A non-empty stored mobile means a phone is already bound, so the same button
            // unbinds. A null or "" mobile leads to binding.
            if (SGFastLoginBean.getMobile() != null && !SGFastLoginBean.getMobile().equals("")) {
                unBandingPhone();
            } else
                bandingPhone();

        } else if (id == getResources().getIdentifier("sg_sure_banding_phone_get_code", "id", activity.getPackageName())) {
            // Validation fails before the dialog is shown, so no dialog is left open without a
            // request behind it.
            if (!checkCompleteForPhone()) {
                return;
            }
            DialogFactory.showDialog(activity);
            getSmsCode();
        }
    }


    //绑定手机号
    private void bandingPhone() {
        SGSDKManager.bandingPhone(editPhone.getText().toString(), String.valueOf(editCode.getText()), new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int code, String mid) {
                DialogFactory.dismissDialog();
                // Every callback in this file treats 2000 as success. Any other code shows the
                // message `mid` as a toast.
                if (2000 == code) {
                    // This value is what `getSmsCode` passes to `getPhoneCode`, so the next code
                    // request reflects the new bound state.
                    SGSDKManager.type = "1";

                    //绑定成功，返回账号界面
                    SGGameServiceHelpActivity.getAccountActivity().getFatherFragment().showAccountFragment();
                    ToastUtils.showShort(activity, "手机绑定成功");
                } else {
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }

    //获取验证码
    private void getSmsCode() {
        final String phone = editPhone.getText().toString().trim();
        // `SGSDKManager.type` is sent as the second argument. Which kind of code is requested
        // therefore follows the last bind or unbind result, or whatever value the manager started
        // with.
        SGSDKManager.getPhoneCode(phone, SGSDKManager.type, new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int code, String mid) {
                DialogFactory.dismissDialog();
                if (2000 == code) {
                    // Lasts 60,000 ms with a tick every 1,000 ms. The label shows whole seconds
                    // left: 45,300 ms remaining gives 45,300 / 1000 = 45, so "再次获取(45)".
                    final SGCountTimer timer = new SGCountTimer(60 * 1000, 1000);
                    timer.start();
                } else {
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }

    //解除绑定手机号
    private void unBandingPhone() {
        SGSDKManager.unBandingPhone(String.valueOf(editPhone.getText()), String.valueOf(editCode.getText()), new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int code, String mid) {
                DialogFactory.dismissDialog();
                if (2000 == code) {
                    //修改全局变量的值
                    SGSDKManager.type = "0";
                    //解绑成功，返回账号界面
                    SGGameServiceHelpActivity.getAccountActivity().getFatherFragment().showAccountFragment();
                    ToastUtils.showShort(activity, "解绑成功");
                } else {
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }


    /**
     * A non-static inner class, so it reaches `getCode`, `isAdded()` and `getResources()` of the
     * enclosing fragment.
     */
    class SGCountTimer extends CountDownTimer {
        // millisInFuture  总时长
        // countDownInterval   时间间隔
        public SGCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled even when the fragment is detached. Styling happens only
            // while `isAdded()` is true, because `getResources()` needs an attached fragment.
            getCode.setEnabled(false);
            if (isAdded()) {
                getCode.setTextColor(getResources().getColor(getResources().getIdentifier("colorWrite", "color", activity.getPackageName())));
                getCode.setBackgroundResource(getResources().getIdentifier("sg_get_code_enter_shape", "drawable", activity.getPackageName()));
                getCode.setText("再次获取(" + millisUntilFinished / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores the blue color, the normal background and the
            // "获取验证码" label.
            getCode.setEnabled(true);
            if (isAdded()) {
                getCode.setTextColor(getResources().getColor(getResources().getIdentifier("colorBlue", "color", activity.getPackageName())));
                getCode.setBackgroundResource(getResources().getIdentifier("sg_get_code_shape", "drawable", activity.getPackageName()));
                getCode.setText("获取验证码");
            }
        }
    }
}
