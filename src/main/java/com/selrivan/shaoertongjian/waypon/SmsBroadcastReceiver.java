/*
 * Receives the SMS Retriever broadcast from Google Play services and checks its action, extras and
 * status. It then pulls a 4-6 digit code out of the message text and sends it to Unity as message
 * 60 with status 0. Every failed check logs and returns without sending, so Unity only ever hears
 * about a found code.
 */
package com.selrivan.shaoertongjian.waypon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.selrivan.shaoertongjian.GameHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsReceiver";

    @Override
    public void onReceive(Context context, Intent broadcastIntent) {
        Log.d(TAG, "onReceive called, action = " + broadcastIntent.getAction());
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(broadcastIntent.getAction())) {
            Log.w(TAG, "Not SMS_RETRIEVED_ACTION: " + broadcastIntent.getAction());
            return;
        }

        Bundle extras = broadcastIntent.getExtras();
        if (extras == null) {
            Log.e(TAG, "Extras is null!");
            return;
        }

        // Play services puts a Status here. A missing one reads as -1, so it is treated as failure.
        Status status = extras.getParcelable(SmsRetriever.EXTRA_STATUS);
        int statusCode = status == null ? -1 : status.getStatusCode();
        if (statusCode != CommonStatusCodes.SUCCESS) {
            Log.w(TAG, "Status code is not SUCCESS. code = " + statusCode);
            return;
        }

        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null || message.isEmpty()) {
            Log.w(TAG, "SMS message is empty!");
            return;
        }

        Log.d(TAG, "Get SMS message, length = " + message.length());
        // extractCode returns "" rather than null when nothing matches, and the check below
        // catches that case.
        String code = extractCode(message);
        if (code == null || code.isEmpty()) {
            Log.w(TAG, "No code extracted from message!");
            return;
        }

        Log.i(TAG, "Extracted code");
        GameHelper.SendPlatformMessageToUnity(60, 0, 0, 0, code, "", "");
    }

    // Prefer the digits after the verification-code label, otherwise take the first 4-6 digit number
    public static String extractCode(String message) {
        // This pattern has no boundary after the digits, so a labelled run such as 1234567 yields
        // its first six digits, 123456.
        Pattern pattern = Pattern.compile("验证码为[:：\\s]*(\\d{4,6})");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(1);
        }

        // The fallback needs word boundaries on both sides. In "code 4821 sent" it returns 4821,
        // but a lone 1234567 gives no match, because no 4-6 digit slice of it is bounded by
        // non-digits.
        pattern = Pattern.compile("\\b\\d{4,6}\\b");
        matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group();
        }

        return "";
    }
}
