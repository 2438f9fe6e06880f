/*
 * Forwards QQ share results to Unity as message 11. The status is 1 on completion, 0 with the SDK
 * error text on error, 2 on cancel and 3 on warning.
 */
package com.selrivan.shaoertongjian.qq;

import android.util.Log;

import com.selrivan.shaoertongjian.GameHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QqShareUIListener implements IUiListener {
	private static final String TAG = "QqShareUiListener";

	@Override
	public void onComplete(Object o) {
		// Only the result's class name is logged and its content is never inspected, so any
		// completion is reported as status 1.
		Log.e(TAG, "onComplete: " + o.getClass().getName());
		GameHelper.SendPlatformMessageToUnity(11,
				1, 0, 0, "", "", "");
	}

	@Override
	public void onError(UiError uiError) {
		Log.d(TAG, "onError: " + uiError.errorMessage);
		GameHelper.SendPlatformMessageToUnity(11,
				0, 0, 0, uiError.errorMessage, "", "");
	}

	@Override
	public void onCancel() {
		Log.d(TAG, "onCancel");
		GameHelper.SendPlatformMessageToUnity(11,
				2, 0, 0, "", "", "");
	}

	@Override
	public void onWarning(int code) {
		Log.d(TAG, "onWarning: " + code);
		GameHelper.SendPlatformMessageToUnity(11,
				3, 0, 0, "", "", "");
	}
}
