/*
 * Lets the user choose a voice (man, woman or child, stored as codes "1", "0" and "4") and set
 * volume, speed and pitch, all kept in GlobalInfo as strings. Slider values are saved the moment a
 * drag ends, while the voice choice is saved only when the save text is tapped. onResume reloads
 * every stored value into the widgets. When Tools.isShowAd() is true, it also replaces any
 * existing banner with a new one and loads it. The activity is the banner's listener, and those
 * callbacks only log.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * Acts as the click, slider and banner listener itself, so each callback switches on the view id
 * where it serves several views.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, UnifiedBannerADListener {
    private static final String TAG = "SettingActivity";

    private ImageView mBackImageView = null;
    private TextView mSaveTextView = null;

    private RadioButton mManRadioButton = null;
    private RadioButton mWomanRadioButton = null;
    private RadioButton mChildRadioButton = null;

    private SeekBar mVolumeSeekBar = null;
    private TextView mVolumeTextView = null;
    private SeekBar mSpeedSeekBar = null;
    private TextView mSpeedTextView = null;
    private SeekBar mPitchSeekBar = null;
    private TextView mPitchTextView = null;

    /**
     * Holds at most one banner: getBanner removes the old view before adding the new one.
     */
    private ViewGroup mBannerContainer = null;
    /**
     * Replaced on every onResume while ads are shown, and destroyed before replacement and in
     * onDestroy.
     */
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initView() {
        mBannerContainer = findViewById(R.id.adcontent);
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mSaveTextView = findViewById(R.id.save_tv);
        mSaveTextView.setOnClickListener(this);

        mManRadioButton = findViewById(R.id.male_rb);
        mWomanRadioButton = findViewById(R.id.famale_rb);
        mChildRadioButton = findViewById(R.id.child_rb);

        mVolumeSeekBar = findViewById(R.id.Volume_SeekBar_Small);
        mVolumeSeekBar.setOnSeekBarChangeListener(this);
        mVolumeTextView = findViewById(R.id.volume_tv);
        mSpeedSeekBar = findViewById(R.id.Speed_SeekBar_Small);
        mSpeedSeekBar.setOnSeekBarChangeListener(this);
        mSpeedTextView = findViewById(R.id.speed_tv);
        mPitchSeekBar = findViewById(R.id.Pitch_SeekBar_Small);
        mPitchSeekBar.setOnSeekBarChangeListener(this);
        mPitchTextView = findViewById(R.id.pitch_tv);
    }

    private void initData() {
        // Same mapping as onResume, which runs after onCreate and sets the buttons again. A code
        // other than "0", "1" or "4" leaves no button checked.
        if ("0".equals(GlobalInfo.getSpeaker(this))) {
            mWomanRadioButton.setChecked(true);
        } else if ("1".equals(GlobalInfo.getSpeaker(this))) {
            mManRadioButton.setChecked(true);
        } else if ("4".equals(GlobalInfo.getSpeaker(this))) {
            mChildRadioButton.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String speaker = GlobalInfo.getSpeaker(this);
        if (speaker.equals("1")) {
            mManRadioButton.setChecked(true);
        } else if (speaker.equals("0")) {
            mWomanRadioButton.setChecked(true);
        } else if (speaker.equals("4")) {
            mChildRadioButton.setChecked(true);
        }

        String volume = GlobalInfo.getSpeakerVolume(this);
        // Stored values must be decimal integer strings, or Integer.valueOf throws
        // NumberFormatException. The label repeats the stored string, for example "Volume  50".
        mVolumeSeekBar.setProgress(Integer.valueOf(volume));
        mVolumeTextView.setText(getResources().getString(R.string.volume) + "  " + volume);
        String speed = GlobalInfo.getSpeakerSpeed(this);
        mSpeedSeekBar.setProgress(Integer.valueOf(speed));
        mSpeedTextView.setText(getResources().getString(R.string.speed) + "  " + speed);
        String pitch = GlobalInfo.getSpeakerPitch(this);
        mPitchSeekBar.setProgress(Integer.valueOf(pitch));
        mPitchTextView.setText(getResources().getString(R.string.pitch) + "  " + pitch);

        if (Tools.isShowAd()) {
            // Each resume goes through getBanner, so returning to this screen destroys the
            // previous banner and loads a new one.
            getBanner().loadAD();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.save_tv:
                // Maps the checked button back to its code. If none is checked, the stored speaker
                // stays as it was, and the screen closes in every case.
                if (mManRadioButton.isChecked()) {
                    GlobalInfo.setSpeaker(this,"1");
                } else if (mWomanRadioButton.isChecked()) {
                    GlobalInfo.setSpeaker(this,"0");
                } else if (mChildRadioButton.isChecked()) {
                    GlobalInfo.setSpeaker(this,"4");
                }
                finish();
                break;
            default:break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {

            case R.id.Volume_SeekBar_Small:
                mVolumeTextView.setText(getResources().getString(R.string.volume) + "  " + progress);
                break;

            case R.id.Speed_SeekBar_Small:
                mSpeedTextView.setText(getResources().getString(R.string.speed) + "  " + progress);
                break;

            case R.id.Pitch_SeekBar_Small:
                mPitchTextView.setText(getResources().getString(R.string.pitch) + "  " + progress);
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once when a drag ends, as a string (progress 37 becomes "37"). Changes that do not
        // go through a touch drag are not saved here.
        switch (seekBar.getId()) {

            case R.id.Volume_SeekBar_Small:
                GlobalInfo.setSpeakerVolume(this,"" + seekBar.getProgress());
                break;

            case R.id.Speed_SeekBar_Small:
                GlobalInfo.setSpeakerSpeed(this,"" + seekBar.getProgress());
                break;

            case R.id.Pitch_SeekBar_Small:
                GlobalInfo.setSpeakerPitch(this,"" + seekBar.getProgress());
                break;

        }
    }

    /**
     * 获取广点通的banner控件,
     */
    private UnifiedBannerView getBanner() {
        // Removing and destroying the old banner first stops repeated resumes from stacking views
        // or leaving ads alive.
        if (this.mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        // The activity is passed as listener, so the onNoAD and onAD callbacks below receive this
        // banner's events.
        this.mUnifiedBannerView = new UnifiedBannerView(this, "1109181891",
                "8040875299607462", this);
        mBannerContainer.addView(mUnifiedBannerView,getUnifiedBannerLayoutParams());
        return this.mUnifiedBannerView;
    }

    /**
     * 广点通的banner广告布局参数
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Full display width with a 6.4:1 ratio. A 1080-pixel-wide screen gives a height of
        // round(1080 / 6.4) = round(168.75) = 169.
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError adError) {
        // Logs the SDK's error code and message. The container keeps whatever it holds.
        Log.e(TAG,
                String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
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
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the container before destroying the banner. mUnifiedBannerView is nulled so
        // nothing refers to the destroyed view.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        System.gc();
    }
}
