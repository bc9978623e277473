/*
 * Stand-in for the app's server at https://server.example/pay (IConstants.UrlAds.BASE_URL), which
 * can't be had here. A small HTTPS server on 127.0.0.1:443, started by the tests inside their own
 * JVM; the test JVM's settings (surefire's argLine: jdk.net.hosts.file, javax.net.ssl.trustStore)
 * point server.example at it and trust its certificate, target/standin/server.p12.
 *
 * This class is the plumbing: TLS, reading the request as xUtils sends it (query string plus an
 * url-encoded or multipart body), and the answer as Xutils3 decodes it: Base64 of the
 * DES/ECB/PKCS5Padding-encrypted UTF-8 JSON, key "12345678". PayState holds the state and answers
 * each address; the pages under /pay/static/ (help, agreements, the donation page) and the pages and
 * results of outside services (PayState.page) go out as they are, and a GET of an uploaded file's
 * path (PayState.storeFile) answers the file itself.
 * Paths under /standin/ are for the tests only (plain text, not encrypted): they go
 * through the running server, so a test sees the same state whichever class loader started it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class PayServer {

    private static final String KEY = "12345678";
    private static final PayState STATE = new PayState();
    private static boolean started;

    private PayServer() {
    }

    /** Starts the server once per JVM; an address in use means one already runs. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", PayServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "PayServer");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // another class loader (or process) runs it already
        } catch (Exception e) {
            throw new IllegalStateException("PayServer can't start", e);
        }
        started = true;
    }

    /** The last SMS code "sent" to this phone, or "" if none. */
    public static String smsCode(String mobile) {
        return admin("smsCode?mobile=" + enc(mobile));
    }

    /** The code in the last picture the server drew, or "" if none. */
    public static String pictureCode() {
        return admin("pictureCode");
    }

    /** Adds a user as registration would; password as the app sends it (Md5Utils.encryptH). */
    public static void addUser(String loginName, String password, String mobile) {
        admin("addUser?loginName=" + enc(loginName) + "&password=" + enc(password) + "&mobile=" + enc(mobile));
    }

    /** Offers a newer app version to validateVersionUpdate; isForce 1 forces it. */
    public static void publishVersion(String version, int isForce) {
        admin("publishVersion?version=" + enc(version) + "&isForce=" + isForce);
    }

    /** Forgets all users, codes and settings. */
    public static void reset() {
        admin("reset");
    }

    /** A test's own call to the stand-in: name?query, answered by PayState.admin or an area's. */
    public static String admin(String pathAndQuery) {
        return get("https://server.example/standin/" + pathAndQuery);
    }

    /** What a browser or WebView gets at this address of the server, e.g. a page under /pay/static/. */
    public static String get(String url) {
        start();
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
            c.setSSLSocketFactory(sslContext().getSocketFactory());
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("PayServer: " + url, e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String page;
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/standin/")) {
                send(ex, 200, "text/plain;charset=UTF-8",
                        STATE.admin(path.substring(9), p).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/pay" + PayState.PICTURE_PATH)) {
                byte[] png = STATE.picture(p.get("key"));
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            } else if (path.startsWith("/pay/") && "GET".equals(ex.getRequestMethod()) && STATE.storedFile(path.substring(5)) != null) {
                send(ex, 200, "application/octet-stream", STATE.storedFile(path.substring(5)));
            } else if (path.startsWith("/pay/") && (page = STATE.page(path.substring(4), p)) != null) {
                send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pay/")) {
                STATE.called(path, ex.getRequestURI().getRawQuery());
                String json = STATE.call(path.substring(4), p, files);
                send(ex, 200, "text/plain;charset=UTF-8", encrypt(json).getBytes(StandardCharsets.US_ASCII));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts into p, file parts (those with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headers.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name, bytes);
            } else {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "target/standin/server.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // Under Robolectric the JDK's own TLS fails on the server side; Conscrypt (which comes with
        // Robolectric) works. Outside Robolectric either does.
        Provider conscrypt = null;
        try {
            conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            // not on the class path: the JDK's TLS
        }
        SSLContext context = conscrypt == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", conscrypt);
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
