/*
 * Refreshes the billing screen's views when run. Mode 0 only copies the activity's prepared
 * subscription summary into the price view. Every other mode reads the license flag from the app
 * preferences and shows or hides the price, subscription title, description and floating button to
 * match. Each view is checked for null before use, so running before the views exist changes
 * nothing and does not fail.
 */
package app.license;

import android.view.View;
import android.widget.TextView;

import app.auth.AppPreferences;

import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BillingUiUpdater implements Runnable {
    public final BillingActivity activity;
    public final int mode;

    public BillingUiUpdater(BillingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                if (activity.priceView != null) {

                    activity.priceView.setText(activity.subscriptionSummary);

                }

                break;
            default:
                AppPreferences appPreferences = AppPreferences.getInstance2(activity.getApplicationContext());
                // This one flag decides the whole layout: premium hides the purchase controls, and
                // non-premium shows them.
                final boolean isPremium = appPreferences.isLicenseActivated();

                if (activity.subscriptionInfoView != null) {
                    activity.subscriptionInfoView.setText(isPremium ? R.string.billing_activity_license_key_activated : R.string.billing_activity_license_key_not_activated);

                }

                if (activity.priceView != null) {
                    if (isPremium) {
                        activity.priceView.setText("");
                        // GONE, unlike INVISIBLE, frees the price view's layout space, and the
                        // text is cleared as well.
                        activity.priceView.setVisibility(View.GONE);
                    } else {
                        // For non-premium users the price text is not set here, so what the price
                        // view shows depends on that method.
                        activity.buildSubscriptionSummary();
                    }
                }

                // Both views must exist; if either one is null, neither is changed.
                if (activity.subscriptionDescriptionView != null && activity.subscriptionTitleView != null) {
                    if (isPremium) {
                        // INVISIBLE keeps the title's and description's layout space, so nearby
                        // views do not shift when the license state changes.
                        activity.subscriptionTitleView.setVisibility(View.INVISIBLE);
                        activity.subscriptionDescriptionView.setVisibility(View.INVISIBLE);
                    } else {
                        activity.subscriptionTitleView.setVisibility(View.VISIBLE);
                        activity.subscriptionDescriptionView.setVisibility(View.VISIBLE);
                    }
                }

                if (activity.fab != null) {
                    if (isPremium) {
                        activity.fab.setVisibility(View.GONE);
                    } else {
                        activity.fab.setVisibility(View.VISIBLE);
                    }
                }
        }
    }
}
