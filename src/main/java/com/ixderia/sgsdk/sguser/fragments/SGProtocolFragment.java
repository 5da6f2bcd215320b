/*
 * Displays one of three asset texts while widening the host window to full size.
 * sg_service_protocol.txt is used for the flag sg_service, sg_privacy_protocol.txt for sg_privacy,
 * and sg_protocol.txt for any other flag. onStart stretches the window in both directions, and
 * initView reads the flag, loads the text through getFromAssets and sets the title. A close area
 * removes the fragment, while a bottom link, hidden for the service text and shown for the privacy
 * text, adds a ProtocolView.
 */
package com.ixderia.sgsdk.sguser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderia.sgsdk.sguser.view.ProtocolView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Shows a protocol text read from assets. The text is picked by the flag that newInstance puts in
 * the fragment's arguments, so a fragment that the system rebuilds keeps its own text.
 */
public class SGProtocolFragment extends SGLoginBaseFragment {

    private Activity activity;
    private ProtocolView protocolView;
    private String flags;
    public static SGProtocolFragment newInstance(String flags){
        SGProtocolFragment fragment = new SGProtocolFragment();
        Bundle args = new Bundle();
        args.putString("flags", flags);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the change when the fragment has no host or the host has no window. The window
        // belongs to the activity, so the new size applies to the whole activity.
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
        }
    }

    @Override
    protected void initView(final View view, final Bundle savedInstanceState) {
        TextView protocolText = view.findViewById(getResources().getIdentifier("sg_protocol_text", "id", activity.getPackageName()));
        TextView  mSGYinsi = view.findViewById(getResources().getIdentifier("mmo_yinsi", "id", activity.getPackageName()));
        TextView protocolBottom   = view.findViewById(getResources().getIdentifier("sg_protocol_bottom", "id", activity.getPackageName()));

        // The default text is always read first and then replaced for the two known flags. An
        // unknown or empty flag keeps sg_protocol.txt and leaves the title and bottom link as the
        // layout defines them.
        String msg = getFromAssets("sg_protocol.txt");
        // getArguments() is non-null only when the fragment was built by newInstance; a missing
        // key falls back to the empty string.
        flags = getArguments().getString("flags", "");

        if (flags.equals("sg_service")){
            mSGYinsi.setText("《用户协议》");
            msg=getFromAssets("sg_service_protocol.txt");
            protocolBottom.setVisibility(View.GONE);
        }else if (flags.equals("sg_privacy")){
            mSGYinsi.setText("《隐私政策》");
            msg=getFromAssets("sg_privacy_protocol.txt");
            protocolBottom.setVisibility(View.VISIBLE);
        }
        protocolText.setText(msg);

        RelativeLayout closeProtocol = view.findViewById(getResources().getIdentifier("sg_close_protocol", "id", activity.getPackageName()));
        closeProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                removeFragment();
            }
        });
        protocolBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(ProtocolView.newInstance());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("sg_protocol_fragment_layout", "layout", getActivity().getPackageName());
    }

    /**
     * Reads the asset line by line and ends every line, the last one included, with \r\n, so a
     * file "a\nb" becomes "a\r\nb\r\n". Any exception, such as a missing asset, is printed and
     * yields the empty string, so the text view shows nothing.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result = result + line + "\r\n";
            inputReader.close();
            bufReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
