/*
 * Tests the free and premium server rows of ListServerActivity against the FREE_SERVER and
 * PAID_SERVER preferences. Rows are read through row, which drains the main looper first. A tap on
 * a free row stores the row index, passes the server name to MainActivity and finishes the list.
 * Premium rows act only with an active licence, and choosing one resets the free choice to -1.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.auth.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ListServerActivityTest extends AppTestBase {
    private ListServerActivity open() {
        return Robolectric.buildActivity(ListServerActivity.class).setup().get();
    }

    /**
     * Idles the main looper before reading the child because the rows may not have been added
     * straight after setup; getChildAt gives null for an index that isn't there yet.
     */
    private static View row(android.view.ViewGroup list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(index);
    }

    @Test
    public void freeServerTapOpensMainWithItsNameAndTappingAgainClearsIt() {
        ListServerActivity list = open();
        row(list.freeServersList, 0).findViewById(R.id.server_element).performClick();
        assertEquals(0, AppPreferences.prefs.getInt("FREE_SERVER", -1));
        Intent main = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Mersin", main.getStringExtra("Server name"));
        assertTrue(list.isFinishing());

        // A second screen reads the stored index 0 and marks that row connected; tapping its
        // button resets FREE_SERVER to -1 and starts nothing.
        ListServerActivity again = open();
        View saved = row(again.freeServersList, 0);
        assertEquals(again.getString(R.string.connected_text), ((TextView) saved.findViewById(R.id.connect_button)).getText().toString());
        saved.findViewById(R.id.connect_button).performClick();
        assertEquals(-1, AppPreferences.prefs.getInt("FREE_SERVER", 0));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void premiumRowsActOnlyWhenLicensed() {
        ListServerActivity list = open();
        // Free server 2 is preset so that the unlicensed premium tap can be seen to leave it
        // untouched and to write no PAID_SERVER.
        AppPreferences.editor.putInt("FREE_SERVER", 2).commit();
        row(list.premiumServersList, 1).performClick();
        assertEquals(2, AppPreferences.prefs.getInt("FREE_SERVER", -1));
        assertFalse(AppPreferences.prefs.contains("PAID_SERVER"));

        AppPreferences.setLicenseActivated(true);
        // Once licensed, the tap on premium row 1 stores 1 under PAID_SERVER and resets
        // FREE_SERVER to -1.
        row(list.premiumServersList, 1).performClick();
        assertEquals(-1, AppPreferences.prefs.getInt("FREE_SERVER", 0));
        assertEquals(1, AppPreferences.prefs.getInt("PAID_SERVER", -1));
    }

    @Test
    public void premiumBoxOpensDialogAndCrossClosesIt() {
        ListServerActivity list = open();
        list.findViewById(R.id.premium_box).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cross_for_dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
