/*
 * An activity that receives WeChat's pay callback intent and hands it to the shared
 * TencentWX.WxApi, which calls back into onReq or onResp on this instance. Payment responses go to
 * Unity as message 21, with status 1 for success, 0 for a general error and 2 for cancel. Every
 * response, whether paid or not, ends with finish(), so the activity never stays open after a
 * callback.
 */
package com.selrivan.shaoertongjian.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selrivan.shaoertongjian.GameHelper;
import com.selrivan.shaoertongjian.TencentWX;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + ".onCreate.");
        TencentWX.WxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are routed; every other request type is ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
        }
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        if (wxMsg.mediaObject instanceof WXMusicVideoObject) {
            String identification = ((WXMusicVideoObject) wxMsg.mediaObject).identification;
            String messageExt = wxMsg.messageExt;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, TAG + ".onResp: " + resp.errCode);

        // Responses of any other type skip the switch and just close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error codes outside these three, such as auth denied, send nothing to Unity.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    Log.d(TAG, "onResp: pay success!");
                    GameHelper.SendPlatformMessageToUnity(21, 1, 0, 0, "", "", "");
                    break;
                }
                case BaseResp.ErrCode.ERR_COMM: {
                    Log.d(TAG, "onResp: pay error!");
                    GameHelper.SendPlatformMessageToUnity(21, 0, 0, 0, "", "", "");
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Log.d(TAG, "onResp: pay cancel!");
                    GameHelper.SendPlatformMessageToUnity(21, 2, 0, 0, "", "", "");
                    break;
                }
            }
        }
        finish();
    }
}
