/*
 * Backs a list of saved login accounts, showing each map's "userName" value as is, with no masking
 * and no special first row. getView inflates the row by resource name only when no recycled view
 * is offered, caches the two child views in a ViewHolder kept as the row's tag, and rebinds both
 * on every call. A tap on a row's delete view reports the row position to the listener set through
 * setItemOnClickListener.
 */
package com.ixderia.sgsdk.sguser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixderia.sgsdk.sgsdk.SGItemOnClickListener;

import java.util.List;
import java.util.Map;

public class SGLoginInfoAdapter extends BaseAdapter {

    private List<Map<String, String>> mListAccount;
    private Context context;

    public SGLoginInfoAdapter(Context context, List<Map<String, String>> listAccount) {
        mListAccount = listAccount;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so zero rows are shown.
        if (null != mListAccount) {
            return mListAccount.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mListAccount.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The layout and ids are found by name in the host package, so they must exist there
            // under exactly these names.
            convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("sg_login_info_save_list_item_layout", "layout", context.getPackageName()), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(context.getResources().getIdentifier("sg_show_account_num", "id", context.getPackageName()));
            viewHolder.deleteAccountName = convertView.findViewById(context.getResources().getIdentifier("sg_login_delete_account", "id", context.getPackageName()));
            // The tag holds the holder so recycled rows reuse the found views without searching
            // again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A map with no "userName" entry yields null here, and the text view is set to null.
        viewHolder.textView.setText(mListAccount.get(position).get("userName"));



        // Rebound on every call so the captured position follows the row when it is recycled for
        // another index.
        viewHolder.deleteAccountName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onclick(position);
                }

            }
        });
        return convertView;
    }

    /**
     * Checked at click time, so taps are ignored until a listener is set.
     */
    private SGItemOnClickListener mItemOnClickListener = null;

    public void setItemOnClickListener(SGItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    private class ViewHolder {
        TextView textView;

        FrameLayout deleteAccountName;
    }
}
