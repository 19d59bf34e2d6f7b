/*
 * Shows the member status from GlobalInfo and, while the activity exists, listens for the pay
 * broadcast. The receiver is registered in onCreate and unregistered in onDestroy, so a payment
 * that finishes after the page has closed is not recorded here. On errCode 0 it first stores
 * membership locally and refreshes the text, then updates the Bmob row in the background. A failed
 * remote update is only logged and leaves the local flag set.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYUserInfo;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Membership page, opened when the free quota is used up. It shows whether the user is a member and
 * records membership, here and in the user's Bmob row that login reads, when WXPayEntryActivity
 * broadcasts a successful payment (errCode 0).
 */
public class MemberTreatmentActivity extends Activity {

    private TextView mStatusTextView = null;

    private final BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 default means a broadcast that carries no errCode counts as a failure.
            if (intent.getIntExtra("errCode", -1) == 0) {
                GlobalInfo.setIsMember(MemberTreatmentActivity.this, true);
                showStatus();
                YYFYUserInfo userInfo = new YYFYUserInfo();
                userInfo.setMember(true);
                // The row id comes from the stored session; update runs asynchronously and reports
                // back through done.
                userInfo.update(GlobalInfo.getUserObjectId(MemberTreatmentActivity.this), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e != null) {
                            Log.e("MemberTreatmentActivity", "member update failed: " + e.getMessage());
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_treatment);
        mStatusTextView = findViewById(R.id.member_status_textView);
        showStatus();
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside this app.
        registerReceiver(mPayReceiver, new IntentFilter("com.valrezo.voice.weixinpay"), Context.RECEIVER_NOT_EXPORTED);
    }

    private void showStatus() {
        if (GlobalInfo.isMember(this)) {
            mStatusTextView.setText("您已是会员，可无限次翻译");
        } else {
            mStatusTextView.setText("您还不是会员，免费翻译次数已用完");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPayReceiver);
    }
}
