/*
 * Shows the signed-in account page: initView fills it from the static SGFastLoginBean values, and
 * onClick either opens another fragment through addFragment or closes this one through
 * removeFragment. Every view, color and layout is found by name through getIdentifier against the
 * host activity's package. So activity, set in onAttach, must be present before initView,
 * getLayoutId or onClick run. The password state read in initView is kept in a field, so that
 * onClick opens the fragment that matches the label it showed.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments.SGNewModifyPwdFragment;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;

public class SGUserMainFragment extends SGLoginBaseFragment implements View.OnClickListener {
    private SGLoginCallBack loginCallBack;
    private Activity activity;
    private TextView mmoVerification, tvPhone;
    private TextView userId;
    private String userName;
    /**
     * Boxed flag read once in initView; it is unboxed there and again in onClick, which picks the
     * change-password or set-password screen from it.
     */
    private Boolean isPassWordStatus;

    public static final String ACCOUNT_INFO = "account_info";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginCallBack = SGLoginActivity.getLoginCallBack();
    }

    public static SGUserMainFragment newInstance() {
        return new SGUserMainFragment();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Views are found by name in the host activity's package rather than through R constants,
        // so these names must exist in the layout that getLayoutId returns.
        ImageView black = rootView.findViewById(getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        ImageView ivBindPhone = rootView.findViewById(getResources().getIdentifier("ivBindPhone","id", activity.getPackageName()));
        ImageView iv_kefu = rootView.findViewById(getResources().getIdentifier("iv_kefu","id", activity.getPackageName()));
        mmoVerification = rootView.findViewById(getResources().getIdentifier("mmo_Verification_tv", "id", activity.getPackageName()));
        TextView selectText = rootView.findViewById(getResources().getIdentifier("mmo_user_seclect_tv", "id", activity.getPackageName()));
        userId = rootView.findViewById(getResources().getIdentifier("mmo_user_id_tv", "id", activity.getPackageName()));
        tvPhone = rootView.findViewById(getResources().getIdentifier("sg_user_main_phone", "id", activity.getPackageName()));
        FrameLayout mmoBind = rootView.findViewById(getResources().getIdentifier("mmo_user_main_bind", "id", activity.getPackageName()));
        FrameLayout mmoChange = rootView.findViewById(getResources().getIdentifier("mmo_user_main_change", "id", activity.getPackageName()));
        FrameLayout userSelect = rootView.findViewById(getResources().getIdentifier("mmo_user_main_seclect", "id", activity.getPackageName()));
        TextView protocolService = rootView.findViewById(getResources().getIdentifier("mmo_protocol_services", "id", activity.getPackageName()));
        TextView protocolAgreement = rootView.findViewById(getResources().getIdentifier("mmo_protocol_agreement", "id", activity.getPackageName()));

        iv_kefu.setOnClickListener(this);
        black.setOnClickListener(this);
        mmoBind.setOnClickListener(this);
        mmoChange.setOnClickListener(this);
        userSelect.setOnClickListener(this);
        protocolService.setOnClickListener(this);
        protocolAgreement.setOnClickListener(this);
        userId.setOnClickListener(this);


        isPassWordStatus = SGFastLoginBean.getIsPassWordStatus();
        // True labels the row "modify password" and false "set password"; onClick opens the
        // matching fragment from the same field.
        if (isPassWordStatus) {
            selectText.setText("修改密码");
        } else {
            selectText.setText("设置密码");
        }


        String mobile = SGFastLoginBean.getMobile();

        userName = SGFastLoginBean.getUsername();
        boolean phoneStatus = SGFastLoginBean.getIsPhoneStatus();
        // Only positions 3 to 6 are masked: "13812345678" displays "138****5678".
        if (phoneStatus && SGLoginUtils.isPhoneNumber(mobile)){
            // Reached only when the bean marks the phone as bound and the stored mobile passes
            // isPhoneNumber. The bind row is then disabled so it cannot be tapped again, and the
            // username is masked in the same way as the mobile.
            mmoBind.setEnabled(false);
            tvPhone.setText(SGLoginUtils.setPhoneNumber(mobile));
            userId.setText(SGLoginUtils.setPhoneNumber(userName));
            tvPhone.setTextColor(getResources().getColor(getResources().getIdentifier("color_999999", "color", activity.getPackageName())));
            ivBindPhone.setVisibility(View.GONE);
        }else {
            // Taken otherwise, including a bound flag whose mobile fails isPhoneNumber: the row
            // stays tappable, shows a black prompt, and the username is shown unmasked.
            mmoBind.setEnabled(true);
            tvPhone.setTextColor(getResources().getColor(getResources().getIdentifier("color_black", "color", activity.getPackageName())));
            tvPhone.setText("绑定手机号");
            userId.setText(userName);
            ivBindPhone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against names resolved on each click; the first match wins, and a view
        // whose id matches none does nothing.
        int id = v.getId();
        if (id == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) {
            removeFragment();
        } else if (id == getResources().getIdentifier("mmo_user_main_bind", "id", activity.getPackageName())) {
            addFragment(SGNewBandingPhoneFragment.newInstance("user_Main"));
        }else if (id == getResources().getIdentifier("iv_kefu", "id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());
        } else if (id == getResources().getIdentifier("mmo_user_main_change", "id", activity.getPackageName())) {
            // Uses the status captured in initView, so a password set after the view was built
            // still opens the setting screen until initView runs again.
            if (isPassWordStatus) {
                addFragment(SGNewModifyPwdFragment.newInstance());
            } else {
                addFragment(SGSettingPwdFragment.newInstance());
            }
        } else if (id == getResources().getIdentifier("mmo_user_main_seclect", "id", activity.getPackageName())) {
            // To switch accounts, this fragment is removed and the hosting activity finished, and
            // only then is the SDK proxy asked to show its switch-login dialog.
            removeFragment();
            activity.finish();
            SGProxy.getInstance().notifyShowSwitchLoginDialog();
        } else if (id == getResources().getIdentifier("mmo_protocol_services", "id", activity.getPackageName())) {
            addFragment(SGProtocolFragment.newInstance("sg_service"));
        } else if (id == getResources().getIdentifier("mmo_protocol_agreement", "id", activity.getPackageName())) {
            addFragment(SGProtocolFragment.newInstance("sg_privacy"));
        } else if (id == getResources().getIdentifier("mmo_user_id_tv", "id", activity.getPackageName())) {
            // Phone-number accounts are not copied to the clipboard
            if (SGLoginUtils.isPhoneNumber(userName)){
                return;
            }else {
                // The raw userName field is copied, not the text shown in userId, which can be
                // masked.
                ToastUtils.showLong(activity, "复制成功");
                SGLoginUtils.putTextIntoClip(activity, userName);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Also resolved through activity, so this works only after onAttach has stored it.
        return getResources().getIdentifier("sg_main_user_fragment_layout", "layout", activity.getPackageName());
    }
}
