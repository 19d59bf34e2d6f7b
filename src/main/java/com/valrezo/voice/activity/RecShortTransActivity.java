/*
 * Records one short utterance, shows the recognized text as it arrives, and sends the finished
 * text to TransResultActivity for translation, while filling several ad containers on the same
 * screen. onCreate binds views, reads the translate direction from the launching intent and starts
 * the ad loads. Tapping rec checks the audio permission and then starts a speech session whose
 * callbacks arrive in onEvent. Each partial result overwrites partial and is shown after strTrans;
 * the finish event appends partial to strTrans and, when the error code is zero, calls startTrans,
 * which lets members through and checks the free count for everyone else. onDestroy releases the
 * speech engine and the two express ads held in fields.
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

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.valrezo.voice.MyApplication;
import com.valrezo.voice.R;
import com.valrezo.voice.Dialog.MessageDialog;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;
import com.valrezo.voice.util.AdUtils;
import com.valrezo.voice.tools.SystemUtil;
import com.valrezo.voice.tools.Tools;
import com.valrezo.voice.tools.AppPermissionUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for back and rec, and as the EventListener registered on each
 * speech engine it creates, so onEvent receives that engine's callbacks.
 */
public class RecShortTransActivity extends AppCompatActivity implements View.OnClickListener, EventListener {

    private ImageView back = null;
    /**
     * Translate direction set by getPreference: 0 means English to Chinese and 1 means Chinese to
     * English. It picks both the recognition PID and the language extras; any other value sets
     * neither.
     */
    private int mTransType = 0;
    private Button rec = null;
    /**
     * Current speech engine. It is replaced on each recording start and set to null in onDestroy
     * after being cancelled and unregistered.
     */
    private EventManager asr = null;
    /**
     * Holds text from finished sessions. A new builder replaces it at each start and after each
     * finish, so it holds at most the current session's final line.
     */
    private StringBuilder strTrans = new StringBuilder();
    /**
     * Latest partial recognition with brackets and quotes stripped. Each partial event overwrites
     * it rather than appending, and the finish event appends it to strTrans.
     */
    private String partial = "";
    private TextView tvVoiceTrans = null;
    private ImageView ivRotating = null;
    private AnimationDrawable animationDrawable = null;
    /**
     * Whichever permission dialog is showing now. The click handlers read this field at click
     * time, so after the denial dialog replaces it they dismiss that newer dialog.
     */
    private Dialog pDialog = null;

