/*
 * Turns a salt into a 256-bit AES key with PBKDF2-HmacSHA1, using a fixed password and 100
 * iterations. AppPreferences calls it on every save and read of the mail password.
 */
package app.auth;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives an AES key from a fixed password and a salt.
 * The algorithm used is PBKDF2/HmacSHA1.
 */
public abstract class AesKeyFactory
{
    public static final int DEFAULT_MODE = Base64.DEFAULT;
    private static final String ENCRYPTION_KEY = "KEY_PASSWORD_PLACEHOLDER";
    private static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * The result depends only on the salt, so the same salt always gives the same key. The salt
     * must therefore be kept to decrypt later.
     */
    public static SecretKeySpec deriveKey (final byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // Create Key Spec.
        final KeySpec keySpec = new PBEKeySpec(ENCRYPTION_KEY.toCharArray(), salt, 100, 256);

        // Generate Key.
        final SecretKey secretKey = keyFactory.generateSecret(keySpec);
        // The 256-bit spec yields 32 raw bytes, which are wrapped as an AES key so Cipher accepts
        // them.
        final byte[] keyBytes = secretKey.getEncoded();
        return new SecretKeySpec(keyBytes, "AES");
    }
}
