package app.auth;

/**
 * The screen that owns a free-server list; ServerAdapter opens the main screen through it.
 */
public interface ServerListCallback {
}
