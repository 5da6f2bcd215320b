/*
 * Bridges the game proxy's login, payment and lifecycle events to the channel SDK through one
 * eagerly created singleton. init, which UserPlugin's constructor calls, must run before login or
 * pay, because it fills the activity, the pay configuration, the order URL and the order manager
 * that those methods use. A successful login stores the channel user id that pay later attaches to
 * orders. pay fills a missing price and name from configuration, registers an order, then opens
 * the channel pay view, and each result goes both to the game callback and, as a status event, to
 * the order server with the same order data.
 */
package com.ixnora.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixnora.bridge.slither.Slither;
import com.bytedance.applog.game.GameReportHelper;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.ActivityListenerAdapter;
import com.cynevel.sdk.constants.ResultCode;
import com.cynevel.sdk.game.order.IOrderCallback;
import com.cynevel.sdk.game.order.OrderEventMrg;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.user.IEventListener;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.interfaces.SGLoginCallBack;
import com.ixderia.sgsdk.sguser.interfaces.SGSwitchLoginCallBack;
import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;
import com.ixderia.sgsdkproject.sgtool.AmountUtils;
import com.privivex.third.util.PayCallBack;

import java.util.HashMap;
import java.util.Map;

public class ChannelSdk extends ActivityListenerAdapter {

    /**
     * Created at class load and shared by PayPlugin and UserPlugin, so all state below exists once
     * per process, not once per plugin.
     */
    private static final ChannelSdk instance = new ChannelSdk();

    /**
     * Set only in init; the float-ball window calls and the simulated payment dialog need init to
     * have run first.
     */
    private Activity mActivity;
    // 摩力订单类
    private OrderEventMrg mOrderEventMrg;
    // 支付配置信息
    private VoPayParam mVoPayParam;
    // 摩力下单地址
    private String payEventUrl = "";
    // 服务器地址昵称
    private String urlNickname = "";
    // 是否等待服务器通知
    private boolean isServerNotifyDeliverGoods;
    // 游戏的userId
    private String mSdkUserId = "";
    private String mSGLoginType = "";
    private boolean isSlither = false;
    // 是否由切换账号弹框触发登录
    private boolean isLoginWithFloat = false;

    public static ChannelSdk getInstance() {
        return instance;
    }

    /**
     * Order matters here: the pay configuration must exist before its url nickname is read, and
     * the nickname must be settled before the order URL is built from it.
     */
    public void init(Activity pActivity, KJSONObject pSdkParamsJSON) {
        mActivity = pActivity;
        SGProxy.getInstance().registerActivityListener(this);
        // 支付配置信息
        mVoPayParam = new VoPayParam(pSdkParamsJSON);
        // 是否由服务器通知发货
        isServerNotifyDeliverGoods = SGProxy.getInstance().isServerNotifyDeliverGoods();
        // 服务器地址昵称
        urlNickname = mVoPayParam.getUrlNickname();
        // An empty urlNickname in the SDK params falls back to the app key, so the order and
        // callback URLs are then built from the app key.
        if (TextUtils.isEmpty(urlNickname)) {
            urlNickname = DeviceUtil.getAppKey(mActivity);
        }

        // 获取下单地址URL
        OrderEventUtils.setPayType("moli");
        // Resolved once here and reused for every order and status event in pay and payStart; it
        // is not recomputed later.
        payEventUrl = OrderEventUtils.getOrderUrl(urlNickname);
        //初始化摩力支付订单类
        mOrderEventMrg = new OrderEventMrg(mActivity);

        SGSDKManager.init(pActivity, DeviceUtil.getAppKey(pActivity));
        //获取SG_LOGIN_TYPE值
        mSGLoginType = DeviceUtil.getAppMetaData(mActivity, "SG_LOGIN_TYPE");

        isSlither = Slither.getInstance().isSliter(mActivity);
        // The listener only marks the next login as an account switch; the login callback built in
        // getSGLoginCallBack reads and acts on this flag.
        SGProxy.getInstance().setEventListener(new IEventListener() {
            @Override
            public void onShowSwitchLoginDialog() {
                // 标记下一次登录为切换账号登录
                SGDebug.print_d("onShowSwitchLoginDialog");
                isLoginWithFloat = true;
            }
        });
        // Registers the channel's switch-account hook, which only forwards to the proxy's
        // notifyShowSwitchLoginDialog.
        setShowSwitchLoginDialogListener();
    }

