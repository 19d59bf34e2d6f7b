/*
 * Exercises the manual text translation screen. Each helper call types text, taps translate and
 * returns the intent it started, and open waits for the result screen's text. The tests cover
 * input checks, the language pair from both spinners, and the free quota in GlobalInfo. Each
 * translation lowers that quota, and at zero the tap goes to login or membership depending on the
 * stored object id and member flag. setUp opens a fresh screen before each test; app comes from
 * the base class.
 */
package com.valrezo.voice.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ManInputTransActivityTest extends Screens.WithWeb {

    private ManInputTransActivity screen;

    @Before
    public void setUp() {
        screen = Screens.open(new Intent(app, ManInputTransActivity.class));
    }

    @Test
    public void twoTextsAreTranslatedOnTheResultScreen() throws Exception {
        // Starts at 5; the two translations below leave 3.
        GlobalInfo.setTranslateCount(app, 5);
        // the spinners start at 中文 -> English
        Intent first = type("你好世界（早上）");
        // The input box is emptied once the translation starts.
        assertEquals("", Screens.text(screen, R.id.input_edit_text));
        // The full-width brackets in the input come out as spaces in the shown original and
        // translation.
        assertEquals("zh To en\n\n原文：\n你好世界 早上 \n\n译文：\nhello world morning  ",
                TransResultActivityTest.shown(open(first)));

        choose(R.id.spinner_first_language, 1); // English
        choose(R.id.spinner_second_language, 1); // 中文
        assertEquals("en To zh\n\n原文：\ngood night\n\n译文：\n好夜晚 ",
                TransResultActivityTest.shown(open(type("good\nnight"))));
        // 5 minus the two translations.
        assertEquals(3, GlobalInfo.getTranslateCount(app));
    }

    @Test
    public void emptyInputAndSameLanguageAreRefused() {
        assertNull(type(""));
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // Only the second spinner moves, so both sides are 中文.
        choose(R.id.spinner_second_language, 1); // 中文 -> 中文
        assertNull(type("你好"));
        assertEquals("请选择不同语言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usedUpQuotaSendsToLoginOrMembership() throws Exception {
        // One left: this translation uses it and the count reaches 0.
        GlobalInfo.setTranslateCount(app, 1);
        open(type("你好"));
        assertEquals(0, GlobalInfo.getTranslateCount(app));

        // At zero and with no object id, the tap goes to login.
        assertEquals(LoginActivity.class.getName(), type("你好").getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        GlobalInfo.setUserObjectId(app, "obj_quota");
        // Signed in but not a member: the membership screen.
        assertEquals(MemberTreatmentActivity.class.getName(), type("你好").getComponent().getClassName());
        assertEquals("免费翻译额度用光了，成为会员无限制额度！", ShadowToast.getTextOfLatestToast());

        GlobalInfo.setIsMember(app, true);
        // The member flag lifts the limit even though the count stays at zero.
        assertEquals(TransResultActivity.class.getName(), type("你好").getComponent().getClassName());
    }

    /** Types the text, taps translate and returns the screen it opened (or null). */
    private Intent type(String text) {
        ((EditText) screen.findViewById(R.id.input_edit_text)).setText(text);
        screen.findViewById(R.id.translate_button).performClick();
        // Returns null when the tap started nothing, as in the refusal cases.
        return Screens.next(screen);
    }

    private void choose(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Lets the spinner's selection callback run before the next tap reads the languages.
        Screens.idle();
    }

    /** Opens the result screen as the app starts it and waits for the translation. */
    private static TransResultActivity open(Intent intent) throws Exception {
        TransResultActivity result = Screens.open(intent);
        // The translation fills the screen later, so this polls until the shown text is non-empty.
        Screens.waitFor(() -> TransResultActivityTest.shown(result).length() > 0);
        return result;
    }
}
