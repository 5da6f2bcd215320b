/*
 * Shows an Alipay H5 checkout page inside a WebView, locked to portrait. onCreate reads the order
 * fields from the launching Intent, builds the page address with getAliH5PayUrl and loads it. A
 * WebViewClient watches each navigation. A return_url address yields the trade number, and a
 * closeWindow=1 address yields the order, closes the screen and passes the order to
 * checkOrderInfo, which asks the server for its status and reports through PayUtil. A static
 * handle points at the live instance and is cleared on destroy.
 */
package com.ixderia.sgsdk.sgpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sguser.bean.SGInitAppKey;
import com.ixderia.sgsdk.sguser.httpmanager.SGJsonRequest;
import com.ixderia.sgsdk.sguser.httpmanager.SGRequestListener;
import com.ixderia.sgsdk.sguser.httpmanager.SGURLManager;
import com.privivex.third.util.PayCallBack;
import com.privivex.third.util.PayUtil;

import org.json.JSONObject;

public class SGAliH5PayActivity extends Activity {

    private FrameLayout mWebContainer;
    private WebView mWebView;
    private String TAG = "SGAliH5PayActivity";
    /**
     * Order number parsed out of page URLs by the WebViewClient, apart from gameOrder, which comes
     * in the Intent.
     */
    private String game_order;
    private String userId;
    private String serverName;
    private String gameOrder;
    private String body;
    private double price;
    static PayCallBack _payCallBack;
    /**
     * Static handle to the live instance, used by getAliH5PayUrl for the IMEI and channel lookups.
     */
    private static Activity _payActivity;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before setup; if the configuration checked below is not yet
        // portrait, the whole branch is skipped, leaving no layout and no WebView, which onDestroy
        // tolerates through its null check.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "PORTRAIT");
            setContentView(getResources().getIdentifier("activity_sgpay_alih5", "layout", getPackageName()));

            // Set before loadUrl below, because getAliH5PayUrl reads the IMEI and channel through
            // this handle.
            _payActivity = this;
            Intent intent = getIntent();
            userId = intent.getStringExtra("userId");
            serverName = intent.getStringExtra("serverName");
            gameOrder = intent.getStringExtra("gameOrder");
            body = intent.getStringExtra("body");

            price = intent.getDoubleExtra("price", 0.0);

