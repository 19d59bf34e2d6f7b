/*
 * Home screen that makes this activity the click listener of every id in BUTTON_IDS, and in
 * onClick maps each id to a feature screen. Two buttons open the short voice translation screen
 * with a direction extra. The image button goes through the system content picker, and
 * onActivityResult copies the picked image to a cache file before it opens the image translation
 * result screen with that file's path and a target language.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.valrezo.voice.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Home screen: one button per feature screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Ties the picker result in onActivityResult to the launch in onClick; results with any other
     * request code are ignored there.
     */
    private static final int REQUEST_PICK_IMAGE = 2000;

    /**
     * Each id here gets this activity as its listener in onCreate, so every id must exist in
     * activity_main, or setOnClickListener is called on null. A new button needs both an entry
     * here and a case in onClick.
     */
    private static final int[] BUTTON_IDS = {
            R.id.main_man_input_button,
            R.id.main_rec_long_button,
            R.id.main_recognition_button,
            R.id.main_short_en_zh_button,
            R.id.main_short_zh_en_button,
            R.id.main_voice_translate_button,
            R.id.main_synthesis_button,
            R.id.main_image_trans_button,
            R.id.main_history_button,
            R.id.main_suggest_button,
            R.id.main_ad_setting_button,
            R.id.main_login_button
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_man_input_button:
                startActivity(new Intent(this, ManInputTransActivity.class));
                break;
            case R.id.main_rec_long_button:
                startActivity(new Intent(this, RecLongActivity.class));
                break;
            case R.id.main_recognition_button:
                startActivity(new Intent(this, RecognitionActivity.class));
                break;
            case R.id.main_short_en_zh_button:
                startShortTranslate(0);
                break;
            case R.id.main_short_zh_en_button:
                startShortTranslate(1);
                break;
            case R.id.main_voice_translate_button:
                startActivity(new Intent(this, VoiceTranslateActivity.class));
                break;
            case R.id.main_synthesis_button:
                startActivity(new Intent(this, SynthesisActivity.class));
                break;
            case R.id.main_image_trans_button: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            }
            case R.id.main_history_button:
                startActivity(new Intent(this, TranslateRecordListActivity.class));
                break;
            case R.id.main_suggest_button:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
            case R.id.main_ad_setting_button:
                startActivity(new Intent(this, AdSettingActivity.class));
                break;
            case R.id.main_login_button:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    /** Type 0 is English to Chinese, 1 Chinese to English. */
    private void startShortTranslate(int type) {
        Intent intent = new Intent(this, RecShortTransActivity.class);
        // The receiving screen reads the direction under this exact key, so the string must match
        // on both sides.
        intent.putExtra("PREFERENCES_GLOBAL_VOICE_TRANSLATE_TYPE", type);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result with no URI all end here without
        // starting anything.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked content is copied to a file, since the translation screen takes a file path.
        File imageFile = new File(getCacheDir(), "image_translate.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Files.copy(in, imageFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Log.e(TAG, "copy failed: " + e);
            // When the copy fails, no screen is opened and the error only goes to the log.
            return;
        }
        Intent intent = new Intent(this, ImageTransResultActivity.class);
        intent.putExtra("PREFERENCES_GLOBAL_IMAGE_PATH", imageFile.getAbsolutePath());
        // The target language is always zh here, whatever language the image is in.
        intent.putExtra("PREFERENCES_GLOBAL_TRANSLATE_TYPE", "zh");
        startActivity(intent);
    }
}
