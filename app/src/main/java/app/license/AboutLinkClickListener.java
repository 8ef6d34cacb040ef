/*
 * Click handler for the about screen's two links. It reads a link URL from string resources and
 * opens it with an ACTION_VIEW intent, so whichever app handles that URI shows it. The action
 * passed to the constructor picks the link.
 */
package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.AboutActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class AboutLinkClickListener implements View.OnClickListener {
    public final int action;
    public final AboutActivity activity;
    public AboutLinkClickListener(AboutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final String userAgreementLink = activity.getResources().getString(R.string.user_agreement_link);
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(userAgreementLink)));
                return;
            // Every action other than 0 opens the privacy policy, so no action value is rejected.
            default:
                final String privacyPolicyLink = activity.getResources().getString(R.string.privacy_policy_link);
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(privacyPolicyLink)));
        }
    }
}
