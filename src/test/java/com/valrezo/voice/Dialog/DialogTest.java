/*
 * Robolectric tests for the app's dialogs. MessageDialog and PermissionDialog are shown on a real
 * activity, their visible texts are read with Screens.texts, and their buttons are clicked by
 * label. Each click goes into a shared log that the assertions compare. A third test checks that
 * BaseDialog and PermissionBaseDialog show a title resource and hide it for zero.
 */
package com.valrezo.voice.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * The click log that every listener from record writes to. JUnit makes a new instance for each
     * test, so each test starts with an empty log.
     */
    private final StringBuilder clicked = new StringBuilder();

    /**
     * Appends the name and a space, so a cancel click then an ok click reads "cancel ok ".
     */
    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.append(name).append(' ');
            }
        };
    }

    @Test
    public void messageDialogShowsMessageAndButtonsAndRunsListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = MessageDialog.show(activity, "删除<b>这条</b>记录？",
                record("cancel"), R.string.button_cancel, record("ok"), R.string.button_sure);

        assertTrue(dialog.isShowing());
        // The message is rendered as HTML, so the bold tags drop out of the text. The order shows
        // the message first, then cancel, then confirm.
        assertEquals("删除这条记录？\n取消\n确定\n", Screens.texts(dialog.getWindow().getDecorView()));
        Screens.clickDialogButton("取消");
        Screens.clickDialogButton("确定");
        assertEquals("cancel ok ", clicked.toString());

        // A missing listener leaves its button out; a finishing activity gets no dialog.
        dialog = MessageDialog.show(activity, "提示", null, R.string.button_cancel, record("ok"), R.string.button_sure);
        // With a null cancel listener, only the confirm button appears in the text.
        assertEquals("提示\n确定\n", Screens.texts(dialog.getWindow().getDecorView()));
        activity.finish();
        // Once the activity is finishing, the call still returns a dialog, but that dialog is not
        // showing.
        assertFalse(MessageDialog.show(activity, "提示", record("cancel"), R.string.button_cancel,
                record("ok"), R.string.button_sure).isShowing());
    }

    @Test
    public void permissionDialogShowsThreeButtonsInOrder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = PermissionDialog.show(activity, "需要<br/>权限",
                record("cancel"), record("policy"), record("ok"));

        assertTrue(dialog.isShowing());
        // The <br/> becomes a line break, so the message reads as two lines before the three
        // buttons.
        assertEquals("需要\n权限\n取消\n隐私政策\n确定\n", Screens.texts(dialog.getWindow().getDecorView()));
        Screens.clickDialogButton("确定");
        Screens.clickDialogButton("隐私政策");
        Screens.clickDialogButton("取消");
        // The buttons are clicked in a different order from how they appear, so the log shows that
        // each button runs its own listener.
        assertEquals("ok policy cancel ", clicked.toString());
    }

    @Test
    public void titleShowsItsTextAndZeroHidesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BaseDialog dialog = new BaseDialog(activity).title(R.string.app_name);
        PermissionBaseDialog permission = new PermissionBaseDialog(activity).title(R.string.app_name);
        dialog.show();
        permission.show();

        assertEquals("语音翻译\n", Screens.texts(dialog.getWindow().getDecorView()));
        assertEquals("语音翻译\n", Screens.texts(permission.getWindow().getDecorView()));
        dialog.title(0);
        permission.title(0);
        // Zero hides the title view, and texts skips views that are not visible, which gives an
        // empty string.
        assertEquals("", Screens.texts(dialog.getWindow().getDecorView()));
        assertEquals("", Screens.texts(permission.getWindow().getDecorView()));
    }
}
