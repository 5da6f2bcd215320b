/*
 * Shows a small panel whose close button removes it. Its copy button reports code 9027 through
 * setType, shows a toast, puts a fixed text on the clipboard and removes the panel. The activity
 * saved in onAttach supplies the package name for every resource lookup, so views and the layout
 * are resolved only after attach.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;

public class KeFuFragment extends SGLoginBaseFragment {

    /**
     * Shared by every caller of newInstance: once created, the same object is returned each time,
     * so its fields, including activity, persist between uses.
     */
    private static KeFuFragment fragment;
    private Activity activity;

    public static KeFuFragment newInstance() {
        if (fragment == null) {
            fragment = new KeFuFragment();
        }
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
     }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        setType("9026");
        // Views are found by resource name at runtime, so the layout must keep ids with these
        // exact names.
        Button btnClose = view.findViewById(getResources().getIdentifier("btn_kefu_close", "id", activity.getPackageName()));
        Button btnCopy = view.findViewById(getResources().getIdentifier("btn_kefu_fuzhi", "id", activity.getPackageName()));
        btnClose.setOnClickListener(v -> removeFragment());
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType("9027");
                ToastUtils.showLong(activity, "复制成功，可前往微信搜索并关注");
                SGLoginUtils.putTextIntoClip(activity, "超元气火柴人");
                removeFragment();
            }
        });
     }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("mo_kefu_fragment_layout", "layout", activity.getPackageName());
    }
}
