/*
 * Runs AgecalcActivity as a plugin inside ToolboxHost and reuses AgecalcActivityTest's helpers. It
 * checks that the plugin's screen becomes the host's content, its images come from the host's
 * files, the date table fills in, help opens the host's dialog and back finishes the host.
 */
package com.tellatra.agecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ToolboxHostTest {

    @Test
    public void hostShowsPluginAndItsHelp() {
        ToolboxHost host = Robolectric.buildActivity(ToolboxHost.class).setup().get();
        ViewGroup screen = AgecalcActivityTest.screen(host.plugin);
        // The plugin's container is the first child of the host's content view, so the plugin
        // draws into the host.
        assertSame(screen, ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0));
        View titleBar = screen.getChildAt(0);
        assertTrue(AgecalcActivityTest.texts(titleBar).contains("AgeCalc"));
        // Read from the host's files dir at the files' own size.
        assertEquals(120, AgecalcActivityTest.imageWidth(titleBar, BaseActivity.ID_4_BTN_BACK));
        assertEquals(66, AgecalcActivityTest.imageWidth(titleBar, BaseActivity.ID_4_BTN_HELP));

        LocalDate birth = LocalDate.now().minusYears(30).minusDays(3);
        AgecalcActivityTest.assertTable(AgecalcActivityTest.pickBirthDate((ViewGroup) screen.getChildAt(1), birth),
                birth, "Years", "Months", "Weeks", "Days");

        titleBar.findViewById(BaseActivity.ID_5_BTN_HELP_BT).performClick();
        // Lets the broadcast reach the host's receiver, which builds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AgeCalc", shadowOf(help).getTitle().toString());
        // The help message is element 1 of the plugin's string array.
        assertEquals(host.plugin.getStringArray()[1], shadowOf(help).getMessage().toString());

        titleBar.findViewById(BaseActivity.ID_4_BTN_BACK).performClick();
        // The back button finishes the host activity the plugin runs in.
        assertTrue(host.isFinishing());
    }
}
