/*
 * Static license helpers. check() puts up a wait dialog and runs LicenseCheckTask on a
 * single-thread executor, handing it the request, the activity, a main-looper handler, the dialog
 * and skipSettings, so the task can report back and close the dialog on the UI thread.
 */
package p2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.models.LicenseCheckDto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.auth.LicenseCheckTask;
import ui.DialogHelper;

/**
 * License helpers: blank checks, the stored device id form, and starting a license check.
 */
public final class LicenseChecker {

    public static boolean isBlank(String value) {
        // trim() makes whitespace-only strings count as blank, so "  " is blank.
        return value == null || value.trim().isEmpty();
    }

    /**
     * The raw device id is never stored: its SHA-256 digest in lower-case hex is.
     */
    public static String toDeviceUniqueId(String deviceId) {
        try {
            // null is hashed like an empty string instead of throwing.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((deviceId == null ? "" : deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each of the 32 digest bytes gives two digits and
                // the result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to support SHA-256, so this wraps a checked exception
            // rather than handling a real case.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the wait dialog and runs LicenseCheckTask off the UI thread; its result comes back
     * through a main-looper handler.
     */
    public static void check(Activity activity, LicenseCheckDto licenseCheck, boolean skipSettings) {
        // Shows a dialog, so this must be called on the UI thread.
        AlertDialog progressDialog = DialogHelper.showProgressDialog(activity, activity.getString(R.string.please_wait));
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new LicenseCheckTask(licenseCheck, activity, handler, progressDialog, skipSettings));
    }
}
