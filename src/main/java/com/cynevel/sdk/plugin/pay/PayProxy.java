/*
 * Routes each payment request to one of the pay plugins held in a map keyed by type: 201 for
 * channel, 202 for SMS and 203 for snow pay, as the code's own log text names them. init loads
 * plugins 201 and 202 through PluginFactory and reads the payData config. pay then picks a type
 * with getPayType, using per-product FixedPay settings, earlier failure flags and the server
 * config. payByPayType calls the chosen plugin on the UI thread through a wrapping callback. That
 * wrapper retries failed SMS or snow payments on another plugin, sets failure flags that steer
 * later choices, reports analytics and closes the loading dialog. The singleton's state is shared
 * by all calls, and init must run first because the plugin map is only created there.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.constants.ResultCode;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.LoadingDialogMrg;
import com.cynevel.sdk.utils.OperatorUtils;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.analytics.SGAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理支付的方法，根据配置，分发通道支付和短信支付
 */
public class PayProxy {

	private static final long BUSY_TIME_INTERVAL = 5 * 1000;

	private static final PayProxy instance = new PayProxy();
	/**
	 * Plugin type to plugin; only types whose plugin was created by PluginFactory are present, so
	 * containsKey doubles as the support check.
	 */
	private Map<Integer, IPayPlugin> mPayPluginMap;
	private Activity mActivity;

	/**
	 * The "payData" object from the SDK params, keyed by product id; it stays null if the params
	 * are missing.
	 */
	private KJSONObject mPayDataJSON;

	private String mOperator;
	/**
	 * Type chosen by the latest pay call; showPaymentLimitation uses it to reach the same plugin.
	 */
	private int mPayType;

	/**
	 * Set once a non-cancel failure is seen and never cleared here, so later getPayType calls in
	 * this process stop choosing SMS first.
	 */
	private boolean isSMSPayFail = false;
	private boolean isSnowPayFail = false;

	private boolean isBusy = false;

	private PayProxy() {
	}

	public static PayProxy getInstance() {
		return instance;
	}

	/**
	 * Rebuilds the plugin map on every call, so plugins are created again and a previous map is
	 * dropped.
	 */
	public void init() {
		mActivity = SGProxy.getInstance().getActivity();
		SGProxy.getInstance().setSdkServerConfigRequestCallback(mSdkServerConfigRequestCallback);

		mOperator = OperatorUtils.getOperator(mActivity);// 获取运营商类型

		mPayPluginMap = new HashMap<Integer, IPayPlugin>();
		// Plugins are created and registered independently; a null from the factory just leaves
		// that type out of the map.
		IPayPlugin channelPayPlugin = (IPayPlugin) PluginFactory.getInstance()
				.initPlugin(201);
		if (channelPayPlugin != null) {
			mPayPluginMap.put(201, channelPayPlugin);
		}

		IPayPlugin smsPayPlugin = (IPayPlugin) PluginFactory.getInstance().initPlugin(202);
		if (smsPayPlugin != null) {
			mPayPluginMap.put(202, smsPayPlugin);
		}

		if (channelPayPlugin != null) {
			SGDebug.i(this, "channelPayPlugin 成功初始化:" + channelPayPlugin.getClass().getName());
		}
		if (smsPayPlugin != null) {
			SGDebug.i(this, "smsPayPlugin 成功初始化:" + smsPayPlugin.getClass().getName());
		}
		KJSONObject paramsJSON = SGProxy.getInstance().getSDKParamsJSON(mActivity);
		if (paramsJSON != null) {
			mPayDataJSON = paramsJSON.getJSONObject("payData");
		}
	}

