package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.AboutActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class AboutLinkClickListener implements View.OnClickListener {
    public final int action;
    public final AboutActivity activity;
    public AboutLinkClickListener(AboutActivity la, int value) {
        this.action=value;
        this.activity=la;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final AboutActivity agreementHost = this.activity;
                final int defaultMode = AboutActivity.DEFAULT_MODE;
                final String userAgreementLink = agreementHost.getResources().getString(R.string.user_agreement_link);
                agreementHost.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(userAgreementLink)));
                return;
            default:
                final AboutActivity privacyHost = this.activity;
                final int defaultMode2 = AboutActivity.DEFAULT_MODE;
                final String privacyPolicyLink = privacyHost.getResources().getString(R.string.privacy_policy_link);
                privacyHost.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(privacyPolicyLink)));
        }
    }
}
