/*
 * Handles a click in a billing dialog through the action code fixed at construction. Action 0
 * launches a purchase for the activity's selected product, action 1 records which list item was
 * picked, 2 goes back, 3 opens this app's system settings page, and any other code cancels the
 * dialog. Action 1 writes the selectedSku index that action 0 reads, so a purchase uses whichever
 * item was tapped last.
 */
package app.license;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.billing.FlowParams;
import app.billing.FlowParamsBuilder;

import com.android.billingclient.api.SkuDetails;
import com.elvalin.mobilesecurity.vpn.BillingActivity;

import java.util.ArrayList;

public final class BillingClickListener implements DialogInterface.OnClickListener {
    public final BillingActivity activity;
    public final int action;

    public BillingClickListener(BillingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                //launch the purchase flow for the selected sku
                FlowParamsBuilder builder = new FlowParamsBuilder();
                // The index comes from an earlier action-1 click. The cast expects skuDetailsList
                // to hold SkuDetails objects.
                SkuDetails skuDetails = (SkuDetails) activity.skuDetailsList.get(activity.selectedSku);
                // Only the one chosen product goes into the flow parameters, wrapped in a
                // single-element list.
                ArrayList<SkuDetails> skuList = new ArrayList<>();
                skuList.add(skuDetails);
                builder.skuDetailsList = skuList;
                FlowParams flowParams = builder.build();
                activity.billingClient.launchBillingFlow(activity, flowParams);
                break;
            case 1:
                //remember the selected sku
                activity.selectedSku = which;
                break;
            case 2:
                activity.onBackPressed();
                break;
            case 3:
                //Give user possible to go directly on app info screen
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: scheme URI points the details screen at this app's own package.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                break;
            default:
                dialog.cancel();
        }
    }
}
