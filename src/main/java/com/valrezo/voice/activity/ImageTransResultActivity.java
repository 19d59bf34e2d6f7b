/*
 * Shows a picture whose path arrives in intent extras, sends it with a target language to a
 * translation client, then displays the recognized source text, the translated text and the
 * returned image with the translation pasted in. A successful image lowers a stored image
 * translation count by one. The user can save that image to the gallery or save the result text as
 * a Bmob record tied to the logged-in user name, and a feed ad may be shown below. onCreate runs
 * initViews, then initData, which starts doPost. The asynchronous callbacks move their UI work
 * onto the main thread and close the shared loading dialog.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.util.AdUtils;
import com.valrezo.voice.tools.Tools;
import com.valrezo.voice.tools.Base64Util;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.e.TranslateRequest;
import com.valrezo.voice.e.q.TranslateCallback;
import com.valrezo.voice.e.r.TranslateClient;
import com.valrezo.voice.model.YYFYTranslateRecord;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片 翻译 结果 界面
 */
public class ImageTransResultActivity  extends Activity implements View.OnClickListener {


    /**
     * Fixed when the activity is constructed; chooses the MediaStore save path on Android 10 (API
     * 29) and later.
     */
    private boolean isAtLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private ImageView mBackBtn = null;
    /**
     * Target language for the request, replaced by the intent extra when one is present.
     */
    private String transType = "zh";
    private String imgPath = "";//待翻译的图片路径
    private ImageView image_before=null;
    private ImageView image_after=null;

