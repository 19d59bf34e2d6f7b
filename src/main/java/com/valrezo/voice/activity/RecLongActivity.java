/*
 * Runs a continuous speech-to-text screen. Pressing start leads, after a record-permission check
 * on Android 6.0 and later, to startRecognition. That method creates a speech EventManager,
 * registers this activity as its listener and sends asr.start. onEvent then turns each partial
 * result into text and appends every finished sentence to resultBuilder, while resultText shows
 * the committed sentences plus the sentence in progress. Stop, save and onDestroy send asr.cancel,
 * and save uploads the shown text as a record for the logged-in user. When Tools.isShowAd() is
 * true, onCreate also requests three ads from separate ad SDKs, each placed in its own container.
 */
package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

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
import com.valrezo.voice.Dialog.MessageDialog;
import com.valrezo.voice.model.YYFYTranslateRecord;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;
import com.valrezo.voice.util.AdUtils;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.tools.AppPermissionUtil;
import com.valrezo.voice.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 长语音识别
 */
public class RecLongActivity extends AppCompatActivity implements View.OnClickListener, com.baidu.speech.EventListener {

    private ImageView backButton = null;//返回按钮
    private TextView settingsButton = null;//识别设置
    private TextView languageText = null;// 当前语言
    private Button startButton = null;//开始识别
    private Button stopButton = null;// 停止识别
    /**
     * Null until the first start and replaced on every later start, so each use checks for null
     * before sending commands.
     */
    private com.baidu.speech.EventManager asrManager = null;//识别引擎
    /**
     * Holds only finished sentences, each followed by a newline; it is recreated on start and on
     * clear, so earlier sentences drop out of what later partial results display.
     */
    private StringBuilder resultBuilder = new StringBuilder();//识别结果
    /**
     * Text of the sentence still being spoken; each asr.partial overwrites it rather than adding
     * to it, and asr.finish copies it into resultBuilder.
     */
    private String partialResult = "";//当前句的临时识别结果
    private TextView resultText = null;// 识别结果
    private ImageView recordingIcon = null;// 录音动画
    /**
     * Taken from recordingIcon's background in initViews, so that view's background must be an
     * AnimationDrawable or the cast there throws.
     */
    private AnimationDrawable recordAnim = null;// 录音动画帧动画
    /**
     * Created once in initViews and reused by every save; shown before the upload and dismissed in
     * the upload callback.
     */
    private Dialog loadingDialog = null;// 加载框
    /**
     * Holds whichever permission dialog is on screen; both the explanation dialog and the denial
     * dialog are stored here, so each button listener dismisses the current one.
     */
    private Dialog permissionDialog = null;// 动态权限申请Dialog
    private FrameLayout bannerContainer;//横幅广告容器
    private TTAdNative ttAdNative;
    /**
     * Set to the ad chosen by the last banner load and kept only so onDestroy can release it.
     */
    private TTNativeExpressAd bannerAd;
    private FrameLayout feedContainer;// 信息流广告容器
    private FrameLayout expressContainer;// 原生模板广告容器
    /**
     * Set to the ad chosen by the last template load and kept only so onDestroy can release it.
     */
    private TTNativeExpressAd expressAd;
    private Button clearButton = null;//清空
    private Button saveButton = null;// 保存

