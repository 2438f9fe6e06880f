/*
 * Drives the SMS code bridge. Setup starts monitoring, which registers a receiver on the
 * application, and broadcast plays Play services delivering a retrieved SMS. A success sends msgId
 * 60 with the code in strArg1. A failed status, a missing status or a missing message sends
 * nothing, and nothing more is sent after EndMonitorSmsCode.
 */
package com.selrivan.shaoertongjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.selrivan.shaoertongjian.waypon.SmsBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** Plays Unity calling WayponNative and Play services broadcasting the retrieved SMS. */
@RunWith(RobolectricTestRunner.class)
public class WayponNativeTest {
    static final String SMS = "您的验证码为 4821，5分钟内有效。 FA+9qCX9VSu";

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        WayponNative.StartMonitorSmsCode();
    }

    /** Play services, which holds SEND_PERMISSION, broadcasts the retrieved SMS. */
    static void broadcast(Activity activity, Status status, String message) {
        // The receiver was registered with SEND_PERMISSION as its broadcast permission, so the
        // application is granted it before sending.
        shadowOf(activity.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(activity.getPackageName());
        if (status != null) {
            intent.putExtra(SmsRetriever.EXTRA_STATUS, status);
        }
        activity.sendBroadcast(intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the test
        // reads Unity's messages.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeReachesUnityUntilMonitoringEnds() throws Exception {
        // Play services is another app: the receiver must be exported to it.
        ShadowApplication.Wrapper registered = shadowOf(activity.getApplication()).getRegisteredReceivers().get(0);
        assertEquals(Context.RECEIVER_EXPORTED, registered.flags & Context.RECEIVER_EXPORTED);
        assertEquals(SmsRetriever.SEND_PERMISSION, registered.broadcastPermission);
        broadcast(activity, new Status(CommonStatusCodes.SUCCESS), SMS);
        assertEquals(60, Unity.last().getInt("msgId"));
        assertEquals("4821", Unity.last().getString("strArg1"));

        WayponNative.EndMonitorSmsCode();
        broadcast(activity, new Status(CommonStatusCodes.SUCCESS), SMS);
        // Only the first broadcast reached Unity; once monitoring has ended, the second sends
        // nothing.
        assertEquals(1, Unity.messages().size());
    }

    @Test
    public void failedOrEmptyBroadcastsSendNothing() throws Exception {
        broadcast(activity, new Status(CommonStatusCodes.TIMEOUT), SMS);
        broadcast(activity, null, SMS);
        // Three cases that must send nothing: a TIMEOUT status, no status extra at all, and a
        // SUCCESS status without the SMS text.
        broadcast(activity, new Status(CommonStatusCodes.SUCCESS), null);
        assertTrue(Unity.messages().isEmpty());
    }

    @Test
    public void extractCodeRules() {
        // From 20231 and 4821, 4821 is returned. A six digit run counts as a code, while a seven
        // digit run does not and gives an empty string rather than null.
        assertEquals("4821", SmsBroadcastReceiver.extractCode("订单 20231 验证码为：4821"));
        assertEquals("667788", SmsBroadcastReceiver.extractCode("code 667788 expires"));
        assertEquals("", SmsBroadcastReceiver.extractCode("order 1234567 shipped"));
    }
}
