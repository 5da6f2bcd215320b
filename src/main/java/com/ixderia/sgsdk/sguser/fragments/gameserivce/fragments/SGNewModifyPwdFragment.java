/*
 * Lets the logged-in user change their password from three fields: old, new and confirm. Each
 * field has an eye frame that toggles plain or hidden text and a delete icon that clears it, and
 * both appear only while the field holds text. Submitting runs the local checks, shows a progress
 * dialog and sends the change through SGSDKManager.modifyPassword. When the callback reports 2000,
 * it sets a flag in the "user_info" preferences, rewrites the stored account list in
 * loginAccount.txt with the new password and returns to SGUserMainFragment. initView must run
 * before any click, because it assigns every view field that onClick and the helpers use.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.fragments.KeFuFragment;
import com.ixderia.sgsdk.sguser.fragments.SGForgetPasswordFragment;
import com.ixderia.sgsdk.sguser.fragments.SGLoginBaseFragment;
import com.ixderia.sgsdk.sguser.fragments.SGNewBandingPhoneFragment;
import com.ixderia.sgsdk.sguser.fragments.SGUserMainFragment;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public class SGNewModifyPwdFragment extends SGLoginBaseFragment implements View.OnClickListener {
    public static final String ACCOUNT_INFO = "account_info";
    /**
     * Static handle to the instance whose initView last ran; it is assigned there and not reset in
     * this class.
     */
    public static SGNewModifyPwdFragment fragment;
    /**
     * Set in onAttach; every resource lookup by name uses its package name, so no lookup works
     * before the fragment is attached.
     */
    private Activity activity;
    //定义显示密码
    private boolean isShowUsed;
    /**
     * True means that field currently shows plain text; all three start false, and each tap on the
     * matching eye frame stores the value returned by isShowConfirm.
     */
    private boolean isShowNew;
    private boolean isShowConfirm;
    //密码
    private EditText pwdUsed;
    private EditText pwdNew;
    private EditText pwdNewConfirm;
    private FrameLayout flPwdUsed;
    private FrameLayout flPwdNew;
    private FrameLayout flPwdConfirm;
    private ImageView ivPwdUsed;
    private ImageView ivPwdNew;
    private ImageView ivPwdConfirm;
    /**
     * Captured once in initView from SGFastLoginBean; saveData uses it to pick which stored
     * account record gets the new password.
     */
    private String userName;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    public static SGNewModifyPwdFragment newInstance() {
        return new SGNewModifyPwdFragment();
    }
    /**
     * Public wrapper so code holding the static fragment reference can take this screen off.
     */
    public void remove(){
        removeFragment();
    }
    @Override
    protected int getLayoutId() {
        // The layout is found by name at runtime rather than through R, so the name must match a
        // layout resource in the host package.
        return getResources().getIdentifier("sg_new_modify_pwd_fragment_layout", "layout", activity.getPackageName());
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // Publishes this instance through the static field each time the view is built.
        fragment=this;
        ImageView mBack = view.findViewById(getResources().getIdentifier("mmo_black", "id", activity.getPackageName()));
        ImageView ivKeFu=view.findViewById(getResources().getIdentifier("iv_kefu", "id", activity.getPackageName()));
        pwdUsed = view.findViewById(getResources().getIdentifier("sg_input_pwd_used", "id", activity.getPackageName()));
        pwdNew = view.findViewById(getResources().getIdentifier("sg_input_pwd_new", "id", activity.getPackageName()));
        pwdNewConfirm = view.findViewById(getResources().getIdentifier("sg_input_pwd_confirm", "id", activity.getPackageName()));
        LinearLayout restartPass=view.findViewById(getResources().getIdentifier("sg_restart_pass", "id", activity.getPackageName()));
        flPwdUsed = view.findViewById(getResources().getIdentifier("sg_pwd_used_show", "id", activity.getPackageName()));
        flPwdNew = view.findViewById(getResources().getIdentifier("sg_pwd_new_show", "id", activity.getPackageName()));
        flPwdConfirm = view.findViewById(getResources().getIdentifier("sg_pwd_confirm_show", "id", activity.getPackageName()));
        ivPwdUsed = view.findViewById(getResources().getIdentifier("sg_pwd_used_iv", "id", activity.getPackageName()));
        ivPwdNew = view.findViewById(getResources().getIdentifier("sg_pwd_new_iv", "id", activity.getPackageName()));
        ivPwdConfirm = view.findViewById(getResources().getIdentifier("sg_pwd_confirm_iv", "id", activity.getPackageName()));
        ImageView ivPwdUsedDelete = view.findViewById(getResources().getIdentifier("sg_pwd_used_delete", "id", activity.getPackageName()));
        ImageView ivPwdNewDelete = view.findViewById(getResources().getIdentifier("sg_pwd_new_delete", "id", activity.getPackageName()));
        ImageView ivPwdConfirmDelete = view.findViewById(getResources().getIdentifier("sg_pwd_confirm_delete", "id", activity.getPackageName()));
        Button modifyPwdBtn = view.findViewById(getResources().getIdentifier("sg_modify_btn", "id", activity.getPackageName()));
        ConstraintLayout constraintLayout=view.findViewById(getResources().getIdentifier("root_view", "id", activity.getPackageName()));
        // Tapping the empty background hides the soft keyboard.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKeyBoards(view);
            }
        });
        //设置点击监听
        mBack.setOnClickListener(this);
        modifyPwdBtn.setOnClickListener(this);
        restartPass.setOnClickListener(this);
        ivKeFu.setOnClickListener(this);
        //设置控件点击
        flPwdUsed.setOnClickListener(this);
        flPwdNew.setOnClickListener(this);
        flPwdConfirm.setOnClickListener(this);
        //设置控件点击
        ivPwdUsedDelete.setOnClickListener(this);
        ivPwdNewDelete.setOnClickListener(this);
        ivPwdConfirmDelete.setOnClickListener(this);
        //当前登录的用户名
        userName = SGFastLoginBean.getUsername();
        //设置监听，控制密码是否显示
        pwdUsed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Eye frame and delete icon follow the text length; for example, removing the last
                // character gives length 0 and hides both, and typing one character shows them
                // again.
                int length=editable.length();
                flPwdUsed.setVisibility(length==0?View.GONE:View.VISIBLE);
                ivPwdUsedDelete.setVisibility(length==0?View.GONE:View.VISIBLE);
            }
        });
        //设置监听，控制密码是否显示
        pwdNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length=editable.length();
                flPwdNew.setVisibility(length==0?View.GONE:View.VISIBLE);
                ivPwdNewDelete.setVisibility(length==0?View.GONE:View.VISIBLE);
            }
        });
        //设置监听，控制密码是否显示
        pwdNewConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length=editable.length();
                flPwdConfirm.setVisibility(length==0?View.GONE:View.VISIBLE);
                ivPwdConfirmDelete.setVisibility(length==0?View.GONE:View.VISIBLE);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Each branch resolves its id name again and compares it with the clicked view's id, so
        // the order of the checks does not matter.
        int id = v.getId();
        if (id == getResources().getIdentifier("mmo_black", "id", activity.getPackageName())) {
            hintKeyBoards(v);
            // Takes this screen off first and then adds the main user screen, so the two are not
            // stacked.
            removeFragment();
            addFragment(SGUserMainFragment.newInstance());
        }else if(id == getResources().getIdentifier("sg_modify_btn", "id", activity.getPackageName())){
            // The dialog is shown only after validation passes; the request callback dismisses it.
            if(checkCompleteForPsw()){
                DialogFactory.showDialog(activity);
                modifyPassword();
            }
        }else if(id==getResources().getIdentifier("sg_pwd_used_show","id", activity.getPackageName())) {
            // The toggle returns the new state, which must be stored back or the next tap would
            // repeat the same switch.
            isShowUsed = isShowConfirm(isShowUsed,pwdUsed,ivPwdUsed);
        }else if(id==getResources().getIdentifier("sg_pwd_new_show","id", activity.getPackageName())) {
            isShowNew = isShowConfirm(isShowNew,pwdNew,ivPwdNew);
        }else if(id==getResources().getIdentifier("sg_pwd_confirm_show","id", activity.getPackageName())) {
            isShowConfirm = isShowConfirm(isShowConfirm,pwdNewConfirm,ivPwdConfirm);
        }else if(id==getResources().getIdentifier("sg_pwd_used_delete","id", activity.getPackageName())) {
           // Clearing the text fires afterTextChanged with length 0, which also hides this field's
           // eye frame and delete icon.
           pwdUsed.setText("");
        }else if(id==getResources().getIdentifier("sg_pwd_new_delete","id", activity.getPackageName())) {
            pwdNew.setText("");
        }else if(id==getResources().getIdentifier("sg_pwd_confirm_delete","id", activity.getPackageName())) {
           pwdNewConfirm.setText("");
        }else if(id==getResources().getIdentifier("sg_restart_pass","id", activity.getPackageName())) {
            // Password reset opens only when a phone is bound; otherwise the user gets a toast and
            // is sent to phone binding with an empty argument.
            if(SGFastLoginBean.getIsPhoneStatus()){
                addFragment(SGForgetPasswordFragment.newInstance("重置密码"));
            }else{
                ToastUtils.showShort(activity,"还未绑定手机，请先绑定手机号");
                addFragment(SGNewBandingPhoneFragment.newInstance(""));
            }
        }else if(id==getResources().getIdentifier("iv_kefu","id", activity.getPackageName())) {
            addFragment(KeFuFragment.newInstance());
        }
    }

    /**
     * Runs the checks in a fixed order on trimmed text, and the first one that fails shows its
     * toast and returns false. For example, new "abc12" with confirm "abc12" passes the empty and
     * character checks but fails on length, because 5 is below 6. A space inside "abc 123"
     * survives trimming and fails the character check. Only the new password's length is tested;
     * the equality check that follows holds the confirm field to the same length.
     */
    private boolean checkCompleteForPsw(){
        String pwdUse=pwdUsed.getText().toString().trim();
        String pwsNwe=pwdNew.getText().toString().trim();
        String pwdNewCon=pwdNewConfirm.getText().toString().trim();
        if(TextUtils.isEmpty(pwdUse)){
            ToastUtils.showShort(activity,"请输入旧密码");
            return false;
        }else if(TextUtils.isEmpty(pwdNewCon)||TextUtils.isEmpty(pwsNwe)){
            ToastUtils.showShort(activity,"请输入新密码");
            return false;
        }else if(!isPwd(pwsNwe)||!isPwd(pwdNewCon)){
            ToastUtils.showShort(activity,"新密码不能包含特殊符号");
            return false;
        }else if(6>pwsNwe.length()||20<pwsNwe.length()){
            ToastUtils.showShort(activity,"新密码需6-20位，可包含字母、数字、标点符号");
            return false;
        }else if(!pwsNwe.equals(pwdNewCon)){
            ToastUtils.showShort(activity,"两次输入密码不一致");
            return false;
        }
        return true;
    }

    private void modifyPassword(){
        // Sends the trimmed old and new passwords, with "2" as the third argument; the new value
        // is the same trimmed text that saveData later stores.
        SGSDKManager.modifyPassword(pwdUsed.getText().toString().trim(), String.valueOf(pwdNew.getText()).trim(),  "2", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int statusCode, String mid) {
                // The dialog closes before the status is checked, so both success and failure
                // dismiss it.
                DialogFactory.dismissDialog();
                if (2000 == statusCode) {
                    // On 2000, sets is_switch_login to true in the private "user_info"
                    // preferences; commit writes it synchronously before the screen changes.
                    SharedPreferences sp = SGAppUtils.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("is_switch_login", true);
                    edit.commit();
                    ToastUtils.showShort(activity,"密码修改成功");
                    saveData(pwdNew.getText().toString().trim());
                    removeFragment();
                    addFragment(SGUserMainFragment.newInstance());
                }else{
                    // On any other status, the mid string from the callback is shown to the user
                    // as the error text.
                    ToastUtils.showShort(activity,mid);
                }
            }
        });
    }

    /**
     * 判断输入的密码是否只含有数字、字母和部分符号
     */
    private boolean isPwd(String pwd){
        // Anchored pattern that allows only letters, digits and _~@#$^?!%; "pass.word" fails on
        // the dot. The * also matches an empty string, but checkCompleteForPsw rejects empty
        // fields before it gets here.
        String regex = "^[a-zA-Z0-9_~@#$^?!%]*$";
        return pwd.matches(regex);
    }
    /**
     * Loads the saved account list, gives the first record whose userName equals the current user
     * the new userPwd, and serializes the whole list back over loginAccount.txt. If no record
     * matches, the list is written back unchanged.
     */
    private void saveData(String pwd){
        //loginAccount.txt文件
        List<Map<String,String>>  mData= SGLoginUtils.initData(activity);
        int index=-1;
        for(int i=0;i<mData.size();i++){
            Map<String,String> records=mData.get(i);
            if(records.get("userName").equals(userName)){
                index=i;
                break;
            }
        }
        if(index!=-1){
            // Removing and re-adding moves the updated record to the end and keeps the others in
            // order; for [A, B, C] with user B the result is [A, C, B].
            Map<String,String> temp=mData.remove(index);
            temp.put("userPwd",pwd);
            mData.add(temp);
        }
        SGDebug.d("saveData     "+mData.size());
        ObjectOutputStream out  = null;
        try {
            // MODE_PRIVATE replaces the file's contents; write errors are printed and not passed
            // on, and the finally block closes the stream whenever it was opened.
            out = new ObjectOutputStream(activity.openFileOutput("loginAccount.txt", Context.MODE_PRIVATE));
            out.writeObject(mData);

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //判断密码显示或不显示
    private boolean isShowConfirm(boolean flag,EditText mInputPwd,ImageView ivPwd) {
        if (flag) {
            mInputPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mInputPwd.setSelection(mInputPwd.getText().toString().length());
            mInputPwd.setTypeface(Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));

            ivPwd.setImageResource(getResources().getIdentifier("mmo_login_eye_close", "drawable", activity.getPackageName()));
            flag = false;
        } else {
            mInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mInputPwd.setSelection(mInputPwd.getText().toString().length());
            mInputPwd.setTypeface(Typeface.createFromAsset(activity.getAssets(), "siyuan.ttf"));
            ivPwd.setImageResource(getResources().getIdentifier("mmo_login_eye_open", "drawable", activity.getPackageName()));
            flag = true;
        }
        return flag;
    }
}
