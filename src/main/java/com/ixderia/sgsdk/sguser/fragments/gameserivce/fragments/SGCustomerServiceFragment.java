/*
 * Opens the customer-service page in an embedded WebView. It builds a parameter map from the app
 * key and the logged-in game account fields, adds a `sig` computed from those parameters, and
 * POSTs the map as a JSON body. Links followed inside the page keep loading in the same WebView.
 */
package com.ixderia.sgsdk.sguser.fragments.gameserivce.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixderia.sgsdk.sgtool.SGLogUtils;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGInitAppKey;
import com.ixderia.sgsdk.sguser.httpmanager.SGURLManager;
import com.ixderia.sgsdkproject.sgtool.MD5Utils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SGCustomerServiceFragment extends Fragment {
    private Activity activity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout parameters are not applied from
        // any container.
        View inflate = inflater.inflate(getResources().getIdentifier("sg_customer_service_fragment_layout", "layout", activity.getPackageName()), null);
        WebView webView = inflate.findViewById(getResources().getIdentifier("web_customer", "id", activity.getPackageName()));
        //拼接请求参数
        Map<String, String> params = new TreeMap<>();
        params.put("appkey", SGInitAppKey.getAppkey());
        params.put("mid", SGFastLoginBean.getMid());
        params.put("gusername", SGFastLoginBean.getGusername());
        params.put("gsrvname", SGFastLoginBean.getGsrvname());
        params.put("guserid", SGFastLoginBean.getGuserid());
        params.put("gviplev", SGFastLoginBean.getGviplev());
        params.put("version", "2.0.2");
        // `sig` is computed from the six account fields plus "version" before it is added itself,
        // so it does not cover its own value.
        params.put("sig", MD5Utils.getMD5String(params));

        JSONObject json = new JSONObject(params);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        SGLogUtils.d("SGCustomerServiceFragment", "request" + json.toString());
        //不能使用loadUrl(String,JSONString)  乱码
        webView.postUrl(SGURLManager.getURL("CONNECTION_CUSTOMER_SERVICE_URL"), json.toString().getBytes());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        return inflate;
    }

}
