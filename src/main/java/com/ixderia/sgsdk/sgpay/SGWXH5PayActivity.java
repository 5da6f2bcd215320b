package com.ixderia.sgsdk.sgpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sguser.bean.SGInitAppKey;
import com.ixderia.sgsdk.sguser.httpmanager.SGJsonRequest;
import com.ixderia.sgsdk.sguser.httpmanager.SGRequestListener;
import com.ixderia.sgsdk.sguser.httpmanager.SGURLManager;
import com.ixderia.sgsdk.sguser.view.SGTreeMap;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;
import com.privivex.third.util.PayCallBack;
import com.privivex.third.util.PayUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SGWXH5PayActivity extends Activity {
    private WebView mWebView;
    private static Activity _activity;
    /**
     * Set to the instance that loaded the page; getWXH5PayUrl uses it as the context for device
     * values, and onDestroy clears it only while it still points to the closing instance.
     */
    private static Activity _payActivity;
    private String userId;
    private String serverName;
    private String gameOrder;
    private String goods;
    private String body;
    private double price;
    private String limitPayType;
    /**
     * Game order taken from an intercepted redirect URL; checkOrderInfo sends it for the status
     * check, so it stays empty until such a URL has been seen.
     */
    private static String game_order = "";
    /**
     * Second target taken from the same redirect URL as game_order.
     */
    private static String load2Url = "";
    static PayCallBack _payCallBack;
    /**
     * Counts portrait onCreate calls across instances: 1 loads the pay page, 3 checks the order
     * status, any other value does nothing; it goes back to 0 after a status answer and when a
     * finishing screen is destroyed.
     */
    static int time = 0;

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
        // The orientation is locked to portrait before super.onCreate, and only a portrait
        // configuration reaches the counter below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "PORTRAIT");
            time++;
            // The first creation in a session sets up the page; a second creation only raises the
            // counter, and the third skips the page and checks the order instead.
            if (time == 1) {
                setContentView(getResources().getIdentifier("activity_sgpay_h5", "layout", getPackageName()));
                _payActivity = this;

                Intent intent = getIntent();

                userId = intent.getStringExtra("userId");
                serverName = intent.getStringExtra("serverName");
                gameOrder = intent.getStringExtra("gameOrder");
                goods = intent.getStringExtra("goods");
                body = intent.getStringExtra("body");
                // A missing price extra becomes 0.
                price = intent.getDoubleExtra("price", 0);
                limitPayType = intent.getStringExtra("limitPayType");

                // The view is looked up by the name webview_h5pay in the app's package at run
                // time.
                mWebView = _payActivity.findViewById(getResources().getIdentifier("webview_h5pay",
                        "id", _payActivity.getPackageName()));


                // The pay page is requested with the referer field as its Referer header, and the
                // client below reloads later pages with it too.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);

                mWebView.loadUrl(getWXH5PayUrl(), extraHeaders);
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportMultipleWindows(false);
                mWebView.requestFocus();
                mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                WebViewClient webClient = new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SGLogUtils.d("SGH5PayActivity", "url == " + url);

                        // These links are not web pages: they go through ACTION_VIEW to whatever
                        // app handles the scheme, and returning true keeps the WebView from
                        // loading them.
                        if (url.startsWith("weixin://wap/pay?")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.contains("loadUrl") && url.contains("load2Url")) {
                            String loadUrl = url.split("loadUrl=")[1].split("&load2Url=")[0];
                            String load2Url = url.split("loadUrl=")[1].split("&load2Url=")[1];
                            game_order = url.split("g_order=")[1].split("&c_goodsid=")[0];
                            // Assigned through the class name because the local load2Url hides the
                            // static field.
                            SGWXH5PayActivity.load2Url = load2Url;
                            SGLogUtils.d("SGH5PayActivity", "game_order == " + game_order);
                            url = loadUrl;
                            SGLogUtils.d("SGH5PayActivity", "loadUrl == " + loadUrl);
                        }
                        // On Android 4.4.3 and 4.4.4 the first intercepted URL is opened through a
                        // small script page whose base URL is the referer, and later ones are left
                        // to the WebView by returning false; on other versions each URL is
                        // reloaded with the Referer header.
                        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                            if (isFirstLoad) {
                                return false;
                            } else {
                                view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>",
                                        "text/html", "utf-8", null);
                                isFirstLoad = true;
                                return true;
                            }

                        } else {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", referer);
                            view.loadUrl(url, extraHeaders);
                            // Marks that a redirect has been handled, which turns on the status
                            // check in onResume.
                            isFirstLoad = true;
                            return true;
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view,
                                                   SslErrorHandler handler,
                                                   SslError error) {
                        // 默认处理会取消加载，不接受无效证书
                        super.onReceivedSslError(view, handler, error);
                    }
                };

                mWebView.setWebViewClient(webClient);
            }else if (time == 3){
                // Third portrait creation: no page is loaded, only the order status is asked for.
                checkOrderInfo();
            }
        }
    }

    /**
     * Instance field initializers run before onCreate, so referer is already set there although it
     * is declared below it.
     */
    private String referer = "https://h5pay.example";

    /**
     * False in each new instance until the WebViewClient handles its first redirect.
     */
    boolean isFirstLoad = false;

    /**
     * Posts the stored game_order, signed with an MD5 of the params map, to the status URL; the
     * result goes to PayUtil with the goods and price PayUtil holds, and the screen finishes in
     * every case.
     */
    private void checkOrderInfo() {
        SGTreeMap paramsMap = new SGTreeMap();
        paramsMap.putString("game_order",game_order);
        paramsMap.putString("sig", MD5Utils.getMD5String(paramsMap));
        SGJsonRequest.sendPostRequest(new SGRequestListener() {
            @Override
            public void onSuccessRequest(JSONObject successJson) {
                SGLogUtils.d("","Response："+successJson.toString());
                int code = successJson.optInt("code");
                // Codes 2000 and 1000 count as paid; any other code, including 0 when optInt finds
                // no code, counts as failed.
                if (2000 == code || 1000 == code){
                    PayUtil.PayResult(PayUtil.PAY_OK, PayUtil.getGoods(), PayUtil.getPrice());
                    finish();
                }else {
                    PayUtil.PayResult(PayUtil.PAY_FAILED, PayUtil.getGoods(), PayUtil.getPrice());
                    finish();
                }
                // Resetting the counter lets the next pay session load its page again.
                time = 0;
            }

            @Override
            public void onErrorRequest(String error) {
                // No answer about the order: the pay session ends as failed.
                PayUtil.PayResult(PayUtil.PAY_FAILED, PayUtil.getGoods(), PayUtil.getPrice());
                finish();
            }
        }, SGAppUtils.getAppContext(), SGURLManager.getURL("WEIXI_H5_PAY_STUTAS"),paramsMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SGLogUtils.d("SGH5PayActivity","onResume");
        // Runs on every resume after a redirect, such as a return from the app opened for a weixin
        // link, so the status can be checked more than once.
        if (isFirstLoad){
            checkOrderInfo();
        }
    }

    /**
     * The same fields go into a TreeMap, whose sorted keys feed the MD5 signature, and onto the
     * base URL, where the values from the game are URL-encoded.
     */
    private String getWXH5PayUrl() {

        Map<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("appkey", SGInitAppKey.getAppkey());
        paramsMap.put("version", DeviceUtil.getVersionName(_payActivity));//版本号
        paramsMap.put("paysdkver", "2.0.2");			//支付版本号
        paramsMap.put("channel", DeviceUtil.getIxderiaChannel(_payActivity));//渠道
        paramsMap.put("mid", userId);
        paramsMap.put("serverName", serverName);
        paramsMap.put("ucmid", userId);
        paramsMap.put("imei", DeviceUtil.getIMEI(_payActivity));
        paramsMap.put("attach", gameOrder); //游戏订单号
        // price + "" and append(price) both use Double.toString, so a price of 6 is "6.0" in the
        // signed value and in the URL alike.
        paramsMap.put("price", price + "");
        paramsMap.put("goodsID", "1"); //产品编号
        paramsMap.put("subject", body);  //商品名称
        paramsMap.put("body", body);
        paramsMap.put("sig", MD5Utils.getMD5String(paramsMap));

        StringBuffer url = new StringBuffer();
        url.append(SGURLManager.getURL("WEIXI_H5_PAY_URL"));
        // The first parameter is joined with '&', so the base URL from SGURLManager is expected to
        // end in a query already.
        url.append("&");
        url.append("appkey");
        url.append("=");
        url.append(SGInitAppKey.getAppkey());
        url.append("&");
        url.append("version");					//版本号
        url.append("=");
        url.append(DeviceUtil.getVersionName(_payActivity));
        url.append("&");
        url.append("paysdkver");					//支付版本号
        url.append("=");
        url.append("2.0.2");
        url.append("&");
        url.append("channel");                    //渠道号
        url.append("=");
        url.append(DeviceUtil.getIxderiaChannel(_payActivity));
        url.append("&");
        url.append("mid");
        url.append("=");
        // The values that come from the game are URL-encoded, so that spaces, '&' or Chinese text
        // stay inside their own parameter.
        url.append(Uri.encode(userId));
        url.append("&");
        url.append("serverName");
        url.append("=");
        url.append(Uri.encode(serverName));
        url.append("&");
        url.append("ucmid");
        url.append("=");
        url.append(Uri.encode(userId));
        url.append("&");
        url.append("imei");
        url.append("=");
        url.append(DeviceUtil.getIMEI(_payActivity));
        url.append("&");
        url.append("attach");
        url.append("=");
        url.append(Uri.encode(gameOrder));
        url.append("&");
        url.append("price");
        url.append("=");
        url.append(price);
        url.append("&");
        url.append("goodsID");
        url.append("=");
        url.append("1");
        url.append("&");
        url.append("subject");
        url.append("=");
        url.append(Uri.encode(body));
        url.append("&");
        url.append("body");
        url.append("=");
        url.append(Uri.encode(body));
        url.append("&");
        url.append("sig");
        url.append("=");
        url.append(MD5Utils.getMD5String(paramsMap));
        // app_token and phone_token are sent in the URL but are not part of the signed map.
        url.append("&");
        url.append("app_token");
        url.append("=");
        url.append(DeviceUtil.getAppToken(_payActivity));
        url.append("&");
        url.append("phone_token");
        url.append("=");
        url.append(DeviceUtil.getPhoneToken(_payActivity));

        SGLogUtils.d("SGH5PayActivity", "request == " + url.toString());

        return url.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        // Other keys, and back with no page to go back to, get the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is left, not rebuilt, ends the pay session: the next one loads its page.
        if (isFinishing()) {
            time = 0;
        }
        // Cleared only when no newer instance has replaced it.
        if (_payActivity == this) {
            _payActivity = null;
        }
        // The WebView is detached from its parent and emptied before destroy(), and nulling it
        // keeps onKeyDown from touching it afterwards.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.getSettings().setJavaScriptEnabled(false);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);

            mWebView.setTag(null);
            mWebView.clearHistory();

            mWebView.destroy();
            mWebView = null;
        }
        SGLogUtils.d("SGH5PayActivity","onDestroy");
    }
}
