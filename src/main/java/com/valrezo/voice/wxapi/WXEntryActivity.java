/*
 * Completes a WeChat login. onCreate and onNewIntent parse the auth response. An OK code starts a
 * background chain: the code is exchanged for an access token and openid, the profile is fetched
 * by UserQueryTask, and a Bmob user is then looked up or registered. Cancel or denial shows a
 * toast and closes the activity. The background steps report through UiHandler by arg1: 102 shows
 * the dialog, 103 dismisses it, and 104 reports failure, finishes the activity and dismisses the
 * dialog.
 */
package com.valrezo.voice.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valrezo.voice.R;
import com.valrezo.voice.b.HttpUtils;
import com.valrezo.voice.tools.LoadProgress;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Package-private so the helper classes can post to it; built in onCreate on the main thread,
	 * so its messages are handled there.
	 */
	UiHandler messageHandler = null;

	private Dialog loadingDialog = null;

	private void requestAccessToken(String code) {

		Message message = new Message();
		message.arg1 = 102;
		messageHandler.sendMessage(message);

		// Exchanges the one-time auth code for a token; the reply must contain openid and
		// access_token.
		final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";

		new Thread(new Runnable() {
			@Override
			public void run() {
				String resultStr = HttpUtils.httpGet(url, null);

				try {
					JSONObject obj = new JSONObject(resultStr);
					String openId = obj.getString("openid").trim();
					String accessToken = obj.getString("access_token").trim();
					// Starts another thread for the profile request; this thread ends once that
					// one is started.
					fetchUserInfo(accessToken, openId);
				}catch (JSONException e){
					e.printStackTrace();
					Message message = new Message();
					message.arg1 = 104;
					messageHandler.sendMessage(message);
				}

			}
		}).start();

	}

	private void fetchUserInfo(String accessToken, String openId) {

		// The profile request is authorised by the access token and names the user by openId.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=";
		url += accessToken;
		url += "&openid=";
		url += openId;

		new Thread(new UserQueryTask(this, url, openId)).start();

	}

	private void handleAuthResult(Intent intent) {

		// Rebuilt from the intent extras; errCode chooses the branch below.
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());

		switch( resp.errCode ){
		case BaseResp.ErrCode.ERR_OK:

			requestAccessToken(resp.code);
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(WXEntryActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(WXEntryActivity.this, "授权出错", Toast.LENGTH_SHORT).show();
			finish();
			break;

		// Any other error code closes the activity without a message.
		default:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		// Must exist before handleAuthResult, because requestAccessToken sends 102 at once.
		messageHandler = new UiHandler();
		// Created hidden; message 102 shows it.
		this.loadingDialog = LoadProgress.createDialog(this, "正在登陆...");
		handleAuthResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleAuthResult(intent);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {

	}

	class UiHandler extends Handler{

		private UiHandler() {}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1){

				case 102:
					if(WXEntryActivity.this.loadingDialog!=null){
						WXEntryActivity.this.loadingDialog.show();
					}
					break;

				case 104:// token or profile request failed: tell the user, close, and dismiss the dialog as 103 does
					Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					finish();

				// Message 104 falls through to here, so a failure also dismisses the dialog.
				case 103:
					if(WXEntryActivity.this.loadingDialog!=null
							&& WXEntryActivity.this.loadingDialog.isShowing()){
						WXEntryActivity.this.loadingDialog.dismiss();
					}
					break;

			}

			super.handleMessage(msg);
		}
	}

}