	/**上报支付开始 */
	public void pay(final Activity pActivity, final PayParams pPayParams, final IPayCallBack pPayCallBack) {
		SGDebug.d("SGPay--->pay");

		if(SGProxy.getInstance().isAutoAnAnalytics()){
			SGAgent.onPayBeginEvent(pPayParams.getProductId(),"");
		}
		// Falls back to SMS (202) if getPayType throws, for example while the map is still null
		// before init.
		int aPayType = 202;

		try {
			aPayType = getPayType(pActivity, pPayParams.getProductId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored before dispatch so showPaymentLimitation targets the plugin used for this
		// payment.
		mPayType = aPayType;

		payByPayType(pActivity, pPayParams, pPayCallBack, aPayType);
	}

	/**
	 * Also used by the failure handler to retry on another type; in that case mActivity is passed,
	 * not the caller's activity.
	 */
	private void payByPayType(final Activity pActivity, final PayParams pPayParams, final IPayCallBack pPayCallBack,
			int aPayType) {
		final IPayPlugin payPlugin = getPayPlugin(aPayType);
		if (payPlugin != null) {
			SGProxy.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The plugin type is written into the params so onFail can tell which plugin
					// failed and pick a fallback.
					pPayParams.setPayPluginType(payPlugin.getPayPluginType());
					payPlugin.pay(pActivity, pPayParams, getPayCallBack(pPayCallBack));
				}
			});
		} else {
			// No plugin for the chosen type: the caller is told at once with PAY_PLUGIN_NOT_INIT
			// and the loading dialog is closed.
			SGDebug.print_w(this , "payPlugin 未成功初始化");
			if (pPayCallBack != null) {
				pPayCallBack.onFail(ResultCode.PAY_PLUGIN_NOT_INIT, "payPlugin 未成功初始化", pPayParams);
			}
			LoadingDialogMrg.getInstance().cancelLoadingDialog();
		}
	}

	public void showPaymentLimitation(final Activity activity, final String info) {
		final IPayPlugin payPlugin = getPayPlugin(mPayType);
		if (payPlugin != null) {
			SGProxy.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					payPlugin.showPaymentLimitation(activity , info);
				}
			});
		}
	}

	/**
	 * Wraps the caller's callback; the plugin reports to this wrapper, which decides whether to
	 * retry, forward, log analytics or close the dialog.
	 */
	private IPayCallBack getPayCallBack(final IPayCallBack pPayCallBack) {
		return new IPayCallBack() {

			@Override
			public void onSuccess(int nResultCode, String sucessInfo, PayParams pPayParams) {
				if (pPayCallBack != null) {
					pPayCallBack.onSuccess(nResultCode, sucessInfo, pPayParams);

					// Only callbacks implementing IPaySuperCallBack get the follow-up check, and
					// it runs after onSuccess has been forwarded.
					if (pPayCallBack instanceof IPaySuperCallBack) {
						payCheck(pPayParams, (IPaySuperCallBack) pPayCallBack);
					}
				}
				if (SGProxy.getInstance().isAutoAnAnalytics()) {
					// A price that is not an integer string, such as "6.00", is reported to
					// analytics as 0.
					int price = 0;
					try {
						price = Integer.valueOf(pPayParams.getPrice());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					SGAgent.onPaySuccEvent(price, pPayParams.getProductId(), pPayParams.getPayType());
					SGAgent.onPayEndEvent(1, pPayParams.getProductId(), pPayParams.getPayType());
				}
				LoadingDialogMrg.getInstance().cancelLoadingDialog();
			}

			@Override
			public void onFail(int nResultCode, String failInfo, final PayParams pPayParams) {
				// An SMS failure that is not a cancel marks SMS as failed and moves to channel
				// pay, unless the product's FixedPay is "sms". The early return means the caller
				// hears only the retry's result.
				if (202 == pPayParams.getPayPluginType()) {// 短信支付失败时，上报，切换成其它支付
					if (nResultCode != ResultCode.PAY_CANCEL) {
						isSMSPayFail = true;
						SGDebug.w("PayProxy>>> SMS pay Fail, isSMSPayFail = true");
						if (isSupportPayPlugin(201)) {
							String fixedPay = getFixedPay(pPayParams.getProductId());
							if (fixedPay == null || !"sms".equalsIgnoreCase(fixedPay)) {
								SGDebug.v("PayProxy>>> SMS pay Fail ,Try channel pay !");
								payByPayType(mActivity, pPayParams, pPayCallBack, 201);
								return;
							}
						}
					}
				} else if (203 == pPayParams.getPayPluginType()) {// 雪域支付失败时，上报，切换成其它支付
					if (nResultCode != ResultCode.PAY_CANCEL) {
						// NO_SNOW_PAY tries channel first, then SMS; any other non-cancel snow
						// failure only sets isSnowPayFail and is reported to the caller.
						if (nResultCode == ResultCode.NO_SNOW_PAY) {// 无雪域支付方式，转成其它支付
							if (isSupportPayPlugin(201)) {
								String fixedPay = getFixedPay(pPayParams.getProductId());
								if (fixedPay == null || !"sms".equalsIgnoreCase(fixedPay)) {
									SGDebug.print_w("PayProxy>>> NO snowPayType ,Try channel pay !");
									payByPayType(mActivity, pPayParams, pPayCallBack, 201);
									return;
								}
							} else if (isSupportPayPlugin(202)) {
								SGDebug.print_w("PayProxy>>> NO snowPayType ,Try sms pay !");
								payByPayType(mActivity, pPayParams, pPayCallBack, 202);
								return;
							}
						} else {
							isSnowPayFail = true;
							SGDebug.w("PayProxy>>> Snow pay Fail, isSnowPayFail = true");
						}
					}
				}
				// Reached when no retry was started, including every cancel and every failure from
				// plugin 201.
				if (pPayCallBack != null) {
					pPayCallBack.onFail(nResultCode, failInfo, pPayParams);
				}
				if (SGProxy.getInstance().isAutoAnAnalytics()) {
					// End event code 3 marks a cancel and 2 any other failure; success uses 1.
					if (nResultCode == ResultCode.PAY_CANCEL) {
						SGAgent.onPayEndEvent(3, pPayParams.getProductId(), pPayParams.getPayType());
					} else {
						SGAgent.onPayEndEvent(2, pPayParams.getProductId(), pPayParams.getPayType());
					}
				}
				LoadingDialogMrg.getInstance().cancelLoadingDialog();

			}
		};
	}

	/**
	 * Returns the product's "FixedPay" string from payData, or null when payData is unset or has
	 * no entry for this product.
	 */
	private String getFixedPay(String productId) {
		if (mPayDataJSON != null) {
			KJSONObject payItemDatas = mPayDataJSON.getJSONObject(productId);
			if(payItemDatas != null){
				String fixedPay = payItemDatas.getString("FixedPay");
				return fixedPay;
			}
		}
		return null;
	}

	/**
	 * 选择支付方式 <br>
	 *
	 * @param productId
	 *            计费点标识
	 */
	private int getPayType(Activity activity, String productId) throws Exception {
		// When both SMS and channel are present: FixedPay "channel" gives 201, and "sms" or "jd"
		// gives 202. Otherwise an earlier SMS failure gives 203 or 201, and the server config
		// decides the rest. For example, with no FixedPay, no failure, isnChannelPay true and
		// snow-first false, the result is 201.
		if (isSupportPayPlugin(202)
				&& isSupportPayPlugin(201)) {
			VoSdkServerConfig sdkConfigVo = null;
			String fixedPay = getFixedPay(productId);
			if (fixedPay != null) {
				if ("channel".equalsIgnoreCase(fixedPay)) {
					return 201;// 指定通道支付
				} else if ("sms".equalsIgnoreCase(fixedPay) || "jd".equalsIgnoreCase(fixedPay)) {
					return 202;// 指定短信支付
				}
			}
			// After an SMS failure the server config is not consulted; snow is used if present and
			// not yet failed, else channel.
			if (isSMSPayFail) {
				if (isSupportPayPlugin(203) && !isSnowPayFail) {
					return 203; // 雪域支付
				}
				return 201;
			}
			sdkConfigVo = SGProxy.getInstance().getVoSdkServerConfig(activity);
			// With no server config yet, SMS is the default.
			if (sdkConfigVo == null) {
				return 202;
			}
			int aPayType = 202;
			if (sdkConfigVo.isnChannelPay()) {
				aPayType = 201;
			}

			// Snow-first in the config overrides the channel or SMS choice made just above.
			if (isSupportPayPlugin(203) && sdkConfigVo.isSnowPayFirst()) {
				return 203; // 雪域支付
			}

			return aPayType;
		} else if (isSupportPayPlugin(202)) {
			// SMS-only branch: only "sms" or "jd" are honoured here, and "channel" falls through
			// to the same rules as no FixedPay.
			String fixedPay = getFixedPay(productId);
			if (fixedPay != null) {
				if ("sms".equalsIgnoreCase(fixedPay)|| "jd".equalsIgnoreCase(fixedPay)) {
					return 202;
				}
			}
			if (isSMSPayFail) {
				if (isSupportPayPlugin(203) && !isSnowPayFail) {
					return 203; // 雪域支付
				}
			}

			// Without a snow plugin, SMS is the only option left.
			if(!isSupportPayPlugin(203)){
				return 202;
			}
			// 雪域小额支付
			VoSdkServerConfig sdkConfigVo = SGProxy.getInstance().getVoSdkServerConfig(activity);
			
			if(sdkConfigVo != null && sdkConfigVo.isSnowPayFirst()){
				return 203;
			}
			return 202;
		} else if (isSupportPayPlugin(201)) {
			// Channel-only branch: the result is 201 unless a snow plugin exists and the config
			// asks for snow first.
			String fixedPay = getFixedPay(productId);
			if (fixedPay != null) {
				if ("channel".equalsIgnoreCase(fixedPay)) {
					return 201;// 通道支付
				}
			}
			
			if(isSupportPayPlugin(203)){
				VoSdkServerConfig sdkConfigVo = SGProxy.getInstance().getVoSdkServerConfig(activity);
				if(sdkConfigVo != null && sdkConfigVo.isSnowPayFirst()){
					return 203;
				}
			}
			return 201;
		}
		// With neither SMS nor channel present this returns 202, and payByPayType will then report
		// PAY_PLUGIN_NOT_INIT.
		return 202;
	}

	/**
	 * Throws a NullPointerException if called before init has created the map.
	 */
	private IPayPlugin getPayPlugin(Integer pType) {
		return mPayPluginMap.get(pType);
	}

	public boolean isSupportPayPlugin(int pType) {
		return mPayPluginMap.containsKey(pType);
	}

	/**
	 * Returns null when no plugin is registered for the type, or when the plugin itself returns
	 * null.
	 */
	public DataBundle getCustomData(Integer pPayType) {
		DataBundle customData = null;
		IPayPlugin payPlugin = getPayPlugin(pPayType);
		if (null != payPlugin)
			customData = payPlugin.getCustomData();
		return customData;
	}

	/**
	 * 支付后检测方法
	 *
	 * @param pPayParams
	 * @param pPaySuperCallBack
	 */
	private void payCheck(final PayParams pPayParams, final IPaySuperCallBack pPaySuperCallBack) {
		// PayCheckMgr is built and run on the UI thread with the activity saved in init.
		SGProxy.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				new PayCheckMgr(mActivity, pPayParams, pPaySuperCallBack).check();
			}
		});
	}

	/**
	 * Only the channel plugin (201) is asked to check unknown payments; with no channel plugin the
	 * callback is never called.
	 */
	public void checkUnknownPay(DataBundle externData, ISDKCallBack callBack) {
		IPayPlugin payPlugin = getPayPlugin(201);
		if (null != payPlugin) {
			payPlugin.checkUnknownPay(externData, callBack);
		}
	}

	/**
	 * Registered with SGProxy in init; for each non-null server config it receives, it logs the
	 * isSnowPayOpen flag.
	 */
	private SdkServerConfigRequestCallback mSdkServerConfigRequestCallback = new SdkServerConfigRequestCallback() {

		@Override
		public void onCallback(VoSdkServerConfig pVoSdkServerConfig) {

			if(pVoSdkServerConfig != null){
				SGDebug.print_d("isSnowPayOpen = " + pVoSdkServerConfig.isSnowPayOpen());
				SGProxy.getInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}
			
		}
	};
}
