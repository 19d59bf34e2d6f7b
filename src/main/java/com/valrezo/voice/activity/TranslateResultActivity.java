/*
 * Displays a translation result passed in as a JSON string, lets the user save the text to
 * external storage, and shows ads alongside it. initData joins the "dst" fields of the
 * "trans_result" array into mResults, which the save button later writes through
 * Tools.saveVoiceResult. When that array is missing, the response's "error_msg" is displayed and
 * mResults stays empty. A banner is rebuilt and loaded on every resume; an interstitial is
 * occasionally created after a parsed result and is shown from onRenderSuccess. onDestroy tears
 * both down.
 */
package com.valrezo.voice.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrezo.voice.R;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateResultActivity extends AppCompatActivity implements View.OnClickListener , UnifiedBannerADListener, UnifiedInterstitialADListener {
    private static final String TAG = "TranslateResultActivity";

    private ImageView mBackImageView = null;
    private Button mSaveButton = null;

    /**
     * Starts empty, so saving without a parsed result hands an empty string to
     * Tools.saveVoiceResult.
     */
    private String mResults = "";
    private TextView mResultsRecogneTextView = null;

    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;
    /**
     * Stays null unless the random check in initData hits; onRenderSuccess shows it only when it
     * is set.
     */
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_result);
        initView();
        initData();
    }

    private void initView() {
        mBannerContainer = (ViewGroup) this.findViewById(R.id.adcontent);

        mBackImageView = (ImageView) findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mSaveButton = (Button) findViewById(R.id.save_btn);
        mSaveButton.setOnClickListener(this);

        mResultsRecogneTextView = findViewById(R.id.result_tv);

    }

    private void initData() {
        // Returns with the text view and mResults left empty if the activity was started without
        // extras or with an empty content extra.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return ;
        }
        String content = getIntent().getExtras().getString("PREFERENCES_GLOBAL_TRANSLATE_CONTENT", "");
        Log.i(TAG,"content is " + content);
        if (TextUtils.isEmpty(content)) {
            return ;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("trans_result");
            // Segments are joined with no separator: entries "Hello " and "world" give "Hello
            // world" only because the first carries its own trailing space, and an entry without
            // "dst" adds nothing.
            StringBuffer sb = new StringBuffer();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject entity = jsonArray.optJSONObject(i);
                    sb.append(entity.optString("dst", ""));
                }
                Log.i(TAG,"translate sb is " + sb);
                mResults = sb.toString();
                mResultsRecogneTextView.setText(mResults);
                // The interstitial is considered only when both Tools checks pass, and even then
                // only on the random hit below.
                if (Tools.isShowAd() && Tools.isShowInsertAd(this)) {
                    //随机数命中时才加载插屏广告
                    Random random = new Random();
                    // nextInt(15) yields 0 to 14, so matching 2 loads the interstitial on about
                    // one parsed result in fifteen.
                    int rand = random.nextInt(15);
                    if (rand == 2) {
                        getIAD().loadAD();
                    }
                }
            } else {
                mResultsRecogneTextView.setText(jsonObject.optString("error_msg", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_imageView : {
                finish();
                break;
            }
            case R.id.save_btn: {
                gotoSave();
                break;
            }
            default : {
                break;
            }
        }
    }

    private void gotoSave() {
        // Saving requires mounted external storage; otherwise a toast is shown and nothing is
        // written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断是否有sd卡。
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
            return;
        }

        String pathFileName = Tools.saveVoiceResult(this, mResults);
        Log.i(TAG,"gotoSave result is " + pathFileName);
        // A non-empty return is treated as the saved path, and the screen closes only after a
        // successful save; on failure the user stays here and can retry.
        if (!TextUtils.isEmpty(pathFileName)) {
            Toast.makeText(this, "已为您保存至" + pathFileName, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because getBanner replaces any existing banner, each resume swaps in a fresh one instead
        // of stacking banners.
        if (Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    /**
     * Each call closes and destroys the previous interstitial before creating a new one, so at
     * most one is held; the caller still has to call loadAD.
     */
    private UnifiedInterstitialAD getIAD() {
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_AD_APP_ID", "YOUR_INTERSTITIAL_POS_ID", this);
        return mUnifiedInterstitialAD;
    }

    /********************************广告**************************************/
    /**
     * 获取广告条
     */
    private UnifiedBannerView getBanner() {
        // The old banner is removed from the container and destroyed before its replacement is
        // added, keeping a single banner in the container.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(
                this,
                "YOUR_AD_APP_ID",
                "YOUR_BANNER_POS_ID",
                this
        );
        mBannerContainer.addView(this.mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /**
     * The banner spans the screen width at a 6.4:1 ratio; on a 1080-pixel-wide screen the height
     * is round(1080 / 6.4) = round(168.75) = 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(
                screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onRenderSuccess() {
        // Only the interstitial calls this, once it is loaded and rendered; onADReceive is shared
        // with the banner, which loads again on every resume.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.show();
        }
    }

    @Override
    public void onRenderFail() {

    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onNoAD(AdError adError) {
        // A failure from either ad is only logged; the screen keeps working without it.
        Log.e(
                TAG,
                String.format(
                        Locale.getDefault(),
                        "onNoAD, error code: %d, error msg: %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg())
        );
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interstitial is closed before it is destroyed, and the banner is removed from its
        // container before being destroyed, matching the teardown order in getIAD and getBanner.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        System.gc();
    }
    /********************************广告**************************************/
}
