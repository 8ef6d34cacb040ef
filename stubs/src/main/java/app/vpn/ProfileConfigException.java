// Stands in for the VPN core's config parse error.
package app.vpn;

public class ProfileConfigException extends Exception {
    public ProfileConfigException(String message) {
        super(message);
    }
}
