// Stands in for the licence, account and VPN-config servers at portal.example and my.vendor.example.
package portal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on the loopback port 443 (the hosts file maps both names there). Licence
 * checks always refuse; accounts live in memory until stop(); configs are built from the name.
 */
public final class PortalServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern FORGOT = Pattern.compile("/api/Accounts/V1/[^/]*/(.*)/forgotPassword");
    private static final Pattern SYNC = Pattern.compile("/api/licenses/v1/[^/]*/SyncLicense");
    private static final Pattern CONFIG = Pattern.compile("/api/configs/v1/(.*)/config");
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static KeyStore keyStore;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStorePath())) {
                keyStore.load(in, PASSWORD);
            }
            // Only the server entry is offered in the handshake; the client entry goes into configs.
            KeyStore serverKeys = KeyStore.getInstance("PKCS12");
            serverKeys.load(null, null);
            serverKeys.setKeyEntry("portal", keyStore.getKey("portal", PASSWORD), PASSWORD, keyStore.getCertificateChain("portal"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(serverKeys, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", PortalServer::handle);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("portal server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            accounts.clear();
        }
    }

    /** The -Dportal.keystore path, else the build's keystore seen from the root or from a module. */
    private static String keyStorePath() {
        String path = System.getProperty("portal.keystore");
        if (path != null) {
            return path;
        }
        return new File("stubs/target/portal.p12").exists() ? "stubs/target/portal.p12" : "../stubs/target/portal.p12";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m;
        try {
            if (path.equals("/api/Accounts/V2/registerMobileDevice")) {
                JsonObject dto = JsonParser.parseString(body).getAsJsonObject();
                String email = text(dto, "Email");
                String password = text(dto, "Password");
                boolean ok = !email.isEmpty() && !password.isEmpty() && accounts.putIfAbsent(email, password) == null;
                reply(exchange, 200, String.valueOf(ok), "application/json");
            } else if (path.equals("/api/Accounts/V2/loginMobileDevice")) {
                JsonObject dto = JsonParser.parseString(body).getAsJsonObject();
                String stored = accounts.get(text(dto, "Email"));
                boolean ok = stored != null && stored.equals(text(dto, "Password"));
                JsonObject answer = new JsonObject();
                answer.addProperty("IsReturnValid", ok);
                answer.addProperty("ExistAccount", stored != null);
                answer.addProperty("IsValuesNotCorrect", !ok);
                answer.addProperty("NeedApproveAccount", false);
                reply(exchange, 200, answer.toString(), "application/json");
            } else if ((m = FORGOT.matcher(path)).matches()) {
                reply(exchange, 200, String.valueOf(accounts.containsKey(m.group(1))), "application/json");
            } else if (path.equals("/api/licenses/v1/CheckLicense") || SYNC.matcher(path).matches()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("LicenseResult", false);
                reply(exchange, 200, answer.toString(), "application/json");
            } else if (path.equals("/api/licenses/v1/CheckPurchase")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("PurchaseResult", false);
                reply(exchange, 200, answer.toString(), "application/json");
            } else if ((m = CONFIG.matcher(path)).matches() && !m.group(1).trim().isEmpty()) {
                reply(exchange, 200, config(m.group(1)), "text/plain");
            } else {
                reply(exchange, 404, "", "text/plain");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "", "text/plain");
        }
    }

    private static String text(JsonObject dto, String key) {
        return dto.has(key) && !dto.get(key).isJsonNull() ? dto.get(key).getAsString() : "";
    }

    /** An OpenVPN client config for the named server, with the stand-in's CA and the client key pair. */
    private static String config(String serverName) {
        try {
            String host = serverName.trim().toLowerCase().replaceAll("[^a-z0-9]+", "-") + ".vpn.example";
            return "# " + serverName + "\n"
                    + "client\ndev tun\nproto udp\n"
                    + "remote " + host + " 1194\n"
                    + "resolv-retry infinite\nnobind\npersist-key\npersist-tun\n"
                    + "remote-cert-tls server\ncipher AES-256-GCM\nauth SHA256\nverb 3\n"
                    + "<ca>\n" + pem("CERTIFICATE", keyStore.getCertificate("portal").getEncoded()) + "</ca>\n"
                    + "<cert>\n" + pem("CERTIFICATE", keyStore.getCertificate("client").getEncoded()) + "</cert>\n"
                    + "<key>\n" + pem("PRIVATE KEY", keyStore.getKey("client", PASSWORD).getEncoded()) + "</key>\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pem(String type, byte[] der) {
        String base64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        return "-----BEGIN " + type + "-----\n" + base64 + "\n-----END " + type + "-----\n";
    }

    private static void reply(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
