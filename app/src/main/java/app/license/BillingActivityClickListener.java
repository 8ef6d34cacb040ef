/*
 * Routes clicks on the billing screen to BillingActivity, choosing the behaviour from the action
 * code fixed at construction. Codes 0 and 1 open the subscription choices, and 4 and 5 open the
 * license key dialog. The remaining codes open or close the floating menu through the activity's
 * two menu flags, isFabMenuOpen and isFabMenuExpanded.
 */
package app.license;

import android.view.View;

import com.elvalin.mobilesecurity.vpn.BillingActivity;

public final class BillingActivityClickListener implements View.OnClickListener {
    public final int action;
    public final BillingActivity activity;
    public BillingActivityClickListener(BillingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final BillingActivity choicesHost = this.activity;
                choicesHost.showSubscriptionChoices();
                return;
            case 1:
                final BillingActivity choicesButtonHost = this.activity;
                choicesButtonHost.showSubscriptionChoices();
                return;
            case 2:
                // Closes the mini buttons only while isFabMenuOpen is set; otherwise the click
                // does nothing.
                if (this.activity.isFabMenuOpen) {
                    final BillingActivity fabHost = this.activity;
                    fabHost.hideMiniFabs();
                }
                return;
            case 3:
                // Toggles on isFabMenuExpanded. A collapsed menu reveals the license key and
                // subscribe layouts and sets both flags true, so a later code 2 or 3 click closes
                // it.
                if (!this.activity.isFabMenuExpanded) {
                    final BillingActivity layoutHost = this.activity;
                    layoutHost.licenseKeyLayout.setVisibility(View.VISIBLE);
                    layoutHost.subscribeLayout.setVisibility(View.VISIBLE);
                    layoutHost.isFabMenuOpen = layoutHost.isFabMenuExpanded = true;
                } else {
                    final BillingActivity collapseHost = this.activity;
                    collapseHost.hideMiniFabs();
                }
                return;
            case 4:
                final BillingActivity licenseHost = this.activity;
                licenseHost.showLicenseKeyDialog();
                return;
            case 5:
                final BillingActivity licenseButtonHost = this.activity;
                licenseButtonHost.showLicenseKeyDialog();
                return;
            // Any code above 5 closes the mini buttons unconditionally.
            default:
                final BillingActivity closeHost = this.activity;
                closeHost.hideMiniFabs();
        }
    }
}
