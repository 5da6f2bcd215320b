/*
 * Hands out one shared instance per process, created on the first getInstance call.
 */
package com.ixderia.sgsdk.sgtool;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixderia.sgsdk.sguser.bean.LoginAccount;

import java.util.List;

public class LoginAccountSaveManager {
    private static final String PREFS_NAME = "loginAccount";
    private static final String ACCOUNT_LIST_KEY = "accountList";

    private SharedPreferences prefs;
    private List<LoginAccount> accountList;
    private static LoginAccountSaveManager instance;

    /**
     * The second null check inside the lock makes a thread that waited on the lock reuse the
     * instance another thread has just created.
     */
    public static LoginAccountSaveManager getInstance(Context context){
        if (instance == null){
            synchronized (LoginAccountSaveManager.class){
                if (instance == null){
                    instance = new LoginAccountSaveManager();
                }
            }
        }
        return instance;
    }


}
