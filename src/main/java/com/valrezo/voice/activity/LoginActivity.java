/*
 * Shows a sign-in screen that checks a typed user name and eight-character password against user
 * records fetched with a Bmob query. On a match it stores the account's name, membership flag and
 * object id through GlobalInfo and closes itself. Clicks reach onClick, which starts the login
 * query or opens the register, agreement and privacy screens. The inner handler owns the progress
 * dialog: gotoLogin posts code 102 to show it before the query, and the query callback posts 103
 * to hide it on both success and error. When Tools.isShowAd allows it, banner express ads are
 * loaded, one is picked at random, rendered into the banner container, and destroyed in onDestroy.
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

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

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
 * Implements the click listener itself, so all four buttons share one onClick that dispatches by
 * view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Created in initData on the UI thread, so it handles messages on that thread's looper, where
     * the dialog can be shown and hidden.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    private EditText mUserNameEditText = null;
    private EditText mUserPswEditText = null;
    private Button mLoginButton = null;
    private Button mGotoRegisterButton = null;
    private Button mUserAgreementButton = null;
    private Button mPrivacyPolicyButton = null;

    private TTAdNative mTTAdNative;
    private FrameLayout mTTBannerContainer;
    /**
     * The ad chosen in onNativeExpressAdLoad, kept so onDestroy can destroy it; stays null when
     * ads are off or none loaded.
     */
    private TTNativeExpressAd mTTBannerAd;

    private final static String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // initView must run before initData, which writes into the edit texts that initView looks
        // up.
        initView();
        initData();

        if (Tools.isShowAd()) {
            addTTBannerAd();
        }
    }

    private void initView() {
        mUserNameEditText = findViewById(R.id.username_editText);
        mUserPswEditText = findViewById(R.id.password_editText);
        mLoginButton = findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
        mGotoRegisterButton = findViewById(R.id.goto_register_button);
        mGotoRegisterButton.setOnClickListener(this);
        mUserAgreementButton = findViewById(R.id.user_agreement_button);
        mUserAgreementButton.setOnClickListener(this);
        mPrivacyPolicyButton = findViewById(R.id.privacy_policy_button);
        mPrivacyPolicyButton.setOnClickListener(this);

        mTTBannerContainer = (FrameLayout) this.findViewById(R.id.tt_banner_container);
        // The ad loader is created even when ads are off, so addTTBannerAd can rely on it being
        // non-null.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

    }

    private void initData() {
        mMyHandler = new MyHandler();

        // Created once and reused; the handler only ever shows or dismisses this one instance.
        mLoadProgressDialog = LoadProgress.createDialog(this, "正在登陆...");

        // Prefills the name saved by the last successful login; the password box always starts
        // empty.
        String userName = GlobalInfo.getUserName(this);
        mUserNameEditText.setText(userName);
        mUserPswEditText.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                gotoLogin();
                break;
            case R.id.goto_register_button:
                // Register replaces this screen: finish drops login from the back stack, unlike
                // the agreement and privacy screens, which return here.
                startActivity(new Intent(this, RegisterActivity.class));
                this.finish();
                break;
            case R.id.user_agreement_button:
                startActivity(new Intent(this, UserConcealActivity.class));
                break;
            case R.id.privacy_policy_button:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Validates input locally before any network call: an empty name, an empty password or a
     * length other than 8 each show a toast and return, and only the wrong-length case also clears
     * the password box. Example: seven characters toasts and clears, eight proceed to the query.
     */
    private void gotoLogin() {
        String userName = mUserNameEditText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = mUserPswEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, "用户密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() != 8) {
            Toast.makeText(LoginActivity.this, "请输入8位密码", Toast.LENGTH_SHORT).show();
            mUserPswEditText.setText("");
            return;
        }

        // Shows the progress dialog through the handler before the asynchronous query; both the
        // success and error branches of done post 103 so the dialog is dismissed either way.
        Message msg1 = new Message();
        msg1.arg1 = 102;
        mMyHandler.sendMessage(msg1);
        BmobQuery<YYFYUserInfo> query = new BmobQuery<YYFYUserInfo>();
        // Filters by exact user name only; the password is compared on the client against the
        // first returned record.
        query.addWhereEqualTo("username", userName);
        query.findObjects(new FindListener<YYFYUserInfo>() {
            @Override
            public void done(final List<YYFYUserInfo> object, BmobException e) {
                if (e == null) {

                    Message msg1 = new Message();
                    msg1.arg1 = 103;
                    mMyHandler.sendMessage(msg1);
                    // With no record for the name, the else below shows the same message as a
                    // password mismatch, so the user cannot tell which part failed.
                    if (object.size() > 0) {
                        // Accepts the stored value if it equals the typed password as typed or its
                        // MD5 digest, so records holding either form log in.
                        if (object.get(0).getPassword().equals(password) || object.get(0).getPassword().equals(Md5Utils.md5Digest(password))) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // Saves the record's own user name, membership flag and object id for
                            // other screens before the activity finishes.
                            GlobalInfo.setUserName(LoginActivity.this, object.get(0).getUsername());
                            GlobalInfo.setIsMember(LoginActivity.this, object.get(0).isMember());
                            GlobalInfo.setUserObjectId(LoginActivity.this, object.get(0).getObjectId());

                            LoginActivity.this.finish();
                        } else
                            Toast.makeText(LoginActivity.this, "账号或密码错误，请重试", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(LoginActivity.this, "账号或密码错误，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    Message msg1 = new Message();
                    msg1.arg1 = 103;
                    mMyHandler.sendMessage(msg1);
                    // Backend errors append the exception's message to the failure text.
                    Toast.makeText(LoginActivity.this, "登录失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Dispatches on arg1 rather than what: 100 toasts a non-empty obj, 102 shows and 103 dismisses
     * the progress dialog, any other value does nothing.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 100:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                        Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    if (mLoadProgressDialog != null)
                        mLoadProgressDialog.show();
                    break;
                case 103:
                    // Checking isShowing skips dismissing a dialog that was never shown.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing())
                        mLoadProgressDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Starts the ad request on a new thread; onError hops back with runOnUiThread before touching
     * the container.
     */
    private void addTTBannerAd() {
        new Thread() {
            public void run() {
                // Asks for up to two banner ads at an express width of 640, with the slot id
                // passed as given.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("945412321")
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setExpressViewAcceptedSize(640f, 0f)
                        .setImageAcceptedSize(640, 320)
                        .build();
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "load error : " + code + ", " + message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears any previously shown banner so a failed load leaves the
                                // container empty.
                                mTTBannerContainer.removeAllViews();
                            }
                        });
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty list leaves mTTBannerAd unchanged and nothing is shown.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }

                        Random random = new Random();
                        // Picks one ad uniformly: with two ads nextInt(2) returns 0 or 1, with one
                        // ad always 0.
                        int index = random.nextInt(ads.size());
                        mTTBannerAd = ads.get(index);
                        // Listeners are bound before render so the render callbacks below are
                        // received.
                        bindBannerAdListener(mTTBannerAd);
                        mTTBannerAd.render();
                    }
                });
            }
        }.start();
    }

    /**
     * Wires render, dislike and, for download-type ads, download callbacks onto one ad; the
     * rendered view reaches the screen only through onRenderSuccess.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad) {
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
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail ");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView", "render suc ");
                Log.i(TAG, "渲染成功");
                //返回view的宽高 单位 dp
                mTTBannerContainer.removeAllViews();
                // Replaces whatever banner was there with the newly rendered view.
                mTTBannerContainer.addView(view);
            }
        });
        // Registers the dislike callback before the download-type check, so every ad gets it.
        bindDislikeBannerAd(ad, false);
        // only download-type ads get a download listener
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // These download callbacks only log; onDownloadActive does nothing.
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
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }
        });
    }

    /**
     * Hosts the dislike dialog on this activity; choosing a reason empties the banner container,
     * cancelling only logs, and onShow does nothing.
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(LoginActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "点击取消");
            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroys the chosen ad to release its resources; null when no ad was ever loaded.
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
        // Dismisses a still-visible dialog so it is not left attached to the destroyed activity's
        // window.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing())
            mLoadProgressDialog.dismiss();

        System.gc();
    }

}
