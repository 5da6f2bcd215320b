/*
 * Fragment that shows the protocol annex page in a full-screen WebView, with JavaScript, zoom and
 * DOM storage enabled. Layout and view ids are resolved by name through getResId, using the
 * Activity saved in onAttach. The fragment must therefore be attached before getLayoutId or
 * initView runs. Links open inside the same WebView. The back handler steps through the WebView
 * history before it finishes the activity, and the close area removes the fragment.
 */
package com.ixderia.sgsdk.sguser.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixderia.sgsdk.sguser.fragments.SGLoginBaseFragment;

public class ProtocolView extends SGLoginBaseFragment {

    public static ProtocolView newInstance() {
        return new ProtocolView();
    }

    private Activity activity;

    private WebView webView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return getResId(activity, "protocol_webview", "layout");
    }

    /**
     * 获取资源文件id
     *
     * @param context 上下文
     * @param name    资源名
     * @param type    类型
     * @return 资源文件id
     */
    public int getResId(Context context, String name, String type) {
        // A null context, as before onAttach, gives 0, which is not a valid resource id.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 当用户点击返回导航
     *
     * @param activity
     */
    public void onBackPressed(Activity activity) {
        // webView is assigned only in initView, so this method must not run before the view is
        // created.
        if(webView .canGoBack()){
            webView .goBack();//返回上一页面
        }else {
            activity.finish();//退出activity界面
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The flag applies to the whole window of the hosting activity, not just to this fragment.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = view.findViewById(getResId(activity,
                "webview", "id"));
        RelativeLayout relativeLayout =view.findViewById(getResId(activity,
                "sg_close_protocol", "id"));

        WebSettings webSettings = webView.getSettings();
        // 允许 JS 自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用 JS，支持缩放并自适应屏幕
        webSettings .setJavaScriptEnabled(true);
        webSettings .setSupportZoom(true);
        webSettings .setBuiltInZoomControls(true);
        webSettings .setUseWideViewPort(true);
        webSettings .setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView .loadUrl("https://www.publisher-site.example/protocol/annex.html");
        webView .setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this WebView. Returning true stops the system from
                // handing the link to another app.
                view .loadUrl(url);
                return true;
            }
        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });

    }
}
