/*
 * Turns the QQ SDK's login callbacks into messages for Unity through
 * GameHelper.SendPlatformMessageToUnity. Every callback that sends uses message 10, with a status
 * in the second argument: 0 with the access token and openid, 1 with an error text, or 2 on
 * cancel.
 */
package com.selrivan.shaoertongjian.qq;

import android.text.TextUtils;
import android.util.Log;

import com.selrivan.shaoertongjian.GameHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLoginUIListener implements IUiListener {
	private static final String TAG = "QqLoginUIListener";

	@Override
	public void onComplete(Object o) {
		// Each of these three early returns only logs. A null, non-JSON or empty result therefore
		// sends no message to Unity at all.
		if (o == null) {
			Log.e(TAG, "onComplete: result is null");
			return;
		}

		if (!(o instanceof JSONObject)) {
			Log.e(TAG, "onComplete: result is not JSONObject: " +
				o.getClass().getName());
			return;
		}

		JSONObject jsonObj = (JSONObject) o;
		if (jsonObj.length() == 0) {
			Log.e(TAG, "onComplete: JSONObject is empty");
			return;
		}

		Log.d(TAG, "onComplete");

		try {
			// optString with an empty default turns a missing key into "". An absent field and a
			// blank field both fail the check below and reach the catch block, which reports
			// status 1 with the exception text.
			String accessToken = jsonObj.optString("access_token", "");
			String openid = jsonObj.optString("openid", "");
			if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openid)) {
				throw new Exception(
						"tencent qq login succeed, but accessToken is empty" +
								" or openId is empty!");
			}
			GameHelper.SendPlatformMessageToUnity(10,
					0, 0, 0, accessToken, openid, "");
		} catch (Exception e) {
			Log.e(TAG,
					"Exception in onComplete Thread: " + e.getMessage(), e);
			GameHelper.SendPlatformMessageToUnity(10,
					1, 0, 0, e.getMessage(), "", "");
		}
	}

	@Override
	public void onError(UiError uiError) {
		Log.d(TAG, "onError: " + uiError.errorMessage);
		GameHelper.SendPlatformMessageToUnity(10,
				1, 0, 0, uiError.errorMessage, "", "");
	}

	@Override
	public void onCancel() {
		Log.d(TAG, "onCancel");
		GameHelper.SendPlatformMessageToUnity(10,
				2, 0, 0, "", "", "");
	}

	/**
	 * Warnings are only logged and never forwarded to Unity.
	 */
	@Override
	public void onWarning(int code) {
		Log.d(TAG, "onWarning: " + code);
	}
}
