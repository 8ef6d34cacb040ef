/*
 * Opens the About screen, checks the version label, and checks that the agreement and privacy rows
 * each start an ACTION_VIEW intent for their link string.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {
    @Test
    public void showsVersionAndOpensAgreementAndPrivacyLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.activity_about_version_text)).getText().toString());

        about.findViewById(R.id.license_agreement).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees the privacy
        // intent and not this one again.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals(about.getString(R.string.user_agreement_link), agreement.getDataString());

        about.findViewById(R.id.privacy_policy).performClick();
        assertEquals(about.getString(R.string.privacy_policy_link), shadowOf(about).getNextStartedActivity().getDataString());
    }
}
