/*
 * Lets the user dictate speech, shows the recognized text as it arrives, and saves that text as a
 * record tied to the logged-in user name, while filling several ad slots on the same screen.
 * onCreate builds the views and then checks microphone permission; the speech event manager is
 * created, with this activity registered as its listener, only once that permission is granted, so
 * until then the start and stop buttons do nothing. Recognition events flow into onEvent, which
 * keeps finished utterances in a builder and the latest partial hypothesis in a string, and shows
 * both together. Ads come from two libraries, paired at random in onCreate, and each loader picks
 * one returned ad at random, renders it and swaps it into its container. onDestroy cancels
 * recognition and releases every ad held in a field.
 */
package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valrezo.voice.Dialog.MessageDialog;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYTranslateRecord;
import com.valrezo.voice.tools.LoadProgress;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别
 */
public class RecognitionActivity extends AppCompatActivity implements View.OnClickListener,
        EventListener, UnifiedBannerADListener, NativeExpressAD.NativeExpressADListener {
	
	private static final String TAG = "RecognitionActivity";

	private ImageView mBackImageView = null;
	private TextView mSettingTextView = null;
	private Button mStartRecogneBtn = null;
	private Button mStopRecogneBtn = null;

	/**
	 * Created only after microphone permission is confirmed, here at startup or in
	 * onRequestPermissionsResult, and otherwise left null. Every use checks for null, so the
	 * recognition controls stay inert without permission.
	 */
	private EventManager mEventManager = null;

	/**
	 * Text of utterances already finished in this session. asr.finish appends the last partial
	 * result to it, and pressing start swaps in an empty builder.
	 */
	private StringBuilder mResultSB = new StringBuilder();
	/**
	 * Latest partial hypothesis for the utterance in progress, with JSON brackets and quotes
	 * stripped. It is shown after mResultSB and copied into it on asr.finish.
	 */
	private String mResultsRecognition = "";
	private TextView mResultsRecogneTextView = null;

	private ImageView mStatusImageView = null;
	//动画帧类
	private AnimationDrawable mAnimationDrawable = null;
	/**
	 * Built once in initView and reused for every save. It is shown before the save request, and
	 * the save callback dismisses it.
	 */
	private Dialog mLoadProgressDialog = null;
	/**
	 * Kept as a field so the dialog's own button handlers can dismiss it.
	 */
	private Dialog mTipsDialog = null;
	
	private Button mSaveButton = null;

	private ViewGroup mBannerContainer = null;//广告条容器
	private UnifiedBannerView mUnifiedBannerView = null;//广告条对象
	private RelativeLayout mMainBannerLayout = null;

	private NativeExpressAD mNativeExpressAD = null;//广点通原生广告
	/**
	 * Replaced by the list delivered to onADLoaded. getAdView picks one entry to display and
	 * destroys the rest.
	 */
	private List<NativeExpressADView> mNativeExpressADViewLists = new ArrayList<>();
	/**
	 * The one native view currently chosen for display. It is destroyed before a new one is
	 * picked, and again in onDestroy.
	 */
	private NativeExpressADView mNativeExpressADView = null;

	//头条广告类
	private TTAdNative mTTAdNative;
	private FrameLayout mTTBannerContainer;
	/**
	 * Banner ad picked from the last successful load, kept so onDestroy can release it.
	 */
	private TTNativeExpressAd mTTBannerAd;
	private FrameLayout mTTNativeContainer;
	/**
	 * Native template ad picked from the last successful load, kept so onDestroy can release it.
	 */
	private TTNativeExpressAd mTTNativeAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recognition);
		initView();
		initData();
		//显示广告
		if (Tools.isShowAd()){
			// nextInt(3) yields 0, 1 or 2, so about one launch in three takes this pairing, a
			// banner from one library plus a native template ad from the other. The other two in
			// three take the opposite pairing.
			if (new Random().nextInt(3) == 1) {
				getBanner().loadAD();
				addTTNativeAd();
			} else {
				addTTBannerAd();
				addNativeAd();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mLoadProgressDialog = LoadProgress.createDialog(this, "为您处理中...");
		mBackImageView = findViewById(R.id.go_back_imageView);
		mBackImageView.setOnClickListener(this);

		mSettingTextView = findViewById(R.id.setting_tv);
		mSettingTextView.setOnClickListener(this);
        
		mStartRecogneBtn = findViewById(R.id.start_recogne_btn);
		mStartRecogneBtn.setOnClickListener(this);
        
		mStopRecogneBtn = findViewById(R.id.stop_recogne_btn);
		mStopRecogneBtn.setOnClickListener(this);
		
		mSaveButton = findViewById(R.id.save_btn);
		mSaveButton.setOnClickListener(this);

		mResultsRecogneTextView = findViewById(R.id.result_tv);
        
		mStatusImageView = findViewById(R.id.status_iv);
		// Hidden until a session starts. Start shows it and runs the animation, while stop, save
		// and destroy stop it.
		mStatusImageView.setVisibility(View.GONE);
		// The status image's background must be an AnimationDrawable, or this cast throws.
		mAnimationDrawable =  (AnimationDrawable)mStatusImageView.getBackground();

		mBannerContainer = findViewById(R.id.adcontent);
		mTTBannerContainer = findViewById(R.id.tt_banner_container);
		mMainBannerLayout = findViewById(R.id.main_banner_layout);
		mTTNativeContainer = findViewById(R.id.tt_native_container);

		//获取TTAdNative对象
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Recognition setup hangs on this call: the event manager is created here only if the
		// microphone permission is already held, and otherwise only after the user agrees and the
		// system reports a grant.
		checkAndRequestPermission();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.go_back_imageView:
				finish();
				break;

			case R.id.setting_tv:
				startActivity(new Intent(this, RecogneSettingActivity.class));
				break;
			
			case R.id.start_recogne_btn:
	            // The pid is read from GlobalInfo.getLanguage on every press. Volume events are
	            // turned off, and the endpoint timeout is passed as 0.
	            JSONObject object = new JSONObject();
	            try {
	            	object.put("pid",GlobalInfo.getLanguage(this));//此处修改语言
	                object.put("accept-audio-volume", false);
	                object.put("vad.endpoint-timeout", 0);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            if(mEventManager != null) {

	            	mEventManager.send("asr.start", object.toString(), null, 0, 0);
		            //起始化数据
		            mResultSB = new StringBuilder();
		            mResultsRecognition = "";

		            mStatusImageView.setVisibility(View.VISIBLE);
		            mAnimationDrawable.start();
	            }

				break;
				
			case R.id.stop_recogne_btn:
				 if(mEventManager != null) {
					 // The displayed text is left in place, so it can still be saved after
					 // stopping.
					 mEventManager.send("asr.cancel", "", null, 0, 0);

					 mAnimationDrawable.stop();
					 mStatusImageView.setVisibility(View.GONE);
				 }

				break;
				
			case R.id.save_btn:
				gotoSave();
				break;
		}
	}
	
	/**
	 * 去翻译保存
	 */
	private void gotoSave() {
		 // Recognition is cancelled first, so no further events change the text while it is being
		 // saved.
		 if(mEventManager != null) {
			 mEventManager.send("asr.cancel", "", null, 0, 0);

			 mAnimationDrawable.stop();
			 mStatusImageView.setVisibility(View.GONE);
		 }

		// An empty user name counts as not logged in. The user is sent to the login screen and
		// nothing is saved.
		if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this,LoginActivity.class));
			return;
		}


		// The content comes from the view, which shows mResultSB followed by the latest partial,
		// not from the fields themselves.
		String allContent = mResultsRecogneTextView.getText().toString();
		if (TextUtils.isEmpty(allContent)) {
			Toast.makeText(this, "保存内容不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		if (mLoadProgressDialog != null){
			mLoadProgressDialog.show();
		}
		// The record pairs the user name with the text. save runs asynchronously and reports
		// through the listener below.
		YYFYTranslateRecord record = new YYFYTranslateRecord();
		record.setWxUserNick(GlobalInfo.getUserName(this));
		record.setResultContent(allContent);
		// The callback runs later. It clears the view only after a successful save, and closes the
		// progress dialog that was shown just above.
		record.save(new SaveListener<String>() {
			@Override
			public void done(String s, BmobException e) {
				if (e != null) {
					Toast.makeText(RecognitionActivity.this, "保存失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					mResultsRecogneTextView.setText("");
					Toast.makeText(RecognitionActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				}
				if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
					mLoadProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * EventListener 回调方法
	 * @param name	回调名字（输出事件类型）
	 * @param params	参数，json格式，业务相关信息（可选）
	 */
	@Override
	public void onEvent(String name, String params, byte[] data, int offset, int length) {

		// Only ready, finish and partial events are handled. Any other event name falls through
		// and is ignored.
		if(name.equals("asr.ready")){

			Toast.makeText(this, "开始讲话",Toast.LENGTH_SHORT).show();
			Log.i(TAG, "可以开始讲话");

			Log.i(TAG, "onEvent():: name is "+name+", params is "+params+", offset is "+offset+", length is "+length);
		}else if(name.equals("asr.finish")){
			if(!TextUtils.isEmpty(params)){

				Log.i(TAG, "讲话结束");
				
				Log.i(TAG, "onEvent():: name is "+name+", params is "+params+", offset is "+offset+", length is "+length);

				// The current partial is taken as final and appended. Example: with mResultSB
				// "good " and a last partial "morning", the builder becomes "good morning". The
				// next partial then replaces mResultsRecognition.
				mResultSB.append(mResultsRecognition);//拼接结果
			}
		}else if(name.equals("asr.partial")){
			if(!TextUtils.isEmpty(params)){

				Log.i(TAG, "onEvent():: name is "+name+", params is "+params+", offset is "+offset+", length is "+length);

				try {
					JSONObject jsonObject = new JSONObject(params);
					// results_recognition holds a JSON array, and optString returns it as text;
					// the replaces then strip brackets and quotes. So ["hello"] becomes hello, and
					// ["a","b"] becomes a,b with the comma kept.
					mResultsRecognition =
							jsonObject.optString("results_recognition", "").
							replace("[","").replace("]","").replace("\"","");

					// Committed text is shown first, then the current partial, so each new partial
					// replaces the previous one instead of piling up.
					mResultsRecogneTextView.setText(mResultSB + mResultsRecognition);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Android 6.0 以上的动态权限的申请
	 */
    private void checkAndRequestPermission(){
        // 要申请的权限
        final List<String> permissionLists = new ArrayList<>();
        // Only the microphone permission is checked. The list collects those not yet granted.
        String[] permissions = {Manifest.permission.RECORD_AUDIO};

        // Before API 23 permissions are granted at install time, so the manager is created
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 循环判断是否有相关权限
            for(String perm :permissions){
                if(checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED){
                    permissionLists.add(perm);
                }
            }

            if(permissionLists.size() > 0){ // 有权限没有通过，需要申请
            	// Cancel only closes the dialog and leaves mEventManager null. Confirm closes it
            	// and issues the system request.
            	mTipsDialog = MessageDialog.show(RecognitionActivity.this,
                        "使用语音识别功能，需要您的麦克风权限，是否开启？",
                        new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(mTipsDialog != null) {
									mTipsDialog.dismiss();
								}
								
							}
						}, R.string.cancel,
                        new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(mTipsDialog != null) {
									mTipsDialog.dismiss();
								}
								
								gotoRequest(permissionLists);
							}
						}, R.string.sure);
            }else{
            	// Everything is already granted, so the recognition manager is created now and
            	// this activity is registered for its events.
            	mEventManager = EventManagerFactory.create(this, "asr");
				mEventManager.registerListener(this); //  EventListener 中 onEvent方法
            }
        } else {
            mEventManager = EventManagerFactory.create(this, "asr");
			mEventManager.registerListener(this); //  EventListener 中 onEvent方法
        }

    }
    
    /**
     * Converts the list to an array for requestPermissions. 1024 is the request code that
     * onRequestPermissionsResult matches.
     */
    private void gotoRequest(List<String> permissionLists) {
    	// 申请权限
        String[] strings = new String[permissionLists.size()];
        permissionLists.toArray(strings);
        // requestPermissions exists only from API 23, hence the repeated version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(strings, 1024);
        }
	}

    /**
     * 申请权限回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 此处为android 6.0以上动态授权的回调
    	if (requestCode == 1024) {
            // Only a full grant creates the manager. A denial or an empty result opens this app's
            // system details page, so the user can enable the microphone there.
            if (hasAllPermissionsGranted(grantResults)) {
            	mEventManager = EventManagerFactory.create(this, "asr");
				mEventManager.registerListener(this); //  EventListener 中 onEvent方法
            } else {
                // 如果没有授予权限，就去提示用户请求
                Toast.makeText(this, "使用该功能缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent gotoSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI points the details screen at this app.
                gotoSetting.setData(Uri.parse("package:" + getPackageName()));
                startActivity(gotoSetting);
            }
        }

    }
    
    /**
     * 判断是否有权限
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array (the request was cancelled) counts as not granted.
        for (int grantResult : grantResults) {
            // A single denial fails the whole check, e.g. [GRANTED, DENIED] gives false, while
            // [GRANTED] gives true.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }


	/*................................广点通广告条广........................................*/

	/**
	 * 广点通获取广告条
	 */
	private UnifiedBannerView getBanner() {
		// A banner from an earlier call is removed and destroyed first, so the container holds at
		// most one.
		if (this.mUnifiedBannerView != null) {
			mBannerContainer.removeView(mUnifiedBannerView);
			this.mUnifiedBannerView.destroy();
		}
		// The view is attached before any ad is loaded. The caller starts the request with loadAD
		// on the returned view, and results arrive on this activity's banner callbacks.
		this.mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
		mBannerContainer.addView(this.mUnifiedBannerView, this.getUnifiedBannerLayoutParams());
		return this.mUnifiedBannerView;
	}

	/**
	 * 广点通广告条布局参数
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		// Full screen width with a 6.4:1 aspect ratio. Example: 1080 px wide gives round(168.75) =
		// 169 px tall.
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	}

	@Override
	public void onNoAD(AdError adError) {
		// When no ad comes back, only the code and message are logged. The container keeps its
		// empty banner view.
		Log.e(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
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


	//原生广告位
	private void addNativeAd() {
		// Full width with automatic height. Results come back to onADLoaded and the render
		// callbacks on this activity.
		mNativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", this);
		mNativeExpressAD.setVideoOption(new VideoOption.Builder()
				.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI network auto play
				.setAutoPlayMuted(true) // default Mute
				.build());
		// Asks for up to three ads, of which onADLoaded shows one.
		mNativeExpressAD.loadAD(3);//主动请求N条广告
	}
	private ADSize getMyADSize() {
		// 宽度铺满屏幕，高度自适应
		return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

	}

	@Override
	public void onADLoaded(List<NativeExpressADView> list) {

		// The delivered list is kept and a view is picked from it right away.
		mNativeExpressADViewLists = list;
		getAdView();
	}

	private void getAdView() {
		if (mNativeExpressADViewLists != null && mNativeExpressADViewLists.size() > 0) {
			if (mNativeExpressADView != null) mNativeExpressADView.destroy();
			// Uniform random index over the delivered views, e.g. three views give 0, 1 or 2.
			int number = new Random().nextInt(mNativeExpressADViewLists.size());
			mNativeExpressADView = mNativeExpressADViewLists.get(number);
			// Rendering is asynchronous, so the view is attached in onRenderSuccess, not here.
			mNativeExpressADView.render();
			// The views not picked are never shown, so they are destroyed now.
			for (NativeExpressADView adView : mNativeExpressADViewLists) {
				if (adView != mNativeExpressADView) {
					adView.destroy();
				}
			}
		}
	}

	@Override
	public void onRenderFail(NativeExpressADView nativeExpressADView) {
	}

	@Override
	public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
		// The layout is cleared and then given the currently chosen view, whichever view reported
		// success.
		if (mMainBannerLayout != null) {
			mMainBannerLayout.removeAllViews();
			if (null != mNativeExpressADView) {
				mMainBannerLayout.addView(mNativeExpressADView);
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


	/**
	 * 加载Banner广告
	 */
	private void addTTBannerAd() {
		// The request is built and sent from a new background thread. Its error path posts back to
		// the UI thread before touching the container.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//创建广告请求参数AdSlot
				AdSlot adSlot = new AdSlot.Builder()
						.setCodeId("YOUR_TT_BANNER_CODE_ID") //广告位id
						.setSupportDeepLink(true)
						.setAdCount(2)
						.setExpressViewAcceptedSize(640, 0) //期望模板广告view的size,单位dp
						.setImageAcceptedSize(640, 320)
						.build();
				//请求广告，加载Banner广告结果回调在 TTAdNative.NativeExpressAdListener 中
				mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
					@Override
					public void onError(int code, String message) {
						Log.e(TAG, "load error : " + code + ", " + message);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mTTBannerContainer.removeAllViews();
							}
						});
					}

					@Override
					public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
						// A null or empty result leaves the container as it was.
						if (ads == null || ads.size() == 0) {
							return;
						}

						// Two ads are requested and one is chosen at random, e.g. two returned
						// gives index 0 or 1. The other is never rendered.
						int adsNumber = new Random().nextInt(ads.size());
						mTTBannerAd = ads.get(adsNumber);
						bindBannerAdListener(mTTBannerAd);
						//调用render方法进行，渲染通知会在 ExpressAdInteractionListener 中
						mTTBannerAd.render();
					}
				});
			}
		}).start();
	}

	/**
	 * Wires render, dislike and, only for download-type ads, download callbacks onto a banner ad
	 * before render is called.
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
				// Both banner containers are emptied before adding, so this rendered banner
				// replaces any banner view from the other library.
				mTTBannerContainer.removeAllViews();
				mBannerContainer.removeAllViews();
				mTTBannerContainer.addView(view);
			}

		});
		//dislike设置
		bindDislikeBannerAd(ad, false);
		//可选，下载监听设置,
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			// Ads of any other interaction type get no download listener and stop here.
			return;
		}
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

	//dislike设置
	private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
		// Picking any dislike reason empties the banner container, which removes the ad from this
		// screen.
		ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onShow() {

			}

			@Override
			public void onSelected(int position, String value, boolean enforce) {
				mTTBannerContainer.removeAllViews();
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "点击取消");
			}
		});
	}

	/**
	 * 加载原生模板广告
	 */
	private void addTTNativeAd() {
		// Cleared before the request, so a stale ad is not left showing while the new one loads.
		mTTNativeContainer.removeAllViews();

		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_TT_NATIVE_CODE_ID") //广告位id
				.setSupportDeepLink(true)
				.setAdCount(2)
				.setExpressViewAcceptedSize(640, 0) //期望模板广告view的size,单位dp
				.setImageAcceptedSize(640, 320)
				.build();
		//请求广告，加载结果回调在 TTAdNative.NativeExpressAdListener 中
		mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "load error : " + code + ", " + message);
				// On failure the container stays empty.
				mTTNativeContainer.removeAllViews();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}

				// Random pick among the returned ads, e.g. two ads give index 0 or 1.
				int adsNumber = new Random().nextInt(ads.size());
				mTTNativeAd = ads.get(adsNumber);
				bindAdListener(mTTNativeAd);
				//调用render方法进行，渲染通知会在 ExpressAdInteractionListener 中
				mTTNativeAd.render();
			}
		});
	}

	/**
	 * 原生模板广告位
	 */
	private void bindAdListener(TTNativeExpressAd ad) {

		// Same callback set as bindBannerAdListener, but a successful render replaces only the
		// native template container.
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
				mTTNativeContainer.removeAllViews();
				mTTNativeContainer.addView(view);
			}

		});
		//dislike设置
		bindDislike(ad, false);
		//可选，下载监听设置,
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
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

	//dislike设置
	private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onShow() {

			}

			@Override
			public void onSelected(int position, String value, boolean enforce) {
				// Picking any dislike reason empties the native template container.
				mTTNativeContainer.removeAllViews();
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "点击取消");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The session is cancelled and the listener unregistered before the field is cleared, so
		// this activity receives no further recognition events.
		if (mEventManager != null) {
            //移除listener
		    mEventManager.send("asr.cancel", null, null, 0, 0);
		    mEventManager.unregisterListener(this); 
		    mEventManager = null;
        }
		mAnimationDrawable.stop();
		// The container is emptied and the banner destroyed. The field is then nulled, so
		// getBanner would not destroy it a second time.
		if (mBannerContainer != null) {
			this.mBannerContainer.removeAllViews();
			if (this.mUnifiedBannerView != null) {
				this.mUnifiedBannerView.destroy();
				this.mUnifiedBannerView = null;
			}
		}
		// Each ad object still held in a field is destroyed here.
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

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
}
