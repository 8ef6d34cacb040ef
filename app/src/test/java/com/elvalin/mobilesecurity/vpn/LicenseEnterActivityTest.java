/*
 * Clicks each button of LicenseEnterActivity. Restore shows a toast, the login and key buttons
 * start LoginActivity and LicenseKeyActivity, and help opens the need-help link as an ACTION_VIEW
 * intent. getNextStartedActivity consumes the intent it returns, so each assertion sees only the
 * click just before it.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LicenseEnterActivityTest extends AppTestBase {
    @Test
    public void restoreToastsAndOtherButtonsOpenLoginKeyEntryAndHelp() {
        LicenseEnterActivity enter = Robolectric.buildActivity(LicenseEnterActivity.class).setup().get();
        enter.restoreGoogleButton.performClick();
        // The expected toast text ends in a space with nothing after it.
        assertEquals("Google payment redirect with ", ShadowToast.getTextOfLatestToast());

        enter.elvalinLoginButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        enter.enterLicenseKeyButton.performClick();
        assertEquals(LicenseKeyActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());

        enter.helpButton.performClick();
        Intent help = shadowOf(enter).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(enter.getString(R.string.need_help_link), help.getDataString());
    }
}
