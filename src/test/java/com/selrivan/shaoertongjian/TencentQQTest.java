/*
 * Drives the QQ bridge from the Unity side under Robolectric. Each test calls a TencentQQ entry
 * point, lets answer pop the activity start that call caused and feed a result back into
 * MainActivity, then reads the last message Unity got. The asserted msgId and status values define
 * the expected mapping: msgId 10 for login and 11 for shares. Login reports 0 on success, 1 when
 * openid is missing and 2 on cancel. A share reports 1 on ret 0, 0 on an error and 2 on cancel.
 */
package com.selrivan.shaoertongjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Plays Unity calling TencentQQ and the QQ app answering MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TencentQQTest {
    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity runs the activity through onCreate, which makes it
        // UnityPlayer.currentActivity before TencentQQ.Init is called.
        activity = Robolectric.setupActivity(MainActivity.class);
        TencentQQ.Init();
        // Consent is granted for every test; loginFaults withdraws it only at its end.
        TencentQQ.PermissionGranted(true);
    }

    /** The QQ app answers the request it was started with; returns that request. */
    static ShadowActivity.IntentForResult answer(Activity activity, int resultCode, Intent data) {
        // If the call under test started nothing, this is null and the next line throws a
        // NullPointerException rather than failing an assertion.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult calls the activity's onActivityResult with the request code it was started
        // with, so MainActivity passes the answer on to TencentQQ.onActivityResult.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }

    static Intent response(String json) {
        // key_response is the extra that Tencent.onActivityResultData parses as the QQ app's JSON
        // answer.
        return new Intent().putExtra("key_response", json);
    }

    @Test
    public void loginReachesUnityWithTokenAndOpenid() throws Exception {
        TencentQQ.Login();
        ShadowActivity.IntentForResult login = answer(activity, Activity.RESULT_OK, response("{\"access_token\":\"T1\",\"openid\":\"O1\"}"));

        // 11101 is Tencent.REQUEST_LOGIN, and the start must target the QQ app's package.
        assertEquals(11101, login.requestCode);
        assertEquals("com.tencent.mobileqq", login.intent.getPackage());
        JSONObject message = Unity.last();
        assertEquals(10, message.getInt("msgId"));
        assertEquals(0, message.getInt("status"));
        // strArg1 and strArg2 carry the access token and openid taken from the QQ app's JSON.
        assertEquals("T1", message.getString("strArg1"));
        assertEquals("O1", message.getString("strArg2"));
    }

    @Test
    public void loginFaults() throws Exception {
        TencentQQ.Login();
        // A response without openid still completes in Tencent, but it is expected to reach Unity
        // as status 1.
        answer(activity, Activity.RESULT_OK, response("{\"access_token\":\"T1\"}"));
        assertEquals(10, Unity.last().getInt("msgId"));
        assertEquals(1, Unity.last().getInt("status"));

        TencentQQ.Login();
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals(2, Unity.last().getInt("status"));

        TencentQQ.PermissionGranted(false);
        TencentQQ.Login();
        // With consent withdrawn, Tencent.startQQ returns -1 before starting anything, so no start
        // is recorded.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareToQQHandsParamsToQQAndReachesUnity() throws Exception {
        TencentQQ.ShareTextImage("Title", "Summary", "https://t.example/x", "https://t.example/i.png", "Game", 2);
        ShadowActivity.IntentForResult share = answer(activity, Activity.RESULT_OK, response("{\"ret\":0}"));

        // 10103 is Tencent.REQUEST_QQ_SHARE; the share parameters can be read from the intent's
        // extras because startQQ copies the whole bundle into them.
        assertEquals(10103, share.requestCode);
        Bundle params = share.intent.getExtras();
        assertEquals("Title", params.getString("title"));
        assertEquals("Summary", params.getString("summary"));
        assertEquals("https://t.example/x", params.getString("targetUrl"));
        assertEquals("https://t.example/i.png", params.getString("imageUrl"));
        assertEquals("Game", params.getString("appName"));
        assertEquals(2, params.getInt("cflag"));
        // req_type and cflag are the values the bridge is expected to add; cflag comes from the
        // last argument, 2.
        assertEquals(1, params.getInt("req_type"));
        assertEquals(11, Unity.last().getInt("msgId"));
        assertEquals(1, Unity.last().getInt("status"));

        TencentQQ.ShareText("Title", "Summary", "https://t.example/x");
        // key_error_code makes Tencent call onError, which is expected to reach Unity as status 0
        // with the error message in strArg1.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "no network"));
        assertEquals(0, Unity.last().getInt("status"));
        assertEquals("no network", Unity.last().getString("strArg1"));
    }

    @Test
    public void shareToQzoneSendsImageListAndReachesUnity() throws Exception {
        // The image list has spaces and a trailing comma; the asserted list shows entries are
        // trimmed and the empty one dropped.
        TencentQQ.ShareTextImageToQzone("Title", "Summary", "https://t.example/x", "a.png , b.png,");
        ShadowActivity.IntentForResult share = answer(activity, Activity.RESULT_OK, response("{\"ret\":0}"));

        // 10104 is Tencent.REQUEST_QZONE_SHARE.
        assertEquals(10104, share.requestCode);
        assertEquals(Arrays.asList("a.png", "b.png"), share.intent.getStringArrayListExtra("imageUrl"));
        assertEquals(11, Unity.last().getInt("msgId"));
        assertEquals(1, Unity.last().getInt("status"));

        TencentQQ.ShareTextToQzone("Title", "Summary", "https://t.example/x");
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals(2, Unity.last().getInt("status"));
    }
}
