package com.valrezo.voice.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYTranslateRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageTransResultActivityTest extends Screens.WithWeb {

    @Test
    public void pictureIsTranslatedAndSaved() throws Exception {
        Intent intent = new Intent(app, ImageTransResultActivity.class);
        // The extras give the image path and the target language zh, from which the screen runs
        // OCR and translation.
        intent.putExtra("PREFERENCES_GLOBAL_IMAGE_PATH", helloPng(app.getCacheDir()).getPath());
        intent.putExtra("PREFERENCES_GLOBAL_TRANSLATE_TYPE", "zh");
        ImageTransResultActivity screen = Screens.open(intent);
        TextView text = screen.findViewById(R.id.et_result_image_before);
        // The work ends off the main thread, so the test polls for up to about 20 seconds while
        // running posted tasks.
        Screens.waitFor(() -> text.getText().length() > 0);

        assertEquals("未分段翻译原文：\nhello world\n\n未分段翻译译文：\n你好世界", text.getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_ocr_result_image_after)).getDrawable()).getBitmap());

        // save image: a PNG into the shared Pictures collection
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Fixes the id sequence so the inserted image gets a known URI, and the stream registered
        // for that URI captures the bytes the screen writes.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        click(screen, "保存图片");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // In every PNG file, bytes 1 to 3 read "PNG" after the first signature byte, which shows
        // the image was written as PNG.
        assertEquals("PNG", new String(saved.toByteArray(), 1, 3, StandardCharsets.US_ASCII));

        // save text: login first
        GlobalInfo.setUserName(app, "");
        // An empty user name counts as logged out. The save is refused with a toast, and
        // LoginActivity is started.
        click(screen, "保存文字");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());

        // A unique name for each run keeps records from earlier runs out of the count below.
        String name = "image_saver_" + System.nanoTime();
        GlobalInfo.setUserName(app, name);
        // While saves fail, the screen shows the error and stays open, so the user can try again.
        Screens.whileSavesFail(() -> click(screen, "保存文字"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存失败："));
        assertFalse(screen.isFinishing());
        click(screen, "保存文字");
        // The save result comes back as a posted callback, so the main thread is run before the
        // check.
        Screens.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        List<YYFYTranslateRecord> mine = TransResultActivityTest.records(name);
        assertEquals(1, mine.size());
        // The stored record holds exactly the text shown on the screen.
        assertEquals(text.getText().toString(), mine.get(0).getResultContent());
    }

    /** Clicks the button with this text, as its android:onClick does. */
    private static void click(ImageTransResultActivity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the label, so the click cannot hit a different button.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /** A PNG with black "hello world" on white, ~64pt, drawn here. */
    public static File helloPng(File dir) throws IOException {
        // Headless mode lets AWT draw without a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(520, 130, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 64));
        // Starting at x=30 with the baseline at y=85 keeps the 64pt text inside the 520 by 130
        // white canvas.
        g.drawString("hello world", 30, 85);
        g.dispose();
        // Uses a fixed name, so each call overwrites the previous file in that folder.
        File file = new File(dir, "hello.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
