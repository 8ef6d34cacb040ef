// Stands in for the VPN core's profile manager: profiles kept as files in the app's storage, their uuids listed in preferences.
package app.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import app.profile.ServerProfile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ProfileStore {
    private static final String LIST_PREFS = "VPNList";
    private static final String LIST_KEY = "vpnlist";
    private static ProfileStore instance;

    /** Profiles by uuid string. */
    public final HashMap<String, ServerProfile> profiles = new HashMap<>();

    private ProfileStore() {
    }

    public static synchronized ProfileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileStore();
            Set<String> uuids = context.getSharedPreferences(LIST_PREFS, Context.MODE_PRIVATE).getStringSet(LIST_KEY, new HashSet<>());
            for (String uuid : uuids) {
                try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName(uuid)))) {
                    instance.profiles.put(uuid, (ServerProfile) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    StatusCenter.logError("profile " + uuid + " unreadable", e);
                }
            }
        }
        return instance;
    }

    public static ServerProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    private static String fileName(String uuid) {
        return uuid + ".vp";
    }

    /** Writes the profile's file; updateVersion raises its version first. */
    public static void saveProfile(Context context, ServerProfile profile, boolean updateVersion) {
        if (updateVersion) {
            profile.version++;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName(profile.getUuidString()), Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (IOException e) {
            StatusCenter.logError("saving profile " + profile.getUuidString(), e);
        }
    }

    /** Stores the uuids of the profiles held, so the next process finds their files. */
    public void saveProfileList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LIST_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putStringSet(LIST_KEY, new HashSet<>(profiles.keySet())).apply();
    }
}
