package com.selrivan.shaoertongjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Plays Unity calling TencentQQ and the QQ app answering MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TencentQQTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        TencentQQ.Init();
        TencentQQ.PermissionGranted(true);
    }

    /** The QQ app answers the request it was started with; returns that request. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }

    private static Intent response(String json) {
        return new Intent().putExtra("key_response", json);
    }

    @Test
    public void loginReachesUnityWithTokenAndOpenid() throws Exception {
        TencentQQ.Login();
        ShadowActivity.IntentForResult login = answer(Activity.RESULT_OK, response("{\"access_token\":\"T1\",\"openid\":\"O1\"}"));

        assertEquals(11101, login.requestCode);
        assertEquals("com.tencent.mobileqq", login.intent.getPackage());
        JSONObject message = Unity.last();
        assertEquals(10, message.getInt("msgId"));
        assertEquals(0, message.getInt("status"));
        assertEquals("T1", message.getString("strArg1"));
        assertEquals("O1", message.getString("strArg2"));
    }

    @Test
    public void loginFaults() throws Exception {
        TencentQQ.Login();
        answer(Activity.RESULT_OK, response("{\"access_token\":\"T1\"}"));
        assertEquals(10, Unity.last().getInt("msgId"));
        assertEquals(1, Unity.last().getInt("status"));

        TencentQQ.Login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(2, Unity.last().getInt("status"));

        TencentQQ.PermissionGranted(false);
        TencentQQ.Login();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
