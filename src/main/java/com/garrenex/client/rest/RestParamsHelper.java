/*
 * Builds the form parameters for each REST call by filling a string map and wrapping it in a
 * RequestParams object. Most builders add appid "1" and the app version read from the context. The
 * video-status builder instead copies its values, including the version, from a
 * VideoActivity.VideoStatusRequest, and the enabled-components builder sends no fields.
 */
package com.garrenex.client.rest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.garrenex.client.utils.AppConstants;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;
import com.garrenex.views.VideoActivity;

import java.util.HashMap;
import java.util.Map;

public class RestParamsHelper {

	public static RequestParams getLoginParams(Context context, String email, String pass) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("emailAddress", email);
		params.put("persist", "on");
		params.put("pswd", pass);
		params.put("appversion", Utility.getAppVersion(context));
		// Every builder that sends appid sends the string "1", whether it is written as a literal,
		// Integer.toString(1) or String.valueOf(1).
		params.put("appid", "1");
		params.put("showmeter", "1");

		return new RequestParams(params);
	}

	/**
	 * Getting parameter for a sign-up
	 * 
	 * @param context
	 * @param email
	 * @param pass
	 * @return
	 */
	public static RequestParams getSignUpParams(Context context, String email, String pass) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("emailAddress", email);
		params.put("pswd", pass);
		params.put("cmp", AppConstants.CMP);
		params.put("appversion", Utility.getAppVersion(context));
		params.put("appid", "1");
		// Unlike login, sign-up sends cmp and cxid, and it sends no persist or showmeter field.
		params.put("cxid", "Android.v1");

		return new RequestParams(params);
	}

	public static RequestParams getUserStatusParams(Context context, boolean checkLoginStatusOnly) {
		Map<String, String> params = new HashMap<String, String>();

		// true sends showmeter "0" and false sends "1"; login always sends "1".
		if (checkLoginStatusOnly) {
			params.put("showmeter", "0");
		} else {
			params.put("showmeter", "1");
		}
		params.put("appversion", Utility.getAppVersion(context));
		params.put("appid", "1");

		return new RequestParams(params);

	}

	public static RequestParams getLogOutParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", Integer.toString(1));
		params.put("appversion", Utility.getAppVersion(context));
		return new RequestParams(params);
	}

	public static RequestParams getVideoStatusCheckParams(VideoActivity.VideoStatusRequest request) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", String.valueOf(1));
		// The version comes from the request object, not from Utility.getAppVersion, so the caller
		// must fill appVerison.
		params.put("appversion", request.appVerison);
		params.put("count", String.valueOf(request.count));
		params.put("reqtime", String.valueOf(request.request_time));
		params.put("sig", request.signature);
		params.put("videoid", String.valueOf(request.videoid));

		Lg.i("Video Status params", "APP ID - " + String.valueOf(1) + "\nAPP VERSION - " + request.appVerison
				+ "\nCount - " + String.valueOf(request.count) + "\nREQ TIME - "
				+ String.valueOf(request.request_time) + "\nSIGNATURE - " + request.signature + "\nVIDEO-ID"
				+ String.valueOf(request.videoid));

		return new RequestParams(params);
	}

	public static RequestParams getVideoRequestParams(Context context, long curr_time) {
		Map<String, String> params = new HashMap<String, String>();
		// curr_time is sent as its decimal string, so 1500 becomes "1500".
		params.put("starttime", String.valueOf(curr_time));
		params.put("appid", String.valueOf(1));
		params.put("appversion", Utility.getAppVersion(context));

		Lg.i("Video Request Params", "Video Request time - " + String.valueOf(curr_time) + "APP ID - "
				+ String.valueOf(1));

		return new RequestParams(params);
	}

	public static RequestParams getEnabledComponentsParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		// An empty map still yields a RequestParams object, so the call carries no form fields.
		return new RequestParams(params);
	}
}
