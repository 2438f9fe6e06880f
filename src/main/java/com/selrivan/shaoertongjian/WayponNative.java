/*
 * Starts and stops listening for SMS Retriever broadcasts. StartMonitorSmsCode starts the
 * retriever and registers an SmsBroadcastReceiver, and EndMonitorSmsCode unregisters it. The
 * static smsReceiver field links the two calls.
 */
package com.selrivan.shaoertongjian;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.selrivan.shaoertongjian.waypon.SmsBroadcastReceiver;
import com.unity3d.player.UnityPlayer;

public class WayponNative {

    private static BroadcastReceiver smsReceiver;

    public static void StartMonitorSmsCode() {
        SmsRetrieverClient client = SmsRetriever.getClient(UnityPlayer.currentActivity);
        client.startSmsRetriever();
        smsReceiver = new SmsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Only senders holding SmsRetriever.SEND_PERMISSION can deliver the SMS_RETRIEVED_ACTION
        // broadcast to this exported receiver.
        ContextCompat.registerReceiver(UnityPlayer.currentActivity, smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);
    }

    public static void EndMonitorSmsCode() {
        try {
            // Calling End without a prior Start does nothing, and any exception while
            // unregistering is swallowed.
            if (smsReceiver != null) {
                UnityPlayer.currentActivity.unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }
        }catch (Exception e){
        }
    }

}
