package com.selrivan.shaoertongjian;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one channel from the platform code to Unity: every result reaches the Unity object
 * "GameHelper" as a JSON message for its OnPlatformMessage method.
 */
public class GameHelper {
    private static final String TAG = "GameHelper";

    public static void SendPlatformMessageToUnity(int msgId, int status, int intArg1, int intArg2, String strArg1, String strArg2, String strArg3) {
        JSONObject message = new JSONObject();
        try {
            message.put("msgId", msgId).put("status", status).put("intArg1", intArg1).put("intArg2", intArg2)
                    .put("strArg1", strArg1).put("strArg2", strArg2).put("strArg3", strArg3);
        } catch (JSONException e) {
            Log.e(TAG, "message " + msgId + " not sent: " + e.getMessage());
            return;
        }
        UnityPlayer.UnitySendMessage("GameHelper", "OnPlatformMessage", message.toString());
    }
}
