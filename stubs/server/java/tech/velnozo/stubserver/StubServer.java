// Stand-in for the app's backend (the real server can't be had): a small HTTP server on the loopback
// address answering the paths the app calls, from in-memory data seeded from stubs/server/seed/*.json.
package tech.velnozo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final String STRINGS_XML = "src/main/res/values/strings.xml";
    static final String UPLOADS = "target/stub-uploads";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private static HttpServer server;
    private static boolean started;
    private static Store store;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : new URI(appString("SERVER_URL")).getPort();
        start(port);
        System.out.println(server != null ? "StubServer listening on http://127.0.0.1:" + port + "/"
                : "StubServer: port " + port + " is already served");
    }

    /** The data of the server started in this class loader (tests add the rows they need). */
    public static Store store() {
        return store;
    }

    /** Starts the server once per class loader; returns quietly when the port is already served. */
    public static synchronized void start(int port) {
        if (started) {
            return;
        }
        String authKey = appString("AUTH_KEY");
        final Store store = new Store();
        StubServer.store = store;
        Map<String, Handler> routes = new HashMap<String, Handler>();
        UserApi.register(routes, store);
        SearchApi.register(routes, store);
        BidApi.register(routes, store);
        ProjectApi.register(routes, store);
        AccountApi.register(routes, store);
        FinanceApi.register(routes, store);
        MessageApi.register(routes, store);
        ProfileApi.register(routes, store);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            started = true; // another instance (e.g. under another class loader) serves this port
            return;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", ex -> serve(ex, routes, store, authKey));
        server.start();
        started = true;
    }

    private static void serve(HttpExchange ex, Map<String, Handler> routes, Store store, String authKey)
            throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "").toLowerCase(Locale.ROOT);
        int code = 200;
        JSONObject out;
        try {
            Handler h = routes.get(path);
            if (h == null) {
                code = 404;
                out = new JSONObject().put("status", "NOT_FOUND");
            } else {
                Req r = parse(ex);
                if (!authKey.equals(r.params.get("secret_key"))) {
                    out = new JSONObject().put("status", "INVALID_KEY");
                } else {
                    synchronized (store) { // one request at a time works on the data
                        out = h.handle(r);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(ex.getRequestMethod() + " /" + path + " -> 500");
            e.printStackTrace(System.out);
            code = 500;
            out = new JSONObject();
            try {
                out.put("status", "SERVER_ERROR");
            } catch (Exception ignored) {
                // put of a string cannot fail
            }
        }
        if (code != 500) {
            System.out.println(ex.getRequestMethod() + " /" + path + " -> " + (code == 404 ? "404" : out.optString("status")));
        }
        byte[] body = out.toString().getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Query string, then the body: multipart/form-data, a JSON object, or url-encoded form fields. */
    static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        formFields(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                multipart(body, m.group(1), r);
            }
            return r;
        }
        String text = new String(body, UTF8).trim();
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                r.params.put(k, json.isNull(k) ? null : json.get(k).toString());
            }
        } else {
            formFields(text, r);
        }
        return r;
    }

    private static void formFields(String s, Req r) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits the body on the boundary; text parts become params, file parts are saved under UPLOADS. */
    private static void multipart(byte[] body, String boundary, Req r) throws IOException {
        String all = new String(body, LATIN1); // one char per byte, so indices are byte offsets
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break; // closing delimiter
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = part.substring(0, headEnd);
                int from = start + headEnd + 4;
                String name = headerValue(head, "name");
                String fileName = headerValue(head, "filename");
                if (name != null && fileName == null) {
                    r.params.put(name, new String(body, from, next - from, UTF8));
                } else if (name != null) {
                    String original = new String(fileName.getBytes(LATIN1), UTF8);
                    File dir = new File(UPLOADS);
                    dir.mkdirs();
                    String safe = original.replaceAll("[^A-Za-z0-9._-]", "_");
                    File f = File.createTempFile("upload", "_" + safe, dir);
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(body, from, next - from);
                    fo.close();
                    r.params.put(name, f.getName());
                    r.files.put(name, f);
                    r.originalNames.put(name, original);
                }
            }
            pos = next + 2;
        }
    }

    private static String headerValue(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    /** A string resource of the app, e.g. SERVER_URL or AUTH_KEY. */
    static String appString(String name) {
        try {
            String xml = new String(Files.readAllBytes(new File(STRINGS_XML).toPath()), UTF8);
            Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
            if (!m.find()) {
                throw new IllegalStateException(name + " not in " + STRINGS_XML);
            }
            return m.group(1).trim();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + STRINGS_XML, e);
        }
    }
}
