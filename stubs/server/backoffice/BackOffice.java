// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// The real server can't be had; this one answers the same check_value calls over HTTP GET with JSON,
// computed from in-memory tables (Db) seeded with a small restaurant (Seed).
//
// Start in a test:   BackOffice bo = BackOffice.start(0);  ... bo.base() ...  bo.stop();
// Start alone:       java -cp <classes>:<android-all.jar> backoffice.BackOffice [port]   (default 8080)
//
// Routing: any path ending in one of the six script names (whatever folder comes before it) is
// dispatched on check_value to the Action registered for that script (see scripts / script(name)).
// Static files: <folder>/img/company-logo/company_logo.png, every image_name of the menu images
// table under the scripts' folder, and <appstring>/util/App/<name>.apk (the update file).
package backoffice;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves every script call from in-memory tables, and each action runs inside a lock on db, so
 * calls are handled one at a time even though eight threads take requests. Every request,
 * including 404s, is added to requests before it is answered, so a test can read back through
 * calls exactly what the app sent.
 */
public class BackOffice {

    public static final String CONFIG = "app_config.php";
    public static final String COUNTER = "app_counter.php";
    public static final String SYNCH = "app_synch.php";
    public static final String COMBO = "app_combo.php";
    public static final String LOGIN = "app_login.php";
    public static final String SALES = "app_counter_sales_new.php";

    /** The database: tables, settings and the device/print/SMS log. */
    public final Db db;

    /** script file name -> (check_value -> action); each script class registers its actions here. */
    public final Map<String, Map<String, Action>> scripts = new LinkedHashMap<String, Map<String, Action>>();

    /** Every request received: time, method, path, script, check_value, params (a Map), status. */
    public final List<Row> requests = Collections.synchronizedList(new ArrayList<Row>());

    private HttpServer server;
    private ExecutorService executor;
    private LenientFront front;

    public BackOffice(Db db) {
        this.db = db;
        for (String s : new String[]{CONFIG, COUNTER, SYNCH, COMBO, LOGIN, SALES}) {
            scripts.put(s, new LinkedHashMap<String, Action>());
        }
        ConfigScript.register(this);
        CounterScript.register(this);
        SynchScript.register(this);
        ComboScript.register(this);
        CounterSales.register(this);
        Customers.register(this);
        Stock.register(this);
        DineIn.register(this);
        Printers.register(this);
        BillHistory.register(this);
        TakeAway.register(this);
        TaKod.register(this);
    }

    /** Starts a server with the seed data on 127.0.0.1:port (0 = any free port). */
    public static BackOffice start(int port) {
        return start(port, Db.seeded());
    }

    /** Starts a server over the given database on 127.0.0.1:port (0 = any free port). */
    public static BackOffice start(int port, Db db) {
        BackOffice bo = new BackOffice(db);
        try {
            bo.listen(port);
        } catch (IOException e) {
            throw new IllegalStateException("back office stand-in could not listen on port " + port, e);
        }
        return bo;
    }

