/*
 * Checks that the record list shows only the logged-in user's translation records, newest first,
 * 20 to a page, and loads the next page once the list comes to rest on its last row. It also
 * checks that a refresh starts again from a first page that includes a newly saved record, and
 * that tapping a row opens RecordItemActivity with that row's id. Records are saved through the
 * Bmob API before the screen opens, and the user name is set in GlobalInfo before the screen
 * opens.
 */
package com.valrezo.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.FileItem;
import com.valrezo.voice.model.YYFYTranslateRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateRecordListActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsOwnRecordsNewestFirstByPagesAndOpensOne() {
        // Names get a System.nanoTime suffix so that rows saved under other names by other tests
        // cannot match this user.
        String me = "list_me_" + System.nanoTime();
        String other = "list_other_" + System.nanoTime();
        for (int i = 1; i <= 45; i++) {
            save(me, "mine " + i);
            if (i == 30) {
                // The other user's row is saved between mine 30 and mine 31, so it would show
                // inside the second page if the screen did not filter by user.
                save(other, "theirs");
            }
        }
        GlobalInfo.setUserName(app, me);

        TranslateRecordListActivity screen = Screens.open(new Intent(app, TranslateRecordListActivity.class));
        Screens.idle();
        ListView list = screen.findViewById(R.id.listview);
        // There are 45 rows, newest first, so the pages are 45 to 26 (rows 0 to 19), 25 to 6 (rows
        // 20 to 39) and then only 5 to 1, which brings the count to 45 and not 60.
        assertEquals(20, list.getCount());
        assertEquals("mine 45", item(list, 0).getFileContent());
        assertEquals("mine 26", item(list, 19).getFileContent());

        scrollToEnd(list);
        assertEquals(40, list.getCount());
        assertEquals("mine 25", item(list, 20).getFileContent());
        assertEquals("mine 6", item(list, 39).getFileContent());
        scrollToEnd(list);
        assertEquals(45, list.getCount());
        assertEquals("mine 1", item(list, 44).getFileContent());
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(item(list, i).getFileContent().startsWith("mine "));
        }

        // a record saved meanwhile shows after a refresh (what the pull-down gesture calls), on a fresh first page
        save(me, "mine 46");
        // After the refresh the count drops back to 20 rather than 46, which shows the earlier
        // pages are discarded and not appended to.
        screen.onRefresh();
        Screens.idle();
        assertEquals(20, list.getCount());
        assertEquals("mine 46", item(list, 0).getFileContent());

        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent opened = Screens.next(screen);
        assertEquals(RecordItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(item(list, 2).getFileId(), opened.getStringExtra("TRANSLATE_RECORD_ITEM_ID"));
    }

    static String save(String user, String content) {
        YYFYTranslateRecord record = new YYFYTranslateRecord();
        record.setWxUserNick(user);
        record.setResultContent(content);
        record.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        Screens.idle();
        // The objectId is read straight after save, without waiting for the listener.
        return record.getObjectId();
    }

    private static FileItem item(ListView list, int position) {
        return (FileItem) list.getItemAtPosition(position);
    }

    /** The user flings the list to its last row and it comes to rest. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        Screens.idle();
        // The screen's own scroll listener is called directly with SCROLL_STATE_IDLE, so the
        // next-page load runs as it would when a fling stops.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.idle();
    }
}
