package com.valrezo.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrezo.voice.activity.MainActivity;
import com.valrezo.voice.model.YYFYUserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import webstub.WebStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: drive screens the way a user and Android would. */
public class Screens {

    /** The microphone permission the voice screens ask for. */
    public static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    /** Base of the tests whose screens reach the web: the web stand-in is installed before each test. */
    public abstract static class WithWeb {
        /**
         * Robolectric's application for the current test.
         */
        protected final Application app = RuntimeEnvironment.getApplication();

        @Before
        public void installWebStub() throws Exception {
            // Runs before each test, so every test starts with the web stub in place.
            WebStub.install();
        }
    }

    /** Runs what is posted to the main thread (SDK stand-ins call back there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its class explicitly; a null component throws
            // NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the activity through create, start, postCreate, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that this one started, or null. */
    public static Intent next(Activity from) {
        // This consumes the intent, so a second call returns the next one, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the home screen, clicks this button and returns the intent it started. */
    public static Intent fromHome(int buttonId) {
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        home.findViewById(buttonId).performClick();
        return next(home);
    }

    /** Waits up to ~20 s, running the main thread and sleeping 50 ms in turn, until done holds (fails if not). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds × 50 ms gives about 20 s, plus the time spent running the main thread.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // A final idle runs work posted during the last round before the assertion.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the action while the Bmob stand-in fails every save, as with no network, then the main thread. */
    public static void whileSavesFail(Runnable action) {
        BmobObject.failSaves(true);
        try {
            action.run();
        } finally {
            BmobObject.failSaves(false);
        }
        // Idling after the restore runs the failure callbacks that the saves posted.
        idle();
    }

    /** Clicks the button with this text in the newest dialog that is showing. */
    public static void clickDialogButton(String text) {
        // Only the newest dialog is searched, so a button in an older dialog cannot be reached
        // while a newer one is shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button \"" + text + "\" in the dialog");
        }
        button.performClick();
        idle();
    }

    /** The text of every visible TextView under the view, joined with new lines. */
    public static String texts(View view) {
        // INVISIBLE and GONE views, along with all their children, add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView subclass such as Button counts as text and its children are not visited.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the newest dialog, as texts gives them. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The stored users with this name, read the way LoginActivity reads them. */
    public static List<YYFYUserInfo> users(String name) {
        final List<YYFYUserInfo> found = new ArrayList<>();
        new BmobQuery<YYFYUserInfo>().addWhereEqualTo("username", name)
                .findObjects(new FindListener<YYFYUserInfo>() {
                    @Override
                    public void done(List<YYFYUserInfo> list, BmobException e) {
                        found.addAll(list);
                    }
                });
        // The query answers on the main thread, so it is idled before the list is returned.
        idle();
        return found;
    }

    private static View find(View view, String text) {
        // contentEquals compares styled text by its characters alone. The first match in
        // depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
