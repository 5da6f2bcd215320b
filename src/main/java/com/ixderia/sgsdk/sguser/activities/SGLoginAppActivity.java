/*
 * Supplies the shared layout and fragment container, both looked up by resource name at runtime.
 * It also fixes the start-up order: content view, then the handleIntent hook with the launching
 * intent, then the subclass's first fragment added to the container.
 */
package com.ixderia.sgsdk.sguser.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ixderia.sgsdk.sguser.fragments.SGLoginBaseFragment;

public abstract class SGLoginAppActivity extends SGLoginBaseActivity {
    @Override
    public int getContentViewId() {
        // getIdentifier returns 0 when no resource of that name exists.
        return getResources().getIdentifier("activity_sglogin_base", "layout", getPackageName());
    }

    @Override
    public int getFragmentContentId() {
        return getResources().getIdentifier("fragment_container", "id", getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());

        if (getIntent() != null) {
            handleIntent(getIntent());
        }

        // 第一次加载指定FragmentView
        SGLoginBaseFragment firstFragment = getFirstFragment();
        if (firstFragment != null) {
            addFragment(firstFragment);
        }
    }

    public abstract SGLoginBaseFragment getFirstFragment();


    public void handleIntent(Intent intent) {
    }

}
