// Stand-in for the app's backend server, which can't be had: a small HTTP server on the JDK's
// com.sun.net.httpserver that takes the requests exactly as app.api.RequestExecutor sends them
// (GET parameters as a path segment after the endpoint, multipart/form-data POST bodies) and answers in
// the app's envelope {"d":{"content":…},"p":{…}} / {"e":[codes]}. State is kept in memory only.
package backend;

import backend.Store.Payment;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final boolean LOG = Boolean.getBoolean("backend.log");
    private final Store store = new Store();
    private final Api api = new Api(store, this::baseUrl);
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT, the base URL to point the app at. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    // ---- hooks for tests (their own calls only; the app has no way to reach them) -----------------------

    /** Marks a web payment paid and adds its pack's coins; the argument is the payment id (from /pay/<id>)
     *  or a user id (then that user's newest open payment). False when there is no open payment. */
    public boolean completePayment(String paymentIdOrUserId) {
        synchronized (store) {
            Payment p = store.payments.get(paymentIdOrUserId);
            if (p == null)
                for (Payment x : store.payments.values()) if (x.userId.equals(paymentIdOrUserId) && !x.paid) p = x;
            if (p == null || p.paid || !store.users.containsKey(p.userId)) return false;
            p.paid = true;
            store.users.get(p.userId).coins += p.coins;
            return true;
        }
    }

    /** Lets a later /shop/purchaseCoins carrying this purchase token (or sku / receipt) add its pack's coins, once. */
    public void acceptPlayPurchase(String token) { synchronized (store) { store.acceptedPlayTokens.add(token); } }

    /** Changes one key of the view settings that /auth/getViewSettings answers (value: String, Number, Boolean, List…). */
    public void setViewSetting(String key, Object value) { synchronized (store) { store.viewSettings.add(key, store.gson.toJsonTree(value)); } }

    public String viewSettingsJson() { synchronized (store) { return store.viewSettings.toString(); } }

    /** The id of the user with this e-mail or name, or null. Seed users' password is "test1234". */
    public String findUserId(String emailOrName) {
        synchronized (store) {
            for (User u : store.users.values()) if (emailOrName.equalsIgnoreCase(u.email) || emailOrName.equalsIgnoreCase(u.name)) return u.id;
            return null;
        }
    }

    public int coins(String userId) { synchronized (store) { return user(userId).coins; } }

    public void setCoins(String userId, int coins) { synchronized (store) { user(userId).coins = coins; } }

    /** A parameter the device with this client hash sent in its last registration (registerId, gps_adid_upper_md5…), or null. */
    public String deviceParam(String clientHash, String key) {
        synchronized (store) { Store.Device d = store.devices.get(clientHash); return d == null ? null : d.params.get(key); }
    }

    public void confirmEmail(String userId) { synchronized (store) { user(userId).confirmed = true; } }

    /** Adds [count] users "name1"…"nameN" (gender 1 female, 2 male; 30 years old) living in this city, e.g. for a stream of more than one page. */
    public void addUsers(String name, int gender, String city, int count) {
        String birthday = java.time.LocalDate.now().minusYears(30).toString();
        synchronized (store) { for (int i = 1; i <= count; i++) store.newUser(name + i, gender, birthday).city = city; }
    }

    /** Lets one user act on another as setRelation would: profile, like, dislike, block, fav, none. */
    public void relate(String fromUserId, String toUserId, String type) {
        synchronized (store) { api.relate(user(fromUserId), user(toUserId), type, true); }
    }

    /** How one user stands to another, as the app's RelationType API names it (LIKED, MATCHED, VISITED, NONE…). */
    public String relation(String fromUserId, String toUserId) { synchronized (store) { return store.state(user(fromUserId), user(toUserId)); } }

    /** A plain text message from one user to another, free of charge; returns the message id. */
    public long sendMessageAs(String fromUserId, String toUserId, String text) {
        synchronized (store) { return store.send(user(fromUserId), user(toUserId), text, store.shopItemOfType("messages"), null, null).id; }
    }

    private User user(String id) {
        User u = store.users.get(id);
        if (u == null) throw new IllegalArgumentException("no user " + id);
        return u;
    }

    // ---- HTTP -----------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String raw = ex.getRequestURI().getRawPath();
            if (raw.startsWith("/images/")) { serveImage(ex, raw.substring(8)); return; }
            if (raw.startsWith("/pay/")) { servePaymentPage(ex, raw.substring(5)); return; }
            // "/stream/newUsers/clientHash=…&userId=…": the first two segments are the endpoint, the rest its query
            String[] parts = raw.replaceFirst("^/+", "").split("/", 3);
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (parts.length == 3) parseQuery(parts[2], params);
            if (ex.getRequestURI().getRawQuery() != null) parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) parseMultipart(body, type, params, files);
            else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) parseQuery(new String(body, StandardCharsets.UTF_8), params);

            JsonObject envelope = new JsonObject();
            int status = 200;
            synchronized (store) {
                Api.Req req = new Api.Req(parts.length >= 2 ? parts[0] + "/" + parts[1] : raw, params, files);
                try {
                    JsonObject d = new JsonObject();
                    d.add("content", api.call(req));
                    envelope.add("d", d);
                } catch (Api.ApiError e) {
                    JsonArray codes = new JsonArray();
                    e.codes.forEach(codes::add);
                    envelope.add("e", codes);
                    if (e.codes.contains(404)) status = 404;
                }
                if (req.user != null) envelope.add("p", api.piggyback(req.user));
            }
            if (LOG) System.err.println("[backend] " + ex.getRequestMethod() + " " + raw + " " + files.keySet() + " -> " + envelope);
            send(ex, status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"e\":[500]}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (store) { data = store.images.get(name.replaceFirst("\\.jpg$", "")); }
        if (data == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "image/jpeg", data);
    }

    /** The page the app's WebView opens for a web payment; paying happens only through completePayment. */
    private void servePaymentPage(HttpExchange ex, String id) throws IOException {
        String html;
        synchronized (store) {
            Payment p = store.payments.get(id);
            html = p == null ? null : "<html><body><h1>Zahlung " + p.id + "</h1><p>" + p.coins + " Coins (" + p.sku + ") via " + p.provider
                    + "</p><p id=\"state\">" + (p.paid ? "bezahlt" : "offen") + "</p></body></html>";
        }
        if (html == null) send(ex, 404, "text/plain", "no such payment".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static void parseQuery(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Percent-decoding as OkHttp encodes (a literal + is %2B, so a bare + is a space); bad escapes stay as they are. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) b = s.substring(i, ++i + 1).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts become parameters, parts with a file name become files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) break;
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
            if (name.find()) {
                if (file.find()) files.put(name.group(1), data);
                else params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
