/*
 * Shows the privacy policy screen and stores the user's answer through GlobalInfo before closing.
 * Opening the screen clears the first-login flag. The agree button stores consent and finishes,
 * while the decline button, the back icon and the Back key each open confirmation dialogs built
 * with MessageDialog. From the back icon or key, declining takes two steps: a first dialog offers
 * agree or not agree, and choosing not agree opens a second dialog that asks the user to confirm
 * the refusal. A confirmed refusal stores false and closes this activity and those below it
 * sharing its affinity, while cancelling leaves the user here.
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

/*
 * 隐私 政策
 * */

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "PrivacyPolicyActivity";

    private ImageView mBackImageView = null;
    private TextView mUserAgreementTv  = null;//用户协议
    private Button mAgreeButton = null;//同意
    private Button mNoAgreeButton = null;//不同意

    /**
     * Holds whichever dialog was shown last. The nested button handlers read this field instead of
     * a local, so once the first dialog's not-agree button reassigns it, the second dialog's
     * buttons dismiss the second dialog rather than the first.
     */
    private Dialog mTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content
        // has been added throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);

        // initView runs first so that every click listener is attached. initData only writes a
        // preference and does not touch the views.
        initView();
        initData();
    }

    private void initView(){
        mBackImageView = (ImageView)findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mUserAgreementTv = (TextView)findViewById(R.id.user_agreement_tv);
        mUserAgreementTv.setOnClickListener(this);

        mAgreeButton = (Button)findViewById(R.id.agree_btn);
        mAgreeButton.setOnClickListener(this);

        mNoAgreeButton = (Button)findViewById(R.id.no_agree_btn);
        mNoAgreeButton.setOnClickListener(this);
    }

    private void initData(){
        // The flag is written as false as soon as the screen is created, before the user makes any
        // choice. Leaving without answering therefore still leaves it false.
        GlobalInfo.setFirstLogin(PrivacyPolicyActivity.this, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Agreeing through this button needs no confirmation. Consent is stored and only this
            // activity finishes, so control returns to whatever started it.
            case R.id.agree_btn:
                GlobalInfo.setAgreePrivacyPolicy(PrivacyPolicyActivity.this, true);
                PrivacyPolicyActivity.this.finish();
                break;
            // The back icon does not simply leave. It forces an agree or decline answer through
            // the same nested dialogs that onKeyDown builds.
            case R.id.go_back_imageView:
                mTipsDialog = MessageDialog.show(PrivacyPolicyActivity.this,
                                                "请选择是否同意隐私政策？",

                                                new View.OnClickListener() {//取消弹出对话框
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The first dialog is dismissed before mTipsDialog
                                                        // is overwritten below. After that assignment the
                                                        // reference to the first dialog is gone, and it
                                                        // could no longer be closed from here.
                                                        if(null != mTipsDialog){
                                                            mTipsDialog.dismiss();
                                                        }

                                                        //不同意之后，需要再询问下
                                                        mTipsDialog = MessageDialog.show(PrivacyPolicyActivity.this,
                                                                "很抱歉，不同意隐私政策将无法使用我们的APP，是否不同意？",
                                                                new View.OnClickListener() {//取消弹出对话框
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Cancelling the confirmation only closes it.
                                                                        // Nothing is stored, and the user stays on this
                                                                        // screen and can choose again.
                                                                        if(null != mTipsDialog){
                                                                            mTipsDialog.dismiss();
                                                                        }
                                                                    }
                                                                },
                                                                R.string.button_cancel,

                                                                new View.OnClickListener() {//确定弹出对话框
                                                                    @Override
                                                                    public void onClick(View v) {

                                                                        if(null != mTipsDialog){
                                                                            mTipsDialog.dismiss();
                                                                        }

                                                                        //不同意隐私政策,不允许登陆APP
                                                                        GlobalInfo.setAgreePrivacyPolicy(PrivacyPolicyActivity.this, false);
                                                                        PrivacyPolicyActivity.this.finish();
                                                                        PrivacyPolicyActivity.this.finishAffinity();
                                                                    }
                                                                },
                                                                R.string.button_sure);

                                                    }
                                                },
                                                R.string.button_not_agree,
                                                new View.OnClickListener() {//确定弹出对话框
                                                    @Override
                                                    public void onClick(View v) {
                                                        if(null != mTipsDialog){
                                                            mTipsDialog.dismiss();
                                                        }

                                                        //同意隐私政策
                                                        GlobalInfo.setAgreePrivacyPolicy(PrivacyPolicyActivity.this, true);
                                                        PrivacyPolicyActivity.this.finish();
                                                    }
                                                },
                                                R.string.button_agree);
                break;
            case R.id.no_agree_btn:
                // The decline button skips the first agree-or-not dialog and opens the refusal
                // confirmation directly, so one confirmation is enough here.
                mTipsDialog = MessageDialog.show(PrivacyPolicyActivity.this,
                        "很抱歉，不同意隐私政策将无法使用我们的APP，是否不同意？",
                        new View.OnClickListener() {//取消弹出对话框
                            @Override
                            public void onClick(View v) {
                                if(null != mTipsDialog){
                                    mTipsDialog.dismiss();
                                }
                            }
                        },
                        R.string.button_cancel,

                        new View.OnClickListener() {//确定弹出对话框
                            @Override
                            public void onClick(View v) {

                                if(null != mTipsDialog){
                                    mTipsDialog.dismiss();
                                }
                                //不同意隐私政策,不允许登陆APP
                                GlobalInfo.setAgreePrivacyPolicy(PrivacyPolicyActivity.this, false);
                                // Ending the task's activities after storing false means no screen
                                // of this task is left running after a refusal.
                                PrivacyPolicyActivity.this.finish();
                                PrivacyPolicyActivity.this.finishAffinity();

                            }
                        },
                        R.string.button_sure);
                break;
            case R.id.user_agreement_tv:
                // Opens UserConcealActivity on top of this one. This screen stays in the back
                // stack, so returning lands here again without any answer stored by this
                // navigation.
                Intent intent = new Intent(PrivacyPolicyActivity.this, UserConcealActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and Home open the same two-step choice as the back icon. The key is consumed, so
        // Back does not close the screen under the question.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            // Builds the same nested dialogs as the back-icon branch of onClick, so a change to
            // either path has to be repeated in the other to keep them alike.
            mTipsDialog = MessageDialog.show(PrivacyPolicyActivity.this,
                    "请选择是否同意隐私政策？",

                    new View.OnClickListener() {//取消弹出对话框
                        @Override
                        public void onClick(View v) {
                            // As in onClick, the first dialog is closed before the field is
                            // reassigned to the second, otherwise it would stay on screen.
                            if(null != mTipsDialog){
                                mTipsDialog.dismiss();
                            }

                            //不同意之后，需要再询问下
                            mTipsDialog = MessageDialog.show(PrivacyPolicyActivity.this,
                                    "很抱歉，不同意隐私政策将无法使用我们的APP，是否不同意？",
                                    new View.OnClickListener() {//取消弹出对话框
                                        @Override
                                        public void onClick(View v) {
                                            if(null != mTipsDialog){
                                                mTipsDialog.dismiss();
                                            }
                                        }
                                    },
                                    R.string.button_cancel,

                                    new View.OnClickListener() {//确定弹出对话框
                                        @Override
                                        public void onClick(View v) {

                                            if(null != mTipsDialog){
                                                mTipsDialog.dismiss();
                                            }

                                            //不同意隐私政策,不允许登陆APP
                                            GlobalInfo.setAgreePrivacyPolicy(PrivacyPolicyActivity.this, false);
                                            // Same two-step close as the confirmed refusal in
                                            // onClick: this activity first, then the rest of its
                                            // affinity group in the task.
                                            PrivacyPolicyActivity.this.finish();
                                            PrivacyPolicyActivity.this.finishAffinity();
                                        }
                                    },
                                    R.string.button_sure);

                        }
                    },
                    R.string.button_not_agree,
                    new View.OnClickListener() {//确定弹出对话框
                        @Override
                        public void onClick(View v) {
                            if(null != mTipsDialog){
                                mTipsDialog.dismiss();
                            }

                            //同意隐私政策
                            GlobalInfo.setAgreePrivacyPolicy(PrivacyPolicyActivity.this, true);
                            PrivacyPolicyActivity.this.finish();
                        }
                    },
                    R.string.button_agree);
            return true;
        }
        // Every other key keeps the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
