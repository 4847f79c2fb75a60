// Stand-in for the game's backend, which can't be had: small servers on 127.0.0.1 that serve getgameurl.php over
// https, and the config's loginUrl and roleUrl, createSign.php and the game page over http. Starting it points
// http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort at a proxy in front of both, so the hosts that
// the app names reach it unchanged; keytool makes the https server's key for the app's host, and the JVM's https
// clients trust that key alone. It checks the signs that the app makes with the shared _65PrivateKey and computes
// every answer from the request.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameBackend {

    public static final String GAME_URL = "http://h5game.sdkhost.example/game/index.html";
    /** Role data that passed the sign check, for tests to read. */
    public static final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();

    private static final String SECRET = UUID.randomUUID().toString();
    private static final String KEY_HOST = "apisdk.sdkhost.example";
    private static HttpServer server;
    private static HttpsServer tls;
    private static String privateKey;
    private static String gameId;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/_65_developer_config.properties")) {
            config.load(in);
        }
        privateKey = config.getProperty("_65PrivateKey");
        gameId = config.getProperty("GameID");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/sdk102/getgameurl.php", ex -> {
            String gid = params(ex).get("gid");
            answer(ex, 200, gameId.equals(gid)
                    ? json("h5playkey", h5Key(gid), "h5playurl", URLEncoder.encode(GAME_URL, "UTF-8"))
                    : json("code", "1", "msg", "unknown gid"));
        });
        server.createContext("/sdk102/login.php", ex -> {
            Map<String, String> p = params(ex);
            Matcher sid = Pattern.compile("\"sid\":\"([^\"]+)\"").matcher(String.valueOf(p.get("channel_result")));
            if (!signed(p) || !sid.find()) {
                answer(ex, 200, json("code", "1", "msg", "sign or sid error"));
                return;
            }
            String cUid = md5(sid.group(1)).substring(0, 12);
            String sUid = md5(p.get("gid") + cUid).substring(0, 10);
            answer(ex, 200, json("c_uid", cUid, "s_uid", sUid, "s_token", md5(sUid + SECRET)));
        });
        server.createContext("/sdk102/role.php", ex -> {
            Map<String, String> p = params(ex);
            if (signed(p)) {
                roles.add(p);
            }
            answer(ex, 200, signed(p) ? json("code", "0") : json("code", "1", "msg", "sign error"));
        });
        server.createContext("/apiunionchannels/api/aligame/", ex -> {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : params(ex).entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue());
            }
            answer(ex, 200, json("sign", md5(text + SECRET)));
        });
        server.createContext("/game/", ex -> {
            TreeMap<String, String> p = params(ex);
            String sign = p.remove("sign");
            p.put("privateKey", h5Key(p.get("gid")));
            boolean ok = md5(String.join("&", p.values())).toUpperCase().equals(sign);
            answer(ex, ok ? 200 : 403, ok ? "<html><body>H5 game</body></html>" : "forbidden");
        });
        server.start();
        tls.start();
        String proxyPort = String.valueOf(proxy());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", proxyPort);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", proxyPort);
    }

    /** Makes a self-signed key for KEY_HOST with keytool; the server shows it, and https clients trust it alone. */
    private static SSLContext tlsContext() throws IOException {
        File store = new File("target/backend.p12");
        store.delete();
        try {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                    "-keyalg", "RSA", "-dname", "CN=" + KEY_HOST, "-ext", "SAN=dns:" + KEY_HOST, "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", SECRET)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, SECRET.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, SECRET.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (Exception e) {
            throw new IOException("no TLS key", e);
        }
    }

    /** A proxy that joins each CONNECT to the https server and hands other requests to the http one; answers its port. */
    private static int proxy() throws IOException {
        ServerSocket listener = new ServerSocket(0, 50, server.getAddress().getAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    InputStream in = client.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; head.write(b)) {
                        last = last << 8 | b;
                    }
                    boolean connect = head.toString("US-ASCII").startsWith("CONNECT ");
                    InetSocketAddress to = (connect ? tls : server).getAddress();
                    Socket target = new Socket(to.getAddress(), to.getPort());
                    if (connect) {
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    } else {
                        target.getOutputStream().write(head.toByteArray());
                    }
                    pipe(in, target.getOutputStream());
                    pipe(target.getInputStream(), client.getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return listener.getLocalPort();
    }

    private static void pipe(InputStream in, OutputStream out) {
        Thread copy = new Thread(() -> {
            try (OutputStream sink = out) {
                in.transferTo(sink);
            } catch (IOException ignored) {
                // the other side closed the tunnel
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    private static String h5Key(String gid) {
        return md5("h5" + gid + SECRET);
    }

    /**
     * The app's sign: lower-case MD5 of the action, each value sorted by key (the private key's under "privatekey",
     * which the app doesn't send) after "&", then the private key.
     */
    private static boolean signed(Map<String, String> p) {
        TreeMap<String, String> sorted = new TreeMap<>(p);
        String action = sorted.remove("action");
        String sign = sorted.remove("sign");
        sorted.put("privatekey", privateKey);
        return sign != null && sign.equals(md5(action + "&" + String.join("&", sorted.values()) + privateKey));
    }

    private static TreeMap<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        TreeMap<String, String> p = new TreeMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"").append(pairs[i + 1]).append('"');
        }
        return out.append('}').toString();
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
