/*
 * Receives WeChat pay results. It creates an IWXAPI and passes both the launching intent and any
 * later intents to handleIntent, with itself as handler. onResp rebroadcasts the errCode of a pay
 * response under the action "com.valrezo.voice.weixinpay" and closes; responses of other types are
 * ignored and the activity stays open.
 */
package com.valrezo.voice.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrezo.voice.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayentry);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent returning the newest intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	    // Only pay commands are forwarded.
	    if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
	    	Intent intent = new Intent();
	    	intent.setAction("com.valrezo.voice.weixinpay");
	    	// Receivers read the result as an int extra under the key "errCode".
	    	intent.putExtra("errCode", resp.errCode);

	    	this.sendBroadcast(intent);

	    	this.finish();
	    }
	}
}
