/*
 * Feedback screen where a user enters a suggestion and a contact number, then submits both as a
 * UserSuggest record through the backend SDK's save call. It closes on success and shows the error
 * message on failure. Both fields must be non-empty before anything is sent. When Tools.isShowAd
 * allows, a banner ad is created in the adcontent container at a 6.4:1 width-to-height ratio; this
 * activity is its listener and only logs the banner's events, and onDestroy detaches and destroys
 * it.
 */
package com.valrezo.voice.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.valrezo.voice.R;
import com.valrezo.voice.model.UserSuggest;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * 意见建议页
 */

public class SuggestActivity extends AppCompatActivity implements View.OnClickListener, UnifiedBannerADListener {

    private static final String TAG = "SuggestActivity";

    private ImageView mBackImageView = null;
    private EditText mSuggestEditText = null;
    private EditText mQQNumberEditText = null;
    private Button mSubmitButton = null;

    private ViewGroup mBannerContainer = null;//广告容器布局
    private UnifiedBannerView mUnifiedBannerView = null;//横幅广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);

        initView();
        initData();

        // The banner is created and loaded only when Tools.isShowAd returns true; otherwise the
        // container stays empty.
        if(Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    private void initView(){

        mBannerContainer = (ViewGroup) this.findViewById(R.id.adcontent);

        mBackImageView = (ImageView) this.findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mSuggestEditText = (EditText) this.findViewById(R.id.suggest_EditText);
        mQQNumberEditText = (EditText) this.findViewById(R.id.qq_EditText);
        mSubmitButton = (Button) this.findViewById(R.id.suggest_Button);
        mSubmitButton.setOnClickListener(this);
    }

    private void initData(){

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back_imageView:
                finish();
                break;

            case R.id.suggest_Button:
                // The suggestion is checked first, so with both fields empty only the suggestion
                // toast appears; text is not trimmed, so whitespace-only input counts as filled.
                if(TextUtils.isEmpty(mSuggestEditText.getText().toString())){
                    Toast.makeText(this, "建议内容不能为空", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mQQNumberEditText.getText().toString())){
                    Toast.makeText(this, "QQ不能为空，否则我们联系不到您哦", Toast.LENGTH_SHORT).show();
                }else{

                    gotoSuggest();
                }
                break;
        }
    }

    private void gotoSuggest(){

        UserSuggest userSuggest = new UserSuggest();
        userSuggest.setSuggest(this.mSuggestEditText.getText().toString());
        userSuggest.setQQ(this.mQQNumberEditText.getText().toString());
        // save runs asynchronously and done receives a null exception on success; on failure the
        // screen stays open, so the user can retry without typing again.
        userSuggest.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if(null == e){
                    Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(SuggestActivity.this, "提交失败："+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces any existing banner: the old view is removed from the container and destroyed
     * before a new one is created and added, so repeated calls do not stack banners.
     */
    private UnifiedBannerView getBanner() {
        if (this.mUnifiedBannerView != null) {
            this.mBannerContainer.removeView(this.mUnifiedBannerView);
            this.mUnifiedBannerView.destroy();
        }
        this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        this.mBannerContainer.addView(this.mUnifiedBannerView, this.getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /**
     * banner2.0规定banner宽高比应该为6.4:1 , 开发者可自行设置符合规定宽高比的具体宽度和高度值
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Width is the full display width and height is that width divided by 6.4, rounded, e.g. a
        // 1080-pixel-wide display gives 1080 / 6.4 = 168.75, which rounds to 169.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    /**
     * Only logs the code and message; nothing is shown in place of the banner when loading fails.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, String.format(Locale.getDefault(),"onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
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
    protected void onDestroy(){
        super.onDestroy();
        // removeAllViews detaches the banner before destroy is called on it, and the field is
        // cleared so the destroyed view is not reused.
        if(mBannerContainer != null){
            mBannerContainer.removeAllViews();
            if(mUnifiedBannerView != null){
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        System.gc();
    }

    /**
     * Empty override; pointer capture changes are ignored on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