    public void login(Activity pActivity, final Map<String, String> customParams) {
        SGAppUtils.setAppContext(pActivity);
        // Clears the switch marker first, so a login the game starts directly is not tagged as an
        // account switch unless the switch-dialog event arrives before it completes.
        isLoginWithFloat = false;
        // 登录
        SGSDKManager.showLoginView(getSGLoginCallBack(customParams));
    }


    /**
     * Builds the callback shared by login and switchLogin; customParams is captured once and
     * handed back to the game with the login result.
     */
    private SGLoginCallBack getSGLoginCallBack(Map<String, String> customParams) {
        final Map<String, String> finalCustomParams = customParams;
        return new SGLoginCallBack() {
            @Override
            public void loginSuccess(String mid, String token) {
                SGDebug.d("登录成功");
                //将摩力id和Token返回给游戏
                UserInfos userInfos = new UserInfos();
                // The channel id becomes both the game's user id and, through mSdkUserId, the user
                // id packed into later orders; before any successful login that field is still the
                // empty string.
                userInfos.setUserId(mid);
                // 用于游戏的支付
                mSdkUserId = mid;
                userInfos.setToken(token);
                Map<String, String> tempCustomParams = finalCustomParams;
                // With the switch marker set, "isSwitchUserAccount" = "true" is added; a null map
                // is replaced by a new one, but a map the caller passed is written into directly,
                // so the caller sees the added key.
                if (isLoginWithFloat) {
                    if (tempCustomParams == null) {
                        tempCustomParams = new HashMap<>();
                    }
                    tempCustomParams.put("isSwitchUserAccount", "true");
                }
                SGProxy.getInstance().notifyLoginSuccess(userInfos, tempCustomParams);
            }

            @Override
            public void loginFail(int code, String msg) {
                // Failures are only logged; the proxy is not notified, so the game gets no login
                // result for this case.
                SGDebug.w("****loginFail msg =" + msg);
            }
        };
    }

    /**
     * Clears the switch marker before the SDK's switch-account flow, so its result is tagged as a
     * switch only if the dialog event arrives afterwards.
     */
    public void switchLogin(Activity pActivity, Map<String, String> customParams) {
        isLoginWithFloat = false;
        SGDebug.d("****switchLogin****");
        // 切换账号
        SGSDKManager.switchAccount(getSGLoginCallBack(customParams));
    }

    private void setShowSwitchLoginDialogListener() {
        SGSDKManager.switchLogin(new SGSwitchLoginCallBack() {
            @Override
            public void switchLogin() {
                SGProxy.getInstance().notifyShowSwitchLoginDialog();
            }
        });
    }

