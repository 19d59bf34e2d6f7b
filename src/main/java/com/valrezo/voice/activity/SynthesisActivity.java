/*
 * Lets the user type text and hear it spoken by the com.baidu.tts engine in online mode, and fills
 * the screen's ad slots from the com.qq.e and com.bytedance ad SDKs. onCreate wires the views,
 * then initData posts a message; its handler builds the engine on a worker thread, and the
 * synthesis button, onStop and onDestroy use it only once mSpeechSynthesizer is non-null. The ads
 * are chosen by a random draw, and each network reports through listener callbacks that put the
 * chosen view into its container. onDestroy releases the engine and the ad views held in fields.
 */
package com.valrezo.voice.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own listener for clicks, synthesis events and both com.qq.e ad interfaces,
 * so each SDK is handed this; the banner and native template callbacks share names such as
 * onADClicked and differ only in taking a NativeExpressADView parameter.
 */
public class SynthesisActivity extends AppCompatActivity implements View.OnClickListener, SpeechSynthesizerListener,
        UnifiedBannerADListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Using log tag
     */
    private static final String TAG = "SynthesisActivity";
    /**
     * 页面backImageView，点击可返回上层页面
     */
    private ImageView mBackImageView = null;
    /**
     * 待合成文本的EditText
     */
    private EditText mInputEditText = null;
    /**
     * 合成button，点击可实现合成与播放功能
     */
    private Button mSynthesisButton = null;
    /**
     * textView，点击进入参数配置界面
     */
    private TextView mSettingTextView = null;

    /**
     * 合成引擎
     */
    private volatile SpeechSynthesizer mSpeechSynthesizer = null;

    /**
     * MyHandler
     */
    private MyHandler mMyHandler = null;

    /**
     * 加载广告的容器
     */
    private ViewGroup mBannerContainer = null;
    //广告banner对象
    private UnifiedBannerView mUnifiedBannerView = null;
    /**
     * Holds the rendered com.qq.e native template ad; onRenderSuccess empties it before adding the
     * chosen view, so after a render it holds just that one view.
     */
    private RelativeLayout mMainBannerLayout = null;

    //原生模板广告
    private NativeExpressAD mNativeExpressAD = null;
    /**
     * Views from the latest native template load; onADLoaded replaces the list as a whole, and
     * getAdView keeps one entry and destroys the rest.
     */
    private List<NativeExpressADView> mNativeExpressADViewLists = new ArrayList<>();
    /**
     * The single native template view picked for display; it is what onRenderSuccess adds, and it
     * is destroyed when a new one is picked and in onDestroy.
     */
    private NativeExpressADView mNativeExpressADView = null;

    //头条广告
    private TTAdNative mTTAdNative;
    /**
     * Receives the rendered toutiao banner view; a load error and a chosen dislike reason empty
     * it.
     */
    private FrameLayout mTTBannerContainer;
    /**
     * Receives the rendered toutiao native view; it is emptied before each load, on a load error
     * and on a chosen dislike reason.
     */
    private FrameLayout mTTNativeContainer;
    /**
     * The toutiao banner picked from the last load, kept in a field so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTBannerAd;
    /**
     * The toutiao native ad picked from the last load, kept for the same onDestroy cleanup.
     */
    private TTNativeExpressAd mTTNativeAd;


    /**
     * Views must exist before initData, which writes into mInputEditText and posts the engine
     * creation that runs later on the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthesis);

        initView();
        initData();

        // When Tools.isShowAd is false, none of the four ad loading paths runs and the ad
        // containers stay as laid out.
        if (Tools.isShowAd()) {
            Random randomAd = new Random();
            // nextInt(5) gives 0 to 4; only i == 1, one draw in five, loads the com.qq.e banner
            // with the toutiao native ad, while 0, 2, 3 or 4 load the toutiao banner with the
            // com.qq.e native template, so each branch fills one banner slot and one native slot.
            int i = randomAd.nextInt(5);
            if (i == 1) {
                getBanner().loadAD();
                addTTNativeAd();
            } else {
                addTTBannerAd();//头条banner广告
                addNativeAd();
            }
        }
    }

    /**
     * Looks up each view from activity_synthesis and makes this the click listener for back,
     * synthesis and settings. It also creates the toutiao ad loader used by both toutiao load
     * paths, so it has to run before any ad is requested.
     */
    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mInputEditText = findViewById(R.id.input_text_edittext);

        mSynthesisButton = findViewById(R.id.synthesis_button);
        mSynthesisButton.setOnClickListener(this);

        mSettingTextView = findViewById(R.id.setting_tv);
        mSettingTextView.setOnClickListener(this);

        mBannerContainer = (ViewGroup) this.findViewById(R.id.adcontent);

        mTTBannerContainer = (FrameLayout) findViewById(R.id.tt_banner_container);

        mMainBannerLayout = findViewById(R.id.main_banner_layout);

        mTTNativeContainer = (FrameLayout) findViewById(R.id.tt_native_container);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void initData() {
        // Engine creation is posted as a message with arg1 set to 1000 instead of being done
        // inline; MyHandler reacts only to 1000, so onCreate finishes before the worker thread is
        // even started.
        mMyHandler = new MyHandler();
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);

        // Text passed by the launching intent under the PREFERENCES_GLOBAL_PIC_SYNTHESIS key
        // prefills the input; a missing key gives an empty string, which gotoSynthesis later
        // replaces with a spoken prompt. With no extras the field keeps its layout text.
        if (null != getIntent() && null != getIntent().getExtras()) {
            Bundle bundle = getIntent().getExtras();
            String text = bundle.getString("PREFERENCES_GLOBAL_PIC_SYNTHESIS", "");
            mInputEditText.setText(text);
        }
    }

    /**
     * Dispatches by view id: back finishes this screen, the settings label opens SettingActivity,
     * and the synthesis button speaks; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.setting_tv:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.synthesis_button:
                gotoSynthesis();
                break;
            default:
                break;
        }
    }

    /**
     * Returns early with a wait toast while the engine field is still null, so speak is never
     * reached before the worker thread has published the engine.
     */
    private void gotoSynthesis() {
        if (null == mSpeechSynthesizer) {
            Toast.makeText(this, "语音合成引擎正在初始化，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The voice settings are read again at each synthesis, so changes made in SettingActivity
        // apply when the user comes back to this screen.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, GlobalInfo.getSpeaker(this));
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, GlobalInfo.getSpeakerVolume(this));
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, GlobalInfo.getSpeakerSpeed(this));
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, GlobalInfo.getSpeakerPitch(this));
        // Empty input, including a field that initData left blank, is not passed to speak; a fixed
        // prompt asking for input is spoken instead, so every tap after the engine exists calls
        // speak with some text.
        String input = mInputEditText.getText().toString();
        if (TextUtils.isEmpty(input)) {
            mSpeechSynthesizer.speak("你好，请输入您要说的话");
        } else {
            mSpeechSynthesizer.speak(input);
        }
    }

    /**
     * The synthesis and playback callbacks only log, so nothing on screen changes as synthesis and
     * playback go on.
     */
    @Override
    public void onSynthesizeStart(String s) {
        Log.i(TAG, "onSynthesizeStart():: s is " + s);
    }

    /**
     * The audio bytes and the int argument are not used here; only the string argument is logged.
     */
    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        Log.i(TAG, "onSynthesizeDataArrived():: s is " + s);
    }

    @Override
    public void onSynthesizeFinish(String s) {
        Log.i(TAG, "onSynthesizeFinish():: s is " + s);
    }

    @Override
    public void onSpeechStart(String s) {
        Log.i(TAG, "onSpeechStart():: s is " + s);
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
        Log.i(TAG, "onSpeechProgressChanged():: s is " + s + ", i is " + i);
    }

    @Override
    public void onSpeechFinish(String s) {
        Log.i(TAG, "onSpeechFinish():: s is " + s);
    }

    /**
     * A failure is logged with the error's code and description, and LoggerProxy.printable(true)
     * is then switched on; the user gets no on-screen message.
     */
    @Override
    public void onError(String s, SpeechError speechError) {
        Log.e(TAG, "onError():: s is " + s);
        Log.e(TAG, "onError():: code is " + speechError.code + ", " + speechError.description);
        LoggerProxy.printable(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping on onStop halts playback when the screen is no longer visible. A non-zero
        // return code is shown to the user as a toast. Before the engine exists nothing plays.
        if (null == mSpeechSynthesizer) {
            return;
        }
        int result = mSpeechSynthesizer.stop();
        if (result != 0) {
            Toast.makeText(this, "Error is " + result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the main thread in initData, so its messages are handled there. It switches on
     * arg1 rather than what, and any other arg1 value is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // 注意该方法需要放到子线程进行创建
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The engine is created and set up on a worker thread started from
                            // the handler. The volatile mSpeechSynthesizer gets it only after
                            // initTts; until then the main thread sees null, and a tap on the
                            // synthesis button, onStop and onDestroy leave the engine alone.
                            SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
                            // If getInstance gives null, nothing is set up and the field stays
                            // null, so the button keeps showing its wait toast.
                            if (null != synthesizer) {
                                // 设置Context
                                synthesizer.setContext(SynthesisActivity.this);
                                // 必填: 设置ISpeechSynthesizerListener,开发者需要在此Listener的回调方法中处理合成事件回调
                                synthesizer.setSpeechSynthesizerListener(SynthesisActivity.this);
                                // 设置在线合成的AppID，ApiKey，SecretKey
                                synthesizer.setAppId("YOUR_APP_ID");
                                // auth is called with the same TtsMode.ONLINE that initTts uses
                                // later, after the app id and the key pair have been set on the
                                // engine.
                                synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
                                synthesizer.auth(TtsMode.ONLINE);

                                // 设置发音人
                                synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,
                                        GlobalInfo.getSpeaker(SynthesisActivity.this));
                                // 设置合成的音量
                                synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME,
                                        GlobalInfo.getSpeakerVolume(SynthesisActivity.this));
                                // 设置合成的语速
                                synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED,
                                        GlobalInfo.getSpeakerSpeed(SynthesisActivity.this));
                                // 设置合成的语调
                                synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH,
                                        GlobalInfo.getSpeakerPitch(SynthesisActivity.this));
                                // initTts comes last so that the context, listener, credentials,
                                // auth mode and all four voice parameters are already in place
                                // when the engine starts. gotoSynthesis sets the voice
                                // parameters again before each speak.
                                synthesizer.initTts(TtsMode.ONLINE);
                                mSpeechSynthesizer = synthesizer;
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An earlier banner is removed from the container and destroyed before a new one is made, so
     * repeated calls leave one banner in mBannerContainer. The new view is added at once with
     * screen-width params; the caller then starts loading with loadAD, and the results come to the
     * banner callbacks below.
     */
    private UnifiedBannerView getBanner() {
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID",
                "YOUR_GDT_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /**
     * banner宽高比为6.4:1，宽度为屏幕宽度
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Reads the display size in pixels and derives the height from the 6.4:1 ratio; a 1080 px
        // wide screen gives 1080 / 6.4 = 168.75, rounded to 169 px.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    // 广点通广告实现

    @Override
    public void onADReceive() {
        // The com.qq.e banner callbacks only log; the banner view was placed in its container by
        // getBanner before loading began.
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onNoAD(AdError adError) {
        // Logs the error code and message; the banner view stays in mBannerContainer even though
        // no ad arrived.
        Log.e(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    //原生广告模板

    private void addNativeAd() {
        // Builds the com.qq.e native template loader with a full-width, auto-height size; the
        // video option lets video autoplay only on Wi-Fi. The ads come back in onADLoaded.
        mNativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", this);
        //视频初始化为静音状态
        mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true).build());
        // Three ads are requested, and getAdView later shows just one of them.
        mNativeExpressAD.loadAD(3);
    }

    /**
     * 设置广告的大小，宽度为全宽，高度自适应
     *
     * @return ADSize
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Replaces the kept list with the delivered views and lets getAdView choose; an empty list
     * leaves nothing to show.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        mNativeExpressADViewLists = list;
        getAdView();
    }

    /**
     * Destroys any previously chosen view, then picks one uniformly at random and renders it; with
     * three views nextInt(3) gives 0, 1 or 2. Every view not picked is destroyed right away. A
     * null or empty list changes nothing. The render outcome arrives in onRenderSuccess or
     * onRenderFail.
     */
    private void getAdView() {
        if (mNativeExpressADViewLists != null && mNativeExpressADViewLists.size() > 0) {
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
            }
            Random random = new Random();
            int i = random.nextInt(mNativeExpressADViewLists.size());
            mNativeExpressADView = mNativeExpressADViewLists.get(i);
            mNativeExpressADView.render();
            // The views not picked are never shown, so they are destroyed now.
            for (NativeExpressADView adView : mNativeExpressADViewLists) {
                if (adView != mNativeExpressADView) {
                    adView.destroy();
                }
            }
        }
    }

    /**
     * A failed render leaves mMainBannerLayout as it was.
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Adds the field mNativeExpressADView, not the parameter, after emptying the layout, so only
     * the view picked in getAdView is shown.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        if (mMainBannerLayout != null) {
            mMainBannerLayout.removeAllViews();
            if (mNativeExpressADView != null) {
                mMainBannerLayout.addView(mNativeExpressADView);
            }
        }
    }

    /**
     * The per-view native template callbacks do nothing.
     */
    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The engine is released first, and the field is nulled so later null checks skip it; a
     * non-zero release code is shown as a toast, as in onStop. mBannerContainer is emptied before
     * its banner is destroyed, and each ad view held in a field is destroyed if set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSpeechSynthesizer) {
            int result = mSpeechSynthesizer.release();
            if (result != 0) {
                Toast.makeText(this, "Error is " + result, Toast.LENGTH_SHORT).show();
            }
            mSpeechSynthesizer = null;
        }
        if (mBannerContainer != null) {
            //该方法会将所有子views移除
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
        if (mTTNativeAd != null) {
            mTTNativeAd.destroy();
        }
        System.gc();
    }

    //头条banner广告
    private void addTTBannerAd() {

        // Builds a request for two express banners with accepted size 640 by 0 and starts the load
        // from a new thread. The error handler empties the banner container through runOnUiThread,
        // so that view change runs on the main thread whatever thread reports the error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1.创建AdSlot对象
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_TT_BANNER_CODE_ID") //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(2) //请求广告数量
                        .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size
                        .setImageAcceptedSize(640, 320)
                        .build();
                //2.调用loadBannerExpressAd加载广告
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "load error : " + i + ", " + s);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTTBannerContainer.removeAllViews();
                            }
                        });
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        //随机选取一条广告渲染
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // With the two ads requested, nextInt(2) picks index 0 or 1; only that ad
                        // gets listeners and is rendered, and the other is not kept.
                        Random random = new Random();
                        int i = random.nextInt(ads.size());
                        mTTBannerAd = ads.get(i);
                        bindBannerAdListener(mTTBannerAd);
                        mTTBannerAd.render();
                    }
                });
            }
        }).start();

    }

    /**
     * Runs before render() in the load callback, so the render, dislike and download callbacks are
     * in place when rendering starts.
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
                //将返回的view添加到容器中
                mTTBannerContainer.removeAllViews();
                // mBannerContainer, the com.qq.e banner slot, is emptied too, so a toutiao banner
                // that renders takes the place of whatever banner was showing there.
                mBannerContainer.removeAllViews();
                mTTBannerContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeBannerAd(ad, false);
        //可选，下载类广告的下载监听设置
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Download listeners are attached only to ads whose interaction type is download;
            // other ads leave here with only the render and dislike callbacks set.
            return;
        }
        // The banner's download listener only logs state changes; the active-download progress is
        // not logged.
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
     * Choosing a dislike reason empties the toutiao banner container; cancel only logs, and
     * showing the dialog does nothing.
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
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

    //头条原生模板广告
    private void addTTNativeAd() {
        // Empties the native container and then requests two express native ads on the calling
        // thread, unlike the banner path's new thread; one is picked at random in the load
        // callback and rendered.
        mTTNativeContainer.removeAllViews();
        //1.创建AdSlot对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_NATIVE_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(2) //请求广告数量
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();
        //2.调用loadNativeExpressAd加载广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A load error logs the code and message and empties the native container directly.
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "load error : " + i + ", " + s);
                mTTNativeContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                //随机选取一条广告渲染
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Same random pick as the banner path; the chosen ad is kept in mTTNativeAd so
                // onDestroy can destroy it.
                Random random = new Random();
                int i = random.nextInt(ads.size());
                mTTNativeAd = ads.get(i);
                bindAdListener(mTTNativeAd);
                mTTNativeAd.render();
            }
        });
    }

    /**
     * Works like bindBannerAdListener for the native slot, but a successful render empties and
     * fills only mTTNativeContainer, and the active-download callback logs too.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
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
                //将返回的view添加到容器中
                mTTNativeContainer.removeAllViews();
                mTTNativeContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        //可选，下载类广告的下载监听设置
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads that are not download ads stop here, without a download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载中，点击暂停");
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
     * A chosen dislike reason empties the native container; cancel only logs, and showing the
     * dialog does nothing.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                mTTNativeContainer.removeAllViews();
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

}
