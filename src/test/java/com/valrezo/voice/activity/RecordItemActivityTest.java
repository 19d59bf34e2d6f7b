/*
 * Checks the record detail screen end to end. Two records are saved for a fresh user, the history
 * list is opened and its first row tapped, and the detail screen must show that record's text.
 * Deleting is then tried twice, first cancelled and then confirmed. After each attempt, contents()
 * rereads the history list to see which records remain.
 */
package com.valrezo.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordItemActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheRecordAndDeletesItAfterAsking() {
        // The nanoTime suffix gives each run its own user name, so records stored under earlier
        // names stay out of this user's list.
        String me = "item_" + System.nanoTime();
        TranslateRecordListActivityTest.save(me, "keep this");
        TranslateRecordListActivityTest.save(me, "hello world 你好世界");
        GlobalInfo.setUserName(app, me);

        TranslateRecordListActivity history = Screens.open(new Intent(app, TranslateRecordListActivity.class));
        Screens.idle();
        ListView list = history.findViewById(R.id.listview);
        // Row 0 holds the record saved last: both the asserted text here and the later list order
        // put "hello world 你好世界" first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        RecordItemActivity screen = Screens.open(Screens.next(history));
        Screens.idle();
        assertEquals("hello world 你好世界", Screens.text(screen, R.id.translate_result_TextView));

        // delete asks first; cancel keeps the record
        screen.findViewById(R.id.delete_imageView).performClick();
        assertTrue(Screens.dialogTexts().contains("确定要删除记录吗？"));
        Screens.clickDialogButton("取消");
        assertFalse(screen.isFinishing());
        // Cancelling leaves both records in place, newest first.
        assertEquals(Arrays.asList("hello world 你好世界", "keep this"), contents());

        screen.findViewById(R.id.delete_imageView).performClick();
        Screens.clickDialogButton("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // After a confirmed delete, only the record that was never opened remains.
        assertEquals(Arrays.asList("keep this"), contents());
    }

    /** The record texts the history screen shows for this user. */
    private List<String> contents() {
        // Each call opens a new history screen, so the list is read fresh from the store after the
        // delete rather than from the screen opened earlier.
        TranslateRecordListActivity history = Screens.open(new Intent(app, TranslateRecordListActivity.class));
        Screens.idle();
        ListView list = history.findViewById(R.id.listview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(((FileItem) list.getItemAtPosition(i)).getFileContent());
        }
        return shown;
    }
}
