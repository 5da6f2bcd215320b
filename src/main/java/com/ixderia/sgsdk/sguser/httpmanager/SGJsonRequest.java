/*
 * Sends a string map as a JSON POST body through a shared Volley queue, and hands either the JSON
 * reply or the error text to an SGRequestListener. Each request is tagged with the calling
 * Context, so stopRequest can cancel every pending request queued under that same Context.
 */
package com.ixderia.sgsdk.sguser.httpmanager;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.sgsdk.sgapp.SGVolleyQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * JSON格式数据发送辅助工具类
 */
public class SGJsonRequest {

	/**
	 * POST请求，回调得到JSON数据
	 *
	 * @param requestListener 回调监听，返回json
	 * @param context
	 * @param url 发送url
	 * @param params 请求内容Map
	 */
	public static void sendPostRequest(final SGRequestListener requestListener, Context context, String url, final Map<String, String> params) {
		// A null or empty params map leaves jsonObject null, so the request goes out with no JSON
		// body rather than an empty object.
		JSONObject jsonObject = null;
		if(params!=null&&!params.isEmpty()){
			jsonObject = new JSONObject(params);
		}

		SGDebug.d("SGJsonRequest", "jsonObject："+jsonObject);

		JsonObjectRequest appJsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
					requestListener.onSuccessRequest(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
					// Only error.toString() reaches the listener, so the status code and response
					// body inside the VolleyError are not passed on.
					requestListener.onErrorRequest(error.toString());
			}

		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A fresh map is built on each call, and these two entries are the only headers
				// this request supplies.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept","application/json");
				headers.put("Content-Type","application/json; charset=UTF-8");
				return headers;
			}
		};

		// Tagged with the caller's context, so stopRequest(context) can cancel it.
		appJsonRequest.setTag(context);
		SGVolleyQueue.getHttpQueue(context).add(appJsonRequest);
	}

	/**
	 * Volley's cancelAll(tag) cancels the requests that sendPostRequest tagged with this context.
	 */
	public static void stopRequest(Context context) {
		if (SGVolleyQueue.getHttpQueue(context) != null) {
			SGVolleyQueue.getHttpQueue(context).cancelAll(context);
		}
	}
}
