/*
 * Lets the user choose one of four speech-recognition languages with radio buttons and stores the
 * choice in GlobalInfo as an integer code. initData checks the button that matches the stored
 * code. Save writes the code of the checked button back and closes, while the back icon closes
 * without writing. On each resume, when Tools.isShowAd() allows it, a banner ad is rebuilt inside
 * the adcontent container; its listener callbacks only log, and onDestroy removes and destroys the
 * banner.
 */
package com.valrezo.voice.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/*
 * 设置语音识别
 * */

public class RecogneSettingActivity extends AppCompatActivity implements View.OnClickListener , UnifiedBannerADListener{
    private static final String TAG = "RecogneSettingActivity";

    private ImageView mBackImageView = null;
    private TextView mSaveTextView = null;
    private RadioButton mSimpleChineseRadioButton = null;
    private RadioButton mEnglishRadioButton = null;

    private RadioButton mYueYuRadioButton = null;
    private RadioButton mSiChuanRadioButton = null;

    /**
     * Container the banner is added to. It is found in initView during onCreate, before onResume
     * can call getBanner.
     */
    private ViewGroup mBannerContainer = null;
    /**
     * The banner currently attached, or null. getBanner replaces it on every resume while ads are
     * enabled.
     */
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recogne_setting);
        initView();
        initData();

    }

    private void initView(){
        mBannerContainer = (ViewGroup) this.findViewById(R.id.adcontent);

        mBackImageView = (ImageView)findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mSaveTextView = (TextView)findViewById(R.id.save_tv);
        mSaveTextView.setOnClickListener(this);

        mSimpleChineseRadioButton = (RadioButton)findViewById(R.id.simple_chinese_rb);
        mEnglishRadioButton = (RadioButton)findViewById(R.id.english_rb);

        mYueYuRadioButton = (RadioButton)findViewById(R.id.yueyu_rb);
        mSiChuanRadioButton = (RadioButton)findViewById(R.id.sichuanhua_rb);
    }

    // 语言代码：1537 简体中文，1737 英语，1637 粤语，1837 四川话
    private void initData(){
        // The stored code is compared against the four values in order, and at most one button is
        // checked. A code outside these four leaves every button unchecked. GlobalInfo is read
        // again for each comparison.
        if(1537 == GlobalInfo.getLanguage(RecogneSettingActivity.this)){
            mSimpleChineseRadioButton.setChecked(true);
        }
        else if(1737 == GlobalInfo.getLanguage(RecogneSettingActivity.this)){
            mEnglishRadioButton.setChecked(true);
        }
        else if(1637 == GlobalInfo.getLanguage(RecogneSettingActivity.this)){
            mYueYuRadioButton.setChecked(true);
        }
        else if(1837 == GlobalInfo.getLanguage(RecogneSettingActivity.this)){
            mSiChuanRadioButton.setChecked(true);
        }

    }

    /**
     * Empty override, so pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_tv:

                // The buttons are tested in a fixed order and the first checked one's code is
                // stored. If none is checked, the stored language is left unchanged, yet the
                // screen still closes.
                if(mSimpleChineseRadioButton.isChecked()){
                    GlobalInfo.setLanguage(RecogneSettingActivity.this, 1537);
                }else if(mEnglishRadioButton.isChecked()){
                    GlobalInfo.setLanguage(RecogneSettingActivity.this, 1737);
                }else if(mYueYuRadioButton.isChecked()){
                    GlobalInfo.setLanguage(RecogneSettingActivity.this, 1637);
                }else if(mSiChuanRadioButton.isChecked()){
                    GlobalInfo.setLanguage(RecogneSettingActivity.this, 1837);
                }

                RecogneSettingActivity.this.finish();
                break;

            case R.id.go_back_imageView:
                // Back discards any change made to the radio buttons, because nothing is written.
                RecogneSettingActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is built and loaded only when ads are enabled. If they never are during this
        // activity's life, mUnifiedBannerView stays null and onDestroy has no banner to destroy.
        if(Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    /**
     * Any earlier banner is removed and destroyed before a new one is built. Repeated resumes
     * therefore keep at most one banner in the container, and each load uses a fresh view.
     */
    private UnifiedBannerView getBanner() {
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID", this);
        // 注意：如果开发者的banner不是铺满全屏方式，请开发者自行设置diamante参数
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner fills the screen width at a 6.4 to 1 ratio. On a 1080-pixel-wide screen the
        // height is 1080 / 6.4 = 168.75, which rounds to 169 pixels.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    /*********
     *
     * 广告
     *
     */
    @Override
    public void onNoAD(AdError error) {
        // A failed load shows no ad. The error code and message are only logged.
        Log.e(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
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
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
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
    protected void onDestroy() {
        super.onDestroy();
        // removeAllViews detaches the banner from the container before destroy releases it.
        // Clearing the field then drops the last reference held here.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        // This only asks the runtime to collect garbage, and the runtime may ignore the request.
        System.gc();
    }

}
