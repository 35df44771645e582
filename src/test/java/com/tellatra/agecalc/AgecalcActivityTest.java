/*
 * Robolectric tests that launch AgecalcActivity and flatten its view tree into a list of strings.
 * They check the texts, the title-bar image sizes, the birth-date picker, and the intents and
 * broadcasts sent by the title-bar buttons. ToolboxHostTest also calls the static helpers, so it
 * shares their index layout. Some tests change the default locale before launching, and the @After
 * method puts it back after each test.
 */
package com.tellatra.agecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AgecalcActivityTest {

    /**
     * JUnit builds a fresh instance for each test, so this holds the locale in force before that
     * test began.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    static AgecalcActivity launch() {
        // setup drives the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(AgecalcActivity.class).setup().get();
    }

    /** The app's screen: title bar first, then the body. */
    static ViewGroup screen(AgecalcActivity activity) {
        return (ViewGroup) activity.mContainer;
    }

    /**
     * Collects text depth-first, a TextView's own text before its children's, in child order. The
     * tests index into this list, so adding or reordering views in the activity shifts the
     * indices.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static int imageWidth(View titleBar, int id) {
        // Width in pixels of the bitmap behind a title-bar button; the cast throws
        // ClassCastException if the background is not a BitmapDrawable.
        return ((BitmapDrawable) titleBar.findViewById(id).getBackground()).getBitmap().getWidth();
    }

    /** Picks a date in the picker that the birth-date field opens, and returns the body's texts. */
    static List<String> pickBirthDate(ViewGroup body, LocalDate birth) {
        body.findViewById(AgecalcActivity.ID_ENTERBIRTHDAY).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens preset to 15 October 1989; DatePicker months are zero-based, so 9 is
        // October.
        assertEquals(1989, picker.getDatePicker().getYear());
        assertEquals(9, picker.getDatePicker().getMonth());
        assertEquals(15, picker.getDatePicker().getDayOfMonth());
        // Converts the month back to zero-based for the picker.
        picker.updateDate(birth.getYear(), birth.getMonthValue() - 1, birth.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so the table is filled before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(body);
    }

    /** The table after the birth-date prompt, field and picked date: label, number, four times, then the button. */
    static void assertTable(List<String> body, LocalDate birth, String... labels) {
        LocalDate today = LocalDate.now();
        // Expected values come from java.time: YEARS and MONTHS count only complete units, and
        // weeks are whole days divided by 7, truncated.
        long days = ChronoUnit.DAYS.between(birth, today);
        String[] numbers = {
            String.valueOf(ChronoUnit.YEARS.between(birth, today)),
            String.valueOf(ChronoUnit.MONTHS.between(birth, today)),
            String.valueOf(days / 7),
            String.valueOf(days),
        };
        for (int i = 0; i < 4; i++) {
            // Labels sit at indices 4, 6, 8 and 10, each number right after its label: i = 0 reads
            // 4 and 5, i = 3 reads 10 and 11.
            assertEquals(labels[i], body.get(4 + 2 * i));
            assertEquals(numbers[i], body.get(5 + 2 * i));
        }
    }

    @Test
    public void launchShowsTitleBarAndEmptyForm() {
        AgecalcActivity activity = launch();
        View titleBar = screen(activity).getChildAt(0);
        assertTrue(texts(titleBar).contains("AgeCalc"));
        // The xhdpi placeholders, scaled to Robolectric's mdpi screen.
        assertEquals(60, imageWidth(titleBar, BaseActivity.ID_4_BTN_BACK));
        assertEquals(48, imageWidth(titleBar, BaseActivity.ID_4_BTN_SHARE));
        assertEquals(48, imageWidth(titleBar, BaseActivity.ID_4_BTN_FEEDBACK));
        assertEquals(33, imageWidth(titleBar, BaseActivity.ID_4_BTN_HELP));
        List<String> body = texts(screen(activity).getChildAt(1));
        assertEquals("What is your date of birth?", body.get(0));
        assertEquals("", body.get(1));
        assertEquals("Your age information", body.get(3));
        // Before a date is picked, the countdown line has its prefix but no number.
        assertEquals("Your next birthday\n", body.get(12));
        assertEquals(List.of("Years", "", "Months", "", "Weeks", "", "Days", ""), body.subList(4, 12));

        // The locale is set before the second launch, so only the new activity loads the Chinese
        // strings.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        activity = launch();
        assertTrue(texts(screen(activity).getChildAt(0)).contains("生日计算"));
        body = texts(screen(activity).getChildAt(1));
        assertEquals(List.of("请设置你的生日", "", "", "你的年龄信息", "年", "", "月", "", "周", "", "天", "",
                "你距离下一次生日\n"), body);
    }

    @Test
    public void pickingBirthDateFillsTable() {
        // Born 20 years and 40 days ago, the 20th birthday passed 40 days back, so the next one
        // falls at birth.plusYears(21).
        LocalDate birth = LocalDate.now().minusYears(20).minusDays(40);
        List<String> body = pickBirthDate((ViewGroup) screen(launch()).getChildAt(1), birth);
        // English shows the picked date as month-day-year with no zero padding.
        assertEquals(birth.getMonthValue() + "-" + birth.getDayOfMonth() + "-" + birth.getYear(), body.get(2));
        assertTable(body, birth, "Years", "Months", "Weeks", "Days");
        long next = ChronoUnit.DAYS.between(LocalDate.now(), birth.plusYears(21));
        assertEquals("Your next birthday\n" + next + "Day", body.get(12));

        Locale.setDefault(Locale.CHINA);
        // Born exactly 8 years ago, the birthday is today, so the countdown reads 0 rather than a
        // full year.
        birth = LocalDate.now().minusYears(8);
        body = pickBirthDate((ViewGroup) screen(launch()).getChildAt(1), birth);
        assertEquals(birth.getYear() + "年" + birth.getMonthValue() + "月" + birth.getDayOfMonth() + "日", body.get(2));
        assertTable(body, birth, "年", "月", "周", "天");
        assertEquals("你距离下一次生日\n0天", body.get(12));
    }

    @Test
    public void backFinishesActivity() {
        AgecalcActivity activity = launch();
        activity.findViewById(BaseActivity.ID_4_BTN_BACK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsShareText() {
        AgecalcActivity activity = launch();
        screen(activity).getChildAt(0).findViewById(BaseActivity.ID_4_BTN_SHARE).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/*", intent.getType());
        assertEquals("APP Share", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is element 4 of the activity's string array.
        assertEquals(activity.getStringArray()[4], intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("This tool tells you"));
    }

    @Test
    public void feedbackOpensFeedbackUrl() {
        AgecalcActivity activity = launch();
        screen(activity).getChildAt(0).findViewById(BaseActivity.ID_4_BTN_FEEDBACK).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Compares the whole data string, query parameters included.
        assertEquals("http://en.appstore.example/feedback?stype1=feedback_20&stype2=plugin_agecalc",
                intent.getDataString());
    }

    @Test
    public void helpButtonBroadcastsHelp() {
        AgecalcActivity activity = launch();
        View help = screen(activity).getChildAt(0).findViewById(BaseActivity.ID_5_BTN_HELP_BT);
        help.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        // Takes the last recorded broadcast as the one sent by this click.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("tooxbox.action.JUMP_HELP", intent.getAction());
        assertEquals("AgeCalc", intent.getStringExtra("appName"));
        assertTrue(intent.getStringExtra("helpText").startsWith("Start the software"));
        assertEquals(activity.getStringArray()[2], intent.getStringExtra("appDescribe"));
        // Width and height travel as int extras; 0 is returned if an extra is absent.
        assertEquals(320, intent.getIntExtra("width", 0));
        assertEquals(470, intent.getIntExtra("height", 0));
    }
}
