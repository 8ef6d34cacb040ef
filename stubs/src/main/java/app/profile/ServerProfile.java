// Stands in for the VPN core's connection profile, as read from a client config and kept by ProfileStore.
package app.profile;

import java.io.Serializable;
import java.util.UUID;

public class ServerProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    public UUID uuid = UUID.randomUUID();
    public String name;
    public String serverName;
    public int serverPort = 1194;
    public boolean useUdp = true;
    /** Inline PEM blocks; cert and key are null when the server asks for a username and password instead. */
    public String caCert;
    public String clientCert;
    public String clientKey;
    public boolean authUserPass;
    public String username;
    public String password;
    public String deviceModel;
    /** Raised on every save that asks for it. */
    public int version;

    public String getUuidString() {
        return uuid.toString();
    }
}
