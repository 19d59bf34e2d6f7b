package com.valrezo.voice.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.ads.nativead.NativeAd;
import com.valrezo.voice.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AdUtils {

    /** The current foreground activity (tracked by MyApplication). */
    public static Activity getActivity() {
        return MyApplication.getCurrentActivity();
    }

    /** Saves the bitmap as a PNG into the shared Pictures collection (API 29+). */
    public static boolean saveBitmapViaMediaStore(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The timestamped name keeps one save from replacing another.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "translate_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from API 29, which is why saveBitmapLegacy covers older
        // systems.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // insert returns null when the provider refuses the row, and that is reported as a failed
        // save.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // openOutputStream may return null, and compress returns false if encoding fails. The
            // quality of 100 has no effect on PNG, which is lossless.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves the bitmap as a PNG file in the app's external Pictures folder (before API 29). */
    public static boolean saveBitmapLegacy(Context context, Bitmap bitmap) {
        // This app-specific folder needs no storage permission. It is not the shared gallery, and
        // it is removed when the app is uninstalled.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return false;
        }
        dir.mkdirs();
        File file = new File(dir, "translate_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Opens this app's system settings page, where the user can grant permissions. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page rather than the general settings list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * The view for a loaded Huawei native ad, or null when there is nothing to render; callers
     * show nothing then. The Huawei stand-in never delivers ads and exposes no creative.
     */
    public static View createNativeAdView(NativeAd nativeAd, ViewGroup parent) {
        return null;
    }
}
