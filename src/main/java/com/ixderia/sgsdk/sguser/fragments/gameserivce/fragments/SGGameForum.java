/*
 * Builds a fragment whose whole view is a WebView, created in onCreateView and returned at once.
 * It asks SGSDKManager.gameForum for a forum login first, and loads a page only when the callback
 * reports code 2000. The page is the GAME_FORUM_URL address with the returned msg appended as the
 * mid parameter. Any other code shows msg as a short toast, which is skipped once the fragment has
 * no activity.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.httpmanager.SGURLManager;

/**
 * 游戏论坛页：先用当前账号登录论坛(gameForum)，成功后打开论坛
 */
public class SGGameForum extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.setWebViewClient(new WebViewClient());
        SGSDKManager.gameForum(new SGHttpSimpleListener() {
            @Override
            public void onRequestCallback(int code, String msg) {
                if (2000 == code) {
                    // On success msg carries the mid value rather than readable text, so for msg
                    // 123 the query ends in ?mid=123.
                    mWebView.loadUrl(SGURLManager.getURL("GAME_FORUM_URL") + "?mid=" + msg);
                } else if (getActivity() != null) {
                    ToastUtils.showShort(getActivity(), msg);
                }
            }
        });
        return mWebView;
    }
}
