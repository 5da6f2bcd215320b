/*
 * Changes the account password. The old password comes from the "user_info" SharedPreferences key
 * "pwd_value", and the new one is checked for 6–20 characters before `SGSDKManager.modifyPassword`
 * is called. On success the screen returns to the account fragment and the new password is stored
 * in SharedPreferences. The new password also goes into a list of user/password maps serialized to
 * the private file "loginAccount.txt". The list is held in static `mList`, shared by every
 * instance. `saveData` reloads it with `initData` before changing and rewriting it.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DialogFactory;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.fragments.gameserivce.activities.SGGameServiceHelpActivity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SGModifyPwdFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private String userName;
    private String userPwd;
    private SharedPreferences preferences;
    private EditText sg_new_pwd;
    public static final String TAG = "SGModifyPwdFragment";
    /**
     * Static, so it outlives any single fragment. Each entry uses the keys "userName" and
     * "userPwd", and `initData` replaces the whole list with whatever the file holds.
     */
    private static List<Map<String, String>> mList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userName = SGFastLoginBean.getUsername();
        // Read once in `onCreate` and "" if nothing is stored. This is the old password sent to
        // `modifyPassword`.
        userPwd = preferences.getString("pwd_value", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResources().getIdentifier("sg_modify_pwd_fragment_layout", "layout", activity.getPackageName()), container, false);
        TextView account = view.findViewById(getResources().getIdentifier("user_account", "id", activity.getPackageName()));
        TextView pwd = view.findViewById(getResources().getIdentifier("user_psw", "id", activity.getPackageName()));
        Button sgModifyPwd = view.findViewById(getResources().getIdentifier("sg_sure_modify_pwd", "id", activity.getPackageName()));
        sg_new_pwd = view.findViewById(getResources().getIdentifier("sg_new_pwd", "id", activity.getPackageName()));
        account.setText(SGFastLoginBean.getUsername());
        SGLogUtils.d(TAG, userName + "--<name====>" + preferences.getString("account_value", ""));
        // The password label shows `SGFastLoginBean.getPwd()`, not the `pwd_value` preference that
        // is sent as the old password.
        pwd.setText(SGFastLoginBean.getPwd());
        sgModifyPwd.setOnClickListener(this);
        return view;
    }

    /**
     * 修改密码点击事件响应
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResources().getIdentifier("sg_sure_modify_pwd", "id", activity.getPackageName())) {
            // The loading dialog is shown only after validation passes, and the request callback
            // dismisses it.
            if (checkCompleteForPsw()) {
                DialogFactory.showDialog(activity);
                modifyPassword();
            }
        }
    }

    private boolean checkCompleteForPsw() {
        String trim = sg_new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showShort(activity, "密码不能为空");
            return false;
        }
        // Length is measured after trimming. "abc12" (5) is rejected, "abc123" (6) is accepted,
        // and a 21-character value is rejected.
        if (6 > trim.length() || 20 < trim.length()) {
            ToastUtils.showShort(activity, "请设置密码长度在6~20之间");
            return false;
        }
        return true;
    }

    /**
     * 修改密码，
     * 调用网络修改密码
     */

    private void modifyPassword() {
        // The third argument is always the constant "2". The new password is trimmed the same way
        // as in `checkCompleteForPsw`.
        SGSDKManager.modifyPassword(userPwd, String.valueOf(sg_new_pwd.getText()).trim(), "2", new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int code, String mid) {
                DialogFactory.dismissDialog();
                if (2000 == code) {
                    //修改成功，返回账号界面
                    SGGameServiceHelpActivity.getAccountActivity().getFatherFragment().showAccountFragment();
                    // Reopened through the application context rather than `activity`, under the
                    // same "user_info" name as in `onCreate`.
                    preferences = SGAppUtils.getAppContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("pwd_value", sg_new_pwd.getText().toString().trim());
                    // `commit()` writes synchronously, so the new value is on disk before
                    // `saveData` runs.
                    edit.commit();
                    ToastUtils.showShort(activity, "密码修改成功");
                    // `saveData` reads the new password from `sg_new_pwd` again, so the field must
                    // still hold what the user entered.
                    saveData();
                } else {
                    ToastUtils.showShort(activity, mid);
                }
            }
        });
    }


    private void saveData() {
        // Reloads the saved list first so entries for other users are kept. If reading fails,
        // `mList` keeps its current in-memory contents.
        initData();
        // `Iterator.remove` drops every entry for this user while iterating. Removing from the
        // list inside a for-each loop would throw `ConcurrentModificationException`.
        for (Iterator<Map<String, String>> it = mList.iterator(); it.hasNext(); ) {
            Map<String, String> map = it.next();
            String mapName = map.get("userName");
            if (mapName.equals(userName)) {
                it.remove();
            }
        }
        // After the removals, the current user has exactly one entry, appended at the end of the
        // list.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("userPwd", sg_new_pwd.getText().toString().trim());
        mList.add(map);
        ObjectOutputStream objectOutputStream = null;
        try {
            // `MODE_PRIVATE` replaces the file, so the whole list is rewritten each time. Write
            // errors are only printed, and the caller is not told.
            objectOutputStream = new ObjectOutputStream(activity.openFileOutput("loginAccount.txt", Context.MODE_PRIVATE));
            objectOutputStream.writeObject(mList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(activity.openFileInput("loginAccount.txt"));
            // The cast is unchecked. On first use the missing file throws, and the catch only logs
            // it, leaving `mList` as it was.
            mList = (List<Map<String, String>>) objectInputStream.readObject();
        } catch (Exception e) {
            SGLogUtils.d(TAG, "Exception" + "  " + e.toString());
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
