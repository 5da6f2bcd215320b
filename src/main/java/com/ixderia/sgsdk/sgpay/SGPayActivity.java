/*
 * Shows a checkout screen where the player picks WeChat or Alipay for an order. actionStart packs
 * the order into an Intent and keeps the caller's PayCallBack in a static field. onCreate reads
 * the extras, binds the views, applies limitPayType and registers a SoulPay callback that forwards
 * each result to that PayCallBack and closes the screen. The pay button opens SGWXH5PayActivity
 * for WeChat when the app is installed, or calls SoulPay.pay for Alipay. Close and back report a
 * cancel through PayUtil.
 */
package com.ixderia.sgsdk.sgpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevel.sdk.utils.ToastUtils;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdk.sguser.bean.SGInitAppKey;
import com.privivex.third.pay.SoulPay;
import com.privivex.third.pay.wx.WXPlay;
import com.privivex.third.util.PayCallBack;
import com.privivex.third.util.PayUtil;
import com.cynevel.sdk.utils.SGDebug;

public class SGPayActivity extends Activity implements View.OnClickListener {

    private TextView sg_goods;
    private TextView sg_price;
    private FrameLayout sg_wxpay;
    private FrameLayout sg_alipay;
    private ImageView sg_pay_close;
    private String userId;
    private String serverName;
    private String gameOrder;
    private String goods;
    private String body;
    private double price;
    static PayCallBack _payCallBack;
    /**
     * Static, so SoulPay logging is switched on once per process rather than per screen.
     */
    private static boolean isInitPay = false;//初始化 支付 标志
    private final static String WECHAT_PAY = "wxpay";//微信支付渠道
    private static final String ALI_PAY = "alipay";// 支付宝支付渠道
    /**
     * Starts as WeChat, so pressing pay without touching a channel goes to WeChat.
     */
    private String payType = WECHAT_PAY;
    /**
     * Both statics point at the latest created instance: _payActivity is what the SoulPay
     * callbacks close, _activity is the one handed to SoulPay and checked before WeChat pay.
     */
    private static Activity _payActivity;
    private static Activity _activity;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public static void actionStart(Context context, String userId, String serverName,
                                   String gameOrder, String goods, String body, double price, String limitPayType, PayCallBack call) {
        Intent intent = new Intent(context, SGPayActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("serverName", serverName);
        intent.putExtra("gameOrder", gameOrder);
        intent.putExtra("goods", goods);
        intent.putExtra("body", body);
        intent.putExtra("price", price);
        intent.putExtra("limitPayType", limitPayType);
        context.startActivity(intent);
        // The callback is static and shared by every instance, so each new actionStart replaces
        // the previous caller's callback.
        _payCallBack = call;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_sgpay_bluestyle", "layout", getPackageName()));

        // Set before initView and the limitPayType branch, because the SoulPay callbacks and wxpay
        // use this handle.
        _payActivity = this;
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        serverName = intent.getStringExtra("serverName");
        gameOrder = intent.getStringExtra("gameOrder");
        goods = intent.getStringExtra("goods");
        body = intent.getStringExtra("body");

        price = intent.getDoubleExtra("price", 0.0);
        initView();
        // A caller that allows one channel only gets that one, already chosen.
        String limitPayType = intent.getStringExtra("limitPayType");
        // onClick(sg_alipay) reuses the click path to set the Alipay background and payType, so it
        // must follow initView; any value other than the two, null included, keeps both channels
        // with WeChat as the default.
        if (ALI_PAY.equals(limitPayType)) {
            sg_wxpay.setVisibility(View.GONE);
            onClick(sg_alipay);
        } else if (WECHAT_PAY.equals(limitPayType)) {
            sg_alipay.setVisibility(View.GONE);
        }

        if (!isInitPay) {
            SoulPay.setLogEnable(true);
            isInitPay = true;
        }
        // Runs on every creation, so SoulPay is handed this instance and a fresh callback each
        // time the screen opens.
        initPay(this);

        PayUtil.setPayStatus(false);

    }

    private void initView() {
        sg_pay_close = findViewById(getResources().getIdentifier("sg_pay_close", "id", getPackageName()));
        sg_goods = findViewById(getResources().getIdentifier("sg_goods", "id", getPackageName()));
        sg_price = findViewById(getResources().getIdentifier("sg_price", "id", getPackageName()));
        sg_wxpay = findViewById(getResources().getIdentifier("sg_wxpay", "id", getPackageName()));
        sg_alipay = findViewById(getResources().getIdentifier("sg_alipay", "id", getPackageName()));
        // The pay button is kept only as a local; its clicks are told apart by id in onClick.
        Button sg_h5pay_iv = findViewById(getResources().getIdentifier("sg_h5pay_iv", "id", getPackageName()));

        /**
         * 关闭、 微信和支付宝图标 或布局 添加点击事件
         */
        sg_pay_close.setOnClickListener(this);
        sg_wxpay.setOnClickListener(this);
        sg_alipay.setOnClickListener(this);
        sg_h5pay_iv.setOnClickListener(this);

        sg_goods.setText(goods);
        // "" + price uses Double.toString, so a price of 6 shows as 6.0.
        sg_price.setText("" + price);
    }


    private void initPay(final Activity activity) {
        _activity = activity;
        SoulPay.initPay(activity, SGInitAppKey.getAppkey(), new PayCallBack() {
            @Override
            public void PayOk(String goods, String money, String gameOrder, int result) {
                // With no stored callback the result is dropped, yet the screen still closes; the
                // same holds in PayFailed and PayCancel.
                if (_payCallBack != null) {
                    _payCallBack.PayOk(goods, money, gameOrder, result);
                }
                // Closes the static latest instance, not necessarily the activity that registered
                // this callback.
                _payActivity.finish();
            }

            @Override
            public void PayFailed(String goods, String money, String gameOrder, int result) {
                if (_payCallBack != null) {
                    _payCallBack.PayFailed(goods, money, gameOrder, result);
                }
                _payActivity.finish();
            }

            @Override
            public void PayCancel(String goods, String money, String gameOrder, int result) {
                if (_payCallBack != null) {
                    _payCallBack.PayCancel(goods, money, gameOrder, result);
                }
                _payActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by name on every click and compared in turn: WeChat tile, Alipay tile,
        // pay button, close.
        int id = view.getId();
        if (id == getResources().getIdentifier("sg_wxpay", "id", getPackageName())) {
            sg_wxpay.setBackground(getResources().getDrawable(getResources().getIdentifier("sg_wxpay_selected", "drawable", getPackageName())));
            sg_alipay.setBackground(getResources().getDrawable(getResources().getIdentifier("sg_alipay_normal", "drawable", getPackageName())));
            // Selecting only swaps backgrounds and payType; nothing is paid until the pay button
            // is pressed.
            payType = WECHAT_PAY;

        } else if (id == getResources().getIdentifier("sg_alipay", "id", getPackageName())) {
            sg_wxpay.setBackground(getResources().getDrawable(getResources().getIdentifier("sg_wxpay_normal", "drawable", getPackageName())));
            sg_alipay.setBackground(getResources().getDrawable(getResources().getIdentifier("sg_alipay_selected", "drawable", getPackageName())));
            payType = ALI_PAY;
        } else if (id == getResources().getIdentifier("sg_h5pay_iv", "id", getPackageName())) {

            // payType only ever holds WECHAT_PAY or ALI_PAY, so the else branch is the Alipay
            // case.
            if (WECHAT_PAY.equals(payType)) {
                wxpay();
            } else {
                ailpay();
            }
        } else if (id == getResources().getIdentifier("sg_pay_close", "id", getPackageName())) {
            // A close is reported as a cancel; the back key sends the same result.
            PayUtil.PayResult(PayUtil.PAY_CANCEL, PayUtil.getGoods(), PayUtil.getPrice());
            // finish runs right after the cancel report, so the screen closes whatever PayUtil
            // does with it.
            this.finish();
        }
    }

    /**
     * 微信 h5支付
     */
    private void wxpay() {
        System.out.println("微信支付");

        // _activity is set by initPay in onCreate, so this return covers a call before any screen
        // registered with SoulPay.
        if (_activity == null) {
            SGDebug.e("payUtil", "init must be called before pay");
            return;
        }

        // 检测是否安装了微信
        WXPlay wxPlay = new WXPlay(_payActivity);
        // Needs WeChat both installed and supporting the API; otherwise a toast asks for another
        // channel and this screen stays open.
        if (wxPlay.msgApi.isWXAppInstalled() && wxPlay.msgApi.isWXAppSupportAPI()) {
            // The WeChat screen gets the same order extras except limitPayType, and this chooser
            // closes once it is launched.
            Intent intent = new Intent(this, SGWXH5PayActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("serverName", serverName);
            intent.putExtra("gameOrder", gameOrder);
            intent.putExtra("goods", goods);
            intent.putExtra("body", body);
            intent.putExtra("price", price);
            startActivity(intent);
            this.finish();
        } else {
            SGDebug.e("payUtil", "您还没有安装微信，请选择其他支付渠道");
            ToastUtils.showShort(_payActivity, "您还没有安装微信，请选择其他支付渠道");
            return;
        }
    }

    /**
     * 支付宝支付
     */
    private void ailpay() {
        System.out.println("支付宝支付");
        //记录开始支付的时间
        long currentTimeMillis = System.currentTimeMillis();
        // The channel comes from DeviceUtil.getChannel, while the H5 Alipay page sends
        // getIxderiaChannel.
        SoulPay.pay(_activity, userId, DeviceUtil.getChannel(getApplicationContext()), serverName, gameOrder, goods, body, price, SoulPay.ALIPAY);
        // Times only the SoulPay.pay call until it returns, not the whole payment.
        System.out.println("支付宝支付调用时间->" + (System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * Returns this app's own label from PackageManager; the label is cast to String.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports a cancel; the cancel result's callback (initPay) closes the screen.
            PayUtil.PayResult(PayUtil.PAY_CANCEL, PayUtil.getGoods(), PayUtil.getPrice());
            return true;
        }else{
            // Other keys get the default Activity handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
