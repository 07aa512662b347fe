// Stands in for the app's backend (test/dev only): the HTTP side of the stand-in API server (JDK only).
package comic.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves the app's API (net/http/Service.java, the reader's /client/comic/play, the Weibo lookup 2/users/show.json) and the
 * placeholder images its data names, from state seeded by stubs/server/seed.json.
 * Run: java -cp CLASSES comic.stub.StubServer [port=8089] [seed=stubs/server/seed.json]; point the app at it with the system
 * property comic.api.url=http://127.0.0.1:PORT/ (the emulator reaches the host as http://10.0.2.2:PORT/).
 * Tests: new StubServer("stubs/server/seed.json").start(0) binds 127.0.0.1 on a free port; baseUrl(); stop().
 */
public final class StubServer {
    private static final Map<String, int[]> SIZES = new HashMap<>();
    static {
        SIZES.put("cover", new int[]{120, 160});
        SIZES.put("avatar", new int[]{64, 64});
        SIZES.put("banner", new int[]{320, 120});
        SIZES.put("page", new int[]{360, 520});
        SIZES.put("logo", new int[]{32, 32});
        SIZES.put("news", new int[]{160, 160});
    }
    private static final Map<String, byte[]> PNGS = new HashMap<>();

    private final String seed;
    private Backend backend;
    private HttpServer server;

    public StubServer(String seedFile) throws IOException {
        seed = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        backend = new Backend(seed);
    }

    /** Drops everything the app changed (accounts, tokens, favourites, comments, codes, clock) and starts again from the seed. */
    public synchronized void reset() { backend = new Backend(seed); received.clear(); }

    /** A request as it reached the server: the URL the client used (http://Host + request URI), its body and headers. */
    public static final class Received {
        public String url, body;
        public com.sun.net.httpserver.Headers headers;
    }

    private final Map<String, Received> received = new HashMap<>();

    /** The last request received on a path (no leading '/'), e.g. to check how the app signed it; null when none came. */
    public synchronized Received lastRequest(String path) { return received.get(path); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = new StubServer(args.length > 1 ? args[1] : "stubs/server/seed.json");
        s.start(port);
        System.out.println("Stand-in API server on " + s.baseUrl() + " (seed users: 13800000001..13800000006, password 123456)");
    }

    /** Binds 127.0.0.1 on the given port (0 = a free one) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return port();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** The last verification code "sent by SMS" to tel for vfy_type (reg or edit_pswd); it is also printed to stdout. */
    public synchronized String lastCode(String tel, String vfyType) { return backend.lastCode(tel, vfyType); }

    /** Moves the server clock forward (chapters and news with a release time come out; tokens and codes expire). */
    public synchronized void advance(long seconds) { backend.advance(seconds); }

    /** Publishes a new app version: client/home/init then reports it (andriod_latest_version) until the next reset. */
    public synchronized void release(String version, String downloadUrl, String message, boolean force) { backend.release(version, downloadUrl, message, force); }

    private void exchange(HttpExchange ex) throws IOException {
        Backend.Req r = new Backend.Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null ? host : "127.0.0.1:" + port();
        parse(ex.getRequestURI().getRawQuery(), r.p);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            parse(new String(b.toByteArray(), StandardCharsets.UTF_8), r.p);
            Received rv = new Received();
            rv.url = "http://" + r.host + ex.getRequestURI();
            rv.body = new String(b.toByteArray(), StandardCharsets.UTF_8);
            rv.headers = ex.getRequestHeaders();
            synchronized (this) { received.put(r.path, rv); }
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) for (String c : cookie.split(";")) if (c.trim().startsWith("app_token=")) r.token = c.trim().substring(10);
        Map<String, Object> env = new java.util.LinkedHashMap<>();
        Object out;
        synchronized (this) {
            try {
                out = backend.handle(r);
                env.put("code", 1);
                env.put("message", r.msg != null ? r.msg : "ok");
                if (out != null) env.put("data", out);
            } catch (Backend.Err e) {
                out = null;
                env.put("code", e.code);
                env.put("message", e.getMessage());
                // Parser beans parse data even on errors; an empty list keeps them from throwing, so the code reaches the app.
                env.put("data", e.data != null ? e.data : Backend.map("data", new java.util.ArrayList<>()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = null;
                env.put("code", -1);
                env.put("message", "服务器错误: " + e);
                env.put("data", Backend.map("data", new java.util.ArrayList<>()));
            }
        }
        Backend.Raw raw = out instanceof Backend.Raw ? (Backend.Raw) out
                : new Backend.Raw(200, "application/json; charset=utf-8", Json.write(env).getBytes(StandardCharsets.UTF_8));
        if (!r.path.startsWith("img/")) System.out.println(r.method + " /" + r.path + (r.p.isEmpty() ? "" : " " + brief(r.p)) + " -> " + (out instanceof Backend.Raw ? raw.status : env.get("code") + " " + env.get("message")));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private static String brief(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("_") || e.getKey().startsWith("client_") || e.getKey().equals("phone_mark")) continue;
            String v = e.getValue();
            b.append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "…" : v).append(' ');
        }
        return b.toString().trim();
    }

    private static void parse(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty() || !s.contains("=")) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** img/KIND/NAME_RRGGBB: a plain PNG of the kind's size in one colour; img/up/NAME: an uploaded avatar. */
    static Backend.Raw image(Backend b, String p) {
        if (p.startsWith("up/")) {
            byte[] up = b.uploads.get(p.substring(3));
            if (up == null) return new Backend.Raw(404, "text/plain", new byte[0]);
            return new Backend.Raw(200, "image/" + p.replaceAll(".*\\.", "").replace("jpg", "jpeg"), up);
        }
        String[] kn = p.replaceAll("\\.png$", "").split("/");
        int[] size = kn.length == 2 ? SIZES.get(kn[0]) : null;
        if (size == null || !kn[1].matches(".*_[0-9a-fA-F]{6}")) return new Backend.Raw(404, "text/plain", new byte[0]);
        String rgb = kn[1].substring(kn[1].length() - 6);
        synchronized (PNGS) {
            byte[] png = PNGS.get(kn[0] + rgb);
            if (png == null) PNGS.put(kn[0] + rgb, png = png(size[0], size[1], Integer.parseInt(rgb, 16)));
            return new Backend.Raw(200, "image/png", png);
        }
    }

    /** A w x h PNG filled with one RGB colour. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
