// Stand-in for the app's backend server, which can't be had: the in-memory state (users, devices,
// relations, chats, shop, payments), the seed data and the JSON views of it as the app's models read them.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Store {
    static final int START_COINS = 20;
    static final long DAY = 24L * 3600 * 1000;

    static final class User {
        String id, name, email = "", passwordMd5, socialKey, birthday, city = "", country = "DE", timezone = "";
        int gender, coins, rating, mailsSent;
        boolean online, support, confirmed;
        long registered, lastActive, boosterEnd, ghost, icebreaker, visitorsSeen, likesSeen;
        List<String> images = new ArrayList<>();
        Map<Integer, Integer> freeItems = new LinkedHashMap<>();
        JsonObject profile = new JsonObject(), filter = new JsonObject();

        boolean isOnline() { return online || System.currentTimeMillis() - lastActive < 10 * 60_000; }
        boolean boosted() { return boosterEnd > System.currentTimeMillis(); }
    }

    static final class Device { String hash, deviceId, userId; long installTs; Map<String, String> params = new HashMap<>(); }
    static final class Relation { String from, to, type; long time; }
    static final class Chat { long id; String a, b; long lastTime; boolean icebreaker; Map<String, Long> clearedAt = new HashMap<>(); }
    static final class Message { long id, chatId, time; String from, to, text, clientId, type, image; int itemId; boolean unread; }
    static final class City { String name, country; double lat, lng; }
    static final class Payment { String id, userId, sku, provider; int coins; boolean paid; }

    final Gson gson = new Gson();
    final Random random = new Random();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Relation> relations = new LinkedHashMap<>();   // key from|to|type
    final Map<String, Chat> chats = new LinkedHashMap<>();           // key lowerId|higherId
    final List<Message> messages = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final List<JsonObject> playPurchases = new ArrayList<>(), trackingEvents = new ArrayList<>();
    final List<String> acceptedPlayTokens = new ArrayList<>(), creditedPlayTokens = new ArrayList<>();
    final List<City> cities = new ArrayList<>();
    final Map<Integer, JsonObject> shopLeaves = new LinkedHashMap<>();
    JsonArray shopTree, coinPacks, paymentMethods, tickers;
    JsonObject viewSettings = defaultViewSettings();
    private long clock;
    private int nextUser = 1000;
    private long nextId = 1;

    Store() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed-users.json")) {
            if (in == null) throw new IllegalStateException("seed-users.json is not on the classpath");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject o = e.getAsJsonObject();
                City c = new City();
                c.name = o.get("city").getAsString();
                c.country = o.has("country") ? o.get("country").getAsString() : "DE";
                c.lat = o.get("lat").getAsDouble();
                c.lng = o.get("lng").getAsDouble();
                cities.add(c);
            }
            shopTree = seed.getAsJsonArray("shopItems");
            flattenShop(shopTree, null);
            coinPacks = seed.getAsJsonArray("coinPacks");
            paymentMethods = seed.getAsJsonArray("paymentMethods");
            tickers = seed.getAsJsonArray("tickers");
            int n = 1;
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                User u = newUser(o.get("name").getAsString(), o.get("gender").getAsInt(), o.get("birthday").getAsString());
                u.email = o.get("email").getAsString();
                u.passwordMd5 = md5("test1234");
                u.confirmed = true;
                u.city = o.get("city").getAsString();
                u.online = o.get("online").getAsBoolean();
                u.registered = System.currentTimeMillis() - o.get("daysAgo").getAsLong() * DAY;
                u.images.add("https://images.example/u" + n++ + ".jpg");
                u.profile.addProperty("aboutMe", o.get("aboutMe").getAsString());
                u.profile.add("interests", o.get("interests"));
                u.profile.add("language", o.get("language"));
            }
        } catch (java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The priced leaves of the shop tree, as the app stores them: children without a type take their parent's. */
    private void flattenShop(JsonArray items, String parentType) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String type = o.has("type") ? o.get("type").getAsString() : parentType;
            boolean game = type != null && (type.equals("wheel") || type.equals("slotMachine") || type.equals("scratchCard"));
            if (o.has("items") && o.getAsJsonArray("items").size() > 0 && !game) {
                flattenShop(o.getAsJsonArray("items"), type);
            } else if (intOf(o, "price") > 0 && type != null) {
                JsonObject leaf = o.deepCopy();
                leaf.addProperty("type", type);
                shopLeaves.put(intOf(o, "id"), leaf);
            }
        }
    }

    static JsonObject defaultViewSettings() {
        // The defaults of the app's ViewSettings class (storage/model/ViewSettings.kt), key by key.
        JsonObject v = new JsonObject();
        v.addProperty("style", 2); v.addProperty("round", 2); v.addProperty("elevation", true);
        v.addProperty("theme", 0); v.addProperty("titleStyle", 0); v.addProperty("splashTitleStyle", 0);
        v.addProperty("splash", 2); v.addProperty("topUser", true); v.addProperty("register", 1); v.addProperty("menu", 1);
        v.add("tabs", strings("stream", "chatList", "discovery", "matchMe", "visitor"));
        v.add("googleScopes", strings("birthdays", "genders"));
        v.addProperty("ticker", 1); v.addProperty("tickerHistory", true); v.addProperty("streamStyle", 2);
        v.addProperty("cardStyle", "inlay"); v.addProperty("gamePos", 0); v.addProperty("filter", 1);
        v.addProperty("profile", 1); v.addProperty("purchaseItem", 1); v.addProperty("coinsIcon", 1);
        v.addProperty("chatButton", 1); v.addProperty("facebook", true); v.addProperty("google", true);
        v.addProperty("paypal", false); v.addProperty("favorites", true); v.addProperty("activeChats", true);
        v.addProperty("gift", true); v.addProperty("giphy", true); v.addProperty("city", true);
        v.addProperty("distance", true); v.addProperty("randomChat", false); v.addProperty("inAppNotification", false);
        v.addProperty("game", "none"); v.addProperty("chatImage", 0);
        v.addProperty("icebreaker", false); v.addProperty("ghost", false); v.addProperty("booster", false);
        return v;
    }

    // ---- helpers --------------------------------------------------------------------------------------

    /** Strictly increasing timestamps (ms), so paging by "below maxTimestamp" never skips or repeats. */
    long tick() { clock = Math.max(clock + 1, System.currentTimeMillis()); return clock; }

    long nextId() { return nextId++; }

    static JsonArray strings(String... values) { JsonArray a = new JsonArray(); for (String s : values) a.add(s); return a; }

    static int intOf(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0; }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static int age(String birthday) {
        try { return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears(); } catch (Exception e) { return -1; }
    }

    City city(String name) {
        for (City c : cities) if (c.name.equalsIgnoreCase(name)) return c;
        return null;
    }

    /** Position of a user: the city of the profile, else the place of the user's search filter. */
    double[] position(User u) {
        City c = city(u.city);
        if (c != null) return new double[]{c.lat, c.lng};
        if (u.filter.has("latitude")) return new double[]{u.filter.get("latitude").getAsDouble(), u.filter.get("longitude").getAsDouble()};
        return null;
    }

    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    User newUser(String name, int gender, String birthday) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.name = name;
        u.gender = gender;
        u.birthday = birthday;
        u.coins = START_COINS;
        u.registered = System.currentTimeMillis();
        for (JsonObject item : shopLeaves.values())
            if (intOf(item, "freeItems") > 0) u.freeItems.put(intOf(item, "id"), intOf(item, "freeItems"));
        City berlin = city("Berlin");
        u.filter.addProperty("isMyPosition", false);
        u.filter.addProperty("latitude", berlin.lat);
        u.filter.addProperty("longitude", berlin.lng);
        u.filter.addProperty("city", berlin.name);
        u.filter.addProperty("country", berlin.country);
        u.filter.addProperty("minAge", 18);
        u.filter.addProperty("maxAge", 40);
        u.filter.addProperty("gender", gender == 1 ? 2 : 1);
        for (String k : new String[]{"figure", "height", "occupation", "smoker", "alcoholic", "childs", "qualification", "relationship", "gender"})
            u.profile.addProperty(k, 0);
        u.profile.addProperty("aboutMe", "");
        u.profile.add("interests", new JsonArray());
        u.profile.add("language", new JsonArray());
        users.put(u.id, u);
        return u;
    }

    JsonObject shopItem(int id) { return shopLeaves.get(id); }

    JsonObject shopItemOfType(String type) {
        for (JsonObject o : shopLeaves.values()) if (o.get("type").getAsString().equals(type)) return o;
        return null;
    }

    /** Takes one free item of the shop item, else its price in coins; false when neither is there. */
    boolean charge(User u, JsonObject item) {
        int id = intOf(item, "id"), free = u.freeItems.getOrDefault(id, 0);
        if (free > 0) { u.freeItems.put(id, free - 1); return true; }
        if (u.coins < intOf(item, "price")) return false;
        u.coins -= intOf(item, "price");
        return true;
    }

    // ---- relations ------------------------------------------------------------------------------------

    Relation rel(String from, String to, String type) { return relations.get(from + "|" + to + "|" + type); }

    boolean has(String from, String to, String type) { return rel(from, to, type) != null; }

    void setRel(String from, String to, String type) {
        Relation r = relations.computeIfAbsent(from + "|" + to + "|" + type, k -> new Relation());
        r.from = from; r.to = to; r.type = type; r.time = tick();
    }

    void removeRel(String from, String to, String type) { relations.remove(from + "|" + to + "|" + type); }

    boolean blocked(User a, User b) { return has(a.id, b.id, "block") || has(b.id, a.id, "block"); }

    /** The relation of viewer v to user u, as the app's RelationType API names. */
    String state(User v, User u) {
        if (v == null || v == u) return "NONE";
        if (has(v.id, u.id, "block")) return "BLOCKED";
        if (has(u.id, v.id, "block")) return "GET_BLOCKED";
        boolean like = has(v.id, u.id, "like"), liked = has(u.id, v.id, "like");
        if (like && liked) return "MATCHED";
        if (like) return "LIKED";
        if (has(v.id, u.id, "dislike")) return "DISLIKED";
        if (liked) return "GET_LIKED";
        if (has(u.id, v.id, "dislike")) return "GET_DISLIKED";
        if (has(v.id, u.id, "profile")) return "VISITED";
        if (has(u.id, v.id, "profile")) return "GET_VISIT";
        return "NONE";
    }

    int countReceived(User u, String type, long since) {
        int n = 0;
        for (Relation r : relations.values())
            if (r.to.equals(u.id) && r.type.equals(type) && r.time > since && users.containsKey(r.from) && !blocked(u, users.get(r.from))) n++;
        return n;
    }

    // ---- chats ----------------------------------------------------------------------------------------

    Chat chat(String a, String b, boolean create) {
        String key = a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
        Chat c = chats.get(key);
        if (c == null && create) {
            c = new Chat();
            c.id = nextId();
            c.a = a; c.b = b;
            chats.put(key, c);
        }
        return c;
    }

    static String partner(Chat c, String me) { return c.a.equals(me) ? c.b : c.a; }

    /** The chat's messages the user still sees (after a deleteChat only newer ones), oldest first. */
    List<Message> visibleMessages(Chat c, String userId) {
        long cleared = c.clearedAt.getOrDefault(userId, 0L);
        List<Message> res = new ArrayList<>();
        for (Message m : messages) if (m.chatId == c.id && m.time > cleared) res.add(m);
        return res;
    }

    int unreadFor(User u) {
        int n = 0;
        for (Chat c : chats.values())
            if (c.a.equals(u.id) || c.b.equals(u.id))
                for (Message m : visibleMessages(c, u.id)) if (m.unread && m.to.equals(u.id)) n++;
        return n;
    }

    Message send(User from, User to, String text, JsonObject item, String clientId, String image) {
        Chat c = chat(from.id, to.id, true);
        if (c.lastTime == 0 && from.icebreaker > System.currentTimeMillis()) c.icebreaker = true;
        Message m = new Message();
        m.id = nextId();
        m.chatId = c.id;
        m.time = tick();
        m.from = from.id; m.to = to.id; m.text = text; m.clientId = clientId;
        m.itemId = intOf(item, "id");
        m.type = item.get("type").getAsString();
        m.image = image != null ? image : item.has("img") ? item.get("img").getAsString() : null;
        m.unread = true;
        messages.add(m);
        c.lastTime = m.time;
        from.lastActive = System.currentTimeMillis();
        return m;
    }

    // ---- JSON views -----------------------------------------------------------------------------------

    /** A user as the app's User model reads it; the own user gets the private fields. */
    JsonObject userJson(User u, User viewer, double[] origin) {
        JsonObject o = new JsonObject();
        long now = System.currentTimeMillis();
        o.addProperty("userId", u.id);
        o.addProperty("name", u.name);
        o.addProperty("gender", u.gender);
        if (u.birthday != null) o.addProperty("birthday", u.birthday);
        o.addProperty("country", u.country);
        o.addProperty("city", u.city);
        JsonArray imgs = new JsonArray();
        u.images.forEach(imgs::add);
        o.add("images", imgs);
        o.addProperty("isOnline", u == viewer || u.isOnline());
        o.addProperty("isSupport", u.support);
        o.addProperty("booster", u.boosted());
        o.addProperty("boosterEnd", u.boosterEnd);
        o.addProperty("icebreaker", u.icebreaker);
        o.addProperty("ghost", u.ghost);
        o.add("profile", u.profile.deepCopy());
        double[] from = origin != null ? origin : viewer != null ? position(viewer) : null, to = position(u);
        o.addProperty("distance", from != null && to != null && u != viewer ? Math.round(km(from, to)) + " km" : "");
        if (u == viewer) {
            o.addProperty("coinsCount", u.coins);
            o.addProperty("email", u.email);
            o.addProperty("hasPassword", u.passwordMd5 != null);
            o.add("freeItems", freeItemsJson(u));
            o.add("filter", u.filter.deepCopy());
            o.addProperty("isoptimzeddoiflow", 0);
        } else if (viewer != null) {
            o.addProperty("state", state(viewer, u));
            o.addProperty("state_favorited", has(viewer.id, u.id, "fav") ? "FAVORITED" : "NONE");
        }
        return o;
    }

    JsonArray freeItemsJson(User u) {
        JsonArray a = new JsonArray();
        u.freeItems.forEach((id, count) -> {
            JsonObject f = new JsonObject();
            f.addProperty("id", id);
            f.addProperty("count", count);
            a.add(f);
        });
        return a;
    }

    JsonObject chatJson(Chat c, User viewer) {
        User other = users.get(partner(c, viewer.id));
        List<Message> visible = visibleMessages(c, viewer.id);
        Message last = visible.isEmpty() ? null : visible.get(visible.size() - 1);
        JsonObject o = new JsonObject();
        o.addProperty("chatId", c.id);
        o.addProperty("isFree", other.support);
        o.addProperty("supportChat", other.support);
        o.addProperty("icebreaker", c.icebreaker);
        o.addProperty("countNewMessages", visible.stream().filter(m -> m.unread && m.to.equals(viewer.id)).count());
        o.addProperty("lastMessageTime", last != null ? last.time : c.lastTime);
        if (last != null) o.addProperty("lastMessageText", last.text);
        if (last != null && last.image != null) o.addProperty("lastMessageImage", last.image);
        o.addProperty("activeTo", c.lastTime + DAY);
        o.add("user", userJson(other, viewer, null));
        return o;
    }

    JsonObject messageJson(Message m, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.id);
        if (m.clientId != null) o.addProperty("clientMessageId", m.clientId);
        o.addProperty("message", m.text);
        o.addProperty("timestamp", m.time);
        o.addProperty("unread", m.unread);
        o.addProperty("shopItemId", m.itemId);
        if (m.image != null) o.addProperty("image", m.image);
        o.addProperty("type", m.type);
        o.addProperty("userId", m.from);
        o.addProperty("foreignUserId", m.from.equals(viewer.id) ? m.to : m.from);
        return o;
    }

    static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(0, limit))));
    }

    static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.GERMAN).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
    }
}
