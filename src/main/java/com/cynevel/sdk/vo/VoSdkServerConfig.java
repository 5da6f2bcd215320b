/*
 * Holds payment switches and channel strings read from a KJSONObject, first in the constructor and
 * again on each updateDataFromServer call. For a string or boolean key that is absent, an update
 * keeps the current value. The three integer flags can only go from false to true. A null object
 * leaves every field unchanged.
 */
package com.cynevel.sdk.vo;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdk.sgtool.DeviceUtil;

public class VoSdkServerConfig {
	private String nChangeYd = "jd";// 移动计费
	private String nChangeDx = "ayx";// 电信计费
	private String releaseStatus = "0";// 发布状态
	private boolean n2Confirm = true; // 默认弹确认框
	private boolean nChannelPay = false; // 默认渠道支付关闭
	private boolean isSnowPayOpen = false; //默认雪球支付关闭
	private boolean isSnowPayFirst = false;  //默认雪球不优先
	private boolean isWoshop1C = false; //默认沃商店非一次确认
	public VoSdkServerConfig(KJSONObject pDataJson) {
		setData(pDataJson);
	}
	
	private void setData(KJSONObject pDataJson) {
		if (pDataJson != null) {
			nChangeYd = pDataJson.getString("nChangeYd", nChangeYd);
			nChangeDx = pDataJson.getString("nChangeDx", nChangeDx);
			releaseStatus = pDataJson.getString("is_release_status",
					releaseStatus);

			// The fallback is evaluated first: adm_reconfirm is read into n2Confirm and turned
			// into 1 or 0, so is_adm_reconfirm takes priority when present. Example: adm_reconfirm
			// false with is_adm_reconfirm 1 gives true. With is_adm_reconfirm absent, the result
			// is false. A value such as 2 keeps the adm_reconfirm result.
			int is_adm_reconfirm = pDataJson.getInt("is_adm_reconfirm",
					(n2Confirm = pDataJson.getBoolean("adm_reconfirm", n2Confirm)) ? 1 : 0);
			if (is_adm_reconfirm == 1) {
				n2Confirm = true;
			} else if (is_adm_reconfirm == 0) {
				n2Confirm = false;
			}
			SGDebug.v(this, "n2Confirm=" + n2Confirm);
			nChannelPay = pDataJson.getBoolean("nChannelPay", nChannelPay);
			
			// 默认开关，接口覆盖
			// These flags only switch on: a later update without 1 never turns them back off.
			int is_snow_pay_open = pDataJson.getInt("is_snow_pay_open", 0);
			if (is_snow_pay_open == 1) {
				isSnowPayOpen = true;
			}
			int is_snow_pay_first = pDataJson.getInt("is_snow_pay_first", 0);
			if (is_snow_pay_first == 1) {
				isSnowPayFirst = true;
			}
			int is_woshop_oneconfirm = pDataJson.getInt("is_woshop_oneconfirm", 0);
			if (is_woshop_oneconfirm == 1) {
				isWoshop1C = true;
			}
		}
	}
	
	public void updateDataFromServer(KJSONObject pDataJsonServer) {
		setData(pDataJsonServer);
	}

	public String getnChangeYd() {
		// mm渠道换省移
		if ("mm".equals(DeviceUtil.getChannel(SGProxy.getInstance().getActivity()))) {
			nChangeYd = "mm";
		}
		return nChangeYd;
	}

	public String getnChangeDx() {
		return nChangeDx;
	}

	public String getReleaseStatus() {
		return releaseStatus;
	}
	
	public boolean isN2Confirm() {
		return n2Confirm;
	}
	
	public boolean isnChannelPay() {
		return nChannelPay;
	}
	
	public boolean isSnowPayOpen() {
		return isSnowPayOpen;
	}
	
	public boolean isSnowPayFirst() {
		return isSnowPayFirst;
	}
	
	public boolean isWoshop1C() {
		return isWoshop1C;
	}	
}
