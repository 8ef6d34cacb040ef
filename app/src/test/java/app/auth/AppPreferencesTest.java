/*
 * Checks that the mail password is stored encrypted under the "MailP" preference, decrypts back to
 * the same text, and reads as null once the stored bytes are altered.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.elvalin.mobilesecurity.vpn.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppPreferencesTest extends AppTestBase {
    @Test
    public void mailPasswordRoundTripsEncryptedAndTamperedValueReadsNull() {
        // getInstance runs first because the static accessors and the prefs and editor fields
        // below rely on it, and AppTestBase clears the instance before each test.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", AppPreferences.getSavedMailPassword());

        AppPreferences.saveMailPassword("pässwört 1");
        String stored = AppPreferences.prefs.getString("MailP", "");
        assertEquals("pässwört 1", AppPreferences.getSavedMailPassword());
        AppPreferences.saveMailPassword("pässwört 1");
        // Saving the same password twice leaves different stored text, so each save produces fresh
        // ciphertext rather than a fixed encoding.
        assertNotEquals(stored, AppPreferences.prefs.getString("MailP", ""));

        byte[] raw = Base64.decode(stored, Base64.DEFAULT);
        // Flipping the lowest bit of the last decoded byte makes the read return null instead of
        // garbled text.
        raw[raw.length - 1] ^= 1;
        AppPreferences.editor.putString("MailP", Base64.encodeToString(raw, Base64.DEFAULT)).commit();
        assertNull(AppPreferences.getSavedMailPassword());
    }
}
