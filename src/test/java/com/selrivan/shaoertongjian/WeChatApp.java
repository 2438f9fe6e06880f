/*
 * Plays WeChat in three ways. install registers a package carrying the SDK's own signature, a
 * launcher activity, and this provider under the authority the SDK queries. nextRequest reads what
 * the SDK started. answer builds a response of the matching type, delivers it with MMessageActV2,
 * then builds the entry activity so the app's handler runs. All state is static and shared across
 * tests, so install resets it.
 */
package com.selrivan.shaoertongjian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * Plays the WeChat app under Robolectric: installed as com.tencent.mm with the signature the SDK
 * checks, it reads the requests the SDK starts it with and answers through the SDK's own channel.
 * It answers a payment unpaid unless a test sets paid. As its content provider it takes the SDK's
 * queries, such as a mini program launch.
 */
public class WeChatApp extends ContentProvider {
    static final String PACKAGE = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
    static boolean paid;
    /** The selection arguments of the SDK's last launchWXMiniprogram query. */
    static String[] miniProgramLaunch;

    static void install() throws Exception {
        // The signature must equal the one the SDK compares against, so it is read by reflection
        // from the SDK's private field; getDeclaredField throws NoSuchFieldException if that field
        // is absent.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        // The SDK reads these meta-data keys from WeChat's application info; reporting the SDK's
        // own Build.SDK_INT makes WeChat claim the same version the SDK was built with.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".plugin.base.stub.WXPayEntryActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".ui.LauncherUI");
        // A launcher activity with a MAIN and LAUNCHER filter lets a launch intent for WeChat
        // resolve under Robolectric.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        // Registers this class under the authority the SDK queries, so queries such as the mini
        // program launch reach query below.
        Robolectric.setupContentProvider(WeChatApp.class, "com.tencent.mm.sdk.comm.provider");
        paid = false;
        miniProgramLaunch = null;
    }

    /** The extras of the next request the SDK started WeChat with, or null. */
    static Bundle nextRequest() {
        Intent intent;
        Application app = RuntimeEnvironment.getApplication();
        // Drains started activities until one targets WeChat's package. Starts into other
        // packages, and intents without a component, are consumed and lost.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                return intent.getExtras();
            }
        }
        return null;
    }

    /** Answers the request with errCode by starting the requesting app's entry activity. */
    static BaseResp answer(Bundle request, int errCode) throws Exception {
        String app = request.getString("_mmessage_appPackage");
        // The requesting app's package plus the SDK's default entry class name gives the activity
        // the response is delivered to.
        String entry = app + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        BaseResp resp;
        switch (request.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                // A random code, so a test can check that the code Unity got was passed through.
                auth.code = UUID.randomUUID().toString();
                // The request's state is echoed so the answer carries the state it was sent with.
                auth.state = request.getString("_wxapi_sendauth_req_state");
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = request.getString("_wxapi_payreq_prepayid");
                resp = pay;
                // Payments go to the app's .wxapi.WXPayEntryActivity instead of the default entry.
                entry = app + ".wxapi.WXPayEntryActivity";
                // An ERR_OK for an unpaid order becomes ERR_COMM, while any other code passes
                // unchanged.
                if (errCode == BaseResp.ErrCode.ERR_OK && !paid) {
                    errCode = BaseResp.ErrCode.ERR_COMM;
                }
                break;
            default:
                // Every other command, such as a share, gets a SendMessageToWX.Resp.
                resp = new SendMessageToWX.Resp();
        }
        resp.errCode = errCode;
        // The transaction is copied from the request so the response can be matched to it.
        resp.transaction = request.getString("_wxapi_basereq_transaction");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app;
        args.targetClassName = entry;
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);

        // Under Robolectric the send only records a start. That intent is taken and the entry
        // activity built from it with setup, which runs its onCreate and so the app's handling of
        // the response. Class.forName throws if the app has no such class.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), started).setup();
        return resp;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only launchWXMiniprogram queries are recorded; every query gets a null cursor.
        if (uri.getPath().endsWith("/launchWXMiniprogram")) {
            miniProgramLaunch = selectionArgs;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
