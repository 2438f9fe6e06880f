/*
 * Wraps the WeChat OpenSDK for a Unity game. Init builds the shared IWXAPI and registers the app
 * id, and every later call sends its request through that object, so Init must run first. Login,
 * Pay and BookContract send requests built from their arguments. Each share method wraps a media
 * object in a WXMediaMessage, attaches a PNG thumbnail made by Util.bmpToByteArray, and sends a
 * SendMessageToWX.Req with a new WxShareUIListener. Thumbnails are decoded from local file paths,
 * so those paths must name readable image files.
 */
package com.selrivan.shaoertongjian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.selrivan.shaoertongjian.wxapi.WxShareUIListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

import org.json.JSONObject;

public class TencentWX
{
    private static final String TAG = "TencentWX";

    private static final String AppId = "YOUR_WX_APP_ID";

    /**
     * Public and set only by Init; it stays null before that, so any method here throws if called
     * first.
     */
    public static IWXAPI WxApi;

    public static void Init()
    {
        Log.i(TAG, "Init");
        // createWXAPI builds the client, and registerApp registers the same AppId constant, so
        // both calls always use one id.
        WxApi = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, AppId, true);

        WxApi.registerApp(AppId);
    }

    public static boolean IsWxAppInstalled() {
        Log.i(TAG, "IsWxAppInstalled");
        return WxApi.isWXAppInstalled();
    }

    public static void Login(){
        Log.i(TAG, "Login");
        SendAuth.Req req=new SendAuth.Req();
        req.scope="snsapi_userinfo";
        // Each login puts a new random UUID in state, so every authorization request carries a
        // distinct value; the value is not stored here.
        req.state= UUID.randomUUID().toString();
        WxApi.sendReq(req);
    }

    public static void Pay(String payRequest) {
        PayReq request = new PayReq();
        try {
            // The payload must be a JSON object with the exact keys AppId, MchId, PrepayId,
            // PackageValue, NonceStr, TimeStamp and Sign. getString throws if any key is missing,
            // in which case nothing is sent and only an error log is written.
            JSONObject reqJson = new JSONObject(payRequest);
            request.appId = reqJson.getString("AppId");
            request.partnerId = reqJson.getString("MchId");
            request.prepayId = reqJson.getString("PrepayId");
            request.packageValue = reqJson.getString("PackageValue");
            request.nonceStr = reqJson.getString("NonceStr");
            request.timeStamp = reqJson.getString("TimeStamp");
            request.sign = reqJson.getString("Sign");
            WxApi.sendReq(request);
        } catch (Exception e1) {
            Log.e(TAG, "Wx pay error, msg: " + e1.getMessage());
        }
    }

    public static boolean CanShareToTimeLine() {
        // True only when the installed WeChat reports an API level at or above the SDK constant
        // TIMELINE_SUPPORTED_SDK_INT.
        return WxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    public static void ShareTextMessage(String content, int scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text also serves as the description. The transaction id is just the current
        // milliseconds, with no type prefix as the other shares use.
        msg.description = content;

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = msg;
        request.scene = scene;

        WxApi.sendReq(request, new WxShareUIListener());
    }

    public static void ShareImageMessage(String absImagePath, int scene, int thumbWidth, int thumbHeight) {
        // absImagePath must name a decodable image. Otherwise decodeFile returns null and
        // createScaledBitmap below throws.
        Bitmap bmp = BitmapFactory.decodeFile(absImagePath);
        WXImageObject imageObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        // The thumbnail is scaled to the caller's width and height before bmp is recycled, because
        // a recycled bitmap can no longer be read. bmpToByteArray then recycles the thumbnail too.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // Transaction ids combine a type prefix with the current milliseconds, for example "img"
        // followed by the time, so each kind of share can be told apart.
        request.transaction = "img" + System.currentTimeMillis();
        request.message = msg;
        request.scene = scene;
        request.userOpenId = getOpenId();

        WxApi.sendReq(request, new WxShareUIListener());
    }

    public static void ShareVideoMessage(String videoUrl, String videoThumbPath, String title, String description, int scene) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeFile(videoThumbPath);
        // Unlike the image share, the thumbnail here is encoded from the decoded file at full
        // size, with no scaling.
        msg.thumbData = Util.bmpToByteArray(bmp, true);  // 设置缩略图

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "video" + System.currentTimeMillis();
        request.message = msg;
        request.scene = scene;
        request.userOpenId = getOpenId();

        WxApi.sendReq(request, new WxShareUIListener());
    }

    public static void ShareWebMessage(String url, String webpageThumbPath, String title, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeFile(webpageThumbPath);
        msg.thumbData = Util.bmpToByteArray(bmp, true);  // 设置缩略图

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = msg;
        request.scene = scene;
        request.userOpenId = getOpenId();

        WxApi.sendReq(request, new WxShareUIListener());
    }

    public static void ShareMiniProgramMessage(String webpageUrl, int miniprogramType, String userName, String path, String webpageThumbPath, String title, String description) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl= webpageUrl;
        object.miniprogramType= miniprogramType;
        object.userName = userName; //小程序原始id
        object.path = path; //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeFile(webpageThumbPath);
        msg.thumbData = Util.bmpToByteArray(bmp, true);  // 设置缩略图

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "miniProgram" + System.currentTimeMillis();
        request.message = msg;
        // The scene is fixed to a chat session; unlike the other shares, this method takes no
        // scene argument.
        request.scene = SendMessageToWX.Req.WXSceneSession;

        WxApi.sendReq(request, new WxShareUIListener());
    }

    public static void ShareMusicMessage(String musicUrl, String musicDataUrl, String songLyric, String hdAlbumThumbFilePath, String singerName, String albumName, String musicGenre, long issueDate, String identification, int duration, String webpageThumbPath, String title, String description, String mediaTagName, int scene) {

        // Fields are copied straight from the arguments; issueDate stays a long and duration an
        // int, with no unit conversion here.
        WXMusicVideoObject object = new WXMusicVideoObject();
        object.musicUrl= musicUrl;
        object.musicDataUrl= musicDataUrl;
        object.songLyric = songLyric; //歌词
        object.hdAlbumThumbFilePath = hdAlbumThumbFilePath; //高清专辑封面
        object.singerName= singerName;
        object.albumName= albumName;
        object.musicGenre= musicGenre; //音乐类型
        object.issueDate= issueDate; //发布时间
        object.identification= identification; //歌曲标识ID
        object.duration= duration; //时长


        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;

        msg.title = title;
        msg.description = description;
        msg.messageExt = mediaTagName; //媒体附加内容
        Bitmap bmp = BitmapFactory.decodeFile(webpageThumbPath);
        msg.thumbData = Util.bmpToByteArray(bmp, true);  // 设置缩略图

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "musicVideo" + System.currentTimeMillis();
        request.message = msg;
        // Unlike the image, video and web shares, this request sets no userOpenId.
        request.scene = scene;

        WxApi.sendReq(request, new WxShareUIListener());
    }

    public static void BookContract(String userName, String path) {
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        try {
            launchMiniProgramReq.userName = userName; //填小程序原始id
            launchMiniProgramReq.path = path; //拉起小程序页面的可带参路径
            // Always opens the release build of the mini program. Any exception while building or
            // sending is caught and only logged.
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 打开正式版
            WxApi.sendReq(launchMiniProgramReq);
        } catch (Exception e1) {
            Log.e(TAG, "Wx book contract error, msg: " + e1.getMessage());
        }
    }

    private static String getOpenId(){
        return null;
    }
}
