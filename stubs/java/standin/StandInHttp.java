// Stand-in plumbing, not a stand-in itself: the small HTTP server that ApiServer (the operator's
// API server) and RegisterServer (the 008 register server) are built on. It listens on 127.0.0.1
// on a free port, decodes form-encoded POSTs into fields, answers them with JSON, serves GETs that
// a subclass can resolve, and keeps every POST it received so tests can see what the app sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StandInHttp {

    private final String path;
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;
    private String url;

    /** @param address the real server's address; its path is the one this stand-in answers on */
    protected StandInHttp(String address) {
        String p = URI.create(address).getPath();
        this.path = (p == null || p.isEmpty()) ? "/" : p;
    }

    /** Answers one POST; the fields are the form fields (and query parameters) sent. */
    protected abstract JSONObject post(Map<String, String> fields) throws JSONException;

    /** The bytes for a GET of a path relative to this server's address, or null for 404. */
    protected byte[] get(String relativePath) throws IOException {
        return null;
    }

    /** Starts listening on 127.0.0.1 on a free port and returns the address to give the app. */
    public synchronized String start() throws IOException {
        if (server != null) {
            return url;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return url;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            url = null;
        }
    }

    /** The address given by start(), or null while stopped. */
    public synchronized String url() {
        return url;
    }

    /** Every POST received since start, oldest first, as its decoded fields. */
    public List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<Map<String, String>>(received);
        }
    }

    /** The fields of the last POST whose cmd field was the given one, or null. */
    public Map<String, String> lastReceived(String cmd) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (cmd.equals(received.get(i).get("cmd"))) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if ("POST".equalsIgnoreCase(method)) {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                decodeForm(exchange.getRequestURI().getRawQuery(), fields);
                decodeForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
                received.add(Collections.unmodifiableMap(fields));
                JSONObject answer;
                try {
                    answer = post(fields);
                } catch (RuntimeException | JSONException e) {
                    answer = error(-99, "stand-in failed: " + e);
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equalsIgnoreCase(method)) {
                byte[] body = get(relative(exchange.getRequestURI().getPath()));
                if (body == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(exchange.getRequestURI().getPath()), body);
                }
            } else {
                send(exchange, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The request path below this server's own path ("/APP_COMMON/api.php/img/a.png" → "img/a.png"). */
    private String relative(String requestPath) {
        String p = requestPath == null ? "" : requestPath;
        String base = path.endsWith("/") ? path : path + "/";
        if (p.startsWith(base)) {
            p = p.substring(base.length());
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private static String contentType(String p) {
        String lower = p.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- helpers for the subclasses ----

    /** An answer with a returnCode and a message. */
    protected static JSONObject error(int returnCode, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("returnCode", returnCode);
            o.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** A field's value, trimmed, or "" when it was not sent. */
    protected static String field(Map<String, String> fields, String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    /** The bytes of a file in the stand-ins' data folder (the class path root), or null. */
    protected static byte[] dataBytes(String name) throws IOException {
        if (name.isEmpty() || name.contains("..") || name.startsWith("/") || name.contains("\\")) {
            return null;
        }
        InputStream in = StandInHttp.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    protected static String dataText(String name) {
        try {
            byte[] b = dataBytes(name);
            if (b == null) {
                throw new IllegalStateException("stand-in data file missing from the class path: " + name);
            }
            return new String(b, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data file " + name, e);
        }
    }

    protected static JSONArray dataArray(String name) {
        try {
            return new JSONArray(dataText(name));
        } catch (JSONException e) {
            throw new IllegalStateException("bad JSON in " + name, e);
        }
    }

    protected static JSONObject dataObject(String name) {
        try {
            return new JSONObject(dataText(name));
        } catch (JSONException e) {
            throw new IllegalStateException("bad JSON in " + name, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
