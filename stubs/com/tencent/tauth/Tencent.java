// Stand-in for the QQ SDK's Tencent class (no registry serves the QQ SDK): keeps the app id, the
// user's consent and the session; login and shares start the QQ app (package com.tencent.mobileqq)
// for a result, and onActivityResultData hands the QQ app's answer to a listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static final String TAG = "Tencent";

    private static boolean permissionGranted;
    private static Tencent instance;

    private final String appId;
    private final Context context;
    private String accessToken;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        instance = new Tencent(appId, context);
        return instance;
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return startQQ(activity, REQUEST_LOGIN, params);
    }

    public int shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        return startQQ(activity, REQUEST_QQ_SHARE, params);
    }

    public int shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        return startQQ(activity, REQUEST_QZONE_SHARE, params);
    }

    /**
     * The listener passed to login and the shares is ignored here, so an answer reaches code only
     * through onActivityResultData. No check is made that the QQ app is installed or that share
     * parameters are complete, whereas the QQ SDK does check these and reports failures to the
     * listener.
     */
    private int startQQ(Activity activity, int requestCode, Bundle params) {
        if (!permissionGranted) {
            Log.w(TAG, "user consent missing: call setIsPermissionGranted(true) first");
            return -1;
        }
        Intent intent = new Intent().setPackage("com.tencent.mobileqq").putExtras(params);
        intent.putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }

    /** Hands the QQ app's answer to the listener; false when there is nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        if (data == null) {
            return false;
        }
        if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1), data.getStringExtra("key_error_msg")));
            return true;
        }
        JSONObject response;
        try {
            response = new JSONObject(String.valueOf(data.getStringExtra("key_response")));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response: " + e.getMessage()));
            return true;
        }
        if (requestCode == REQUEST_LOGIN && instance != null && response.has("openid")) {
            instance.accessToken = response.optString("access_token", null);
        }
        listener.onComplete(response);
        return true;
    }
}
