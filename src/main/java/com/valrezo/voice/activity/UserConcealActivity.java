/*
 * Presents the user agreement and privacy policy, and records the user's choice through
 * GlobalInfo. The agree button stores consent and closes the screen. The disagree button goes to a
 * confirmation prompt, while the back icon and the back or home key first ask for a choice through
 * MessageDialog. In every path a confirmed refusal stores the refusal and closes the task's
 * activities with finishAffinity. The first-login flag is cleared as soon as the screen is
 * created, before any choice, and all prompts share the mTipsDialog field, which each step
 * dismisses before opening the next.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.voice.Dialog.MessageDialog;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;

public class UserConcealActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "UserConcealActivity";

    private ImageView mBackImageView = null;
    private TextView mPrivacyPolicyTv = null;

    private Button mAgreeButton = null;
    private Button mNoAgreeButton = null;
    /**
     * Holds whichever prompt is open; nested prompts reassign it, so each handler dismisses the
     * dialog stored here at the moment it runs.
     */
    private Dialog mTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it sits between
        // super.onCreate and the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_conceal);
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mPrivacyPolicyTv = (TextView) findViewById(R.id.privacy_policy_tv);
        mPrivacyPolicyTv.setOnClickListener(this);

        mAgreeButton = (Button) findViewById(R.id.agree_btn);
        mAgreeButton.setOnClickListener(this);

        mNoAgreeButton = (Button) findViewById(R.id.no_agree_btn);
        mNoAgreeButton.setOnClickListener(this);
    }

    private void initData() {
        // The flag is cleared on opening, whatever the user later chooses and even if they leave
        // without choosing.
        GlobalInfo.setFirstLogin(this, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_imageView : {
                // The back icon does not simply close the screen: it asks first, the not-agree
                // option opens a second confirmation, and the agree option stores consent and
                // finishes.
                mTipsDialog = MessageDialog.show(this, "请选择是否同意用户协议？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) mTipsDialog.dismiss();
                        // In the second step, the cancel option only closes this prompt, leaving
                        // the user on the agreement screen with nothing stored.
                        mTipsDialog = MessageDialog.show(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) mTipsDialog.dismiss();
                            }
                        }, R.string.button_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) mTipsDialog.dismiss();
                                // The refusal is stored before finishing; finishAffinity also
                                // finishes the activities below this one in the task that share
                                // its affinity, so the user is not returned to the caller.
                                GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, false);
                                UserConcealActivity.this.finish();
                                UserConcealActivity.this.finishAffinity();
                            }
                        }, R.string.button_sure);

                    }
                }, R.string.button_not_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) mTipsDialog.dismiss();
                        GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, true);
                        UserConcealActivity.this.finish();
                    }
                }, R.string.button_agree);
                break;
            }
            case R.id.agree_btn : {
                // Agreeing through the button skips every prompt and stores consent at once.
                GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, true);
                finish();
                break;
            }
            case R.id.no_agree_btn : {
                // The disagree button skips the first question and goes straight to the
                // confirmation step.
                mTipsDialog = MessageDialog.show(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) mTipsDialog.dismiss();
                    }
                }, R.string.button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null) mTipsDialog.dismiss();
                        GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, false);
                        UserConcealActivity.this.finish();
                        UserConcealActivity.this.finishAffinity();
                    }
                }, R.string.button_sure);
                break;
            }
            case R.id.privacy_policy_tv : {
                // The policy screen opens on top of this one, and no choice is recorded by viewing
                // it.
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            }
            default : {
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home get the same two-step prompt as the back icon; returning true consumes the
        // key, so default back handling does not close the screen without a choice.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            mTipsDialog = MessageDialog.show(this, "请选择是否同意用户协议？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipsDialog != null) mTipsDialog.dismiss();
                    mTipsDialog = MessageDialog.show(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTipsDialog != null) mTipsDialog.dismiss();
                        }
                    }, R.string.button_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTipsDialog != null) mTipsDialog.dismiss();
                            GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, false);
                            UserConcealActivity.this.finish();
                            UserConcealActivity.this.finishAffinity();
                        }
                    }, R.string.button_sure);

                }
            }, R.string.button_not_agree, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipsDialog != null) mTipsDialog.dismiss();
                    GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, true);
                    UserConcealActivity.this.finish();
                }
            }, R.string.button_agree);
            return true;

        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
