// Stands in for the VPN core's config importer: reads a client config (one directive a line, inline <tag> blocks) into a profile.
package app.vpn;

import app.profile.ServerProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

public final class ProfileConfigReader {
    private final HashMap<String, ArrayList<ArrayList<String>>> options = new HashMap<>();
    private final HashMap<String, String> inline = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ProfileConfigException {
        BufferedReader lines = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        int number = 0;
        String line;
        while ((line = lines.readLine()) != null) {
            number++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">")) {
                String tag = line.substring(1, line.length() - 1);
                if (tag.startsWith("/")) {
                    throw new ProfileConfigException("line " + number + ": " + line + " closes no block");
                }
                StringBuilder body = new StringBuilder();
                int start = number;
                String inner;
                while ((inner = lines.readLine()) != null && !inner.trim().equals("</" + tag + ">")) {
                    number++;
                    body.append(inner).append('\n');
                }
                number++;
                if (inner == null) {
                    throw new ProfileConfigException("line " + start + ": <" + tag + "> is not closed");
                }
                if (body.length() == 0) {
                    throw new ProfileConfigException("line " + start + ": <" + tag + "> is empty");
                }
                inline.put(tag, body.toString());
                continue;
            }
            ArrayList<String> args = split(line, number);
            ArrayList<ArrayList<String>> all = options.get(args.get(0));
            if (all == null) {
                all = new ArrayList<>();
                options.put(args.get(0), all);
            }
            all.add(args);
        }
    }

    /** Splits on blanks; double quotes group words and a backslash inside them escapes the next character. */
    private static ArrayList<String> split(String line, int number) throws ProfileConfigException {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                } else {
                    if (c == '\\' && i + 1 < line.length()) {
                        c = line.charAt(++i);
                    }
                    word.append(c);
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    args.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                if (c == '"') {
                    quoted = true;
                } else {
                    word.append(c);
                }
            }
        }
        if (quoted) {
            throw new ProfileConfigException("line " + number + ": unclosed quote");
        }
        if (word != null) {
            args.add(word.toString());
        }
        return args;
    }

    public ServerProfile convertProfile() throws ProfileConfigException {
        if (!options.containsKey("client") && !(options.containsKey("tls-client") && options.containsKey("pull"))) {
            throw new ProfileConfigException("not a client config");
        }
        String dev = value("dev", "tun");
        if (!dev.startsWith("tun")) {
            throw new ProfileConfigException("unsupported device " + dev);
        }
        ArrayList<ArrayList<String>> remotes = options.get("remote");
        if (remotes == null || remotes.get(0).size() < 2) {
            throw new ProfileConfigException("no remote server");
        }
        // Only the first remote is used; OpenVPN itself keeps every remote line and tries them in
        // turn.
        ArrayList<String> remote = remotes.get(0);
        ServerProfile profile = new ServerProfile();
        profile.serverName = remote.get(1);
        profile.name = profile.serverName;
        String port = remote.size() > 2 ? remote.get(2) : value("port", value("rport", "1194"));
        try {
            profile.serverPort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            profile.serverPort = 0;
        }
        if (profile.serverPort < 1 || profile.serverPort > 65535) {
            throw new ProfileConfigException("bad port " + port);
        }
        String proto = remote.size() > 3 ? remote.get(3) : value("proto", "udp");
        if (proto.matches("udp[46]?")) {
            profile.useUdp = true;
        } else if (proto.matches("tcp[46]?(-client)?")) {
            profile.useUdp = false;
        } else {
            throw new ProfileConfigException("unsupported protocol " + proto);
        }
        profile.caCert = block("ca");
        if (profile.caCert == null) {
            throw new ProfileConfigException("no <ca> certificate");
        }
        profile.clientCert = block("cert");
        profile.clientKey = block("key");
        if ((profile.clientCert == null) != (profile.clientKey == null)) {
            throw new ProfileConfigException("<cert> and <key> go together");
        }
        profile.authUserPass = options.containsKey("auth-user-pass");
        if (profile.clientCert == null && !profile.authUserPass) {
            throw new ProfileConfigException("no client certificate and no auth-user-pass");
        }
        return profile;
    }

    /** First argument of the last occurrence of name, or fallback when the config does not have it. */
    private String value(String name, String fallback) throws ProfileConfigException {
        ArrayList<ArrayList<String>> all = options.get(name);
        if (all == null) {
            return fallback;
        }
        ArrayList<String> args = all.get(all.size() - 1);
        if (args.size() < 2) {
            throw new ProfileConfigException(name + " needs an argument");
        }
        return args.get(1);
    }

    /** An inline block; the config is one downloaded file, so a file reference cannot be followed. */
    private String block(String tag) throws ProfileConfigException {
        if (!inline.containsKey(tag) && options.containsKey(tag)) {
            throw new ProfileConfigException(tag + " must be given inline");
        }
        return inline.get(tag);
    }
}
