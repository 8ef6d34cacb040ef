/*
 * Builds and shows the wait dialog used while login, register and license requests run.
 */
package ui;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public final class DialogHelper {

    /**
     * Shows a wait box that only the caller can close.
     */
    public static AlertDialog showProgressDialog(Activity activity, String message) {
        // The dialog is returned after show() so that the caller keeps the handle it needs to
        // dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
