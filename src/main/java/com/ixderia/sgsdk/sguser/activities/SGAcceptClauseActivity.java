/*
 * A concrete login activity that returns 0 for both the layout id and the fragment container id.
 */
package com.ixderia.sgsdk.sguser.activities;

/**
 * 协议activity
 */
public class SGAcceptClauseActivity extends SGLoginBaseActivity {
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public int getFragmentContentId() {
        return 0;
    }
}
