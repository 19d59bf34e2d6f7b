/*
 * Shows the translation of text passed in the launching Intent, trying three translation backends
 * in turn, and shows ads around the result. initData reads the languages and text, then posts
 * message 1000 to TransHandler. Each backend call runs on a worker thread, stores its reply in the
 * shared resultJson field and posts 1001, 1002 or 1003 back to the main thread, whose handler
 * either shows the text or starts the next backend. A failed backend is logged through
 * saveErrorRecord, and if the last one fails a dialog offers to retry the whole chain or to close.
 * The save button stores the shown text for a logged-in user; onCreate loads ad units by device
 * brand, membership and Tools.isShowAd, and onDestroy releases the ones held in fields.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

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
import com.valrezo.voice.api.TranslateApi;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;
import com.valrezo.voice.util.AdUtils;
import com.valrezo.voice.tools.SystemUtil;
import com.valrezo.voice.tools.Tools;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.model.YYFYTranslateRecord;
import com.valrezo.voice.model.YYFYUserInfo;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the back and save buttons registered in initViews both
 * route to the single onClick switch.
 */
public class TransResultActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TransResultActivity";

    private ImageView backButton = null;
    /**
     * Written by the worker thread of whichever backend ran most recently and read by TransHandler
     * once the matching message arrives. Each backend overwrites it, so the handler always reads
     * the reply stored last.
     */
    private JSONObject resultJson = null;
    /**
     * Kept in a field so that the two buttons of the retry dialog can dismiss the dialog they
     * belong to.
     */
    private Dialog errorDialog = null;
    /**
     * fromLanguage, toLanguage and sourceText are filled from Intent extras in initData. They stay
     * empty strings when the Intent has no extras, and in that case no translation is started at
     * all.
     */
    private String fromLanguage = "";
    private String toLanguage = "";
    private String sourceText = "";
    private TextView resultText = null;
    /**
     * Created in initData on the main thread, so it binds to the main looper and every message
     * posted from a worker thread is handled on the UI thread.
     */
    private TransHandler handler = null;
    private Dialog loadingDialog = null;
    private Button saveButton = null;
    private FrameLayout bannerContainer;
    /**
     * bannerAd and expressAd are held only so that onDestroy can release them.
     */
    private TTNativeExpressAd bannerAd;
    private TTNativeExpressAd expressAd;
    private TTAdNative adNative;
    private FrameLayout feedContainer;
    private FrameLayout expressContainer;
    private RelativeLayout expressAdContainer = null;
    /**
     * The express ad view currently shown by loadGdtExpressAd; a newer load destroys it before
     * replacing it.
     */
    private NativeExpressADView expressAdView = null;
    private RelativeLayout nativeAdContainer = null;
    /**
     * The current ad from loadHuaweiNativeAd, destroyed when a newer one arrives and again in
     * onDestroy.
     */
    private NativeAd nativeAd;

    /**
     * Drives the fallback chain through message.arg1: 1000 starts the first backend, 1001 handles
     * its reply and may start the second, 1002 handles that reply and may start the third, and
     * 1003 handles the last reply, ending in either text or a retry dialog.
     */
    private class TransHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any arg1 value other than the four cases falls through the switch and is ignored.
            switch (message.arg1) {
                case 1000:
                    if (loadingDialog != null) {
                        // The loading dialog stays up across fallbacks: 1001 and 1002 dismiss it
                        // only on success, while 1003 always dismisses it.
                        loadingDialog.show();
                    }
                    // The network call runs off the main thread because Android rejects network
                    // access on the UI thread; the result comes back as a message.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            resultJson = TranslateApi.translateAlapi(sourceText,
                                    fromLanguage, toLanguage);
                            Message message = new Message();
                            message.arg1 = 1001;
                            handler.sendMessage(message);
                        }
                    }).start();
                    break;
                case 1001:
                    // Success needs both a code of 200 and a data object. A missing code reads as
                    // 0 through optInt, so a reply without one takes the fallback branch.
                    if (resultJson != null && 200 == resultJson.optInt("code")) {
                        JSONObject jsonObject = resultJson.optJSONObject("data");
                        if (jsonObject != null) {
                            String transResult = jsonObject.optString("dst");
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Shows the two languages joined by " To ", a blank line, the source
                            // text, and then the translation followed by a single trailing space.
                            resultText.setText(fromLanguage + " To " + toLanguage
                                    + "\n\n原文：\n" + sourceText + "\n\n译文：\n" +
                                    transResult + " ");
                            Log.i(TAG, "ALAPI");
                            // Non-members are charged one translation per shown result, so a count
                            // of 5 becomes 4. Each backend's success branch ends the chain, so a
                            // request is charged once even after fallbacks.
                            if (!GlobalInfo.isMember(MyApplication.getContext())) {
                                GlobalInfo.setTranslateCount(TransResultActivity.this, GlobalInfo.getTranslateCount(TransResultActivity.this) - 1);
                            }
                        } else {
                            // The next backend starts first and the failure is logged after it;
                            // the log is a separate asynchronous save and does not delay the
                            // fallback.
                            requestVolcanoTranslation();
                            saveErrorRecord("ALAPI翻译挂了");
                        }
                    } else {
                        requestVolcanoTranslation();
                        saveErrorRecord("ALAPI翻译挂了");
                    }
                    break;
                case 1002:
                    if (resultJson != null) {
                        // The reply from the second backend carries a TranslationList array whose
                        // entries each hold a Translation string.
                        JSONArray jsonArray = resultJson.optJSONArray("TranslationList");
                        if (jsonArray != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            StringBuilder transResult = new StringBuilder();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // Entries are joined with one space after each, so the entries
                                    // "a" and "b" give "a b ".
                                    transResult.append(jsonArray.getJSONObject(i).optString("Translation")).append(" ");
                                } catch (JSONException e) {
                                    // An entry that cannot be read as an object is skipped, and
                                    // the remaining entries are still appended.
                                    e.printStackTrace();
                                }
                            }
                            // Unlike the other two success branches, this text has no language
                            // header line; it starts directly with the source text.
                            resultText.setText("原文：\n" + sourceText + "\n\n译文：\n" + transResult.toString());
                            Log.i(TAG, "HUOSHAN");
                            if (!GlobalInfo.isMember(TransResultActivity.this)) {
                                GlobalInfo.setTranslateCount(TransResultActivity.this, GlobalInfo.getTranslateCount(TransResultActivity.this) - 1);
                            }
                        } else {
                            String errorMsg = "火山翻译挂了";
                            // Builds a detailed message from ResponseMetadata.Error when it is
                            // present. A Code of "X", a CodeN of 100 and a Message of "m" give the
                            // base text followed by "X-100-m"; missing fields become "" or 0.
                            JSONObject responseMetaData = resultJson.optJSONObject("ResponseMetadata");
                            if (null != responseMetaData) {
                                JSONObject errorData = responseMetaData.optJSONObject("Error");
                                if (errorData != null) {
                                    errorMsg = "火山翻译挂了：" + errorData.optString("Code", "") + "-" +
                                            errorData.optInt("CodeN", 0) + "-" + errorData.optString("Message", "");
                                }
                            }
                            // Falls back to the third backend, with this error logged alongside
                            // the attempt.
                            requestBaiduTranslation();
                            saveErrorRecord(errorMsg);

                        }
                    } else {
                        requestBaiduTranslation();
                        saveErrorRecord("火山翻译挂了");
                    }
                    break;
                case 1003:
                    // The dialog is dismissed before any check because this is the last backend:
                    // every outcome below either shows text or opens a dialog.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (resultJson != null) {
                        // The third backend returns a trans_result array whose objects each hold a
                        // dst string; they are joined with spaces in the same way as in case 1002.
                        JSONArray transResultArray = resultJson.optJSONArray("trans_result");
                        if (transResultArray != null) {
                            StringBuilder transResult = new StringBuilder();
                            for (int i = 0; i < transResultArray.length(); i++) {
                                try {
                                    transResult.append(transResultArray.getJSONObject(i).optString("dst")).append(" ");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            resultText.setText(fromLanguage + " To " + toLanguage
                                    + "\n\n原文：\n" + sourceText + "\n\n译文：\n" + transResult.toString());
                            Log.i(TAG, "BAIDU");
                            if (!GlobalInfo.isMember(TransResultActivity.this)) {
                                GlobalInfo.setTranslateCount(TransResultActivity.this, GlobalInfo.getTranslateCount(TransResultActivity.this) - 1);
                            }
                        } else {
                            saveErrorRecord("百度翻译挂了");
                            // Logs the whole reply locally, which is useful when the backend
                            // returned JSON without the expected array.
                            Log.e(TAG, resultJson.toString());
                            // MessageDialog.show is given a message, a listener followed by
                            // R.string.cancel, and a second listener followed by R.string.confirm.
                            // The first listener closes the activity; the second restarts the
                            // chain.
                            errorDialog = MessageDialog.show(TransResultActivity.this,
                                    "服务器繁忙，请重试！", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (errorDialog != null) {
                                                errorDialog.dismiss();
                                            }
                                            finish();
                                        }
                                    }, R.string.cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (errorDialog != null) {
                                                errorDialog.dismiss();
                                            }
                                            // Retrying posts 1000, which shows the loading dialog
                                            // again and reruns the whole chain from the first
                                            // backend, not only the last one.
                                            Message message = new Message();
                                            message.arg1 = 1000;
                                            handler.sendMessage(message);
                                        }
                                    }, R.string.confirm);
                        }
                    } else {
                        saveErrorRecord("百度翻译挂了");
                        // Same dialog for the case where the last backend produced no reply at
                        // all, so no response body is logged.
                        errorDialog = MessageDialog.show(TransResultActivity.this,
                                "服务器繁忙，请重试！", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (errorDialog != null) {
                                            errorDialog.dismiss();
                                        }
                                        finish();
                                    }
                                }, R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (errorDialog != null) {
                                            errorDialog.dismiss();
                                        }
                                        Message message = new Message();
                                        message.arg1 = 1000;
                                        handler.sendMessage(message);
                                    }
                                }, R.string.confirm);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData: it creates resultText, which the handler writes to,
        // and adNative, which loadBannerAd and loadExpressAd use.
        setContentView(R.layout.activity_trans_result);
        initViews();
        initData();
        // Huawei and Honor devices load the Huawei native ad and the GDT express ad for
        // non-members only, independent of Tools.isShowAd. When both conditions hold,
        // loadGdtExpressAd runs twice. The second load destroys the first view in onADLoaded.
        String devideBrand = SystemUtil.getDeviceBrand().toUpperCase();
        if ((devideBrand.contains("HUAWEI") || devideBrand.contains("HONOR")) && !GlobalInfo.isMember(MyApplication.getContext())) {
            loadHuaweiNativeAd();
            loadGdtExpressAd();
        }
        // Tools.isShowAd gates the four loaders below independently of device brand and
        // membership.
        if (Tools.isShowAd()) {
            loadBannerAd();
            loadKuaishouFeedAd();
            loadExpressAd();
            loadGdtExpressAd();
        }
    }

    private void loadBannerAd() {
        // Clears any earlier banner before a new request, so a reload cannot stack views.
        bannerContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945412321")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        // Results arrive through callbacks; a load error only logs and clears the container, so
        // the banner title stays hidden.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The empty check is needed because Random.nextInt(0) throws
                // IllegalArgumentException. With one ad requested, nextInt(1) always returns 0.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                int randInt = new Random().nextInt(ads.size());
                // Stored in a field so that onDestroy can call destroy on it.
                bannerAd = ads.get(randInt);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i(TAG, "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i(TAG, "广告展示");
                        // The title above the banner becomes visible only once the ad is actually
                        // displayed, and the dislike callback hides it again.
                        findViewById(R.id.tv_banner_ad_title).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The ad view enters the container only after rendering succeeds,
                        // replacing whatever was there before.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });
                //dislike设置
                bannerAd.setDislikeCallback(TransResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG, "点击取消");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason removes the banner and its title for the rest
                        // of this screen's life.
                        bannerContainer.removeAllViews();
                        findViewById(R.id.tv_banner_ad_title).setVisibility(View.GONE);
                    }

                    @Override
                    public void onShow() {

                    }
                });
                // The download listener is attached only to ads whose interaction type is a
                // download; for other ads these log lines never occur.
                if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    bannerAd.setDownloadListener(new TTAppDownloadListener() {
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
                // render is called last so that the interaction, dislike and download listeners
                // are all in place before any render callback can fire.
                bannerAd.render();
            }
        });
    }

    private void loadExpressAd() {
        // Works the same way as loadBannerAd but uses loadNativeExpressAd, expressContainer and
        // the tv_express_ad_title label.
        expressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945412322")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Picks one of the returned ads at random; the check above prevents nextInt from
                // receiving 0.
                int randInt = new Random().nextInt(ads.size());
                expressAd = ads.get(randInt);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.i(TAG, "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.i(TAG, "广告展示");
                        // Shows the label above this ad only once the ad is on screen; the dislike
                        // callback hides it again.
                        findViewById(R.id.tv_express_ad_title).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail ");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.i("ExpressView", "render suc ");
                        Log.i(TAG, "渲染成功");
                        // Replaces the container's contents with the rendered view, so a repeated
                        // render does not add a second copy.
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                    }
                });
                //dislike设置
                expressAd.setDislikeCallback(TransResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG, "点击取消");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        expressContainer.removeAllViews();
                        findViewById(R.id.tv_express_ad_title).setVisibility(View.GONE);
                    }

                    @Override
                    public void onShow() {

                    }
                });
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new TTAppDownloadListener() {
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
                // Rendering starts only after every listener has been set, as in loadBannerAd.
                expressAd.render();
            }
        });
    }

    private void saveTranslation() {
        // An empty stored user name counts as logged out: the user sees a toast and is sent to
        // LoginActivity, and nothing is saved.
        if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(TransResultActivity.this, LoginActivity.class));
        } else {
            // Saves the whole displayed text, including the header and source lines, not just the
            // translation.
            String content = resultText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(TransResultActivity.this, "保存内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != loadingDialog) {
                // The shared loading dialog stays up until the asynchronous save callback runs.
                loadingDialog.show();
            }
            YYFYTranslateRecord translateRecord = new YYFYTranslateRecord();
            translateRecord.setWxUserNick(GlobalInfo.getUserName(this));
            translateRecord.setResultContent(content);
            // save is asynchronous; done receives a BmobException when it fails and null when it
            // succeeds.
            translateRecord.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    // A failed save shows its error instead of success. The dialog is dismissed in
                    // either case.
                    if (e != null) {
                        Toast.makeText(TransResultActivity.this, "保存失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TransResultActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    private void requestBaiduTranslation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // User-configured credentials are used only when both the app id and the key are
                // non-empty; if either one is missing, the built-in pairs are used for both.
                String appId = "";
                String securityKey = "";
                if (!TextUtils.isEmpty(GlobalInfo.getBaiduAppId(TransResultActivity.this)) &&
                        !TextUtils.isEmpty(GlobalInfo.getBaiduSecretKey(TransResultActivity.this))) {
                    appId = GlobalInfo.getBaiduAppId(TransResultActivity.this);
                    securityKey = GlobalInfo.getBaiduSecretKey(TransResultActivity.this);
                } else {
                    // nextInt(3) returns 0, 1 or 2. Both 0 and 1 select the first built-in pair
                    // and 2 selects the second, so the first pair is used in about two draws out
                    // of three.
                    int randInt = new Random().nextInt(3);
                    switch (randInt) {
                        case 0:
                        case 1:
                            appId = "YOUR_BAIDU_APP_ID_1";
                            securityKey = "YOUR_BAIDU_SECRET_KEY_1";
                            break;
                        case 2:
                            appId = "YOUR_BAIDU_APP_ID_2";
                            securityKey = "YOUR_BAIDU_SECRET_KEY_2";
                            break;
                    }
                }
                // The reply is stored and 1003 is posted even when the call returns null, so the
                // handler can still show the retry dialog.
                resultJson = TranslateApi.translateBaidu(appId,
                        securityKey, sourceText, fromLanguage, toLanguage);
                Message message = new Message();
                message.arg1 = 1003;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void requestVolcanoTranslation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the target language is passed here; the source language is left out of this
                // call.
                resultJson = TranslateApi.translateVolcano(sourceText, toLanguage);
                Message message = new Message();
                message.arg1 = 1002;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void initData() {
        // The handler must exist before the first message is posted below and before any worker
        // thread calls handler.sendMessage.
        handler = new TransHandler();
        // One loading dialog is created and shared by the translation chain and by
        // saveTranslation.
        loadingDialog = LoadProgress.createDialog(this, "为您处理中...");
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromLanguage = getIntent().getExtras().getString("HTML_FROM_LANGUAGE", "");
            toLanguage = getIntent().getExtras().getString("HTML_TO_LANGUAGE", "");
            // Newlines become spaces, so the text "a\nb" is sent and displayed as "a b".
            sourceText = getIntent().getExtras().getString("HTML_FROM_TRANSLATE_CONTENT", "").replace("\n", " ");
            Message message = new Message();
            message.arg1 = 1000;
            // Starts the chain through the handler instead of calling a backend directly, so that
            // case 1000 shows the loading dialog on the main thread.
            handler.sendMessage(message);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        resultText = (TextView) findViewById(R.id.trans_result_text);
        saveButton = (Button) findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);
        bannerContainer = (FrameLayout) this.findViewById(R.id.banner_container);
        feedContainer = (FrameLayout) this.findViewById(R.id.feed_container);
        expressContainer = (FrameLayout) this.findViewById(R.id.express_container);
        // Creates the ad loader used by loadBannerAd and loadExpressAd, which onCreate calls only
        // after this method.
        adNative = TTAdManagerHolder.get().createAdNative(this);
        expressAdContainer = findViewById(R.id.rl_express_ad_container);
        nativeAdContainer = findViewById(R.id.rl_native_ad_container);
    }

    @Override
    public void onClick(View view) {
        // Only the back and save buttons register this listener; any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_save:
                saveTranslation();
                break;
        }
    }

    /**
     * Logs a backend failure as a YYFYUserInfo row. The username holds a fixed marker plus the
     * current time in milliseconds, so names differ between calls made in different milliseconds,
     * and the password field holds the error text.
     */
    private void saveErrorRecord(String errorMsg) {
        YYFYUserInfo userInfo = new YYFYUserInfo();
        userInfo.setUsername("！！！翻译服务挂了！！！" + System.currentTimeMillis());
        userInfo.setPassword(errorMsg);
        userInfo.setMember(false);
        // The callback is empty, so a failed save of this record is silently ignored and never
        // affects the translation flow.
        userInfo.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
            }
        });
    }


    private void loadGdtExpressAd() {
        // Requests a full-width ad whose height follows its content.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "5072224986786191", new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD，error code: " + adError.getErrorCode() + "，error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (null != list && list.size() > 0) {
                    // Destroys the previous view before replacing it, so repeated loads, as from
                    // the two calls in onCreate, keep only the newest view alive.
                    if (null != expressAdView) {
                        expressAdView.destroy();
                    }
                    // One view from the list is picked at random; the size check above keeps
                    // nextInt from receiving 0.
                    int randInt = new Random().nextInt(list.size());
                    expressAdView = list.get(randInt);
                    expressAdView.render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (null != expressAdContainer) {
                    expressAdContainer.removeAllViews();
                    // Adds the field instead of the callback argument, so when a newer load has
                    // replaced the field, the newest view is the one placed in the container.
                    if (null != expressAdView) {
                        expressAdContainer.addView(expressAdView);
                        findViewById(R.id.gdt_express_ad_title).setVisibility(View.VISIBLE);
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
                // Closing only hides the title; the view itself stays in expressAdContainer.
                findViewById(R.id.gdt_express_ad_title).setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });
        // Video in this ad plays automatically only on Wi-Fi and starts muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        // Requests a single ad; the result arrives in onADLoaded.
        nativeExpressAD.loadAD(1);
    }


    private void loadHuaweiNativeAd() {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, "k5sy4dbf6b");
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // Releases the previously loaded ad before the new one takes its place in the
                // field.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                // AdUtils.createNativeAdView builds the view. When it returns null, the ad is
                // still kept in the field for onDestroy but nothing is shown.
                View adView = AdUtils.createNativeAdView(ad, nativeAdContainer);
                if (null != adView) {
                    nativeAd.setDislikeAdListener(new DislikeAdListener() {
                        @Override
                        public void onAdDisliked() {
                            if (null != nativeAdContainer) {
                                // A dislike clears the container only and leaves the close
                                // button's visibility as it is.
                                nativeAdContainer.removeAllViews();
                            }
                        }
                    });
                    if (null != nativeAdContainer) {
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adView);
                        final TextView closeButton = findViewById(R.id.native_ad_close);
                        closeButton.setVisibility(View.VISIBLE);
                        // The close button clears the container and hides itself, and it stays
                        // hidden until a later load shows it again.
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nativeAdContainer.removeAllViews();
                                closeButton.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // Load failures are only logged; the container and the close button are left
                // unchanged.
                Log.e(TAG, "onAdFailed:" + errorCode);
            }
        });
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true).build();
        // Places the ad choices icon at the bottom right, passes the muted-start video setting,
        // and allows several images per ad.
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true).build();
        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
        // The request carries default parameters from an empty AdParam builder.
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }


    private void loadKuaishouFeedAd() {
        // Cleared before the request because onFeedAdLoad adds its view without clearing the
        // container first.
        feedContainer.removeAllViews();
        // The scene requests one ad, so the callback takes the first entry of the list instead of
        // choosing one at random.
        KsScene scene = new KsScene.Builder(6361000015L).adNum(1).build();
        KsLoadManager adLoadManager = KsAdSDK.getLoadManager();
        adLoadManager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onError：" + code + "，" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                if (adList == null || adList.isEmpty()) {
                    return;
                }
                KsFeedAd ksFeedAd = adList.get(0);
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdShow() {
                        // The feed title becomes visible only when the ad is shown, and the
                        // dislike callback hides it together with the ad.
                        findViewById(R.id.tv_feed_ad_title).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDislikeClicked() {
                        feedContainer.removeAllViews();
                        findViewById(R.id.tv_feed_ad_title).setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                });
                // The feed view comes from the loaded ad and is added directly; unlike the other
                // ads, this one is not stored in a field.
                View feedView = ksFeedAd.getFeedView(TransResultActivity.this);
                feedContainer.addView(feedView);
            }
        });
    }

    /**
     * Releases the dialog and the ads held in fields: the two express ads, the GDT view and the
     * Huawei native ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing avoids leaking its window once the activity is
        // gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != bannerAd) {
            bannerAd.destroy();
        }
        if (null != expressAd) {
            expressAd.destroy();
        }
        if (null != expressAdView) {
            expressAdView.destroy();
        }
        if (null != nativeAd) {
            nativeAd.destroy();
        }
        // System.gc only asks the runtime for a garbage collection, and the runtime may ignore the
        // request.
        System.gc();
    }
}
