package com.selrivan.shaoertongjian;

import android.app.Activity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays Unity's C# calling the bridges, lets the tests' stand-ins answer as the QQ
 * app, WeChat and Play services, and prints every message Unity got. The default test run leaves
 * it out; run it with mvn -q test -Dtest=UnityExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TencentQQ.Init();
        TencentQQ.PermissionGranted(true);
        TencentQQ.Login();
        TencentQQTest.answer(activity, Activity.RESULT_OK, TencentQQTest.response("{\"access_token\":\"A7F3\",\"openid\":\"0B1C\"}"));
        TencentQQ.ShareText("Chapter 1", "Read with me", "https://example.com/book/1");
        TencentQQTest.answer(activity, Activity.RESULT_OK, TencentQQTest.response("{\"ret\":0}"));

        WeChatApp.install();
        TencentWX.Init();
        System.out.println("IsWxAppInstalled: " + TencentWX.IsWxAppInstalled());
        TencentWX.Login();
        WeChatApp.answer(WeChatApp.nextRequest(), BaseResp.ErrCode.ERR_OK);
        TencentWX.ShareTextMessage("Chapter 1 is out", 0);
        WeChatApp.answer(WeChatApp.nextRequest(), BaseResp.ErrCode.ERR_OK);
        TencentWX.Pay(TencentWXTest.PAY);
        WeChatApp.answer(WeChatApp.nextRequest(), BaseResp.ErrCode.ERR_OK);

        WayponNative.StartMonitorSmsCode();
        WayponNativeTest.broadcast(activity, new Status(CommonStatusCodes.SUCCESS), WayponNativeTest.SMS);
        WayponNative.EndMonitorSmsCode();

        for (JSONObject message : Unity.messages()) {
            System.out.println("Unity got: " + message);
        }
    }
}
