/*
 * Manages a stack of login fragments in one container. addFragment caches each fragment by its
 * simple class name and commits a transaction that replaces the container and adds to the back
 * stack. removeFragment pops the top entry, or finishes the activity when only one entry remains,
 * and onBackPressed lets the back key pop only protocol screens. The cache and the back stack stay
 * matched by name, because every transaction uses the simple class name as both the tag and the
 * back-stack name.
 */
package com.ixderia.sgsdk.sguser.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixderia.sgsdk.sguser.fragments.SGLoginBaseFragment;
import com.ixderia.sgsdk.sguser.fragments.SGProtocolFragment;
import com.ixderia.sgsdk.sguser.view.ProtocolView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class SGLoginBaseActivity extends FragmentActivity {
    /**
     * Keyed by simple class name, so two instances of one fragment class share an entry, and a
     * later addFragment reuses the cached instance instead of the new one.
     */
    private Map<String, SGLoginBaseFragment> mFragmentInstances = new HashMap<>();
    /**
     * The fragment tasks run on the main thread, where fragment transactions and the back stack
     * belong.
     */
    private final Executor mMainThreadExecutor = this::runOnUiThread;

    public abstract int getContentViewId();
    public abstract int getFragmentContentId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(getContentViewId());
    }

    public void addFragment(SGLoginBaseFragment fragment) {
        if (fragment == null) {
            return;
        }

        String fragmentName = fragment.getClass().getSimpleName();
        // A cached entry means this class was shown before, so the earlier instance is put back
        // and the argument is dropped.
        SGLoginBaseFragment lastFragment = mFragmentInstances.get(fragmentName);
        if (lastFragment != null) {
            replaceFragment(lastFragment, fragmentName);
        } else {
            // 若Fragment实例不存在，则创建
            new AddFragmentTask(0, 0).executeOnExecutor(mMainThreadExecutor, fragment);
            // Stored here as well as in onPostExecute, so the cache holds the fragment before the
            // task's result is delivered.
            mFragmentInstances.put(fragmentName, fragment);
        }
    }

    // 替换
    private void replaceFragment(SGLoginBaseFragment fragment, String fragmentName) {
        if (fragment == null) {
            return;
        }
        // Adds another back-stack entry under the same name, so one class can appear more than
        // once on the stack.
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContentId(), fragment, fragmentName)
                .addToBackStack(fragmentName)
                .setCustomAnimations(0, 0)
                .commitAllowingStateLoss();
    }


    // 移除Fragment
    public void removeFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        int sizeOffragments = fm.getBackStackEntryCount();
        // With only one entry left, popping would empty the container, so the activity finishes
        // instead.
        if (sizeOffragments > 1) {
            String fragmentName = fm.getBackStackEntryAt(sizeOffragments - 1).getName();

            // 移除实例
            SGLoginBaseFragment lastFragment = mFragmentInstances.get(fragmentName);
            if (lastFragment != null) {
                mFragmentInstances.remove(fragmentName);
            }

            new RemoveFragmentTask().executeOnExecutor(mMainThreadExecutor);
        } else {
            finish();
        }
    }

    // 判定是否最后个Fragment
    public boolean isLastFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        int sizeOffragments = fm.getBackStackEntryCount();

        return (sizeOffragments == 1);
    }


    // 异步移除Fragment
    private class RemoveFragmentTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Skips the pop if the activity was destroyed before the task ran.
            if (isDestroyed()) {
                return null;
            }
            getSupportFragmentManager().popBackStack();
            return null;
        }
    }

    // 异步添加Fragment
    private class AddFragmentTask extends AsyncTask<SGLoginBaseFragment, Void, SGLoginBaseFragment> {
        private int mAnimIn = 0;
        private int mAnimOut = 0;

        public AddFragmentTask(int animIn, int animOut) {
            mAnimIn = animIn;
            mAnimOut = animOut;
        }

        @Override
        protected SGLoginBaseFragment doInBackground(SGLoginBaseFragment... params) {
            if (isDestroyed()) {
                return null;
            }
            FragmentManager fm = getSupportFragmentManager();
            SGLoginBaseFragment addFragment = params[0];
            String fragmentName = addFragment.getClass().getSimpleName();
            FragmentTransaction fmTransaction = fm.beginTransaction();
            fmTransaction.replace(getFragmentContentId(), addFragment, fragmentName);
            fmTransaction.addToBackStack(fragmentName);
            fmTransaction.setCustomAnimations(mAnimIn, mAnimOut);

            fmTransaction.commitAllowingStateLoss();

            return addFragment;
        }

        @Override
        protected void onPostExecute(SGLoginBaseFragment result) {
            // Activity已销毁时没有添加Fragment
            if (result == null) {
                return;
            }
            String fragmentName = result.getClass().getSimpleName();
            mFragmentInstances.put(fragmentName, result);
        }
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        int sizeOffragments = fm.getBackStackEntryCount();
        if (sizeOffragments > 0) {
            String fragmentName = fm.getBackStackEntryAt(sizeOffragments - 1).getName();

            SGLoginBaseFragment cacheFragment = mFragmentInstances.get(fragmentName);

            // Back pops only ProtocolView or SGProtocolFragment screens. For any other fragment on
            // top, the key press is ignored, because super.onBackPressed is never called.
            if (cacheFragment instanceof ProtocolView || cacheFragment instanceof SGProtocolFragment) {
                removeFragment();
            }
        } else {
            finish();
        }

    }
}
