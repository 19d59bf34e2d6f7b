/*
 * Shows a sign-up form, checks the username and an 8-character password typed twice, then saves a
 * new non-member user through the backend SDK's asynchronous save with the password stored as an
 * MD5 digest. A Handler gets arg1 codes 1000 and 1001 to show and hide the progress dialog around
 * that save. On success, the name, the member flag and the returned object id are stored in
 * GlobalInfo and the screen closes. When Tools.isShowAd() is true, a banner request runs on a
 * worker thread, one loaded ad is picked at random and rendered, and its view goes into the banner
 * container. onDestroy releases that ad and any dialog still showing.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYUserInfo;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.tools.Md5Utils;
import com.valrezo.voice.tools.Tools;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;

import java.util.List;
import java.util.Random;

/**
 * Handles clicks for its four buttons itself. The ad fields are filled in callbacks that run after
 * onCreate returns.
 */
public class RegisterActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "RegisterActivity";

    private EditText mUserNameEditText = null;
    private EditText mUserPswEditText = null;
    private EditText mConfirmPasswordEditText = null;

    private Button mRegisterButton = null;
    private Button mBacktoLoginButton = null;
    /**
     * Created in initData and bound to the main thread's Looper. Routing dialog show and dismiss
     * through it keeps both on the thread that owns the dialog.
     */
    private MyHandler mMyHandler = null;
    /**
     * Built once in initData. It is shown on code 1000, dismissed on code 1001, and dismissed
     * again in onDestroy if still showing.
     */
    private Dialog mLoadProgressDialog = null;
    private Button mUserAgreementButton = null;
    private Button mPrivacyPolicyButton = null;


    /**
     * 广告容器
     */
    private FrameLayout mTTBannerContainer;

    /**
     * 穿山甲广告相关成员
     */
    private TTAdNative mTTAdNative;
    /**
     * The ad picked from the last successful load. It stays null until onNativeExpressAdLoad runs,
     * so onDestroy checks it before calling destroy.
     */
    private TTNativeExpressAd mTTBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // initView must run first: initData writes into mUserNameEditText, and addTTBannerAd uses
        // mTTAdNative and the container.
        initView();
        initData();

        if (Tools.isShowAd()) {
            addTTBannerAd();
        }
    }

    private void initView() {
        mUserNameEditText = (EditText)findViewById(R.id.nickname_editText);
        mUserPswEditText = (EditText)findViewById(R.id.password_editText);
        mConfirmPasswordEditText = (EditText)findViewById(R.id.confirm_password_editText);
        mRegisterButton = (Button)findViewById(R.id.register_button);
        mRegisterButton.setOnClickListener(this);
        mBacktoLoginButton = (Button)findViewById(R.id.backto_login_button);
        mBacktoLoginButton.setOnClickListener(this);
        mUserAgreementButton = (Button) findViewById(R.id.user_agreement_button);
        mUserAgreementButton.setOnClickListener(this);
        mPrivacyPolicyButton = (Button) findViewById(R.id.privacy_policy_button);
        mPrivacyPolicyButton.setOnClickListener(this);

        // The container is cleared on load error and on a dislike choice, and it is refilled in
        // onRenderSuccess.
        mTTBannerContainer = (FrameLayout) findViewById(R.id.tt_banner_container);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void initData() {
        mMyHandler = new MyHandler();
        mLoadProgressDialog = LoadProgress.createDialog(RegisterActivity.this,"注册中...");
        // Pre-fills the name field with the last stored username, so a returning user only has to
        // type the password.
        String userName = GlobalInfo.getUserName(this);
        mUserNameEditText.setText(userName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button:
                gotoRegister();
                break;
            case R.id.backto_login_button:
                // Finishing after starting LoginActivity takes this screen off the back stack.
                // Later cases reuse this intent variable, because a switch shares one scope.
                Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.user_agreement_button:
                intent = new Intent(RegisterActivity.this,UserConcealActivity.class);
                startActivity(intent);
                break;
            case R.id.privacy_policy_button:
                intent = new Intent(RegisterActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            default:break;
        }
    }

    /**
     * Checks run in order: empty name, empty password, mismatch, then length. Each failure shows a
     * toast and returns before any message or network call. Only a form that passes all checks
     * reaches the save.
     */
    private void gotoRegister() {
        final String name = mUserNameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this,"用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = mUserPswEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this,"用户密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String confirm_password = mConfirmPasswordEditText.getText().toString();
        // On a mismatch, both password fields are cleared so the user retypes both rather than
        // editing one.
        if (!confirm_password.equals(password)) {
            Toast.makeText(this,"两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            mUserPswEditText.setText("");
            mConfirmPasswordEditText.setText("");
            return;
        }

        // Only one string needs checking, since the two are equal by now. The length must be
        // exactly 8: "abc12345" passes, while "abc1234" and "abc123456" both clear the fields and
        // stop.
        if (confirm_password.length() != 8) {
            Toast.makeText(this,"请输入8位密码", Toast.LENGTH_SHORT).show();
            mUserPswEditText.setText("");
            mConfirmPasswordEditText.setText("");
            return;
        }

        // arg1 1000 tells MyHandler to show the dialog. It is queued before the save starts, so
        // the dialog covers the whole request.
        Message msg = new Message();
        msg.arg1 = 1000;
        mMyHandler.sendMessage(msg);

        YYFYUserInfo userInfo = new YYFYUserInfo();
        userInfo.setUsername(name);
        // Only the digest of the confirmed password is sent, never the typed text.
        userInfo.setPassword(Md5Utils.md5Digest(confirm_password));
        userInfo.setMember(false);
        userInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                // Code 1001 is sent before checking e, so the dialog is hidden for success and
                // failure alike.
                Message msg = new Message();
                msg.arg1 = 1001;
                mMyHandler.sendMessage(msg);
                if (e == null) {
                    GlobalInfo.setUserName(RegisterActivity.this,name);
                    GlobalInfo.setIsMember(RegisterActivity.this,false);
                    // The objectId returned by the save is kept locally so later code can refer to
                    // this user's record.
                    GlobalInfo.setUserObjectId(RegisterActivity.this,objectId);
                    // Closes without starting any screen, so control returns to whatever activity
                    // launched registration.
                    finish();
                } else {
                    // A duplicate account is recognised only by the substring "duplicate" in the
                    // error text. It gets a toast saying the username or phone is taken; any other
                    // error shows its raw message.
                    if (e.getMessage().contains("duplicate"))
                        Toast.makeText(RegisterActivity.this,"注册失败：用户名或手机号已被注册，请修改！", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(RegisterActivity.this,"注册失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps arg1 to dialog actions: 1000 shows and 1001 hides. Any other value does nothing.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    if (mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001:
                    // isShowing avoids dismissing a dialog that was never shown or is already
                    // gone.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                default:break;
            }
        }
    }

    /**
     * 加载穿山甲banner广告
     */
    private void addTTBannerAd() {
        // The worker thread only builds the AdSlot and sends the request. View changes in the
        // callbacks are done through runOnUiThread or in render callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("945412321")
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setExpressViewAcceptedSize(640,0)
                        .setImageAcceptedSize(640, 320)
                        .build();
                //请求广告
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "load error : " + code + ", " + message);
                        // Clearing the container on the UI thread leaves no stale banner after a
                        // failed load.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTTBannerContainer.removeAllViews();
                            }
                        });
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty result is ignored, leaving the container as it was.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Picks one ad uniformly: with 2 ads, nextInt(2) returns 0 or 1. Only that
                        // ad is kept in mTTBannerAd.
                        int index = new Random().nextInt(ads.size());
                        mTTBannerAd = ads.get(index);
                        // Listeners must be bound before render(), because the view reaches the
                        // screen only through onRenderSuccess.
                        bindBannerAdListener(mTTBannerAd);
                        mTTBannerAd.render();
                    }
                });
            }
        }).start();
    }

    /** 绑定广告的交互事件，广告的生命周期回调等 */
    private void bindBannerAdListener(TTNativeExpressAd ad) {
        // Rendering results arrive here. Only a successful render puts a view on screen; the other
        // callbacks only log.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code){
                Log.e("ExpressView", "render fail ");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView", "render suc ");
                Log.i(TAG, "渲染成功");
                // Removing first keeps at most one banner in the container when a render succeeds
                // again.
                mTTBannerContainer.removeAllViews();
                mTTBannerContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeBannerAd(ad,false);

        // Download progress callbacks are attached only for ads whose interaction type is
        // download; others stop here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢回调
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        // Ties the dislike dialog to this activity. Choosing any reason removes the banner;
        // cancelling only logs.
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.i(TAG,"点击取消");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁广告
        if (null != mTTBannerAd) {
            // Releases the SDK ad that was picked and rendered. Nothing else holds a reference to
            // it.
            mTTBannerAd.destroy();
        }
        // A dialog left showing after its activity is destroyed leaks its window, so it is
        // dismissed here too.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        System.gc();
    }
}
