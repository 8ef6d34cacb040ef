/*
 * Unit checks for two auth helpers. DateDeserializer turns a JSON number into a Date and yields
 * null for text it cannot read. SystemX509TrustManager accepts the certificate stored under
 * "portal" and rejects the one under "client".
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthPiecesTest {
    @Test
    public void dateDeserializerReadsMillisecondsAndGivesNullOnJunk() {
        Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        // The JSON number is taken as epoch milliseconds, so 1700000000000 gives exactly new
        // Date(1700000000000L).
        assertEquals(new Date(1700000000000L), gson.fromJson("1700000000000", Date.class));
        // A quoted non-numeric string yields null rather than an exception.
        assertNull(gson.fromJson("\"next tuesday\"", Date.class));
    }

    @Test
    public void trustManagerAcceptsTheKnownServerAndRejectsAnUnknownChain() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The keystore path comes from the portal.keystore system property, which the test run
        // must set; without it FileInputStream fails on a null path.
        try (FileInputStream in = new FileInputStream(System.getProperty("portal.keystore"))) {
            store.load(in, "changeit".toCharArray());
        }
        SystemX509TrustManager trust = new SystemX509TrustManager();
        // checkServerTrusted reports rejection only by throwing, so reaching the next line means
        // the portal certificate was accepted.
        trust.checkServerTrusted(new X509Certificate[] {(X509Certificate) store.getCertificate("portal")}, "RSA");
        X509Certificate[] unknown = {(X509Certificate) store.getCertificate("client")};
        assertThrows(CertificateException.class, () -> trust.checkServerTrusted(unknown, "RSA"));
    }
}
