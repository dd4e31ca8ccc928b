/*
 * Validates this app's ID against a remote service and records success in a static flag that
 * isValid returns. auth builds a callback, then posts the app ID and a timestamp in whole seconds
 * asynchronously. When the reply's error code is "0", the callback sets the flag and sends
 * AUTH_SUCCESS to the optional Callback; a failed request sends AUTH_ERROR. Starting another auth,
 * or calling cancel, clears the previous callback's listener.
 */
package com.galdeza.libs.util.auth;

import com.galdeza.libs.util.Config;
import com.galdeza.libs.util.HttpUtils;
import com.galdeza.libs.util.data.network.Callback;
import com.galdeza.libs.util.data.network.DataGenericsCallback;
import okhttp3.Call;
import com.galdeza.libs.util.model.AuthData;

import java.util.HashMap;
import java.util.Map;

public class AuthUtil {

	private static final String URL_AUTH = "http://api.galdeza.com/open/api2/platform/valid";
	public static final int AUTH_SUCCESS = 6001;
	public static final String AUTH_SUCCESS_MESSAGE = "认证成功";
	public static final int AUTH_ERROR = -6001;
	public static final String AUTH_ERROR_MESSAGE = "认证失败";

	private static DataGenericsCallback<AuthData> mValidCallback;
	private static boolean valid = false;

	public static void auth() {
		auth(null);
	}

	public static void auth(Callback callback){
		// Clearing the earlier callback's listener stops an older request from notifying its
		// caller once a newer one starts.
		if (mValidCallback != null) {
			mValidCallback.cancel();
			mValidCallback = null;
		}
		mValidCallback = new DataGenericsCallback(callback) {
			@Override
			public void onResponse(Object response, Exception e) {
				handleAuthData((AuthData) response, e);
			}

			@Override
			public void onError(Call call, Exception e) {
				if (listener != null)
					listener.onState(AUTH_ERROR, AUTH_ERROR_MESSAGE);
			}

			public void handleAuthData(AuthData data,Exception e) {
				if (data != null && "0".equals(data.getErrorCode())) {
					valid = true;
					if (listener!=null)
						listener.onState(AUTH_SUCCESS, AUTH_SUCCESS_MESSAGE);
				}
			}
		};

		Map<String, String> map = new HashMap<>();
		map.put("appId", Config.getAppId());
		// Whole seconds, not milliseconds: for example, 1700000000123 ms is sent as "1700000000".
		map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

		HttpUtils.doPostAsyn(URL_AUTH, map, mValidCallback, false);
	}

	public static void cancel(){
		if (mValidCallback != null) {
			mValidCallback.cancel();
			mValidCallback = null;
		}
	}

	public static boolean isValid(){
		return valid;
	}

}
