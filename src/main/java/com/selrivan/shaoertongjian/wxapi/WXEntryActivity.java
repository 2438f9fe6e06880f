/*
 * An activity that receives WeChat's callback intent and passes it to the shared TencentWX.WxApi,
 * which dispatches to onReq or onResp on this instance. Login outcomes go to Unity as message 20,
 * and the activity then closes itself.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WxLoginEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//处理回调
		TencentWX.WxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		//获得微信回调类型
		int type = baseResp.getType();
		// Only three error codes are handled. Any other code sends nothing to Unity but still
		// reaches finish().
		int errCode = baseResp.errCode;
		//判断回调状态
		switch (errCode) {
			case BaseResp.ErrCode.ERR_OK: {
				//判断微信请求类型，只有登录授权才回传code
				if (type == ConstantsAPI.COMMAND_SENDAUTH) {
					// The type check above guards this cast to SendAuth.Resp. A successful
					// response of any other type sends nothing.
					String code = ((SendAuth.Resp) baseResp).code;
					Log.d(TAG, "微信登录成功");
					GameHelper.SendPlatformMessageToUnity(20, 0, 0, 0, code, "", "");
				}
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				Log.d(TAG, "取消登录");
				GameHelper.SendPlatformMessageToUnity(20, 2, 0, 0, "", "", "");
				break;
			}
			case BaseResp.ErrCode.ERR_AUTH_DENIED: {
				Log.d(TAG, "拒绝微信授权登录");
				GameHelper.SendPlatformMessageToUnity(20, 1, 0, 0, "", "", "");
				break;
			}
		}
		//关闭页面
		finish();
	}
}