    /**
     * Set only by a successful response; onSaveImage treats null as nothing to save, and onDestroy
     * recycles it.
     */
    private Bitmap baitmap_after=null;
    private TextView resultText=null;
    /**
     * Created in initData; shown before the request and before a record save, and dismissed by
     * each of their callbacks.
     */
    private Dialog mLDialog = null;
    /**
     * 消息处理服务
     */
    private  ResultHandler handler = null;
    private FrameLayout fl_ad_container = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_trans_result);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initViews must run before initData, because initData sets image_before and the request
        // callbacks write to resultText and image_after.
        initViews();
        initData();
        if (Tools.isShowAd()) {
            loadFeedAd();
        }
    }

    private void loadFeedAd() {
        // Asks for a single ad (adNum 1).
        KsScene scene = new KsScene.Builder(0L).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("ImageTransResult", code + "-" + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> ksFeedAds) {
                // With no ad the container simply stays empty.
                if (ksFeedAds == null || ksFeedAds.isEmpty()) {
                    Log.e("ImageTransResult", "广告数据为空");
                    return;
                }
                KsFeedAd ad = ksFeedAds.get(0);
                // Video ads start muted, with dataFlowAutoStart turned off.
                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(false)
                        .dataFlowAutoStart(false)
                        .build();
                ad.setVideoPlayConfig(videoPlayConfig);
                ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {}

                    @Override
                    public void onAdShow() {}

                    @Override
                    public void onDislikeClicked() {
                        // Clearing the container removes the ad once the user dislikes it.
                        fl_ad_container.removeAllViews();
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {}

                    @Override
                    public void onDownloadTipsDialogDismiss() {}
                });
                View view = ad.getFeedView(ImageTransResultActivity.this);
                // addView throws if the child already has a parent, so a view attached elsewhere
                // is skipped.
                if (view != null && view.getParent() == null) {
                    fl_ad_container.removeAllViews();
                    fl_ad_container.addView(view);
                }
            }
        });
    }

    private void doPost() {
        TranslateRequest request = null;
        // The built-in credentials are used when either the stored app id or the stored key is
        // empty; both must be set for the user's own pair to be used.
        if (TextUtils.isEmpty(GlobalInfo.getBaiduAppId(this)) || TextUtils.isEmpty(GlobalInfo.getBaiduSecretKey(this))) {
            // 未配置自有密钥时随机选用内置密钥
            Random random = new Random();
            // nextInt(3) yields 0, 1 or 2, one per case below.
            int index = random.nextInt(3);
            String appId = "YOUR_BAIDU_APP_ID_1", securityKey = "YOUR_BAIDU_SECRET_KEY_1";
            switch (index) {
                case 0:
                    appId = "YOUR_BAIDU_APP_ID_1";
                    securityKey = "YOUR_BAIDU_SECRET_KEY_1";

                    break;
                case 1:
                    appId = "YOUR_BAIDU_APP_ID_1";
                    securityKey = "YOUR_BAIDU_SECRET_KEY_1";
                    break;
                case 2:
                    appId = "YOUR_BAIDU_APP_ID_2";
                    securityKey = "YOUR_BAIDU_SECRET_KEY_2";
                    break;
            }
            request = new TranslateRequest(appId, securityKey);
        } else {
            request = new TranslateRequest(GlobalInfo.getBaiduAppId(this), GlobalInfo.getBaiduSecretKey(this));
        }
        // Source language is detected automatically ("auto"); the target is transType, for example
        // "zh".
        request.setLanguages("auto", transType);

        request.setImagePath(imgPath);

        // Erase mode 0 and paste mode 1 are passed to the request as they are.
        request.setEraseMode(0);

        request.setPasteMode(1);
        TranslateClient client = new TranslateClient();
        client.setRequest(request);
        // The client runs asynchronously; both callbacks use runOnUiThread because views and the
        // dialog must be touched on the main thread.
        client.execute(new TranslateCallback() {
            @Override
            protected void onFailure(final Throwable t) {
                super.onFailure(t);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mLDialog != null && mLDialog.isShowing()) {
                            mLDialog.dismiss();
                        }
                        Log.e("ImageTransResult", "失败：" + t.getMessage());
                        Toast.makeText(ImageTransResultActivity.this,  "失败：" + t.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            protected void onSuccess(String rs) {
                super.onSuccess(rs);
                try {
                    final JSONObject result = new JSONObject(rs);
                    // When error_code is missing, the JSONException is caught below and handed
                    // to onFailure, which closes the loading dialog and shows the error.
                    final String errorCode = result.getString("error_code");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mLDialog != null && mLDialog.isShowing()) {
                                mLDialog.dismiss();
                            }
                            String errorMsg = null;
                            // Only the code "0" counts as success; getString also turns a numeric
                            // 0 into "0", so either JSON form matches.
                            if ("0".equals(errorCode)) {
                                // data 中含原文 sumSrc、译文 sumDst 及 Base64 编码的图片 pasteImg
                                String sumSrc = null;
                                String sumDst = null;
                                try {
                                    sumSrc = result.optJSONObject("data").getString("sumSrc");
                                    sumDst = result.optJSONObject("data").getString("sumDst");
                                    resultText.setText("未分段翻译原文：\n"+sumSrc+"\n\n未分段翻译译文：\n"+sumDst);
                                    String pasteImg = result.optJSONObject("data").getString("pasteImg");
                                    // When pasteImg is empty or does not decode, image_after is
                                    // left unchanged and the count is not lowered.
                                    if (!TextUtils.isEmpty(pasteImg)&&Base64Util.decode(pasteImg)!=null) {
                                         baitmap_after = BitmapFactory.decodeByteArray(Base64Util.decode(pasteImg), 0,
                                                 Base64Util.decode(pasteImg).length);
                                         // decodeByteArray returns null for bytes it cannot read
                                         // as an image, so the count drops only when a bitmap is
                                         // actually shown. Example: a stored count of 5 becomes 4.
                                         if (baitmap_after!=null){
                                             image_after.setImageBitmap(baitmap_after);
                                             GlobalInfo.setImageTranslateCount(ImageTransResultActivity.this,GlobalInfo.getImageTranslateCount(ImageTransResultActivity.this)-1);
                                         }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-zero code is only logged; the dialog has already been
                                // closed above and no toast is shown.
                                try {
                                    errorMsg = result.getString("error_msg");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.e("ImageTransResult", errorMsg);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Routes parse errors through the same dialog-closing and toast path as a
                    // transport failure.
                    onFailure(e);
                }


            }
        });
    }

    /**
     * Created in initData on the main thread, so the no-argument Handler constructor binds it to
     * the main looper and handleMessage runs there. The message's arg1 selects the action: 1003
     * shows the loading dialog and 1004 closes it.
     */
    private class ResultHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1003:
                    // Avoids showing a dialog on an activity that is already closing.
                    if (!isFinishing()) {
                        if (mLDialog != null) {
                            mLDialog.show();
                        }
                    }
                    break;
                case 1004:
                    if (mLDialog != null && mLDialog.isShowing()) {
                        mLDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the top back button is handled here; the save buttons use their own public methods.
        if (id == R.id.iv_base_top_nav_back) {
            finish();

        }
    }

    private void initData() {
        // Created before any request starts, so both doPost callbacks and onDestroy can find it.
        mLDialog = LoadProgress.createDialog(this, "为您处理中...");
        handler = new ResultHandler();
        if (getIntent() != null && getIntent().getExtras() != null) {
            imgPath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_IMAGE_PATH", "");
            transType = getIntent().getExtras().getString("PREFERENCES_GLOBAL_TRANSLATE_TYPE", "zh");

            // An empty path shows no picture and sends no request, leaving the screen blank.
            if (!TextUtils.isEmpty(imgPath)) {
                // decodeFile loads the whole file at full size and returns null if it cannot be
                // read, which clears the view.
                image_before.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                if (mLDialog != null) {
                    mLDialog.show();
                }
                doPost();
            }
        }
    }

    private void initViews() {
        mBackBtn = findViewById(R.id.iv_base_top_nav_back);
        image_before= findViewById(R.id.iv_ocr_result_image_before);
        image_after= findViewById(R.id.iv_ocr_result_image_after);
        resultText= findViewById(R.id.et_result_image_before);
        fl_ad_container = findViewById(R.id.fl_ad_container);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps a showing dialog from outliving its activity's window.
        if (mLDialog != null) {
            if (mLDialog.isShowing()) {
                mLDialog.dismiss();

            }
        }
        if (baitmap_after!=null){
            // Nulling the field after recycle makes a later onSaveImage report an empty image
            // instead of using a recycled bitmap.
            baitmap_after.recycle();
            baitmap_after=null;
        }
        System.gc();
    }
    public void onSaveImage(View v){
        if (baitmap_after!=null) {
            boolean saved;
            // Both helpers report success as a boolean, which only selects the toast text.
            if (isAtLeastQ) {
                saved = AdUtils.saveBitmapViaMediaStore(this, baitmap_after);
            } else {
                saved = AdUtils.saveBitmapLegacy(this, baitmap_after);
            }
            Toast.makeText(this,
                    saved ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this,
                    "保存失败：图片为空", Toast.LENGTH_SHORT).show();
        }
    }

    //保存记录
    public void onSaveTxt(View v) {
        // An empty stored user name is treated as logged out, which opens LoginActivity instead of
        // saving.
        if(TextUtils.isEmpty(GlobalInfo.getUserName(this))){
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        }else {
            String text=resultText.getText().toString();
            // Rejects an empty result, for example when no translation has filled the text view
            // yet.
            if(TextUtils.isEmpty(text)){
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mLDialog!=null){
                mLDialog.show();
            }
            // The record holds the user name and the whole visible text, including the source and
            // translation labels.
            YYFYTranslateRecord yyfyTranslateRecord=new YYFYTranslateRecord();
            yyfyTranslateRecord.setWxUserNick(GlobalInfo.getUserName(this));
            yyfyTranslateRecord.setResultContent(text);
            // The done callback shows "saved" and closes the screen; a failed save shows its error
            // and keeps the screen open.
            yyfyTranslateRecord.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    if (e != null) {
                        Toast.makeText(ImageTransResultActivity.this, "保存失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ImageTransResultActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is closed for both outcomes before a successful save finishes the
                    // screen.
                    if (mLDialog!=null){
                        if (mLDialog.isShowing()){
                            mLDialog.dismiss();
                        }
                    }
                    if (e == null) {
                        finish();
                    }
                }
            });


        }
    }
}
