/*
 * Turns the WeChat SDK's send-finished flag into message 22 for Unity, with status 1 when the flag
 * is true and 0 when it is false.
 */
package com.selrivan.shaoertongjian.wxapi;

import android.util.Log;

import com.selrivan.shaoertongjian.GameHelper;
import com.tencent.mm.opensdk.openapi.SendReqCallback;

public class WxShareUIListener implements SendReqCallback {
	private static final String TAG = "WxShareUIListener";

	@Override
	public void onSendFinish(boolean result) {

		Log.d(TAG, "onSendFinish: " + result);
		if (result) {
			GameHelper.SendPlatformMessageToUnity(22,
					1, 0, 0, "", "", "");
		} else {
			GameHelper.SendPlatformMessageToUnity(22,
					0, 0, 0, "", "", "");
		}
	}

}