    private FrameLayout bannerContainer;
    private FrameLayout feedContainer;
    /**
     * Last banner ad picked in loadPangleBannerAd, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd bannerExpressAd;

    private TTAdNative mTTAdNative;
    private FrameLayout nativeContainer;

    /**
     * Last express ad picked in loadPangleExpressAd, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;
    // 腾讯优量汇广告容器
    private RelativeLayout gdtNativeAdContainer = null;
    // 腾讯优量汇原生广告
    private NativeExpressADView gdtNativeAd = null;
    // 华为Native广告容器
    private RelativeLayout huaweiNativeAdContainer = null;
    // 华为原生广告
    private NativeAd nativeAd;
    /**
     * Sends the collected text to TransResultActivity. Members always go through. Others go
     * through only while getTranslateCount is at least 1; otherwise they go to LoginActivity when
     * no user id is stored, or to MemberTreatmentActivity when one is. The count is only read
     * here.
     */
    private void startTrans(){
        if(GlobalInfo.isMember(RecShortTransActivity.this)){
            // Each ASCII and full-width bracket character (parentheses, angle, curly, square, 《》
            // and 【】) becomes one space, and other characters stay. For example "（你好）[ok]" becomes
            // " 你好  ok ", with the length unchanged at 8.
            String transContent = strTrans.toString().replace("（", " ")
                    .replace("）", " ").replace("(", " ")
                    .replace(")", " ").replace("《", " ")
                    .replace("》", " ").replace("<", " ")
                    .replace(">", " ").replace("{", " ")
                    .replace("}", " ").replace("【", " ")
                    .replace("】", " ").replace("[", " ")
                    .replace("]", " ");
            Log.i("RecShortTrans","length is "+transContent.length());
            Intent intent = new Intent(RecShortTransActivity.this, TransResultActivity.class);
            // Language codes follow mTransType: 0 sends en to zh and 1 sends zh to en. With any
            // other value the intent carries only the content extra.
            if (0 == mTransType) {
                intent.putExtra("HTML_FROM_LANGUAGE", "en");
                intent.putExtra("HTML_TO_LANGUAGE", "zh");
            } else if (1 == mTransType) {
                intent.putExtra("HTML_FROM_LANGUAGE", "zh");
                intent.putExtra("HTML_TO_LANGUAGE", "en");
            }
            intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", transContent);
            startActivity(intent);
        }else{
            // A count below 1 (zero or negative) blocks translation. The login check comes first,
            // so a user with no stored id is asked to log in rather than to become a member.
            if(GlobalInfo.getTranslateCount(RecShortTransActivity.this) < 1){
                if(TextUtils.isEmpty(GlobalInfo.getUserObjectId(RecShortTransActivity.this))){
                    Toast.makeText(RecShortTransActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RecShortTransActivity.this,LoginActivity.class));
                }else{
                    Toast.makeText(RecShortTransActivity.this,"免费翻译额度用光了，成为会员无限制额度！",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RecShortTransActivity.this,MemberTreatmentActivity.class));
                }
            }else{
                // Repeats the member branch's cleaning and intent, so any change to the cleaning
                // or the extras has to be made in both places.
                String transContent = strTrans.toString().replace("（", " ")
                        .replace("）", " ").replace("(", " ")
                        .replace(")", " ").replace("《", " ")
                        .replace("》", " ").replace("<", " ")
                        .replace(">", " ").replace("{", " ")
                        .replace("}", " ").replace("【", " ")
                        .replace("】", " ").replace("[", " ")
                        .replace("]", " ");
                Log.i("RecShortTrans","length is "+transContent.length());
                Intent intent = new Intent(RecShortTransActivity.this, TransResultActivity.class);
                if (0 == mTransType) {
                    intent.putExtra("HTML_FROM_LANGUAGE", "en");
                    intent.putExtra("HTML_TO_LANGUAGE", "zh");
                } else if (1 == mTransType) {
                    intent.putExtra("HTML_FROM_LANGUAGE", "zh");
                    intent.putExtra("HTML_TO_LANGUAGE", "en");
                }
                intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", transContent);
                startActivity(intent);
            }
        }
    }

    /**
     * Reads the direction and sets the title to match. It must run after setContentView because it
     * looks up the title view.
     */
    private void getPreference() {
        // Without extras, mTransType keeps its default 0 and the title stays as the layout sets
        // it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The default 0 applies when the key is absent, which selects English to Chinese.
            mTransType = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_VOICE_TRANSLATE_TYPE", 0);
            TextView textView = findViewById(R.id.tv_voice_translate);
            if (0 == mTransType) {
                textView.setText("短语音翻译（英->中）");
            } else if (1 == mTransType) {
                textView.setText("短语音翻译（中->英）");
            }
        }
    }

    /**
     * Binds views and listeners, hides the spinner until a session starts, and creates the
     * native-ad factory. startRecogition, onEvent and the ad loaders all use the fields set here.
     */
    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        rec = findViewById(R.id.rec);
        rec.setOnClickListener(this);
        tvVoiceTrans = findViewById(R.id.tv_voice_trans);
        ivRotating = findViewById(R.id.iv_rotating);
        ivRotating.setVisibility(View.GONE);
        // The cast expects the rotating image's background to be an AnimationDrawable; any other
        // background type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ivRotating.getBackground();

        bannerContainer = findViewById(R.id.adContainer);
        feedContainer = findViewById(R.id.adContainerFeed);
        nativeContainer = findViewById(R.id.express_container);
        // Created here so both express-ad load methods can use it; onCreate calls initView before
        // them.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        gdtNativeAdContainer = findViewById(R.id.gdt_native_ad_container);
        huaweiNativeAdContainer = findViewById(R.id.hauwei_native_ad_container);
    }

    // 加载优量汇广告
    private void loadGdtNativeAd() {
        // Requests a full-width ad with automatic height. The listener renders a chosen ad when
        // the load completes and adds it to the screen only after rendering succeeds.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(RecShortTransActivity.this,
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_NATIVE_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        // 广告加载失败，error包含了错误码和错误信息
                        Log.e("RecShortTrans", "onNoAD，" + "error code: " + error.getErrorCode() + "，error msg: " + error.getErrorMsg());
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        // 广告加载成功的回调，随机取一条广告渲染
                        if (ads != null && ads.size() > 0) {
                            // Only one ad is kept in gdtNativeAd, so the previous one is destroyed
                            // before the field is replaced.
                            if (gdtNativeAd != null) {
                                gdtNativeAd.destroy();
                            }
                            // nextInt(size) returns 0 to size-1. With the single ad requested by
                            // loadAD(1), size is 1 and index 0 is taken.
                            gdtNativeAd = ads.get(new Random().nextInt(ads.size()));
                            gdtNativeAd.render();
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        // 广告渲染成功的回调，可以展示广告了
                        if (gdtNativeAdContainer != null) {
                            // Adds the ad held in gdtNativeAd rather than the adView argument; the
                            // two match when the render was started by onADLoaded above.
                            gdtNativeAdContainer.removeAllViews();
                            if (gdtNativeAd != null) {
                                gdtNativeAdContainer.addView(gdtNativeAd);
                                // The logo appears only after a successful render, and onADClosed
                                // hides it again.
                                findViewById(R.id.gdt_ad_logo).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        // 广告渲染失败的回调

                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        // 广告展示的回调

                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        // 广告被点击的回调

                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        // 广告被用户关闭的回调
                        findViewById(R.id.gdt_ad_logo).setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        // 广告点击离开应用的回调
                    }
                });
        // 配置视频播放选项
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // 调用loadAD方法开始拉取广告
        nativeExpressAD.loadAD(1); // 返回一条广告
    }

    // 加载华为原生广告
    private void loadHuaweiNativeAd() {
        // Video ads start muted; the configuration also asks for multiple images and places the
        // ad-choices mark at the bottom right.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true)
                .build();

        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)    //设置广告标识（AdChoices）展示的位置
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();
        // The loaded listener builds and shows the ad view. Load failures are only logged with
        // their error code.
        NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder(this, "YOUR_HUAWEI_NATIVE_AD_ID")
                .setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Call this method when an ad is successfully loaded.
                        if (RecShortTransActivity.this.nativeAd != null) {
                            RecShortTransActivity.this.nativeAd.destroy();
                        }
                        RecShortTransActivity.this.nativeAd = nativeAd;
                        // If AdUtils.createNativeAdView returns null, the container is left
                        // untouched and no close control is shown.
                        View nativeView = AdUtils.createNativeAdView(nativeAd, huaweiNativeAdContainer);
                        if (nativeView != null) {
                            // Disliking clears the container, with the same visible result as
                            // tapping the close text set up below.
                            nativeAd.setDislikeAdListener(new DislikeAdListener() {
                                @Override
                                public void onAdDisliked() {
                                    if (huaweiNativeAdContainer != null) {
                                        huaweiNativeAdContainer.removeAllViews();
                                    }
                                }
                            });
                            if (huaweiNativeAdContainer != null) {
                                huaweiNativeAdContainer.removeAllViews();
                                huaweiNativeAdContainer.addView(nativeView);
                                TextView tvClose = findViewById(R.id.tv_close);
                                tvClose.setVisibility(View.VISIBLE);
                                // The close text both empties the container and hides itself.
                                tvClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        huaweiNativeAdContainer.removeAllViews();
                                        tvClose.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        // Call this method when an ad fails to be loaded.
                        Log.e("RecShortTrans", "onAdFailed:" + errorCode);
                    }
                })
                .setNativeAdOptions(adConfiguration)
                .build();
        // Uses default ad parameters; the result arrives later in the listeners above.
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    // 加载快手信息流广告
    private void loadKsFeedNativeAd() {
        // Cleared before the request, so an earlier feed ad is gone even when this load fails or
        // returns nothing.
        feedContainer.removeAllViews();
        // Asks for one ad; onFeedAdLoad uses only the first entry of the list.
        final KsScene scene = new KsScene.Builder(0L /* Kuaishou position id */).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // Load errors are only logged; the container stays empty from the clear above.
                Log.e("RecShortTrans", "onError：" + i + "，" + s);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty list leaves the container empty, the same as an error.
                if (list == null || list.isEmpty()) {
                    return;
                }
                KsFeedAd feedAd = list.get(0);
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        // The logo appears only once the ad has actually shown; onDislikeClicked
                        // hides it along with the ad.
                        findViewById(R.id.ks_ad_logo).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDislikeClicked() {
                        feedContainer.removeAllViews();
                        findViewById(R.id.ks_ad_logo).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });
                // The feed view is added after the listener is set, so the show and dislike
                // callbacks are in place before it can appear.
                feedContainer.addView(feedAd.getFeedView(RecShortTransActivity.this));
            }

        });
    }

    // 加载穿山甲横幅广告
    private void loadPangleBannerAd() {
        // The container is emptied first, as in the feed load, and onError empties it again.
        bannerContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        // Requests one express banner 640 wide. The chosen ad is rendered in this callback and
        // attached only in onRenderSuccess.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("RecShortTrans", "load error : " + code + ", " + message);
                // Keeps the banner area empty after a failed load.
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Picks a random index from 0 to size-1; with setAdCount(1), a one-ad list gives
                // index 0.
                int adIndex = new Random().nextInt(ads.size());
                bannerExpressAd = ads.get(adIndex);
                bannerExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("RecShortTrans", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("RecShortTrans", "广告展示");
                        findViewById(R.id.cj_ad_logo).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Replaces anything already in the container with the rendered view, so
                        // repeated renders never stack.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });
                //dislike设置
                bannerExpressAd.setDislikeCallback(RecShortTransActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason removes the banner and hides its logo.
                        bannerContainer.removeAllViews();
                        findViewById(R.id.cj_ad_logo).setVisibility(View.GONE);
                    }
                    @Override
                    public void onCancel() {
                        Log.i("RecShortTrans", "点击取消");
                    }
                });
                // 下载类广告
                if (bannerExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // A download listener is set only for download-type ads, and its callbacks
                    // only log.
                    bannerExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecShortTrans", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecShortTrans", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("RecShortTrans", "安装完成，点击图片打开");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("RecShortTrans", "点击安装");
                        }

                        @Override
                        public void onIdle() {
                            Log.i("RecShortTrans", "点击开始下载");
                        }
                    });
                }
                // render is called last, after the interaction, dislike and download listeners are
                // attached, so onRenderSuccess finds them in place.
                bannerExpressAd.render();
            }
        });
    }

    // 加载穿山甲原生模板广告
    private void loadPangleExpressAd() {
        // Follows the same flow as the banner load, but fills nativeContainer through
        // loadNativeExpressAd and holds the chosen ad in mTTAd.
        nativeContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_NATIVE_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("RecShortTrans", "load error : " + code + ", " + message);
                nativeContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                int adIndex = new Random().nextInt(ads.size()) ;
                mTTAd = ads.get(adIndex);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i("RecShortTrans", "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i("RecShortTrans", "广告展示");
                        findViewById(R.id.Native_cj_ad_logo).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("RecShortTrans", "渲染成功");
                        // Clears the container before adding, so it shows one rendered view.
                        nativeContainer.removeAllViews();
                        nativeContainer.addView(view);
                    }
                });
                //dislike设置
                mTTAd.setDislikeCallback(RecShortTransActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // A dislike removes the ad view and hides its logo.
                        nativeContainer.removeAllViews();
                        findViewById(R.id.Native_cj_ad_logo).setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("RecShortTrans", "点击取消");
                    }
                });
                // 下载类广告
                if (mTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mTTAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecShortTrans", "下载中，点击暂停");

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecShortTrans", "下载暂停，点击继续");

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.i("RecShortTrans", "下载失败，点击重新下载");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.i("RecShortTrans", "安装完成，点击图片打开");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.i("RecShortTrans", "点击安装");

                        }

                        @Override
                        public void onIdle() {
                            Log.i("RecShortTrans", "点击开始下载");
                        }
                    });
                }
                // Rendering starts only after every listener above is set.
                mTTAd.render();
            }
        });
    }

    /**
     * Called only on API 23 and above, where checkSelfPermission exists; onClick takes the direct
     * path on older versions.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission() {
        // Only RECORD_AUDIO is checked, so the list holds zero or one entry.
        List<String> permissions = new ArrayList<>();
        // 录音权限
        int recordAudioPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // When the permission is already granted, recognition starts without any dialog.
        if (permissions.size() == 0) {
            //说明权限都已经通过，可以开始识别
            startRecogition();
        } else {
            //先弹出说明对话框，确认后再请求权限
            pDialog = MessageDialog.show(this,
                    "权限申请：\n【1】使用语音识别翻译功能，需要使用您的录音权限用于语音识别文字。\n",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first handler only closes the explanation and makes no
                            // permission request.
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                        }
                    }, R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming closes the explanation and only then starts the system
                            // request. Its outcome either calls startRecogition or shows the
                            // denial dialog.
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            String permissions[] = {Manifest.permission.RECORD_AUDIO};
                            // AppPermissionUtil reports back through this listener; only a grant
                            // starts recognition.
                            AppPermissionUtil.requestPermissions(RecShortTransActivity.this, permissions, new AppPermissionUtil.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    startRecogition();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Log.e("RecShortTrans", "没有授权，或者有一个权限没有授权");
                                    // The denial dialog replaces pDialog. Its confirm handler
                                    // opens the app settings screen, and after granting there the
                                    // user has to tap rec again.
                                    pDialog = MessageDialog.show(RecShortTransActivity.this, "很抱歉，使用该功能需要您的录音权限，请到应用信息-权限，开启对应权限",
                                            new View.OnClickListener(
                                            ) {
                                                @Override
                                                public void onClick(View v) {
                                                    if (pDialog != null) {
                                                        pDialog.dismiss();
                                                    }
                                                }
                                            }, R.string.cancel, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (pDialog != null) {
                                                        pDialog.dismiss();
                                                    }
                                                    AdUtils.openAppSettings(RecShortTransActivity.this);
                                                }
                                            }, R.string.confirm);
                                }
                            });
                        }
                    }, R.string.confirm);
        }
    }

    /**
     * Every call creates a new EventManager and registers this activity on it. The previous asr is
     * cancelled and unregistered first, as in onDestroy, so tapping record again while a session
     * is running leaves no old engine alive.
     */
    private void startRecogition() {
        if (asr != null) {
            asr.send(SpeechConstant.ASR_CANCEL, null, null, 0, 0);
            asr.unregisterListener(this);
        }
        // 初始化EventManager对象
        asr = EventManagerFactory.create(this, "asr");
        // 注册自己的输出事件类
        asr.registerListener(this); //  EventListener 中 onEvent方法;
        // Builds the start parameters. A JSONException only prints its trace, and the start call
        // still sends whatever values were already put.
        final JSONObject json = new JSONObject();
        try {
            // The PID follows mTransType; for any value other than 0 or 1, no PID is put.
            if (0 == mTransType) {
                json.put(SpeechConstant.PID, 1737);
            } else if (1 == mTransType) {
                json.put(SpeechConstant.PID, 1537);
            }
            json.put(SpeechConstant.ACCEPT_AUDIO_VOLUME, false);
            json.put(SpeechConstant.VAD_ENDPOINT_TIMEOUT, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        asr.send(SpeechConstant.ASR_START, json.toString(), null, 0, 0);
        // Clears text from any earlier session, so this session's display and result start empty.
        strTrans = new StringBuilder();
        partial = "";
        // The spinner shows right away and is shown again on the ready event; the finish event
        // hides it.
        ivRotating.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    @Override
    public void onClick(View view) {
        // Only back and rec are handled; clicks from other ids have no effect.
        switch (view.getId()) {
            case R.id.back:
                RecShortTransActivity.this.finish();
                break;
            case R.id.rec:
                // Runtime permission checks exist only from API 23 (M), so older versions start
                // recognition directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //版本不低于23就申请权限
                    requestPermission();
                } else {
                    startRecogition();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recshorttrans);
        // initView runs first because getPreference and the ad loaders use the views and
        // mTTAdNative it sets up.
        initView();
        getPreference();

        // Upper-casing makes the brand match regardless of case; for example "Honor" becomes
        // "HONOR".
        String brand = SystemUtil.getDeviceBrand().toUpperCase();
        // On these brands, non-members get the NativeAdLoader ad and a NativeExpressAD ad whatever
        // Tools.isShowAd returns.
        if ((brand.contains("HUAWEI") || brand.contains("HONOR")) && !GlobalInfo.isMember(MyApplication.getContext())) {
            loadHuaweiNativeAd();
            loadGdtNativeAd();
        }

        // Separately from the brand check, all four loads run when Tools.isShowAd returns true.
        if (Tools.isShowAd()) {
            loadPangleBannerAd();
            loadKsFeedNativeAd();
            loadPangleExpressAd();
            loadGdtNativeAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and unregistering stop any further events from reaching this activity after
        // it is destroyed; the null assignment drops the engine.
        if (asr != null) {
            asr.send(SpeechConstant.ASR_CANCEL, null, null, 0, 0);
            asr.unregisterListener(this);
            asr = null;
        }
        // Stops the spinner in case the activity closes during a session.
        animationDrawable.stop();
        // Only the two express ads held in fields are destroyed here.
        if (bannerExpressAd != null) {
            bannerExpressAd.destroy();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        // This only asks the runtime to collect garbage; collection is not guaranteed.
        System.gc();
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Events are matched by name, and any other event is ignored.
        if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_READY)) {
            // 引擎准备就绪，可以开始说话
            Toast.makeText(this, "开始讲话", Toast.LENGTH_SHORT).show();
            animationDrawable.start();
            ivRotating.setVisibility(View.VISIBLE);
        } else if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_FINISH)) {
            // The params carry the session's error code, 0 when speech was recognized. Only then
            // is the text translated; an error (no speech, network) is told to the user instead.
            int error = -1;
            // With null or empty params, error stays -1, so the session counts as failed and
            // partial is not added to strTrans.
            if (!TextUtils.isEmpty(params)) {
                try {
                    // A missing error key also gives -1, and malformed JSON leaves -1 because the
                    // assignment never runs.
                    error = new JSONObject(params).optInt("error", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The last partial becomes the final text line; for example "hello world" makes
                // strTrans "hello world\n".
                strTrans.append(partial).append("\n");
            }
            animationDrawable.stop();
            ivRotating.setVisibility(View.GONE);
            // startTrans reads strTrans here, before the reset below, and copies it into the
            // intent as a string.
            if (error == 0) {
                startTrans();
            } else {
                Toast.makeText(this, "识别失败，请重试", Toast.LENGTH_SHORT).show();
            }

            // Resets after every finish, success or not, so the next session starts empty and the
            // label is cleared.
            strTrans = new StringBuilder();
            partial = "";
            tvVoiceTrans.setText("");
        } else if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL)) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // org.json returns an array value as its JSON text, such as ["hello world"],
                    // which the next line strips to hello world; several candidates such as
                    // ["a","b"] become a,b.
                    partial = jsonObject.optString("results_recognition", "");
                    partial = partial.replace("[", "").replace("]", "").replace("\"", "");
                    // Shows the finished text followed by the current partial. Because
                    // startRecogition resets strTrans, it is empty during a session and the label
                    // shows just the partial.
                    tvVoiceTrans.setText(strTrans + partial);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
