/*
 * Builds and controls the premium offer dialog on ListServerActivity. Action 0 inflates the
 * dialog, wires its close icon to a listener with action 1 and its annual button to one with
 * action 2, and keeps the dialog in the activity's premiumDialog field. Action 1 dismisses that
 * stored dialog, and any other action only shows a toast.
 */
package app.license;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.ListServerActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class ServerDialogClickListener implements View.OnClickListener {
    public final int action;
    public final ListServerActivity activity;

    public ServerDialogClickListener(ListServerActivity listServerActivity, int action) {
        this.action = action;
        this.activity = listServerActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ListServerActivity activity = this.activity;
        switch (action) {
            case 0:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The view is inflated with a null parent because the builder's setView attaches
                // it to the dialog.
                View customView = layoutInflater.inflate(R.layout.custom_dialog_alert, null);
                alertDialogBuilder.setView(customView);
                ImageView imageView = customView.findViewById(R.id.cross_for_dismiss);
                Button button = customView.findViewById(R.id.annual_sub_button);
                imageView.setOnClickListener(new ServerDialogClickListener(activity, 1));
                button.setOnClickListener(new ServerDialogClickListener(activity, 2));
                // The dialog is stored before show so the action 1 listener, which reads the field
                // at click time, finds this dialog.
                activity.premiumDialog = alertDialogBuilder.create();
                // The gradient drawable replaces the default window background before the dialog
                // appears.
                activity.premiumDialog.getWindow().setBackgroundDrawableResource(R.drawable.premium_dialog_bg_gradient);
                activity.premiumDialog.show();
                return;
            case 1:
                activity.premiumDialog.dismiss();
                return;
            default:
                Toast.makeText(activity, "Annual Sub from Google", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
