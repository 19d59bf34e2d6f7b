/*
 * Checks the translation result screen's fallback across three web services and its translation
 * count. WebStub.fail switches a host into failure. translate() opens the screen with the extras
 * the input screen sends and waits for a result or the error dialog, and shown() reads the result
 * text. Each successful translation by a non-member lowers the count by one. Failed services leave
 * the count alone and leave rows in the store, and when all services fail an error dialog offers
 * retry or close. SaveRecordTest reuses shown() and records().
 */
package com.valrezo.voice.activity;

import android.app.Dialog;
import android.content.Intent;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYTranslateRecord;
import com.valrezo.voice.model.YYFYUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import webstub.WebStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransResultActivityTest extends Screens.WithWeb {

    /**
     * These are the hosts WebStub matches on; each service is turned off through its host name.
     */
    private static final String ALAPI = "v2.alapi.cn";
    private static final String VOLCANO = "translate.volcengineapi.com";
    private static final String BAIDU = "api.fanyi.baidu.com";

    @After
    public void tearDown() {
        // Every host is switched back on after each test, since the switches are held in WebStub's
        // static state and would otherwise carry into later tests.
        for (String host : WebStub.HOSTS) {
            WebStub.fail(host, false);
        }
    }

    @Test
    public void eachServiceDownFallsToTheNextAndEachSuccessCostsOne() throws Exception {
        GlobalInfo.setTranslateCount(app, 5);
        WebStub.fail(ALAPI, true);
        // With ALAPI down, Volcano answers without a "from To to" header line, and the count goes
        // from 5 to 4.
        assertEquals("原文：\ngood morning\n\n译文：\n好早上 ", shown(translate("en", "zh", "good morning")));
        assertEquals(4, GlobalInfo.getTranslateCount(app));

        WebStub.fail(VOLCANO, true);
        // With ALAPI and Volcano both down, Baidu answers and adds the "en To zh" header; the
        // count goes from 4 to 3.
        assertEquals("en To zh\n\n原文：\ngood morning\n\n译文：\n好早上 ", shown(translate("en", "zh", "good morning")));
        assertEquals(3, GlobalInfo.getTranslateCount(app));

        // each failure is recorded, Volcano's with the error the service gave
        final List<String> errors = new ArrayList<>();
        // The query reads every YYFYUserInfo row and collects getPassword(), the column in which
        // the failure messages are found.
        new BmobQuery<YYFYUserInfo>().findObjects(new FindListener<YYFYUserInfo>() {
            @Override
            public void done(List<YYFYUserInfo> list, BmobException e) {
                for (YYFYUserInfo row : list) {
                    errors.add(row.getPassword());
                }
            }
        });
        Screens.idle();
        assertTrue(errors.toString(), errors.contains("ALAPI翻译挂了"));
        // Volcano's entry appends the service's error name, code and message after the colon.
        assertTrue(errors.toString(), errors.contains("火山翻译挂了：ServiceUnavailable-10500-service busy"));

        // a member's translations cost nothing
        GlobalInfo.setIsMember(app, true);
        // A member's translation leaves the count at 3.
        translate("en", "zh", "good morning");
        assertEquals(3, GlobalInfo.getTranslateCount(app));
    }

    @Test
    public void allServicesDownOfferRetryOrClose() throws Exception {
        GlobalInfo.setTranslateCount(app, 5);
        for (String host : new String[]{ALAPI, VOLCANO, BAIDU}) {
            WebStub.fail(host, true);
        }
        TransResultActivity screen = translate("zh", "en", "你好世界");
        // With all three services down, nothing is shown and the count stays at 5; translate()
        // returned because the error dialog appeared.
        assertEquals("", shown(screen));
        assertEquals(5, GlobalInfo.getTranslateCount(app));

        // ALAPI is turned back on before OK is pressed, so the retry succeeds through it, with the
        // "zh To en" header, and costs one: 5 becomes 4.
        WebStub.fail(ALAPI, false);
        Screens.clickDialogButton("确定");
        Screens.waitFor(() -> shown(screen).length() > 0);
        assertEquals("zh To en\n\n原文：\n你好世界\n\n译文：\nhello world ", shown(screen));
        assertEquals(4, GlobalInfo.getTranslateCount(app));

        WebStub.fail(ALAPI, true);
        // With ALAPI down again, all three services fail, so the dialog appears once more and
        // cancelling it closes the screen.
        TransResultActivity second = translate("zh", "en", "你好世界");
        Screens.clickDialogButton("取消");
        assertTrue(second.isFinishing());
    }

    /** Opens the result screen with the extras ManInputTransActivity puts and waits for a result or the error dialog. */
    private TransResultActivity translate(String from, String to, String text) throws Exception {
        Intent intent = new Intent(app, TransResultActivity.class);
        intent.putExtra("HTML_FROM_LANGUAGE", from);
        intent.putExtra("HTML_TO_LANGUAGE", to);
        intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", text);
        TransResultActivity screen = Screens.open(intent);
        // Waiting for either outcome keeps the all-failed case from waiting for text that never
        // comes.
        Screens.waitFor(() -> shown(screen).length() > 0 || errorDialogShowing());
        return screen;
    }

    static String shown(TransResultActivity screen) {
        return Screens.text(screen, R.id.trans_result_text);
    }

    private static boolean errorDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The error dialog is recognized by its busy message among the texts of the latest dialog,
        // which must still be showing.
        return dialog != null && dialog.isShowing()
                && Screens.texts(dialog.getWindow().getDecorView()).contains("服务器繁忙，请重试！");
    }

    /** The history records saved under this user name. */
    static List<YYFYTranslateRecord> records(String name) {
        final List<YYFYTranslateRecord> rows = new ArrayList<>();
        // Records are matched by their "wxUserNick" field equal to the given name.
        new BmobQuery<YYFYTranslateRecord>().addWhereEqualTo("wxUserNick", name)
                .findObjects(new FindListener<YYFYTranslateRecord>() {
                    @Override
                    public void done(List<YYFYTranslateRecord> list, BmobException e) {
                        rows.addAll(list);
                    }
                });
        // The callback fills the list while idling, so the rows are complete when returned.
        Screens.idle();
        return rows;
    }
}