    /** The actions of one script, e.g. script("app_counter.php").put("getDate", req -> ...). */
    public Map<String, Action> script(String name) {
        Map<String, Action> m = scripts.get(name);
        if (m == null) {
            throw new IllegalArgumentException("unknown script " + name);
        }
        return m;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 100);
        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backoffice-http");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    BackOffice.this.handle(ex);
                } catch (Throwable t) {
                    System.err.println("[backoffice] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed:");
                    t.printStackTrace();
                    try {
                        send(ex, 500, "application/json; charset=utf-8",
                                new JSONObject().put("success", 0).put("error", String.valueOf(t)).toString()
                                        .getBytes(StandardCharsets.UTF_8));
                    } catch (Throwable ignored) {
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        front = new LenientFront(port, server.getAddress().getPort());
    }

    public int port() {
        return front.port();
    }

    /** http://127.0.0.1:PORT (no trailing slash). */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (front != null) {
            front.stop();
        }
        if (server != null) {
            server.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** Parameters of every request sent with this check_value, oldest first. */
    @SuppressWarnings("unchecked")
    public List<Map<String, String>> calls(String checkValue) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Row r : requests) {
                if (r.is("check_value", checkValue)) {
                    out.add((Map<String, String>) r.get("params"));
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = Query.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"));
        Map<String, String> params = Query.parse(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        int slash = path.lastIndexOf('/');
        String file = path.substring(slash + 1);
        String folder = slash <= 0 ? "" : path.substring(0, slash);
        boolean head = "HEAD".equalsIgnoreCase(method);

        Row log = Row.of("time", Db.now(), "method", method, "path", path, "script", "", "check_value", "",
                "params", params, "status", "");
        requests.add(log);

        if (scripts.containsKey(file)) {
            String cv = params.containsKey("check_value") ? params.get("check_value").trim() : "";
            log.put("script", file);
            log.put("check_value", cv);
            Action a = scripts.get(file).get(cv);
            JSONObject answer;
            if (a == null) {
                System.err.println("[backoffice] no action for " + file + "?check_value=" + cv + " params=" + params);
                answer = new JSONObject().put("success", 0);
            } else {
                Req req = new Req(db, params, host, folder);
                synchronized (db) {
                    answer = a.run(req);
                }
            }
            log.put("status", "200");
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", head ? null : body);
            return;
        }

        byte[] bytes = null;
        String type = "application/octet-stream";
        synchronized (db) {
            if (path.endsWith("/img/company-logo/company_logo.png")) {
                if (!"N".equals(db.setting("company_logo"))) {
                    // The logo is drawn here as a generated two-colour 96x48 PNG, not a stored
                    // logo file, and setting company_logo to N makes this path answer 404.
                    bytes = Png.make(96, 48, 0x1E5A8C, 0xF2B134);
                    type = "image/png";
                }
            } else if (folder.endsWith("/util/App") && file.endsWith(".apk") && file.length() > 4) {
                if ("Y".equals(db.setting("update_file"))) {
                    bytes = updateFile(db.setting("versioncheck_latest"));
                    type = "application/vnd.android.package-archive";
                }
            } else {
                for (Row img : db.images) {
                    String name = img.s("image_name");
                    if (!name.isEmpty() && path.endsWith("/" + (name.startsWith("/") ? name.substring(1) : name))) {
                        // Menu images are solid 64x64 PNGs whose colour comes from the image_id.
                        // Any path that ends in a listed image_name matches, whatever folder comes
                        // before it.
                        bytes = Png.make(64, 64, Png.colourOf(img.s("image_id")), 0xFFFFFF);
                        type = "image/png";
                        break;
                    }
                }
            }
        }
        if (bytes == null) {
            log.put("status", "404");
            System.err.println("[backoffice] 404 " + method + " " + path);
            send(ex, 404, "text/plain; charset=utf-8", head ? null : "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        log.put("status", "200");
        if (head) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** Some bytes standing for the update package (a zip header and the version). */
    static byte[] updateFile(String version) {
        byte[] text = ("update package, version " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[4 + text.length];
        out[0] = 'P';
        out[1] = 'K';
        out[2] = 3;
        out[3] = 4;
        System.arraycopy(text, 0, out, 4, text.length);
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Cache-Control", "no-store");
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream o = ex.getResponseBody();
        o.write(body);
        o.close();
    }

    // ------------------------------------------------------------------ run alone

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        BackOffice bo = start(port);
        System.out.println("Back-office stand-in listening on " + bo.base()
                + "  (scripts under any folder, e.g. " + bo.base() + "/<folder>/src/app_config.php)");
        System.out.println("PINs: " + pins(bo.db) + "; business date " + bo.db.businessDate());
        Thread.currentThread().join();
    }

    private static String pins(Db db) {
        StringBuilder b = new StringBuilder();
        for (Row s : db.staff) {
            if (b.length() > 0) {
                b.append(", ");
            }
            b.append(s.s("username")).append('=').append(s.s("pin"));
        }
        return b.toString();
    }
}
