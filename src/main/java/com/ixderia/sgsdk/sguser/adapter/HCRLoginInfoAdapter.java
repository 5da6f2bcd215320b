/*
 * Backs a list of saved login accounts, each a map whose "userName" entry is shown as the row
 * text. getView looks up the row layout and its child views by name at runtime, caches them in a
 * ViewHolder kept as the row's tag, and refills every field on each call so recycled rows carry no
 * state from earlier positions. Position 0 gets a visible last-login tag and its own icon, while
 * later rows hide the tag. Names that SGLoginUtils.isPhoneNumber accepts are partly masked, and
 * each row's delete area reports its position to the listener given to setItemOnClickListener.
 */
package com.ixderia.sgsdk.sguser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderia.sgsdk.sgsdk.SGItemOnClickListener;
import com.ixderia.sgsdk.sgtool.SGLoginUtils;

import java.util.List;
import java.util.Map;

public class HCRLoginInfoAdapter extends BaseAdapter {

    /**
     * Kept by reference as passed in, so the caller's later edits to the list show up the next
     * time rows are bound.
     */
    private List<Map<String, String>> mListAccount;
    private Context context;

    public HCRLoginInfoAdapter(Context context, List<Map<String, String>> listAccount) {
        mListAccount = listAccount;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
        // The position doubles as the id, so an id names whichever account currently sits at that
        // index.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Names are resolved in the host app's package through getIdentifier, so the layout
            // and ids must exist there under exactly these names; a missing name resolves to 0.
            convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("hcr_login_info_save_list_item_layout", "layout", context.getPackageName()), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(context.getResources().getIdentifier("hcr_phone_tv", "id", context.getPackageName()));
            viewHolder.deleteAccountName = convertView.findViewById(context.getResources().getIdentifier("fl_delete", "id", context.getPackageName()));
            viewHolder.lastLoginTag = convertView.findViewById(context.getResources().getIdentifier("hcr_last_login", "id", context.getPackageName()));
            viewHolder.ivIcon = convertView.findViewById(context.getResources().getIdentifier("ivIcon", "id", context.getPackageName()));
            // Storing the holder as the tag lets a recycled row skip the inflate and the four view
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the tag visibility and the icon, because a recycled row keeps whatever
        // the previous position left on it.
        if(position == 0){
            viewHolder.lastLoginTag.setVisibility(View.VISIBLE);
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(
                    context.getResources().getIdentifier("login_mob", "drawable",
                            context.getPackageName())));
        }else{
            viewHolder.lastLoginTag.setVisibility(View.GONE);
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(
                    context.getResources().getIdentifier("mmo_login_register", "drawable",
                            context.getPackageName())));
        }
        String userAccount = mListAccount.get(position).get("userName");
        if(SGLoginUtils.isPhoneNumber(userAccount)){
            // Keeps the first three characters and everything from index 7, so "13812345678"
            // becomes "138" + "****" + "5678".
            String replace = userAccount.substring(0, 3) + "****" + userAccount.substring(7);
            viewHolder.textView.setText(replace);
        }else{
            viewHolder.textView.setText(userAccount);
        }

        // A fresh listener is attached on every bind so the captured position matches the row's
        // current position, not the one it had when first inflated.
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
     * Read when the click happens, so it can be set after the adapter is already attached, and
     * clicks do nothing while it is null.
     */
    private SGItemOnClickListener mItemOnClickListener = null;

    public void setItemOnClickListener(SGItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    private class ViewHolder {
        TextView textView;

        FrameLayout deleteAccountName;

        TextView lastLoginTag;
        ImageView ivIcon;
    }
}
