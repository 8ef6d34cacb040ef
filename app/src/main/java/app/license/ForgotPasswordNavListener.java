package app.license;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.vpn.CreateAccountActivity;
import com.elvalin.mobilesecurity.vpn.ForgotPasswordActivity;
import com.elvalin.mobilesecurity.vpn.R;

/**
 * Kind 0 opens account creation. Any other kind opens the contact link with the VIEW action.
 */
public final class ForgotPasswordNavListener implements View.OnClickListener {
    public final int kind;
    public final ForgotPasswordActivity activity;

    public ForgotPasswordNavListener(ForgotPasswordActivity forgotPasswordActivity, int i) {
        this.kind = i;
        this.activity = forgotPasswordActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int flag = ForgotPasswordActivity.DEFAULT_FLAG;
                ForgotPasswordActivity forgotPasswordActivity = this.activity;
                // The forgot-password screen is not finished, so going back returns to it.
                Intent intent = new Intent(forgotPasswordActivity, CreateAccountActivity.class);
                forgotPasswordActivity.startActivity(intent);
                return;
            default:
                int flag1 = ForgotPasswordActivity.DEFAULT_FLAG;
                ForgotPasswordActivity forgotPasswordActivity_2 = this.activity;
                StringBuilder stringBuilder = new StringBuilder();

                String contactLink = forgotPasswordActivity_2.getResources().getString(R.string.contact_us_link);
                stringBuilder.append(contactLink);
                Intent finalIntent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder.toString()));
                forgotPasswordActivity_2.startActivity(finalIntent);
        }
    }
}
