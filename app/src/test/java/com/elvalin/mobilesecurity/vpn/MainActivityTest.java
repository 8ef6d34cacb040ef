/*
 * Opens MainActivity with the app's launcher intent plus a server name extra. It checks the
 * stopped status, the shown server name, the visible premium box and a non-empty device id. A
 * second activity built from the same intent must find the same id, so the id is created once and
 * then kept in AppPreferences.
 */
package com.elvalin.mobilesecurity.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.auth.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {
    @Test
    public void launcherOpensStoppedWithServerNamePremiumBoxAndOneDeviceId() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("Server name", "Frankfurt");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(main.getString(R.string.mainactiviy_textview_explanation_vpn_stopped), main.statusText.getText().toString());
        assertEquals("Frankfurt", main.workingServerText.getText().toString());
        assertEquals(View.VISIBLE, main.premiumBox.getVisibility());
        String deviceId = AppPreferences.getDeviceUniqueId();
        assertFalse(deviceId.isEmpty());

        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals(deviceId, AppPreferences.getDeviceUniqueId());
    }
}
