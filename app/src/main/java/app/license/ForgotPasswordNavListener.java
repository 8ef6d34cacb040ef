/*
 * Handles two navigation clicks from ForgotPasswordActivity chosen by kind: kind 0 opens
 * CreateAccountActivity inside the app, and any other kind opens the contact_us_link string
 * resource with a VIEW intent, letting the system pick an app to show it.
 */
package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.CreateAccountActivity;
import com.elvalin.mobilesecurity.vpn.ForgotPasswordActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class ForgotPasswordNavListener implements View.OnClickListener {
    public final int kind;
    public final ForgotPasswordActivity activity;

    public ForgotPasswordNavListener(ForgotPasswordActivity forgotPasswordActivity, int kind) {
        this.kind = kind;
        this.activity = forgotPasswordActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Intent intent = new Intent(activity, CreateAccountActivity.class);
                activity.startActivity(intent);
                return;
            default:
                String contactLink = activity.getResources().getString(R.string.contact_us_link);
                // The link is parsed as a URI without checks; if no installed app handles the VIEW
                // intent, startActivity throws ActivityNotFoundException.
                Intent finalIntent = new Intent("android.intent.action.VIEW", Uri.parse(contactLink));
                activity.startActivity(finalIntent);
        }
    }
}
