/*
 * Launch screen that shows the app version, requires privacy-policy agreement and runtime
 * permissions, then initialises the analytics and ad SDKs and forwards to either the splash-ad
 * screen or the main screen before finishing itself. onResume drives the flow: without agreement
 * it opens the policy screen; with it, checkAndRequestPermission runs on Android M and above,
 * otherwise start runs directly. Every permission path ends in start, whether permissions were
 * granted, denied or skipped, and start always ends in gotoStart, which calls finish. mTipsDialog
 * is shared between the permission prompt and onResume, so a visible prompt stops the checks from
 * running again.
 */
package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valrezo.voice.Dialog.PermissionDialog;
import com.valrezo.voice.MyApplication;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.AppPermissionUtil;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.tools.SystemUtil;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */

public class StartingActivity extends Activity {

    private static final String TAG = "StartingActivity";

    private TextView mCurrentVersionTextView = null;
    /**
     * Created in init but only shown around the SDK initialisation in start.
     */
    private Dialog mLoadProgressDialog = null;
    /**
     * Permission prompt, kept so each of its buttons can dismiss it and onResume can skip work
     * while it is showing.
     */
    private Dialog mTipsDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_starting);
        init();
    }

    /**
     * Builds the progress dialog without showing it and labels the version view with a V prefix,
     * e.g. versionName 1.2.3 is shown as V1.2.3.
     */
    private void init(){
        mLoadProgressDialog = LoadProgress.createDialog(this, "正在初始化...");
        mCurrentVersionTextView = (TextView) findViewById(R.id.current_version_textView);
        String versionName = getVersionName();
        mCurrentVersionTextView.setText("V" + versionName);
    }

    /**
     * Reads the versionName of this app's own package from the package manager; flag 0 asks for no
     * extra package details.
     */
    private String getVersionName(){
        /**
         * 获取管理器
         */
        PackageManager pm = this.getPackageManager();
        /**
         * 获取信息
         */
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Checked on every resume rather than once in onCreate, so returning from the policy
        // screen after agreeing continues startup here without restarting this activity. Not once
        // start() has routed (the permission prompt's answer calls it before this resume), nor while
        // the tips dialog is up (onActivityResult may have shown it just before).
        if (isFinishing() || (mTipsDialog != null && mTipsDialog.isShowing())) {
            return;
        }
        // The agreement flag is read from GlobalInfo; until it is set, each resume opens the
        // policy screen again instead of continuing.
        if(! GlobalInfo.getAgreePrivacyPolicy(this)){
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);

        }else {
            // Runtime permission checks exist only from Android 6.0 (M); on older releases
            // permissions are granted at install, so startup proceeds straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            } else {
                start();
            }
        }
    }

    /**
     * Shows the progress dialog, initialises the analytics and ad SDKs synchronously on this
     * thread, hides the dialog and routes onward; the isFinishing check avoids showing a dialog on
     * an activity that is going away.
     */
    private void start(){

        if (! isFinishing() && mLoadProgressDialog != null) {
            mLoadProgressDialog.show();
        }

        // The upper-cased device brand is passed as the channel argument, so analytics reports are
        // grouped by manufacturer, e.g. a brand of abc becomes ABC.
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY", SystemUtil.getDeviceBrand().toUpperCase(), UMConfigure.DEVICE_TYPE_PHONE, null);//友盟统计组件初始化
        // AUTO page mode lets the analytics SDK record activity pages by itself, without manual
        // page start and end calls.
        MobclickAgent.setPageCollectionMode(  MobclickAgent.PageMode.AUTO );

        TTAdManagerHolder.init(this);

        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }

        gotoStart();
    }

    /**
     * Chooses the next screen by brand: three brand groups each have their own flag in GlobalInfo
     * that picks between the splash-ad screen and the main screen, and any other brand always goes
     * to the splash-ad screen. Matching uses contains on the upper-cased brand, so lower-case or
     * longer brand strings still match their group.
     */
    private void gotoStart(){

        String deviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
        if(deviceBrand.contains("HUAWEI")
                || deviceBrand.contains("HONOR")){//华为荣耀手机
            if(GlobalInfo.getIsHuaWeiUp(MyApplication.getContext())) {
                startActivity(new Intent(StartingActivity.this, GDTSplashActivity.class));
            }else{
                startActivity(new Intent(StartingActivity.this, MainActivity.class));
            }
        }else if(deviceBrand.contains("VIVO")){//VIVO手机
            if(GlobalInfo.getIsViVoUp(MyApplication.getContext())) {
                startActivity(new Intent(StartingActivity.this, GDTSplashActivity.class));
            }else{
                startActivity(new Intent(StartingActivity.this, MainActivity.class));
            }
        }else if(deviceBrand.contains("OPPO")){//OPPO手机
            if(GlobalInfo.getIsOPPOUp(MyApplication.getContext())) {
                startActivity(new Intent(StartingActivity.this, GDTSplashActivity.class));
            }else{
                startActivity(new Intent(StartingActivity.this, MainActivity.class));
            }
        }else{
            startActivity(new Intent(StartingActivity.this, GDTSplashActivity.class));
        }
        // Finishing removes the launch screen from the back stack, so pressing Back on the next
        // screen does not return here.
        finish();
    }

    /**
     * 检测及申请权限
     */
    private void checkAndRequestPermission() {

        // Collects whichever of the two permissions, phone state and coarse location, are still
        // missing; only an empty list skips the prompt.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // 权限都已经有了，那么直接启动
        if (lackedPermission.size() == 0) {
            start();
        } else {// 提示并请求所缺少的权限，无论结果如何都继续启动
            {
                // The prompt has three buttons: the permission_cancel button continues startup
                // without asking, the privacy-policy button opens the policy screen for a result,
                // and the permission_sure button requests the permissions. Each button dismisses
                // the prompt first.
                mTipsDialog = PermissionDialog.show(StartingActivity.this, "语音翻译需要访问您如下权限<br/>" +
                                "【1】申请您位置权限：我们APP集成的优量汇SDK（GDTSDK.unionNormal.4.371.1241）及穿山甲SDK（open_ad_sdk_3.8.0.0）申请使用位置权限，目的是为您提供当地您更加感兴趣的广告，以代替普通投放的广告。<br/>" +
                                "【2】申请您设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）权限、位置权限：我们APP集成的友盟+SDK申请使用上述权限，目的是用于提供统计分析服务，并通过地理位置校准报表数据准确性，提供基础反作弊能力。<br/>" +
                                "了解权限详情请查看<font color='#FF0000'>《隐私政策》及《用户协议》</font>",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) {
                                    mTipsDialog.dismiss();
                                }
                                start();
                            }
                        }, R.string.permission_cancel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) {
                                    mTipsDialog.dismiss();
                                }
                                Intent gotoPrivacyIntent = new Intent(StartingActivity.this, PrivacyPolicyActivity.class);
                                // Request code 1000 is matched in onActivityResult, which runs the
                                // permission check again when the policy screen returns.
                                startActivityForResult(gotoPrivacyIntent, 1000);
                            }
                        }, R.string.button_privacy_policy,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mTipsDialog != null) {
                                    mTipsDialog.dismiss();
                                }
                                // Both permissions are requested even if only one was missing;
                                // whether they are granted or denied, the listener continues to
                                // start.
                                AppPermissionUtil.requestPermissions(StartingActivity.this, new String[]{
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                }, new AppPermissionUtil.OnPermissionListener() {

                                    @Override
                                    public void onPermissionGranted() {
                                        Log.i(TAG, "已全部授权");
                                        start();
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        Log.e(TAG, "没有授权，或者有一个权限没有授权");
                                        start();
                                    }
                                });

                            }
                        }, R.string.permission_sure);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code runs the check again, so the prompt reappears unless both permissions
        // were granted in the meantime.
        if (requestCode == 1000) {
            checkAndRequestPermission();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Only a hint to the runtime to collect garbage after teardown; the runtime is free to
        // ignore it.
        System.gc();
    }

}