    /**
     * Each show method opens the same login activity with a different screen key; showUserMain
     * ignores its extra data and passes no message.
     */
    public void showPayLimitation(final Activity activity, final String msg) {
        SGLoginActivity.actionStart(activity, "payment_limitation", msg);
    }
    public void showUserMain(Activity activity, UserExtraData msg) {
        SGLoginActivity.actionStart(activity, "user_main");
    }
    public void showPayTips(Activity activity, String msg) {
        SGLoginActivity.actionStart(activity, "online_time", msg);
    }
    /**
     * Price and name from the game take priority: only an empty price or exactly "0" and an empty
     * name are replaced from payData. Example: product "p1" with price "" and payData p1.price
     * "600" goes out as "600", while a price of "00" is kept as given.
     */
    public void pay(Activity pActivity, final PayParams pPayParams, final IPayCallBack pPayCallBack) {
        // 商品id
        String productId = pPayParams.getProductId();
        String price = pPayParams.getPrice();
        // 商品价格
        if (TextUtils.isEmpty(price) || "0".equals(price)) {
            pPayParams.setPrice(mVoPayParam.getPayPrice(productId));
        }
        // 商品描述
        if (TextUtils.isEmpty(pPayParams.getProductName())) {
            pPayParams.setProductName(mVoPayParam.getPayProductName(productId));
        }
        // 支付回调url
        pPayParams.setPayNotifyUrl(OrderEventUtils.getPayCallbackUrl(urlNickname));
        // 支付回调地址
        SGDebug.d("支付回调URL:" + OrderEventUtils.getPayCallbackUrl(urlNickname));

        // 摩力下单
        // 包装下单参数
        mOrderEventMrg.packPayParams(pPayParams, mSdkUserId);
        //包装下单数据
        final Map<String, String> payEventParmsMap = mOrderEventMrg.packPayEventData(pPayParams);
        SGDebug.d("下单参数：" + payEventParmsMap.toString());

        // 下单
        mOrderEventMrg.sendPayEvent(payEventUrl, payEventParmsMap, "0", new IOrderCallback() {
            @Override
            public void onCallback(int code, String msg, boolean isSucc) {
                if (isSucc) {
                    if (code == 1011 || code == 1012) {
                        // The order is refused: the tips screen says why, and the game gets a failure.
                        showPayTips(pActivity, msg);
                        pPayCallBack.onFail(ResultCode.PAY_FAIL, msg, pPayParams);
                    } else {
                        payStart(pPayParams, pPayCallBack, payEventParmsMap);
                    }
                    // Logged for both the refused and the accepted branch, since it follows the
                    // if/else.
                    SGDebug.d("isOnlineGame order succ , start pay" + pPayParams.toString());
                } else {
                    // A failed order request ends the flow here: the pay view is never opened and
                    // no further status event is sent.
                    pPayCallBack.onFail(ResultCode.PAY_FAIL, "支付下单失败", pPayParams);
                }
            }
        });
    }

