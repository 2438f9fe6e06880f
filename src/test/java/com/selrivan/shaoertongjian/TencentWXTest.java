/*
 * Drives the WeChat bridge from the Unity side, with WeChatApp installed as WeChat so that the
 * SDK's checks on the installed app pass. Each test calls a TencentWX entry point, reads the
 * request the SDK started WeChat with, has WeChatApp answer it through the SDK's channel, and
 * checks the msgId and status Unity got. The msgIds are 20 for login, 21 for pay and 22 for
 * shares.
 */
package com.selrivan.shaoertongjian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Plays Unity calling TencentWX; WeChatApp plays WeChat. */
@RunWith(RobolectricTestRunner.class)
public class TencentWXTest {
    /**
     * A payment order as Pay takes it: each key is asserted to land in one of the SDK's
     * _wxapi_payreq_ extras, for example MchId in partnerid.
     */
    static final String PAY = "{\"AppId\":\"wx42\",\"MchId\":\"1900\",\"PrepayId\":\"wx2017\",\"PackageValue\":\"Sign=WXPay\","
            + "\"NonceStr\":\"5K8264\",\"TimeStamp\":\"1412000000\",\"Sign\":\"C380BEC2\"}";

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // install also resets paid and miniProgramLaunch, so no test sees static state left by
        // another.
        WeChatApp.install();
        TencentWX.Init();
    }

    @Test
    public void setupSeesWeChatOnlyWhenInstalled() throws Exception {
        assertTrue(TencentWX.IsWxAppInstalled());
        assertTrue(TencentWX.CanShareToTimeLine());

        // Removing the package after Init makes IsWxAppInstalled false, so the check is not fixed
        // at Init; a share then starts nothing and sends Unity nothing.
        shadowOf(activity.getPackageManager()).removePackage(WeChatApp.PACKAGE);
        assertFalse(TencentWX.IsWxAppInstalled());
        TencentWX.ShareTextMessage("hello", 0);
        assertNull(WeChatApp.nextRequest());
        assertTrue(Unity.messages().isEmpty());
    }

    @Test
    public void loginSendsCodeToUnity() throws Exception {
        TencentWX.Login();
        Bundle request = WeChatApp.nextRequest();
        assertEquals("snsapi_userinfo", request.getString("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = (SendAuth.Resp) WeChatApp.answer(request, BaseResp.ErrCode.ERR_OK);
        assertMessage(20, 0);
        // WeChatApp puts a random UUID in the code, so equality shows the code is passed through
        // rather than made up.
        assertEquals(resp.code, Unity.last().getString("strArg1"));

        TencentWX.Login();
        Bundle again = WeChatApp.nextRequest();
        // Each login must carry a fresh state; WeChatApp echoes the state back in its answer.
        assertNotEquals(request.getString("_wxapi_sendauth_req_state"), again.getString("_wxapi_sendauth_req_state"));
        WeChatApp.answer(again, BaseResp.ErrCode.ERR_USER_CANCEL);
        // A user cancel maps to status 2, an auth denial below to status 1, and success above to
        // 0.
        assertMessage(20, 2);

        TencentWX.Login();
        WeChatApp.answer(WeChatApp.nextRequest(), BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertMessage(20, 1);
    }

    @Test
    public void paySendsPayReqAndResultToUnity() throws Exception {
        TencentWX.Pay(PAY);
        Bundle request = WeChatApp.nextRequest();
        assertEquals("wx42", request.getString("_wxapi_payreq_appid"));
        assertEquals("1900", request.getString("_wxapi_payreq_partnerid"));
        assertEquals("wx2017", request.getString("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", request.getString("_wxapi_payreq_packagevalue"));
        assertEquals("5K8264", request.getString("_wxapi_payreq_noncestr"));
        assertEquals("1412000000", request.getString("_wxapi_payreq_timestamp"));
        assertEquals("C380BEC2", request.getString("_wxapi_payreq_sign"));
        // With paid set, WeChatApp answers ERR_OK, which gives status 1; unpaid, it turns ERR_OK
        // into ERR_COMM, which gives status 0.
        WeChatApp.paid = true;
        WeChatApp.answer(request, BaseResp.ErrCode.ERR_OK);
        assertMessage(21, 1);

        WeChatApp.paid = false;
        TencentWX.Pay(PAY);
        WeChatApp.answer(WeChatApp.nextRequest(), BaseResp.ErrCode.ERR_OK);
        assertMessage(21, 0);
    }

    @Test
    public void payWithBadJsonSendsNothing() throws Exception {
        TencentWX.Pay("{\"AppId\":");
        // Putting null under Sign removes the key, so both a truncated document and an order
        // without Sign are expected to start nothing and send Unity nothing.
        TencentWX.Pay(new JSONObject(PAY).put("Sign", null).toString());
        assertNull(WeChatApp.nextRequest());
        assertTrue(Unity.messages().isEmpty());
    }

    @Test
    public void sharesReachWeChatAndUnity() throws Exception {
        TencentWX.ShareTextMessage("hello", 0);
        assertEquals("hello", WeChatApp.nextRequest().getString("_wxtextobject_text"));
        assertMessage(22, 1);

        // A real PNG is written to the cache dir because the share reads its image from a path.
        File png = new File(activity.getCacheDir(), "share.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TencentWX.ShareImageMessage(png.getPath(), 1, 20, 15);
        Bundle request = WeChatApp.nextRequest();
        byte[] image = request.getByteArray("_wximageobject_imageData");
        byte[] thumb = request.getByteArray("_wxobject_thumbdata");
        // The full image keeps its 40 pixel width while the thumbnail decodes 20 pixels wide;
        // scene 1 is passed through to the request.
        assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        assertEquals(20, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        assertEquals(1, request.getInt("_wxapi_sendmessagetowx_req_scene"));
        // Shares report status 1 when the SDK takes the request; no answer from WeChat is given
        // before this check.
        assertMessage(22, 1);
    }

    @Test
    public void bookContractLaunchesReleaseMiniProgram() {
        TencentWX.BookContract("gh_d43f693ca31f", "pages/book?id=7");
        String release = String.valueOf(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
        // The SDK launches a mini program by querying WeChat's content provider, so the check
        // reads the selection arguments WeChatApp recorded. Entries 1 to 3 are the user name, the
        // path and the release type.
        assertArrayEquals(new String[] {"gh_d43f693ca31f", "pages/book?id=7", release},
                Arrays.copyOfRange(WeChatApp.miniProgramLaunch, 1, 4));
    }

    /**
     * Only the last message is checked, so earlier messages in the same test do not interfere.
     */
    private static void assertMessage(int msgId, int status) throws Exception {
        assertEquals(msgId, Unity.last().getInt("msgId"));
        assertEquals(status, Unity.last().getInt("status"));
    }
}
