package app.auth;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that hands every chain check to the platform's default X509 trust manager.
 */
public final class SystemX509TrustManager implements X509TrustManager {
  /**
   * {@inheritDoc}
   *
   * @param chain    An array of X509Certificate
   * @param authType Auth type
   */
  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // A new factory is built for each check, so nothing is cached between calls.
    defaultTrustManager().checkClientTrusted(chain, authType);
  }

  /**
   * {@inheritDoc}
   *
   * @param chain    An array of X509Certificate
   * @param authType Auth type
   */
  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    defaultTrustManager().checkServerTrusted(chain, authType);
  }

  /**
   * Do nothing.
   *
   * @return An empty array of X509Certificate
   */
  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }

  // Platform trust manager backed by the system's trusted certificates
  private static X509TrustManager defaultTrustManager() throws CertificateException {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the provider's default trusted certificates.
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
    } catch (GeneralSecurityException e) {
      // Wrapped because the trust-check methods may only throw CertificateException.
      throw new CertificateException(e);
    }
    throw new CertificateException("No default X509TrustManager available");
  }
}