    /**
     * The price is in fen and converted to yuan for the pay view, e.g. "600" becomes 6.0; if
     * conversion or parsing throws, the view opens with 0.
     */
    private void payStart(final PayParams pPayParams, final IPayCallBack pPayCallBack, final Map<String, String> payEventParmsMap) {
        final String price = pPayParams.getPrice();
        // 将价格的单位分，转换成元，然后变成double类型
        double vPrice = 0;
        try {
            vPrice = Double.parseDouble(AmountUtils.changeF2Y(price));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String orderId = pPayParams.getAppOrderId();

        Bundle extraInfo = pPayParams.getExtraInfo();
        String limitPayType = "";
        // Without extraInfo the limit stays empty; a bundle lacking the key makes Bundle.getString
        // return null instead.
        if (extraInfo != null) {
            limitPayType = extraInfo.getString("limitPayType");
        }

        // Copied into a final local so the anonymous callback can report it as the payment type.
        final String finalLimitPayType = limitPayType;
        SGSDKManager.showPayView(pPayParams.getUserId(), pPayParams.getServerName(), orderId, pPayParams.getProductName(),
                pPayParams.getProductDesc(), vPrice, limitPayType, new PayCallBack() {
                    @Override
                    public void PayOk(String goods, String price, String gameOrder, int result) {
                        // All three results act only when a game callback was supplied; with a
                        // null callback neither the game nor the order server hears the outcome.
                        if (pPayCallBack != null) {
                            // After the game is told, the purchase report takes the price string
                            // parsed as a whole integer, i.e. the fen amount such as 600, not the
                            // yuan value shown in the pay view.
                            pPayCallBack.onSuccess(ResultCode.PAY_SUCCESS, "支付成功", pPayParams);
                            //发送事件，第一个参数表示：什么物品
                            //第二个参数表示；是什么活动内容
                            //第三个参数表示：商品id
                            //第四个参数表示，物品数量是多少
                            //第五个参数表示付款类型，如支付宝，微信等
                            //第六个参数表示，表示货币符号，人民币的符号是￥，美元的货币符号为$
                            //第七个参数表示，true表示支付成功；false表示支付失败
                            //第八个参数表示，此次支付分数
                            GameReportHelper.onEventPurchase(pPayParams.getProductName(),pPayParams.getProductName(),pPayParams.getProductId(),1,finalLimitPayType,"¥",true,Integer.parseInt(pPayParams.getPrice()));
                            // 发送支付通知
                            mOrderEventMrg.sendPayEvent(payEventUrl, payEventParmsMap, "1", null);
                        }

                    }

                    @Override
                    public void PayFailed(String goods, String price, String gameOrder, int result) {
                        if (pPayCallBack != null) {
                            pPayCallBack.onFail(ResultCode.PAY_FAIL, "支付失败", pPayParams);
                            // 发送支付通知
                            mOrderEventMrg.sendPayEvent(payEventUrl, payEventParmsMap, "2", null);
                        }
                    }

                    @Override
                    public void PayCancel(String goods, String price, String gameOrder, int result) {
                        // Cancel differs from failure only by PAY_CANCEL instead of PAY_FAIL and
                        // status "3" instead of "2".
                        if (pPayCallBack != null) {
                            pPayCallBack.onFail(ResultCode.PAY_CANCEL, "未完成支付", pPayParams);
                            // 发送支付通知
                            mOrderEventMrg.sendPayEvent(payEventUrl, payEventParmsMap, "3", null);
                        }
                    }
                });
    }

    /**
     * Shows a non-cancelable simulated payment dialog for an order; paying reports success and
     * status "1", cancelling reports failure and status "2", both sent to a fixed notify address
     * instead of payEventUrl.
     */
    public void showVirtualPayment(final PayParams payParams, final Map<String, String> payEventParamsMap, final IPayCallBack payCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog dialog = builder.create();
        dialog.setTitle("模拟充值");
        dialog.setMessage("充值" + AmountUtils.changeF2Y(payParams.getPrice()) + "元，购买" + payParams.getProductName());
        // The icon is looked up by name as mipmap "app_icon" in the app's package; getIdentifier
        // gives 0 when no such resource exists.
        dialog.setIcon(mActivity.getResources().getIdentifier("app_icon", "mipmap", mActivity.getPackageName()));
        dialog.setCancelable(false);
        // The pay action sits on the negative button and cancel on the positive one; the layout
        // code below fetches them by these same constants.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface appDialog, int which) {
                appDialog.dismiss();
                if (payCallBack != null) {
                    payCallBack.onSuccess(ResultCode.PAY_SUCCESS, "确定", payParams);
                    // 支付通知
                    String notifyUrl = "http://pay-notify.example/smspay/virtual";
                    mOrderEventMrg.sendPayEvent(notifyUrl, payEventParamsMap, "1", null);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface appDialog, int which) {
                appDialog.dismiss();
                if (payCallBack != null) {
                    payCallBack.onFail(ResultCode.PAY_FAIL, "支付失败", payParams);
                    // 支付通知
                    String notifyUrl = "http://pay-notify.example/smspay/virtual";
                    mOrderEventMrg.sendPayEvent(notifyUrl, payEventParamsMap, "2", null);
                }
            }
        });
        dialog.show();
        // AlertDialog creates its buttons only once shown, so these lookups must stay after
        // show().
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button payButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // One LayoutParams object with weight 10 is given to both buttons so they split the row
        // evenly; the cast assumes the buttons sit in a LinearLayout.
        LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        positiveButtonLL.weight = 10;
        cancelButton.setLayoutParams(positiveButtonLL);
        payButton.setLayoutParams(positiveButtonLL);
    }

    @Override
    public void onPause() {
        super.onPause();
        SGDebug.d(this, "onPause");
        // The float window is removed on every pause and recreated in onResume only while the
        // login-success flag is set.
        SGFloatBallWindowManager.removeFloatWindow(mActivity.getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        SGDebug.d(this, "onResume");
        if (SGFastLoginBean.getIsLoginSuccess()) {
            SGDebug.v(this, "createFloatWindow");
            SGFloatBallWindowManager.createFloatWindow(mActivity.getApplicationContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SGDebug.d(this, "onDestroy");
        // Clearing the flag keeps later onResume calls from showing the float ball until the flag
        // is set true again.
        SGFastLoginBean.setIsLoginSuccess(false);
    }

    /**
     * Shows no channel exit dialog: customParams go straight to the listener, and a null listener
     * means nothing happens.
     */
    public void exit(final Activity pActivity, final Map<String, String> customParams, final IExitListener pExitListener) {
        SGDebug.d(this, "exit");
        // 退出回调
        if (pExitListener != null) {
            pExitListener.onExit(customParams);
        }
    }
}
