// Stands in for the VPN core's launch screen: finds the stored profile named by the intent, asks for the VPN permission, starts the service.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.profile.ServerProfile;
import app.vpn.ConnectionLevel;
import app.vpn.ProfileStore;
import app.vpn.StatusCenter;

import de.blinkt.openvpn.core.CHOMARVPNService;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "com.elvalin.mobilesecurity.vpn.shortcutProfileUUID";
    public static final int START_VPN_PROFILE = 70;

    /** The profile to start. */
    public ServerProfile selectedProfile;
    /** Password and username typed for this start; this screen asks for none. */
    public String password;
    public String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedProfile = ProfileStore.get(this, getIntent().getStringExtra(EXTRA_KEY));
        if (selectedProfile == null) {
            finish();
            return;
        }
        // The system's consent screen, shown only while the app does not hold the VPN permission.
        Intent consent = VpnService.prepare(this);
        if (consent == null) {
            onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        } else {
            startActivityForResult(consent, START_VPN_PROFILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != START_VPN_PROFILE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Intent start = new Intent(this, CHOMARVPNService.class);
            start.putExtra(EXTRA_KEY, selectedProfile.getUuidString());
            startService(start);
        } else {
            StatusCenter.updateStatus("USER_VPN_PERMISSION_CANCELLED", ConnectionLevel.NOT_CONNECTED);
        }
        finish();
    }
}
