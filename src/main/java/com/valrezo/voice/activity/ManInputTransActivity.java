/*
 * Gathers text to translate, plus a source and target language picked from two spinners, then
 * opens TransResultActivity with them, unless a membership and free-count check sends the user to
 * LoginActivity or MemberTreatmentActivity. onCreate builds the views through initViews and then
 * starts ad loads that depend on device brand, membership and Tools.isShowAd(). Each ad loader
 * clears its own container, requests ads asynchronously and adds the ad view to that container
 * from a later callback. The spinner listeners and onClick share fromLanguage and toLanguage.
 * onDestroy releases the two ByteDance express ads kept in fields.
 */
package com.valrezo.voice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;
import com.valrezo.voice.util.AdUtils;
import com.valrezo.voice.tools.SystemUtil;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for both the back icon and the translate button, and onClick tells
 * them apart by view id.
 */
public class ManInputTransActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backView = null;

    private Spinner fromSpinner = null;
    private Spinner toSpinner = null;
    /**
     * Short language codes from getLanguageCode, written by the spinner listeners; while both
     * still hold their initial empty string they are equal, so onClick refuses to translate.
     */
    private String fromLanguage = "";
    private String toLanguage = "";

    /**
     * The raw text read from inputEdit on the latest translate click; the brackets are stripped
     * from a local copy, not from this field.
     */
    private String inputContent = "";
    private EditText inputEdit = null;
    private Button translateButton = null;
    private FrameLayout bannerContainer;
    private FrameLayout feedContainer;
    private FrameLayout expressContainer;
    /**
     * Created in initViews; loadBannerAd and loadExpressAd call it without a null check, so they
     * must run after initViews.
     */
    private TTAdNative ttAdNative;
    /**
     * Kept in fields only so onDestroy can call destroy on them; each load replaces the previous
     * reference.
     */
    private TTNativeExpressAd bannerAd;
    private TTNativeExpressAd expressAd;
    private RelativeLayout gdtContainer = null;
    /**
     * The GDT view picked in onADLoaded; onRenderSuccess adds this field, not its own argument, to
     * gdtContainer.
     */
    private NativeExpressADView gdtAdView = null;
    private RelativeLayout huaweiContainer = null;
    /**
     * The Huawei ad currently shown; a newly loaded ad destroys the one held here before taking
     * its place.
     */
    private NativeAd huaweiNativeAd;



    /**
     * Binds every view and listener that onClick and the ad loaders later use, so onCreate must
     * call it before them.
     */
    private void initViews() {
        backView = findViewById(R.id.ic_back);
        backView.setOnClickListener(this);
        fromSpinner = findViewById(R.id.spinner_first_language);
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position indexes this string array, so the array must list entries
                // in the same order as the spinner; the label at that position is then reduced to
                // a code.
                String[] languageString = getResources().getStringArray(R.array.array_main_trans_language_from);
                fromLanguage = getLanguageCode(languageString[i]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        toSpinner = findViewById(R.id.spinner_second_language);
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses a separate "to" array, so positions in the two spinners need not line up
                // with each other.
                String[] languageString = getResources().getStringArray(R.array.array_main_trans_language_to);
                toLanguage = getLanguageCode(languageString[i]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        inputEdit = findViewById(R.id.input_edit_text);

        // Puts focus in the input field as soon as the screen opens.
        inputEdit.requestFocus();

        translateButton = findViewById(R.id.translate_button);
        translateButton.setOnClickListener(this);

        bannerContainer = findViewById(R.id.banner_container);
        feedContainer = findViewById(R.id.feeds_container);
        expressContainer = findViewById(R.id.express_container);
        // Gets the ByteDance ad factory from the shared holder, bound to this activity.
        ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        gdtContainer = findViewById(R.id.gdt_container);
        huaweiContainer = findViewById(R.id.huawei_container);
    }
    /**
     * Requests one GDT full-width, auto-height express ad; the result arrives in onADLoaded, and
     * the view is attached only once onRenderSuccess fires.
     */
    private void loadGdtExpressAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD mADManager = new NativeExpressAD(this, adSize, "YOUR_GDT_POS_ID",
                new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.e("ManInputTransActivity", "onNoAD，error code: "
                        + error.getErrorCode() + "，error msg: "
                        + error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Ignores a null or empty list; otherwise destroys any GDT view from an earlier
                // load so that only one is kept.
                if (adList != null && adList.size() > 0) {
                    if (gdtAdView != null) {
                        gdtAdView.destroy();
                    }
                    Random random = new Random();
                    // Picks one ad at random; with a list of three, nextInt(3) returns 0, 1 or 2.
                    int index = random.nextInt(adList.size());
                    gdtAdView = adList.get(index);
                    // Rendering is asynchronous, and the view is added later in onRenderSuccess.
                    gdtAdView.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Clears the container first so a re-rendered ad replaces the old one instead of
                // stacking under it, then shows the flag_ad_gdt label.
                if (null != gdtContainer) {
                    gdtContainer.removeAllViews();
                    if (null != gdtAdView) {
                        gdtContainer.addView(gdtAdView);
                        findViewById(R.id.flag_ad_gdt).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Hides the label when the ad is closed; the ad view itself is not removed from
                // gdtContainer here.
                findViewById(R.id.flag_ad_gdt).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });
        // Video ads play automatically only on Wi-Fi and start muted.
        mADManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

        // Asks for one ad.
        mADManager.loadAD(1);
    }
    /**
     * Loads a Huawei native ad into huaweiContainer and shows a separate close label that lets the
     * user remove it.
     */
    private void loadHuaweiNativeAd() {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, "YOUR_HUAWEI_AD_ID");
        builder.setNativeAdLoadedListener(
                        new NativeAd.NativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // Destroys the previously held ad before replacing it, so at most
                                // one is kept in the field.
                                if (huaweiNativeAd != null) {
                                    huaweiNativeAd.destroy();
                                }
                                huaweiNativeAd = nativeAd;
                                // Builds the ad view through AdUtils; on a null result nothing is
                                // shown and no listeners are attached.
                                View adView = AdUtils.createNativeAdView(nativeAd, huaweiContainer);
                                if (adView != null) {
                                    // Choosing dislike clears the container, but the huawei_close
                                    // label keeps its current visibility.
                                    huaweiNativeAd.setDislikeAdListener(new DislikeAdListener() {
                                        @Override
                                        public void onAdDisliked() {
                                            if (huaweiContainer != null) {
                                                huaweiContainer.removeAllViews();
                                            }
                                        }
                                    });
                                    if (huaweiContainer != null) {
                                        huaweiContainer.removeAllViews();
                                        huaweiContainer.addView(adView);
                                        // The close label empties the container and hides itself;
                                        // its listener is set again on each load.
                                        TextView closeView = findViewById(R.id.huawei_close);
                                        closeView.setVisibility(View.VISIBLE);
                                        closeView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                huaweiContainer.removeAllViews();
                                                closeView.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }
                        })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        // Failure is only logged, and any ad already in the container stays.
                        Log.e("ManInputTransActivity", "onAdFailed:" + errorCode);
                    }
                });

        VideoConfiguration videoConfiguration =
                new VideoConfiguration.Builder().setStartMuted(true).build();
        // Places the ad-choices icon at the bottom right, starts videos muted and asks for
        // multiple images.
        NativeAdConfiguration adConfiguration =
                new NativeAdConfiguration.Builder()
                        .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                        .setVideoConfiguration(videoConfiguration)
                        .setRequestMultiImages(true)
                        .build();

        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }
    /**
     * Requests one Kuaishou feed ad and adds the view of the first returned ad to feedContainer.
     */
    private void loadKsFeedAd() {
        feedContainer.removeAllViews();
        // Builds the request scene with this position id and a count of one ad.
        KsScene scene = new KsScene.Builder(6361000015L)
                .adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.e("ManInputTransActivity", "onError："+code+"，"+msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty result returns early and leaves the container empty, since it
                // was cleared before the request.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first ad is used, even though the list could hold more.
                KsFeedAd ksFeedAd = list.get(0);
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        // The flag_ad_ks label appears when the ad is shown, not when it is
                        // loaded.
                        findViewById(R.id.flag_ad_ks).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDislikeClicked() {
                        // Disliking removes the ad and hides its label.
                        feedContainer.removeAllViews();
                        findViewById(R.id.flag_ad_ks).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });
                // The view is added straight away, with no separate render step as in the
                // ByteDance and GDT flows.
                View adView = ksFeedAd.getFeedView(ManInputTransActivity.this);
                feedContainer.addView(adView);
            }
        });
    }
    /**
     * Requests one ByteDance banner express ad; the chain goes request, pick one, attach
     * listeners, render, then add the view in onRenderSuccess.
     */
    private void loadBannerAd() {
        bannerContainer.removeAllViews();
        // Asks for one ad with deep links allowed, an express size of 640 by 0 and an image size
        // of 640 by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("ManInputTransActivity", "load error : " + i + ", " + s);
                // On a load error the container is cleared, so no stale ad remains.
                bannerContainer.removeAllViews();
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Picks one of the returned ads at random and keeps it in bannerAd for onDestroy.
                int index = new Random().nextInt(ads.size());
                bannerAd = ads.get(index);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.i("ManInputTransActivity", "广告被点击");
                    }
                    @Override
                    public void onAdShow(View view, int i) {
                        Log.i("ManInputTransActivity", "广告展示");
                        findViewById(R.id.flag_ad_csj).setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        Log.e("ExpressView", "render fail ");
                    }
                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Replaces whatever the container holds with the rendered view.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });
                bannerAd.setDislikeCallback(ManInputTransActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // A dislike choice removes the banner and hides its flag_ad_csj label.
                        bannerContainer.removeAllViews();
                        findViewById(R.id.flag_ad_csj).setVisibility(View.GONE);
                    }
                    @Override
                    public void onCancel() {
                        Log.i("ManInputTransActivity", "点击取消");
                    }
                });
                // The download listener is attached only when the ad's interaction type is
                // download; its callbacks only write logs.
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("ManInputTransActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            Log.i("ManInputTransActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            Log.i("ManInputTransActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            Log.i("ManInputTransActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String s, String s1) {
                            Log.i("ManInputTransActivity", "安装完成，点击图片打开");
                        }
                    });
                }
                // Starts rendering, which reports back through onRenderSuccess or onRenderFail
                // above.
                bannerAd.render();
            }
        });
    }
    /**
     * Follows the same steps as loadBannerAd but calls loadNativeExpressAd, uses expressContainer,
     * stores the ad in expressAd and toggles the flag_express_ad label.
     */
    private void loadExpressAd() {
        expressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("ManInputTransActivity", "load error : " + i + ", " + s);
                // A load error empties the container.
                expressContainer.removeAllViews();
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                int index = new Random().nextInt(ads.size());
                expressAd = ads.get(index);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.i("ManInputTransActivity", "广告被点击");
                    }
                    @Override
                    public void onAdShow(View view, int i) {
                        Log.i("ManInputTransActivity", "广告展示");
                        // Shows the label when the ad appears on screen.
                        findViewById(R.id.flag_express_ad).setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        Log.e("ExpressView", "render fail ");
                    }
                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        Log.i("ExpressView", "render suc ");
                        Log.i("ManInputTransActivity", "渲染成功");
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                    }
                });
                expressAd.setDislikeCallback(ManInputTransActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // Disliking removes the ad and hides the label.
                        expressContainer.removeAllViews();
                        findViewById(R.id.flag_express_ad).setVisibility(View.GONE);
                    }
                    @Override
                    public void onCancel() {
                        Log.i("ManInputTransActivity", "点击取消");
                    }
                });
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            Log.i("ManInputTransActivity", "点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            Log.i("ManInputTransActivity", "下载中，点击暂停");
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            Log.i("ManInputTransActivity", "下载暂停，点击继续");
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            Log.i("ManInputTransActivity", "下载失败，点击重新下载");
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            Log.i("ManInputTransActivity", "点击安装");
                        }

                        @Override
                        public void onInstalled(String s, String s1) {
                            Log.i("ManInputTransActivity", "安装完成，点击图片打开");
                        }
                    });
                }
                // The ad view is added to the container only after this render succeeds.
                expressAd.render();
            }
        });
    }

    /**
     * Maps a spinner label to a short code by substring match, checked top to bottom so the first
     * hit wins: a label containing "English" gives "en", one containing "Français" gives "fra",
     * and a label with no match gives the empty string. The starting value "vie" is overwritten by
     * every branch.
     */
    private String getLanguageCode(String language) {
        String result = "vie";
        if (language.contains("中文")) {
            result = "zh";
        } else if (language.contains("粤语")) {
            result = "yue";
        } else if (language.contains("文言文")) {
            result = "wyw";
        } else if (language.contains("English")) {
            result = "en";
        } else if (language.contains("日本語")) {
            result = "jp";
        } else if (language.contains("한국어")) {
            result = "kor";
        } else if (language.contains("русский")) {
            result = "ru";
        } else if (language.contains("Deutsch")) {
            result = "de";
        } else if (language.contains("Français")) {
            result = "fra";
        } else if (language.contains("ภาษาไทย")) {
            result = "th";
        } else if (language.contains("vie")) {
            result = "vie";
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Handles the back icon and the translate button; any other clicked view id matches no case
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.translate_button:
                // Reads the text again on each click, so edits made after a previous translation
                // are used.
                inputContent = inputEdit.getText().toString();
                Log.i("ManInputTransActivity", "length is " + inputContent.length());
                // Empty input shows a toast and stops before any language or membership check.
                if (TextUtils.isEmpty(inputContent)) {
                    Toast.makeText(ManInputTransActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Equal codes stop here, including when both are still empty because no selection
                // has been reported.
                if (fromLanguage.equals(toLanguage)) {
                    Toast.makeText(ManInputTransActivity.this, "请选择不同语言", Toast.LENGTH_SHORT).show();
                    break;
                }

                // A member goes straight to translation, with no count check and no login check.
                if (GlobalInfo.isMember(this)) {
                    //过滤输入特殊字符
                    String content = inputContent.replace("（", " ")
                            .replace("）", " ")
                            .replace("(", " ")
                            .replace(")", " ")
                            .replace("《", " ")
                            .replace("》", " ")
                            .replace("<", " ")
                            .replace(">", " ")
                            .replace("{", " ")
                            .replace("}", " ")
                            .replace("【", " ")
                            .replace("】", " ")
                            .replace("[", " ")
                            .replace("]", " ");

                    // The bracket pass above turns each listed bracket, full-width or ASCII, into
                    // a space, so "（hello）[x]" becomes " hello  x ".
                    Log.i("ManInputTransActivity", "content is " + content);
                    // TransResultActivity receives the two codes and the bracket-stripped text
                    // through these three extra keys.
                    Intent inputTranslateIntent = new Intent(ManInputTransActivity.this, TransResultActivity.class);
                    inputTranslateIntent.putExtra("HTML_FROM_LANGUAGE", fromLanguage);
                    inputTranslateIntent.putExtra("HTML_TO_LANGUAGE", toLanguage);
                    inputTranslateIntent.putExtra("HTML_FROM_TRANSLATE_CONTENT", content);
                    startActivity(inputTranslateIntent);
                    // Clears the input after launching, so the next click with no new text is
                    // stopped by the empty check.
                    inputEdit.setText("");

                } else if (GlobalInfo.getTranslateCount(ManInputTransActivity.this) < 1) {

                    // Reached by a non-member whose translate count is below 1; without a user
                    // object id the user is sent to log in, otherwise to the membership screen.
                    // This method only reads the count and never changes it.
                    if (TextUtils.isEmpty(GlobalInfo.getUserObjectId(ManInputTransActivity.this))) {
                        Toast.makeText(ManInputTransActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ManInputTransActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(ManInputTransActivity.this, "免费翻译额度用光了，成为会员无限制额度！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ManInputTransActivity.this, MemberTreatmentActivity.class);
                        startActivity(intent);
                    }

                } else {
                    //过滤输入特殊字符
                    String content = inputContent.replace("（", " ")
                            .replace("）", " ")
                            .replace("(", " ")
                            .replace(")", " ")
                            .replace("《", " ")
                            .replace("》", " ")
                            .replace("<", " ")
                            .replace(">", " ")
                            .replace("{", " ")
                            .replace("}", " ")
                            .replace("【", " ")
                            .replace("】", " ")
                            .replace("[", " ")
                            .replace("]", " ");

                    // This branch serves non-members with a count of at least 1 and builds the
                    // same intent as the member branch.
                    Log.i("ManInputTransActivity", "content is " + content);
                    Intent inputTranslateIntent = new Intent(ManInputTransActivity.this, TransResultActivity.class);
                    inputTranslateIntent.putExtra("HTML_FROM_LANGUAGE", fromLanguage);
                    inputTranslateIntent.putExtra("HTML_TO_LANGUAGE", toLanguage);
                    inputTranslateIntent.putExtra("HTML_FROM_TRANSLATE_CONTENT", content);
                    startActivity(inputTranslateIntent);
                    inputEdit.setText("");
                }

                break;
        }
    }

    /**
     * Sets up the screen and then starts the ad loads; the call order matters because the loaders
     * use fields set in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this request before setContentView, or the title-bar removal is
        // rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_man_input);
        // Must come before the ad loads, which use the containers and ttAdNative set here.
        initViews();
        initData();
        // Upper-casing the brand makes the match case-insensitive, so "Huawei" or "honor" also
        // matches.
        String maker = SystemUtil.getDeviceBrand().toUpperCase();
        // On a HUAWEI or HONOR device with a non-member user, the Huawei native ad and a GDT
        // express ad load here. If Tools.isShowAd() is also true, loadGdtExpressAd runs a
        // second time below, and the later onADLoaded destroys the view the earlier one stored.
        if ((maker.contains("HUAWEI") || maker.contains("HONOR")) && !GlobalInfo.isMember(MyApplication.getContext())) {
            loadHuaweiNativeAd();
            loadGdtExpressAd();
        }
        // This block does not check membership, so whether these ads appear for members rests on
        // Tools.isShowAd() alone.
        if (Tools.isShowAd()) {
            loadBannerAd();
            loadKsFeedAd();
            loadExpressAd();
            loadGdtExpressAd();
        }
    }

    /**
     * Releases the two ByteDance ads held in fields; either may still be null if its load never
     * returned ads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != bannerAd) {
            bannerAd.destroy();
        }
        if (null != expressAd) {
            expressAd.destroy();
        }
    }

    /**
     * Called from onCreate after initViews; its body is empty, so it has no effect.
     */
    private void initData(){

    }
}
