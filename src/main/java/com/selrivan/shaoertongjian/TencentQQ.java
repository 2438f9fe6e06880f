/*
 * Wraps the Tencent QQ SDK for a Unity game. Init creates one shared Tencent instance that login
 * and every share method use, so Init must run first or those methods throw a
 * NullPointerException. Login and each share method start an SDK flow from
 * UnityPlayer.currentActivity. Results come back through onActivityResult, which routes them by
 * request code to one of two shared static listeners. The share methods differ only in the Bundle
 * keys and req_type they fill before calling shareToQzone or shareToQQ.
 */
package com.selrivan.shaoertongjian;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.selrivan.shaoertongjian.qq.QqLoginUIListener;
import com.selrivan.shaoertongjian.qq.QqShareUIListener;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class TencentQQ
{
   private static final String TAG = "TencentQQ";

   private static final String AppId = "YOUR_QQ_APP_ID";

   /**
    * Null until Init runs, then reused by login and every share call.
    */
   private static Tencent _tencent;

   /**
    * One listener instance serves every login request and one serves every share, so results from
    * overlapping requests all reach the same objects.
    */
   private static final QqLoginUIListener _loginListener = new QqLoginUIListener();
   private static final QqShareUIListener _shareListener = new QqShareUIListener();

   public static void Init()
   {
      Log.d(TAG, "Init");
      _tencent = Tencent.createInstance(AppId, UnityPlayer.currentActivity.getApplicationContext());
   }

   public static void PermissionGranted(boolean granted)
   {
      // Forwards the caller's consent flag to the SDK together with the device model string from
      // android.os.Build.
      Tencent.setIsPermissionGranted(granted, Build.MODEL);
   }

   public static void Login()
   {
      Log.d(TAG, "Start Login");
      // A still-valid session is logged out first so the login below starts a new authorization
      // instead of reusing the old session.
      if(_tencent.isSessionValid()){
         _tencent.logout(UnityPlayer.currentActivity);
      }
      // The outcome reaches _loginListener only when the activity result is later passed to
      // onActivityResult.
      _tencent.login(UnityPlayer.currentActivity, "all", _loginListener);
   }

   public static void onActivityResult(int requestCode, int resultCode, Intent data){
      Log.d(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
      // Only logs which extras keys came back. Null data or null extras is logged and still handed
      // to the SDK below.
      if (data != null) {
         Bundle extras = data.getExtras();
         if (extras != null) {
            Set<String> keys = extras.keySet();
            Log.d(TAG, "onActivityResult data extras keys: " + keys);
         }else{
            Log.d(TAG, "onActivityResult data extras is null");
         }
      }else{
         Log.d(TAG, "onActivityResult data is null");
      }

      // Results with code 11101 (login) go to the login listener and 10103 or 10104 (QQ and Qzone
      // shares) to the share listener. Any other code is only logged.
      if (requestCode == 11101) {
         Tencent.onActivityResultData(requestCode, resultCode, data, _loginListener);
      }
      if (requestCode == 10103 || requestCode == 10104) {
         Tencent.onActivityResultData(requestCode, resultCode, data, _shareListener);
      }
   }

   //分享图文到QQ空间
   public static void ShareTextToQzone(String title,String summary,String targetUrl){
      // Only req_type 1 and the three text fields are set; no image list is added.
      final Bundle params = new Bundle();
      params.putInt("req_type", 1);
      params.putString("title", title);
      params.putString("summary",summary);
      params.putString("targetUrl",targetUrl);

      _tencent.shareToQzone(UnityPlayer.currentActivity, params, _shareListener);
   }

   //分享图文到QQ空间
   public static void ShareTextImageToQzone(String title,String summary,String targetUrl,String imageUrls){
      final Bundle params = new Bundle();
      params.putInt("req_type", 1);
      params.putString("title", title);
      params.putString("summary",summary);
      params.putString("targetUrl",targetUrl);

      // Splits on commas with any surrounding whitespace, so "a.png , b.png,c.png" gives the three
      // entries a.png, b.png and c.png. String.split drops trailing empty pieces, so
      // "a.png,b.png," gives two entries. A null imageUrls throws before anything is shared.
      String[] imageUrlsSplit = imageUrls.split("\\s*,\\s*");

      // Copied into an ArrayList because Bundle.putStringArrayList takes an ArrayList, and
      // Arrays.asList returns a fixed-size list of another type.
      params.putStringArrayList("imageUrl", new ArrayList<String>(Arrays.asList(imageUrlsSplit)));

      _tencent.shareToQzone(UnityPlayer.currentActivity, params, _shareListener);
   }


   //分享图文视频到QQ空间
   public static void ShareTextImageVideoToQzone(String summary,String title,String imageUrls){
      final Bundle params = new Bundle();
      // Uses req_type 3 and puts the summary, the image list, a videoPath and an extMap Bundle,
      // with no title or targetUrl keys.
      params.putInt("req_type", 3);
      params.putString("summary", summary);


      String[] imageUrlsSplit = imageUrls.split("\\s*,\\s*");

      params.putStringArrayList("imageUrl",  new ArrayList<String>(Arrays.asList(imageUrlsSplit)));

      params.putString("videoPath", "本地视频地址");

      Bundle extMap = new Bundle();
      extMap.putString("hulian_extra_scene","分享场景");
      extMap.putString("hulian_call_back","回调信息");

      params.putBundle("extMap", extMap);

      _tencent.shareToQzone(UnityPlayer.currentActivity, params, _shareListener);
   }

   //分享小程序到QQ空间
   public static void ShareMiniProgramToQzone(String title,String summary,String targetUrl,String imageUrls,String miniProgramAppId,String miniProgramPath,String miniProgramType){
      final Bundle params = new Bundle();
      // Uses req_type 7 and passes the mini program id, path and type through as strings,
      // alongside the usual title, summary, link and image list.
      params.putInt("req_type", 7);
      params.putString("title", title);
      params.putString("summary",summary);
      params.putString("targetUrl",targetUrl);

      String[] imageUrlsSplit = imageUrls.split("\\s*,\\s*");

      params.putStringArrayList("imageUrl", new ArrayList<String>(Arrays.asList(imageUrlsSplit)));

      params.putString("mini_program_appid",miniProgramAppId);
      params.putString("mini_program_path",miniProgramPath);
      params.putString("mini_program_type",miniProgramType);


      _tencent.shareToQzone(UnityPlayer.currentActivity, params, _shareListener);
   }

   //纯文字分享
   public static void ShareText(String title,String summary,String targetUrl){
      final Bundle params = new Bundle();
      // Same keys and req_type as ShareTextToQzone, but sent with shareToQQ below.
      params.putInt("req_type", 1);
      params.putString("title", title);
      params.putString("summary", summary);
      params.putString("targetUrl", targetUrl);

      _tencent.shareToQQ(UnityPlayer.currentActivity, params,_shareListener);
   }

   //纯图文分享
   public static void ShareTextImage(String title,String summary,String targetUrl,String imageUrl,String appName,int cflag){
      final Bundle params = new Bundle();
      params.putInt("req_type", 1);
      params.putString("title", title);
      params.putString("summary", summary);
      params.putString("targetUrl", targetUrl);
      // A single image URL string, unlike the comma-split ArrayList that the Qzone methods put
      // under the same key.
      params.putString("imageUrl", imageUrl);
      params.putString("appName", appName);
      // cflag is passed through unchanged from the caller, whereas ShareImage and ShareAudio fix
      // it at 1.
      params.putInt("cflag", cflag);

      _tencent.shareToQQ(UnityPlayer.currentActivity, params,_shareListener);
   }

   //纯图片分享
   public static void ShareImage(String imageLocalUrl,String appName){
      final Bundle params = new Bundle();
      params.putString("imageLocalUrl", imageLocalUrl);
      params.putString("appName",appName);
      // Only imageLocalUrl and appName are set, with req_type 5 and cflag fixed at 1; there is no
      // title, summary or targetUrl.
      params.putInt("req_type", 5);
      params.putInt("cflag", 1);

      _tencent.shareToQQ(UnityPlayer.currentActivity, params,_shareListener);
   }

   //音频分享:
   public static void ShareAudio(String targetUrl,String audioUrl,String title,String summary,String imageUrl,String appName){
      final Bundle params = new Bundle();
      params.putInt("req_type", 2);
      params.putString("targetUrl", targetUrl);
      // The audio link goes under "audio_url", separate from targetUrl; the request uses req_type
      // 2 with cflag fixed at 1.
      params.putString("audio_url", audioUrl);
      params.putString("title", title);
      params.putString("summary", summary);
      params.putString("imageUrl", imageUrl);
      params.putString("appName", appName);
      params.putInt("cflag", 1);
      _tencent.shareToQQ(UnityPlayer.currentActivity, params,_shareListener);
   }

   //分享小程序
   public static void ShareMiniProgram(String targetUrl,String title,String summary,String imageUrl,String miniProgramAppId,String miniProgramPath,String miniProgramType){
      final Bundle params = new Bundle();
      // Same keys as ShareMiniProgramToQzone, except that imageUrl is one string and the request
      // goes through shareToQQ.
      params.putInt("req_type", 7);
      params.putString("title", title);
      params.putString("summary", summary);
      params.putString("targetUrl", targetUrl);
      params.putString("imageUrl", imageUrl);
      params.putString("mini_program_appid", miniProgramAppId);
      params.putString("mini_program_path", miniProgramPath);
      params.putString("mini_program_type", miniProgramType);

      _tencent.shareToQQ(UnityPlayer.currentActivity, params,_shareListener);
   }
}
