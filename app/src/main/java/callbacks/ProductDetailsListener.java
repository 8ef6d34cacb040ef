/*
 * One object that serves three callback interfaces, with kind and the cast target selecting the
 * host screen. a(...) handles the result of a purchases query. onProductDetailsResponse stores the
 * first product found, and onResultCode forwards a tapped position. Each method casts target to
 * the type it needs, so an instance serves only the kind it was built for.
 */
package callbacks;

import com.android.billingclient.api.Purchase;
import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.ListServerActivity;

import java.util.List;

import app.auth.ResultCodeListener;
import app.billing.BillingResult;
import app.billing.ProductData;
import app.billing.ProductDetailsResponseListener;
import app.license.BillingCallback;
import app.license.MainBillingListener;
import app.license.ServerCheckTask;

/**
 * Kind 1 (BillingActivity): the subscriptions owned are checked with the server, then the screen
 * is refreshed. Kind 2 (BillingCallback) and 4 (MainBillingListener): the first product found is
 * kept for the purchase flow, the License screen also shows its price. Kind 3 (ListServerActivity):
 * a premium-server row was tapped.
 */
public final class ProductDetailsListener implements m1.q_2, ProductDetailsResponseListener, ResultCodeListener {
    public final int kind;
    /**
     * The type depends on kind: BillingActivity, BillingCallback, MainBillingListener or
     * ListServerActivity. A wrong pairing fails at the cast.
     */
    public final Object target;

    public ProductDetailsListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a(BillingResult billingResult, List purchases) {
        BillingActivity activity = (BillingActivity) target;
        // On any response code other than 0 no purchase is checked, but the views are still
        // refreshed below.
        if (billingResult.responseCode == 0) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Only purchases whose a() returns 1 are checked. Each match shows progress and
                // starts its own ServerCheckTask, so several matches start several tasks.
                if (purchase.a() == 1) {
                    activity.showProgress(true);
                    new ServerCheckTask(activity, purchase).execute(new Void[]{null});
                }
            }
        }
        activity.refreshViews();
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        // A failed query or an empty list leaves product null, so the details stored earlier are
        // kept.
        ProductData product = billingResult.responseCode == 0 && !productDetails.isEmpty() ? (ProductData) productDetails.get(0) : null;
        switch (kind) {
            case 2:
                LicenseActivity licenseActivity = ((BillingCallback) target).activity;
                if (product != null) {
                    licenseActivity.productDetails = product;
                    LicenseActivity.priceText = product.getOfferDetails().formattedPrice;
                }
                // Called even without a product, so the License screen is redrawn with whatever it
                // already holds.
                licenseActivity.updateLicenseUi();
                return;
            // Every kind except 2 lands here and casts target to MainBillingListener.
            default:
                if (product != null) {
                    ((MainBillingListener) target).activity.productDetails = product;
                }
        }
    }

    @Override
    public final void onResultCode(int position) {
        ((ListServerActivity) target).onResultCode(position);
    }
}
