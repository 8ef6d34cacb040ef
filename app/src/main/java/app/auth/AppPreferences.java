/*
 * Keeps the app's settings in one private SharedPreferences file through static methods, including
 * a mail password encrypted with AES-GCM under a key from AesKeyFactory. getInstance must run
 * before any other method, because it sets the static prefs and editor the others use, and they
 * are null until then. Every setter commits synchronously. getSavedMailPassword must slice the
 * stored bytes in the same order that saveMailPassword writes them.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.text.TextUtils;

public final class AppPreferences {

    /**
     * volatile, so the unlocked null test in getInstance sees a fully built instance.
     */
    public static volatile AppPreferences instance = null;
    public static SharedPreferences prefs = null;
    /**
     * One editor is reused for all writes, and each setter commits right after its put.
     */
    public static SharedPreferences.Editor editor = null;

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    prefs = context.getSharedPreferences("ChomarVpnSharedPreferences", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    // Published last, so a thread that sees the instance sees prefs and editor too.
                    instance = new AppPreferences();
                }
            }
        }

        return instance;
    }

    public static AppPreferences getInstance2(Context context) {
        return getInstance(context);
    }

    /**
     * Throws once the singleton exists, so only the first getInstance call constructs it.
     */
    public AppPreferences() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    // The mail password is stored as Base64(IV | salt | AES-256-GCM ciphertext)
    public static void saveMailPassword(String mailPassword) {
        // Layout example: an 8-byte password gives 8 ciphertext bytes plus a 16-byte tag, so 12 +
        // 16 + 24 = 52 bytes before Base64. A new salt and IV on each call make every save differ,
        // even for the same password.
        String encryptedMsg;
        try {
            byte[] plainBytes = mailPassword.getBytes("UTF-8");
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            SecretKeySpec key = AesKeyFactory.deriveKey(salt);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] cipherText = cipher.doFinal(plainBytes);
            encryptedMsg = Base64.encodeToString(ByteBuffer.allocate(iv.length + salt.length + cipherText.length).put(iv).put(salt).put(cipherText).array(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            encryptedMsg = null;
        }

        editor.putString("MailP", encryptedMsg).commit();
    }

    /**
     * Three outcomes: "" when nothing is stored, null when the data can't be decoded or fails GCM
     * authentication, and otherwise the plain password.
     */
    public static String getSavedMailPassword() {
        String savedMailPassword = prefs.getString("MailP", "");
        if (!TextUtils.isEmpty(savedMailPassword)) {
            try {
                // Reads 12 IV bytes, then 16 salt bytes, and takes the rest as ciphertext with its
                // tag. The salt rebuilds the key used when saving.
                ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(savedMailPassword, Base64.DEFAULT));
                byte[] iv = new byte[12];
                buffer.get(iv);
                byte[] salt = new byte[16];
                buffer.get(salt);
                byte[] cipherText = new byte[buffer.remaining()];
                buffer.get(cipherText);
                SecretKeySpec key = AesKeyFactory.deriveKey(salt);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
                byte[] plainBytes = cipher.doFinal(cipherText);
                return new String(plainBytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return savedMailPassword;
    }

    /**
     * Each setter below stores one value and blocks on commit until it is written.
     */
    public static void setLicenseActivated(boolean isActivated) {
        editor.putBoolean("KEY_LICENSE_KEY_ACTIVATED", isActivated).commit();
    }

    public static boolean isLicenseActivated() {
        return prefs.getBoolean("KEY_LICENSE_KEY_ACTIVATED", false);
    }

    public static void setLicense(String licenseKey) {
        editor.putString("KEY_LICENSE", licenseKey).commit();
    }

    public static void setLicenseExpireDate(long expireDate) {
        editor.putLong("KEY_LICENSE_EXPIRE_DATE", expireDate).commit();
    }

    public static void setDeviceUniqueId(String uniqueId) {
        editor.putString("KEY_DEVICE_UNIQUE_ID", uniqueId).commit();
    }

    public static String getDeviceUniqueId() {
        return prefs.getString("KEY_DEVICE_UNIQUE_ID", "");
    }

    public static void setVpnRunning(boolean isRunning) {
        editor.putBoolean("KEY_IS_VPN_RUNNING", isRunning).commit();
    }
}