            // The container is looked up by resource name at runtime, so the layout must define
            // web_container in the host package.
            mWebContainer = _payActivity.findViewById(getResources().getIdentifier("web_container", "id", _payActivity.getPackageName()));
            mWebView = new WebView(getApplicationContext());
            mWebContainer.addView(mWebView);
            mWebView.loadUrl(getAliH5PayUrl());
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            //设置是否允许多窗口使用
            webSettings.setSupportMultipleWindows(false);
            //设置焦点
            mWebView.requestFocus();
            //设置滚动条
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            WebViewClient webViewClient = new WebViewClient() {

                //重写此方法表明点入网页的链接用当前的webView进行解析
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    SGLogUtils.d(TAG, "url == " + url);
                    // When return_url appears, out_trade_no= must appear too or indexing [1]
                    // throws; e.g. ...?out_trade_no=A12&method=pay gives A12, and without &method
                    // everything after out_trade_no= is kept.
                    if (url.contains("return_url")) {
                        game_order = url.split("out_trade_no=")[1].split("&method")[0];
                        SGLogUtils.d(TAG, "game_order == " + game_order);
                    }
                    if (url.contains("closeWindow=1")) {
                        // The text between the first order= and any later one is kept, so
                        // ...?closeWindow=1&order=5521 gives 5521, and parameters after it would
                        // stay attached.
                        game_order = url.split("order=")[1];
                        SGLogUtils.d(TAG, "game_order == " + game_order);
                        // finish only schedules the close, so this method carries on;
                        // checkOrderInfo then posts with the application context rather than this
                        // Activity.
                        finish();
                        checkOrderInfo(game_order);
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels that load; the page never proceeds past an SSL
                    // error.
                    handler.cancel();
                }
            };
            mWebView.setWebViewClient(webViewClient);
        }
    }

    /**
     * Code 2000 or 1000 reports PAY_OK through PayUtil, and any other code reports PAY_FAILED, as
     * does a failed request.
     */
    private void checkOrderInfo(String game_order) {
        // Builds <status URL>?&order=<order>, e.g. order 5521 gives ...?&order=5521; the order
        // goes in as taken from the page URL, not re-encoded.
        StringBuffer sb = new StringBuffer();
        sb.append(SGURLManager.getURL("Ali_H5_PAY_STUTAS"));
        sb.append("?");
        sb.append("&order=");
        sb.append(game_order);
        String request = sb.toString();
        SGJsonRequest.sendPostRequest(new SGRequestListener() {
            @Override
            public void onSuccessRequest(JSONObject response) {
                SGLogUtils.d(TAG, "Response：" + response.toString());
                // optInt yields 0 when code is absent or not numeric, which falls through to
                // PAY_FAILED.
                int code = response.optInt("code");
                if (2000 == code || 1000 == code) {
                    PayUtil.PayResult(PayUtil.PAY_OK, PayUtil.getGoods(), PayUtil.getPrice());
                } else {
                    PayUtil.PayResult(PayUtil.PAY_FAILED, PayUtil.getGoods(), PayUtil.getPrice());
                }
            }

            @Override
            public void onErrorRequest(String error) {
                PayUtil.PayResult(PayUtil.PAY_FAILED, PayUtil.getGoods(), PayUtil.getPrice());
            }
        }, SGAppUtils.getAppContext(), request, null);
    }

    /**
     * The values that come from the game are URL-encoded. body goes out as both body and subject,
     * gameOrder as attach. A double price prints with a decimal, e.g. 6 gives "price=6.0".
     */
    private String getAliH5PayUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(SGURLManager.getURL("Ali_H5_PAY_URL"));
        // The query opens with ?& so every parameter, appkey included, follows an ampersand.
        sb.append("?");
        sb.append("&");
        sb.append("appkey");//参数名
        sb.append("=");
        sb.append(SGInitAppKey.getAppkey());
        sb.append("&");
        sb.append("body");//参数名
        sb.append("=");
        sb.append(Uri.encode(body));
        sb.append("&");
        sb.append("price");//参数名
        sb.append("=");
        // StringBuffer.append(double) uses Double.toString, so from 10,000,000 up the price turns
        // to exponent form, e.g. 12345678.0 becomes 1.2345678E7.
        sb.append(price);
        sb.append("&");
        sb.append("subject");//参数名
        sb.append("=");
        sb.append(Uri.encode(body));
        sb.append("&");
        sb.append("attach");//参数名
        sb.append("=");
        sb.append(Uri.encode(gameOrder));
        sb.append("&");
        sb.append("imei");//参数名
        sb.append("=");
        sb.append(DeviceUtil.getIMEI(_payActivity));
        sb.append("&");
        sb.append("userId");//参数名
        sb.append("=");
        sb.append(Uri.encode(userId));
        sb.append("&");
        sb.append("serverName");//参数名
        sb.append("=");
        sb.append(Uri.encode(serverName));
        sb.append("&");
        sb.append("channel");//参数名
        sb.append("=");
        sb.append(DeviceUtil.getIxderiaChannel(_payActivity));

        SGLogUtils.d(TAG, "request == " + sb.toString());
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SGLogUtils.d(TAG, "onDestroy");
        // The WebView and the static handle go with the screen.
        if (mWebView != null) {
            mWebContainer.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // Cleared only while it still points at this instance, so a newer screen that already
        // replaced the handle keeps it.
        if (_payActivity == this) {
            _payActivity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, and the only finish call in this class is on a closeWindow=1
        // navigation; other keys return false without reaching the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
