// Stand-in for the app's HTTP backend (user centre, shop webservice, events, the web pages the app
// opens): a small working replacement written from the app's callers, routed on the request path
// because the hosts in the app are placeholders. State lives in server.Store, seeded from
// stubs/server/seed.json. Start: mvn -q compile exec:java -Dexec.mainClass=server.BackendServer -Dexec.arguments=8090
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class BackendServer {

    private static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** Config.BASE_SERVER_APP_KEY: sign = md5(md5(json) + APP_KEY), lowercase hex. */
    static final String APP_KEY = "YOUR_APP_KEY";
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private BackendServer(int port, Path seed) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, port), 50);
        try {
            store = new Store(seed, "http://127.0.0.1:" + http.getAddress().getPort());
        } catch (Exception e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with the seed at stubs/server/seed.json under the working folder. */
    public static BackendServer start(int port) {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    public static BackendServer start(int port, Path seed) {
        try {
            return new BackendServer(port, seed);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // Test hooks: the acts of the SMS gateway, the payment provider, the merchant, the refund desk and the
    // publisher, which the app never sends.

    /** For tests: the last SMS code sent to a phone (the server also prints each one to System.out). */
    public String lastCode(String phone) { return store.lastCode(phone); }

    /** For tests: lets ms pass for the SMS codes sent so far (the 1-minute resend interval, the 10-minute expiry). */
    public void elapseSms(long ms) { store.elapseSms(ms); }

    /** For tests: payment is billing and no payment notification is simulated, so only this marks an order paid (payway "1" Alipay). */
    public boolean markPaid(int orderId) { return store.markPaid(orderId, "1"); }

    /** For tests: as markPaid(orderId), with the payway the order shows ("1" Alipay, "2" WeChat). */
    public boolean markPaid(int orderId, String payway) { return store.markPaid(orderId, payway); }

    /** For tests: the merchant redeems the order's unused codes (status 1), which opens the order for review. */
    public boolean markUsed(int orderId) { return store.markUsed(orderId); }

    /** For tests: moves a refund one step on: approved, then paid back, then done (codes refunded). */
    public boolean advanceRefund(int tuiId) { return store.advanceRefund(tuiId); }

    /** For tests: refuses a refund under review; its codes become unused again. */
    public boolean rejectRefund(int tuiId, String remark) { return store.rejectRefund(tuiId, remark); }

    /** For tests: publishes a newer version, so updateVersion answers 2000 to an app older than it. */
    public void publishVersion(String versionSn, String versionMsg) { store.publishVersion(versionSn, versionMsg); }

    /** args: [port (default 8090)] [seed path (default stubs/server/seed.json)] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer server = start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println("[backend] stand-in listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.substring(1).split("/");
            String last = seg[seg.length - 1];
            if (path.startsWith("/webservice/")) {
                Map<String, String> form = form(ex);
                String json = form.get("json");
                if (json == null || !sign(json).equals(form.get("sign"))) {
                    sendJson(ex, Store.fail(1002, "参数签名错误"));
                    return;
                }
                JsonObject q;
                try {
                    q = JsonParser.parseString(json).getAsJsonObject();
                } catch (JsonParseException | IllegalStateException e) {
                    sendJson(ex, Store.fail(1001, "非对象格式数据"));
                    return;
                }
                sendJson(ex, store.webservice(last, q));
            } else if (path.startsWith("/index.php/port/")) {
                sendJson(ex, store.events(last, form(ex)));
            } else if (seg.length == 1) {
                sendJson(ex, store.userCentre(last, form(ex)));
            } else if (path.startsWith("/detail/") && seg.length > 1) {
                sendHtml(ex, detailPage(seg[1]));
            } else if (path.startsWith("/html/")) {
                sendHtml(ex, pageHtml(last, query(ex)));
            } else if (path.startsWith("/avatar/") || path.startsWith("/photo/")) {
                byte[] img = null;
                try {
                    int id = Integer.parseInt(last);
                    img = path.startsWith("/avatar/") ? store.avatar(id) : store.photo(id);
                } catch (NumberFormatException ignored) { }
                if (img == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, img.length > 1 && img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
            } else if (path.equals("/runjy/download.png")) {
                send(ex, 200, "image/png", qrLikePng(store.url("/html/downApp.html")));
            } else if (path.equals("/pay/unifiedorder")) { // WeChat's unified order (billing), xml both ways
                send(ex, 200, "text/xml; charset=utf-8", store.unifiedOrder(xml(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", plainPng(last));
            } else {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Form fields of the query string and of a form-encoded body, keys kept as sent (trailing spaces too). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = query(ex);
        parse(body(ex), f);
        return f;
    }

    /** The fields of an xml body <xml><name>value</name>…</xml>, as the app sends them to WeChat pay. */
    private static Map<String, String> xml(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        // Only values written as plain text are read. A value wrapped in CDATA, which WeChat Pay's
        // xml uses and accepts, has a '<' inside, so it is left out of the map.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body(ex));
        while (m.find()) f.put(m.group(1), m.group(2));
        return f;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) != -1; ) body.write(buf, 0, r);
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> f = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        return f;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // a field that is not form-encoded is left out
            }
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** As setting/Config.request_signStr makes it. */
    static String sign(String json) { return md5(md5(json) + APP_KEY); }

    /** null: no such path. */
    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        if (o == null) send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** null: no such page. */
    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        if (html == null) send(ex, 404, "text/html; charset=utf-8", "<h3>404</h3>".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ------------------------------------------------------------------ web pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** /detail/{coupon_id}[/optype/1/member_id/{uid}…]: the coupon with a buy button for the app's fanxq bridge. */
    private String detailPage(String idText) {
        Store.Coupon c;
        try { c = store.coupon(Integer.parseInt(idText)); } catch (NumberFormatException e) { c = null; }
        if (c == null) return null;
        Store.Business b = store.business(c.business_id);
        String price = c.markPrice != null && c.sysl > 0 ? Store.money(c.markPrice) : Store.money(c.xj_money);
        String body = "<img src=\"" + esc(store.url(c.img)) + "\" width=\"100%\">"
                + "<p>" + esc(b.name) + "</p>"
                + "<p>￥<b>" + price + "</b> <s>" + Store.money(c.yj_money) + "元</s>"
                + (c.markPrice != null ? " " + esc(c.markDesc) + " 仅剩" + c.sysl + "张" : "") + " 已售" + c.xssl + "</p>"
                + "<p>有效期：" + esc(c.start_date) + " 至 " + esc(c.end_date) + "</p>"
                + "<div>" + (c.instructions == null ? "" : c.instructions) + "</div>"
                + "<p>" + esc(b.address) + " <a href=\"tel:" + esc(b.phone) + "\">" + esc(b.phone) + "</a></p>"
                + (c.number > 0
                    ? "<button id=\"buy\" onclick=\"window.fanxq.createOrder('" + c.id + "')\">立即购买</button>"
                    : "<button id=\"buy\" disabled>已售罄</button>");
        return html(c.coupon_name, body);
    }

    private String pageHtml(String name, Map<String, String> query) {
        switch (name) {
            case "protocol.html":
                return html(store.agreementTitle(), "<p>" + esc(store.agreementContent()).replace("\n", "</p><p>") + "</p>");
            case "help.html":
            case "refundHelp.html":
            case "downApp.html": {
                JsonObject p = store.page(name.substring(0, name.length() - ".html".length()));
                if (p == null) return null;
                String extra = name.equals("downApp.html") ? "<img src=\"" + store.url("/runjy/download.png") + "\">" : "";
                return html(p.get("title").getAsString(), p.get("body").getAsString() + extra);
            }
            case "activity.html": { // the page an activity row opens (active_url?id=…)
                Store.Activity a;
                try { a = store.activity(Integer.parseInt(query.get("id"))); } catch (RuntimeException e) { a = null; }
                if (a == null) return null;
                return html(a.name, "<img src=\"" + store.url("/img/" + a.list_url) + "\" width=\"100%\"><p>" + esc(a.share_content)
                        + "</p><p>" + esc(a.start_time) + " 至 " + esc(a.end_time) + "</p>");
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ images

    /** A plain placeholder picture whose colour follows the name. */
    private static byte[] plainPng(String name) {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, c.getRGB());
        return png(img);
    }

    /** The invite picture: a QR-like grid of modules drawn from the download page's address. */
    private static byte[] qrLikePng(String text) {
        int modules = 25, scale = 6;
        BufferedImage img = new BufferedImage(modules * scale, modules * scale, BufferedImage.TYPE_INT_RGB);
        byte[] bits = md5(text).concat(md5(text + "#")).concat(md5(text + "##")).getBytes(StandardCharsets.US_ASCII);
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                boolean finder = (x < 7 || x >= modules - 7) && y < 7 || x < 7 && y >= modules - 7;
                boolean dark = finder ? (Math.min(Math.min(x % 18, y % 18), Math.min(6 - x % 18, 6 - y % 18)) != 1)
                        : ((bits[(y * modules + x) % bits.length] + x * 7 + y * 3) & 1) == 1;
                for (int dy = 0; dy < scale; dy++) for (int dx = 0; dx < scale; dx++)
                    img.setRGB(x * scale + dx, y * scale + dy, dark ? 0x000000 : 0xffffff);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }
}