    private RelativeLayout gdtContainer = null;
    /**
     * The rendered ad view from the last load; it is destroyed before a newer one replaces it and
     * again in onDestroy.
     */
    private com.qq.e.ads.nativ.NativeExpressADView gdtAdView = null;//广点通原生模板广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciong);
        // initViews must run before the ad loaders because it looks up their containers and
        // creates ttAdNative.
        initViews();
        initData();
        // Each loader runs on its own, so a failed or empty request for one slot leaves the other
        // slots unaffected.
        if (Tools.isShowAd()) {
            loadBannerAd();//加载横幅广告
            loadKsFeedAd();// 加载快手信息流广告
            loadExpressAd();// 加载原生模板广告
            loadGdtAd();
        }
    }

    /**
     * Looks up the views and makes this activity the click handler for back, settings, start,
     * stop, clear and save; the recording icon starts hidden until a session begins.
     */
    private void initViews() {

        loadingDialog = LoadProgress.createDialog(this, "为您处理中...");
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(this);
        languageText = findViewById(R.id.language_text);
        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        stopButton = findViewById(R.id.stop_button);
        stopButton.setOnClickListener(this);
        clearButton = findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
        resultText = findViewById(R.id.long_result_text);
        recordingIcon = findViewById(R.id.recording_icon);
        recordingIcon.setVisibility(View.GONE);
        recordAnim = (AnimationDrawable) recordingIcon.getBackground();
        bannerContainer = findViewById(R.id.banner_container);
        feedContainer = findViewById(R.id.feed_container);
        expressContainer = findViewById(R.id.express_container);
        // Created here and used by both loadBannerAd and loadExpressAd.
        ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        gdtContainer = findViewById(R.id.small_ad_container);
    }

    /**
     * 广点通 原生模板广告
     */
    private void loadGdtAd() {
        // Requests template ads at full width and automatic height; the callbacks below run after
        // loadAD at the end of this method.
        com.qq.e.ads.nativ.NativeExpressAD adManager = new com.qq.e.ads.nativ.NativeExpressAD(this, new com.qq.e.ads.nativ.ADSize(com.qq.e.ads.nativ.ADSize.FULL_WIDTH, com.qq.e.ads.nativ.ADSize.AUTO_HEIGHT), "5072224986786191", new com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<com.qq.e.ads.nativ.NativeExpressADView> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                // The previous view is destroyed before it is replaced, so repeated loads do not
                // leak rendered ads. The last one is released in onDestroy.
                if (null != gdtAdView) {
                    gdtAdView.destroy();
                }
                // Picks one view at random; for a single-item list nextInt(1) is always 0.
                int index = new Random().nextInt(list.size());
                gdtAdView = list.get(index);
                // The view is added to the screen only in onRenderSuccess, so a failed render
                // leaves the container as it was.
                gdtAdView.render();
            }

            @Override
            public void onRenderFail(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
                if (gdtContainer == null) {
                    return;
                }
                // Clearing first keeps one ad view in the container; the wrapper layout becomes
                // visible only once a view has been added.
                gdtContainer.removeAllViews();
                if (gdtAdView != null) {
                    gdtContainer.addView(gdtAdView);
                    findViewById(R.id.layout_gdt_express_ads).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposure(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
                // Hides the wrapper layout but leaves the view in the container until the next
                // successful render replaces it.
                findViewById(R.id.layout_gdt_express_ads).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                Log.e("RecLongActivity", "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }
        });
        // Video creatives autoplay only on Wi-Fi and always start muted.
        adManager.setVideoOption(new com.qq.e.ads.cfg.VideoOption.Builder()
                .setAutoPlayPolicy(com.qq.e.ads.cfg.VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        // Asks for one ad.
        adManager.loadAD(1);
    }

    /**
     * 加载快手信息流广告
     */
    private void loadKsFeedAd() {
        // Clears any earlier feed view so a reload does not stack ads.
        feedContainer.removeAllViews();
        // The scene asks for one ad for this slot.
        com.kwad.sdk.api.KsScene scene = new com.kwad.sdk.api.KsScene.Builder(6361000015L)
                .adNum(1).build();
        com.kwad.sdk.api.KsAdSDK.getLoadManager().loadConfigFeedAd(scene,
                new com.kwad.sdk.api.KsLoadManager.FeedAdListener() {
                    public void onFeedAdLoad(@Nullable List<com.kwad.sdk.api.KsFeedAd> adList) {
                        if (adList != null && !adList.isEmpty()) {
                            // Uses only the first ad in the list, whereas the other loaders pick
                            // one at random.
                            com.kwad.sdk.api.KsFeedAd feedAd = adList.get(0);
                            feedAd.setAdInteractionListener(new com.kwad.sdk.api.KsFeedAd.AdInteractionListener() {
                                @Override
                                public void onDownloadTipsDialogShow() {

                                }

                                @Override
                                public void onAdShow() {
                                    // The wrapper becomes visible when the ad is actually shown,
                                    // not when its view is added.
                                    findViewById(R.id.layout_ks_feed_ad).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onDislikeClicked() {
                                    // A dislike removes the ad and hides its wrapper.
                                    feedContainer.removeAllViews();
                                    findViewById(R.id.layout_ks_feed_ad).setVisibility(View.GONE);
                                }

                                @Override
                                public void onDownloadTipsDialogDismiss() {

                                }
                            });
                            // The listener is set before the view is added, so the first show
                            // event already reaches it.
                            feedContainer.addView(feedAd.getFeedView(RecLongActivity.this));
                        }
                    }

                    public void onError(int code, String msg) {
                        Log.e("RecLongActivity", "onError：" + code + "，" + msg);
                    }
                });
    }

    /**
     * 加载横幅广告
     */
    private void loadBannerAd() {
        // Clears the previous banner so a reload does not stack views.
        bannerContainer.removeAllViews();
        // Requests one banner; the code id picks the placement, and the template slot in
        // loadExpressAd uses a different id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945412321")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("RecLongActivity", "load error : " + code + ", " + message);
                // On error the container is emptied, so no stale banner remains.
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Picks one ad at random; with one ad the index is 0.
                int randomNum = new Random().nextInt(ads.size());
                bannerAd = ads.get(randomNum);

                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("RecLongActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("RecLongActivity", "广告展示");
                        // The close icon appears only after the banner is shown, and a dislike
                        // hides it again.
                        findViewById(R.id.iv_ad_close_3).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Replaces the container's contents with the rendered view.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });
                /*设置dislike弹窗*/
                bannerAd.setDislikeCallback(RecLongActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // A dislike selection removes the banner and hides its close icon.
                        bannerContainer.removeAllViews();
                        findViewById(R.id.iv_ad_close_3).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("RecLongActivity", "点击取消");
                    }
                });
                // 下载类广告
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecLongActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecLongActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("RecLongActivity", "点击安装");
                        }

                        @Override
                        public void onIdle() {
                            Log.i("RecLongActivity", "点击开始下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("RecLongActivity", "安装完成，点击图片打开");
                        }

                    });
                }
                // Rendering leads to onRenderSuccess, which is the only place the banner view is
                // added.
                bannerAd.render();
            }
        });

    }

    /**
     * 加载原生模板广告
     */
    private void loadExpressAd() {
        // Same flow as loadBannerAd but for the template slot, with its own container and close
        // icon.
        expressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945412322")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("RecLongActivity", "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Picks one ad at random; with one ad the index is 0.
                int randomNum = new Random().nextInt(ads.size());
                expressAd = ads.get(randomNum);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("RecLongActivity", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("RecLongActivity", "广告展示");
                        // The close icon for this slot appears only once the ad is shown.
                        findViewById(R.id.iv_ad_close_1).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("RecLongActivity", "渲染成功");
                        // Replaces the container's contents with the rendered view.
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                    }
                });
                /*设置dislike弹窗*/
                expressAd.setDislikeCallback(RecLongActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // A dislike selection removes the ad and hides its close icon.
                        expressContainer.removeAllViews();
                        findViewById(R.id.iv_ad_close_1).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("RecLongActivity", "点击取消");
                    }
                });
                // 下载类广告
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecLongActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecLongActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecLongActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("RecLongActivity", "点击安装");
                        }

                        @Override
                        public void onIdle() {
                            Log.i("RecLongActivity", "点击开始下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("RecLongActivity", "安装完成，点击图片打开");
                        }
                    });
                }
                // The view is added only in onRenderSuccess after this call.
                expressAd.render();
            }
        });
    }

    /**
     * onClick calls this only on API 23 and later, which the annotation requires for
     * checkSelfPermission. If permission is already held, it starts at once. Otherwise an
     * explanation dialog leads to the system request, and a denial leads to a second dialog that
     * can open the app settings.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkRecordPermission() {
        // Collects missing permissions; an empty list means recording is already allowed.
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissions.size() == 0) {
            //有权限，开始录音
            startRecognition();
        } else {
            //没有权限，申请权限
            permissionDialog = MessageDialog.show(
                    this,
                    "权限申请：\n" +
                            "【1】使用语音识别翻译功能，需要使用您的录音权限用于语音识别文字。\n",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel dismisses the dialog and does nothing more; recognition does
                            // not start.
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }
                    },
                    R.string.btn_Cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                            // The explanation dialog is dismissed before the system permission
                            // request is made.
                            AppPermissionUtil.requestPermissions(
                                    RecLongActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    new AppPermissionUtil.OnPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            // Recognition starts only from this callback, so it
                                            // never runs without the permission.
                                            startRecognition();
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            Log.e("RecLongActivity", "没有授权，或者有一个权限没有授权");
                                            // Storing the new dialog in the field lets the buttons
                                            // below dismiss this second dialog rather than the
                                            // first.
                                            permissionDialog = MessageDialog.show(
                                                    RecLongActivity.this,
                                                    "很抱歉，使用该功能需要您的录音权限，请到应用信息-权限，开启对应权限",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            if (permissionDialog != null) {
                                                                permissionDialog.dismiss();
                                                            }

                                                        }
                                                    },
                                                    R.string.btn_Cancel,
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            if (permissionDialog != null) {
                                                                permissionDialog.dismiss();
                                                            }
                                                            // Opens the app settings; after granting there, the
                                                            // user must press start again.
                                                            AdUtils.openAppSettings(RecLongActivity.this);
                                                        }
                                                    },
                                                    R.string.btn_Confirm);
                                        }
                                    });
                        }
                    },
                    R.string.btn_Confirm);
        }
    }

    /**
     * 保存当前识别结果
     */
    private void saveRecord() {
        // Any running session is cancelled and the icon hidden before anything else, even if the
        // user turns out not to be logged in.
        if (asrManager != null) {
            asrManager.send("asr.cancel", "", null, 0, 0);
            recordAnim.stop();
            recordingIcon.setVisibility(View.GONE);
        }
        // With no stored user name, nothing is uploaded and the login screen opens; the text stays
        // on screen for a later save.
        if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            this.startActivity(new Intent(this, LoginActivity.class));
        } else {
            // 获取当前的识别结果
            String resultString = resultText.getText().toString();
            // Empty text is rejected before the loading dialog is shown, so no dismiss is needed
            // on this path.
            if (TextUtils.isEmpty(resultString)) {
                Toast.makeText(this, "保存内容不能为空", Toast.LENGTH_LONG).show();
                return;
            }

            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // 保存至服务器
            YYFYTranslateRecord yyfyTranslateRecord = new YYFYTranslateRecord();
            yyfyTranslateRecord.setWxUserNick(GlobalInfo.getUserName(this));
            yyfyTranslateRecord.setResultContent(resultString);

            // The callback handles both outcomes and dismisses the loading dialog in either case.
            yyfyTranslateRecord.save(new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    // A failed save keeps the text for another try; a successful one clears it.
                    if (e != null) {
                        Toast.makeText(RecLongActivity.this, "保存失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the displayed text is cleared on success.
                        resultText.setText("");
                        Toast.makeText(RecLongActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and unregistering stop further onEvent calls into this destroyed activity.
        if (asrManager != null) {
            asrManager.send("asr.cancel", null, null, 0, 0);//取消识别
            asrManager.unregisterListener(this);
            asrManager = null;
        }
        // Stopped whether or not a session was running.
        recordAnim.stop();
        // Each ad is released only if its load succeeded and set the field.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (expressAd != null) {
            expressAd.destroy();// 释放广告资源
        }
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
        System.gc();// 建议虚拟机现在执行一次垃圾回收
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    /**
     * 开始识别
     */
    private void startRecognition() {

        // An engine from an earlier start is released as onDestroy does, before a new one replaces it.
        if (asrManager != null) {
            asrManager.send("asr.cancel", null, null, 0, 0);
            asrManager.unregisterListener(this);
        }
        //初始化事件管理器（把识别业务逻辑写在Listener的回调方法中）
        asrManager = com.baidu.speech.EventManagerFactory.create(this, "asr");
        //注册事件监听器
        asrManager.registerListener(this);
        // 设置请求配置
        org.json.JSONObject params = new org.json.JSONObject();

        try {
            // The pid comes from the language setting; onResume shows the known values (1537,
            // 1637, 1737, 1837). Volume callbacks are turned off. In this speech SDK an endpoint
            // timeout of 0 selects long-speech mode, so recognition goes on across pauses until it
            // is cancelled.
            params.put("pid", GlobalInfo.getLanguage(this));
            params.put("accept-audio-volume", false);
            params.put("vad.endpoint-timeout", 0);
        } catch (org.json.JSONException e) {
            // A JSON error is only logged; asr.start is still sent with whatever keys were set.
            e.printStackTrace();
        }
        asrManager.send("asr.start", params.toString(), null, 0, 0);

        // Resets the sentence buffers for the new session; the view keeps showing the old text
        // until the first partial result replaces it.
        resultBuilder = new StringBuilder();
        partialResult = "";
        recordingIcon.setVisibility(View.VISIBLE);
        recordAnim.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            case R.id.settings_button:
                // 跳转至识别设置
                startActivity(new Intent(this, RecogneSettingActivity.class));
                break;
            case R.id.start_button:
                // Below Android 6.0 the permission is granted at install, so recognition starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上版本 动态申请权限
                    checkRecordPermission();
                } else {
                    startRecognition();
                }
                break;
            case R.id.stop_button:
                // Stop cancels the engine but leaves it registered and the text on screen; the
                // next start releases this engine and creates a new one.
                if (asrManager != null) {
                    asrManager.send("asr.cancel", "", null, 0, 0);
                }
                recordAnim.stop();
                recordingIcon.setVisibility(View.GONE);
                break;
            case R.id.clear_button:
                // Clear empties the buffers and the view but does not stop a running session; the
                // next partial then shows only new speech.
                resultBuilder = new StringBuilder();
                partialResult = "";
                resultText.setText("");
                break;
            case R.id.save_button:
                saveRecord();
                break;
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // The icon and animation are also started in startRecognition; repeating that here is
        // harmless.
        if (name.equals("asr.ready")) {//识别开始
            // 引擎就绪，可以说话，一般在收到此事件后通过UI通知用户可以说话了
            Toast.makeText(RecLongActivity.this, "开始讲话", Toast.LENGTH_SHORT).show();
            recordAnim.start();
            recordingIcon.setVisibility(View.VISIBLE);
        } else if (name.equals("asr.finish")) {
            // 识别一句话结束事件
            if (!TextUtils.isEmpty(params)) {
                // Commits the last partial as a finished line. Example: partials "你好" and then
                // "你好世界", followed by finish, add "你好世界\n" to resultBuilder.
                resultBuilder.append(partialResult).append("\n");
            }
        } else if (name.equals("asr.partial")) {// 识别过程中事件
            try {
                if (!TextUtils.isEmpty(params)) {
                    // optString on an array value returns its JSON text. For example, ["今天 天气"]
                    // becomes 今天 天气 after the replacements, then 今天天气 with pid 1537; with pid
                    // 1737, "hello world" keeps its space.
                    JSONObject json = new JSONObject(params);
                    // The recognizer reports results as a JSON array string. Stripping brackets and
                    // quotes joins the candidates into one string. Spaces are stripped only for the
                    // Chinese languages; English (pid 1737) keeps them between its words.
                    partialResult = json.optString("results_recognition", "").replace("[", "").replace("]", "").replace("\"", "");
                    if (GlobalInfo.getLanguage(this) != 1737) {
                        partialResult = partialResult.replace(" ", "");
                    }
                    // Shows the committed lines plus the live sentence; for example, a builder of
                    // "你好世界\n" and a partial of "再见" displays two lines.
                    resultText.setText(resultBuilder + partialResult);
                }
            } catch (org.json.JSONException e) {
                // Malformed JSON is logged, and the display keeps its previous text.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting is read again on every resume, so returning from the settings screen updates
        // the label; any pid other than the four cases leaves the label unchanged.
        int pid = GlobalInfo.getLanguage(this);// 获取用户识别语言配置
        switch (pid) {
            case 1537://普通话
                languageText.setText("当前语言：普通话");
                break;
            case 1637://粤语
                languageText.setText("当前语言：粤语(暂不支持)");
                break;
            case 1737://英语
                languageText.setText("当前语言：英语");
                break;
            case 1837://四川
                languageText.setText("当前语言：四川话（暂不支持）");
                break;
        }
    }

}
