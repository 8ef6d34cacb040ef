package app.auth;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier that checks host names with the platform's default verifier.
 */
public final class SystemHostnameVerifier implements HostnameVerifier {
    /**
     * Fetches the platform default verifier on every call, so a later change to that default
     * applies here too.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
