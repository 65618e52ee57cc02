// Stand-in for the app's backend server, which can't be had: the work of every endpoint the app calls
// (see map/endpoints.md), on the in-memory Store. Answers are the "content" of the app's envelope.
package backend;

import backend.Store.Chat;
import backend.Store.City;
import backend.Store.Device;
import backend.Store.Message;
import backend.Store.Payment;
import backend.Store.Relation;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static backend.Store.intOf;

final class Api {
    /** Not one of the app's codes: a parameter the stand-in can't accept. */
    static final int INVALID = 1;
    static final int USER_INVALID = 3, IDENT_INVALID = 1003, LOGIN_INVALID = 1004, PASSWORD_INVALID = 1005,
            USERNAME_INVALID = 1007, USERNAME_TOO_SHORT = 1008, USERNAME_TOO_LONG = 1009, USERNAME_IN_USE = 1010,
            USERNAME_INVALID_CHAR = 1011, EMAIL_INVALID = 1013, EMAIL_IN_USE = 1014, EMAIL_FORMAT = 1015,
            PASSWORD_TOO_SHORT = 1016, BIRTHDAY_INVALID = 1031, CLIENTHASH_NOT_SET = 1105, NOT_ENOUGH_COINS = 1112,
            PURCHASE_ALREADY_EXISTS = 1135, CLIENTHASH_INVALID = 1138, BIRTHDAY_TOO_YOUNG = 1179;

    /** The win types of GameWinData.type: the keys of the app's RewardType enum. */
    static final String WIN_COINS = "coins", WIN_FREE_GAME = "freeGame";
    /** Wheel sectors: win type, amount, weight of the draw. */
    private static final Object[][] WHEEL = {{WIN_COINS, 5, 30}, {WIN_FREE_GAME, 1, 15}, {WIN_COINS, 10, 20}, {WIN_COINS, 2, 35},
            {WIN_COINS, 25, 6}, {WIN_FREE_GAME, 2, 8}, {WIN_COINS, 3, 30}, {WIN_COINS, 100, 1}};
    private static final Set<String> OPEN = Set.of("auth/registerDevice", "auth/getViewSettings", "auth/newConnect",
            "stream/getTopUsers", "tracking/setTrackingValues", "action/trackInstall");

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final List<Integer> codes;
        ApiError(List<Integer> codes) { super("backend error " + codes); this.codes = codes; }
        ApiError(int code) { this(List.of(code)); }
    }

    /** One call: the endpoint ("auth/newConnect"), its parameters (URL segment and form parts) and files. */
    static final class Req {
        final String endpoint;
        final Map<String, String> p;
        final Map<String, byte[]> files;
        Device device;
        User user;

        Req(String endpoint, Map<String, String> p, Map<String, byte[]> files) { this.endpoint = endpoint; this.p = p; this.files = files; }
        String str(String k) { return p.getOrDefault(k, ""); }
        boolean has(String k) { return !str(k).isEmpty(); }
        boolean bool(String k) { return Boolean.parseBoolean(str(k)) || "1".equals(str(k)); }
        int num(String k, int def) { try { return has(k) ? (int) Double.parseDouble(str(k)) : def; } catch (NumberFormatException e) { return def; } }
        long lng(String k, long def) { try { return has(k) ? Long.parseLong(str(k)) : def; } catch (NumberFormatException e) { return def; } }
        double dbl(String k) { try { return Double.parseDouble(str(k)); } catch (NumberFormatException e) { return Double.NaN; } }
    }

    private final Store s;
    private final Supplier<String> baseUrl;

    private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();

    Api(Store store, Supplier<String> baseUrl) {
        this.s = store;
        this.baseUrl = baseUrl;
        routes.put("auth/registerDevice", this::registerDevice);
        routes.put("auth/getViewSettings", r -> s.viewSettings.deepCopy());
        routes.put("auth/newConnect", this::newConnect);
        routes.put("auth/logout", r -> { r.device.userId = null; return ok(); });
        routes.put("user/getProfile", r -> s.userJson(r.user, r.user, null));
        routes.put("user/getForeignProfile", this::foreignProfile);
        routes.put("user/saveProfile", this::saveProfile);
        routes.put("user/saveProfileImage", this::saveImages);
        routes.put("user/setRating", this::setRating);
        routes.put("user/resendConfirmMail", this::resendConfirmMail);
        routes.put("user/clearCounter", this::clearCounter);
        routes.put("stream/getFilteredStream", this::filteredStream);
        routes.put("stream/getCityStream", this::cityStream);
        routes.put("stream/getRadiusStream", this::radiusStream);
        routes.put("stream/getRelations", this::relations);
        routes.put("stream/newUsers", this::newUsers);
        routes.put("stream/hotspots", this::hotspots);
        routes.put("stream/getTopUsers", this::topUsers);
        routes.put("stream/getTickerBatch", this::tickers);
        routes.put("stream/getUpdateData", this::updateData);
        routes.put("chat/getChatListNew", r -> chatList(r, false));
        routes.put("chat/getChatList", r -> chatList(r, r.bool("activeChats")));
        routes.put("chat/getChat", this::chatMessages);
        routes.put("chat/sendMessage", this::sendMessages);
        routes.put("chat/deleteChat", this::deleteChat);
        routes.put("friendship/setRelation", this::setRelation);
        routes.put("friendship/setRelationship", this::setRelationship);
        routes.put("shop/getShopItems", r -> s.shopTree.deepCopy());
        routes.put("shop/activateShopItem", this::activate);
        routes.put("shop/getWebPaymentInfo", this::paymentInfo);
        routes.put("shop/getWebPaymentURL", this::paymentUrl);
        routes.put("shop/purchaseCoins", r -> purchaseCoins(r, false));
        routes.put("shop/purchaseCoinsError", r -> purchaseCoins(r, true));
        routes.put("game/getWheel", r -> wheel());
        routes.put("game/spinWheel", r -> play(r, "wheel"));
        routes.put("game/rotateSlots", r -> play(r, "slotMachine"));
        routes.put("game/getScratchCard", r -> play(r, "scratchCard"));
        routes.put("tracking/getAdInfo", this::adInfo);
        routes.put("tracking/setTrackingValues", this::trackingValues);
        routes.put("action/trackInstall", this::trackInstall);
        routes.put("location/searchLocation", this::searchLocation);
    }

    private static JsonElement ok() { return new JsonPrimitive(true); }
    private static JsonElement fail() { return new JsonPrimitive(false); }

    JsonElement call(Req r) {
        Function<Req, JsonElement> route = routes.get(r.endpoint);
        if (route == null) throw new ApiError(404);
        Device d = r.has("clientHash") ? s.devices.get(r.str("clientHash")) : null;
        if (OPEN.contains(r.endpoint)) {
            r.device = d;
            if (d != null && d.userId != null && d.userId.equals(r.str("userId"))) r.user = s.users.get(d.userId);
        } else {
            if (!r.has("clientHash")) throw new ApiError(CLIENTHASH_NOT_SET);
            if (d == null) throw new ApiError(CLIENTHASH_INVALID);
            User u = s.users.get(r.str("userId"));
            if (u == null || !u.id.equals(d.userId)) throw new ApiError(USER_INVALID);
            r.device = d;
            r.user = u;
            u.lastActive = System.currentTimeMillis();
        }
        return route.apply(r);
    }

    /** The piggyback counters for the logged-in user. */
    JsonObject piggyback(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("profileVisitors", s.countReceived(u, "profile", u.visitorsSeen));
        p.addProperty("matchMeCount", s.countReceived(u, "like", u.likesSeen));
        p.addProperty("newMessageCount", s.unreadFor(u));
        return p;
    }

    // ---- auth -----------------------------------------------------------------------------------------

    private JsonElement registerDevice(Req r) {
        Device d = r.device;
        if (d == null && r.has("deviceId"))
            d = s.devices.values().stream().filter(x -> r.str("deviceId").equals(x.deviceId)).findFirst().orElse(null);
        if (d == null) {
            d = new Device();
            d.hash = UUID.randomUUID().toString().replace("-", "");
            s.devices.put(d.hash, d);
        }
        deviceParams(d, r);
        JsonObject o = new JsonObject();
        o.addProperty("clientHash", d.hash);
        o.addProperty("token", d.params.getOrDefault("registerId", ""));   // the app itself reads only clientHash
        o.addProperty("language", d.params.getOrDefault("locale", ""));
        return o;
    }

    private static void deviceParams(Device d, Req r) {
        r.p.forEach((k, v) -> { if (!k.equals("clientHash") && !k.equals("userId")) d.params.put(k, v); });
        if (r.has("deviceId")) d.deviceId = r.str("deviceId");
    }

    private JsonElement newConnect(Req r) {
        if (!r.has("clientHash")) throw new ApiError(CLIENTHASH_NOT_SET);
        if (r.device == null) throw new ApiError(CLIENTHASH_INVALID);
        deviceParams(r.device, r);
        String type = r.str("loginType").toLowerCase(Locale.ROOT);
        User u;
        boolean created = false;
        switch (type) {
            case "register": {
                List<Integer> errors = new ArrayList<>();
                checkEmail(r.str("email"), null, errors);
                if (!r.has("password")) errors.add(PASSWORD_TOO_SHORT);
                checkUsername(r.str("username"), null, errors);
                checkBirthday(r.str("birthday"), errors);
                int gender = r.num("gender", 0);
                if (gender != 1 && gender != 2) errors.add(LOGIN_INVALID);
                if (!errors.isEmpty()) throw new ApiError(errors);
                u = s.newUser(r.str("username").trim(), gender, r.str("birthday"));
                u.email = r.str("email").trim();
                u.passwordMd5 = r.str("password").toLowerCase(Locale.ROOT);
                created = true;
                break;
            }
            case "login": {
                String ident = r.str("ident").trim();
                u = s.users.values().stream().filter(x -> !ident.isEmpty() && (ident.equalsIgnoreCase(x.email) || ident.equalsIgnoreCase(x.name)))
                        .findFirst().orElseThrow(() -> new ApiError(IDENT_INVALID));
                if (u.passwordMd5 == null || !u.passwordMd5.equalsIgnoreCase(r.str("password"))) throw new ApiError(PASSWORD_INVALID);
                break;
            }
            case "facebook": case "facbeook": case "google": case "paypal": {
                if (!r.has("token")) throw new ApiError(LOGIN_INVALID);
                String key = (type.equals("facbeook") ? "facebook" : type) + ":" + r.str("token");
                u = s.users.values().stream().filter(x -> key.equals(x.socialKey)).findFirst().orElse(null);
                if (u == null) {
                    u = s.newUser("", 3, null);
                    u.name = "User" + u.id;
                    u.socialKey = key;
                    created = true;
                }
                break;
            }
            default: throw new ApiError(LOGIN_INVALID);
        }
        r.device.userId = u.id;
        r.user = u;
        u.lastActive = System.currentTimeMillis();
        if (r.has("timezone")) u.timezone = r.str("timezone");
        JsonObject o = s.userJson(u, u, null);
        o.addProperty("isregistration", created);
        return o;
    }

    private void checkEmail(String email, User self, List<Integer> errors) {
        email = email.trim();
        if (email.isEmpty()) errors.add(EMAIL_INVALID);
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}")) errors.add(EMAIL_FORMAT);
        else for (User x : s.users.values()) if (x != self && x.email.equalsIgnoreCase(email)) { errors.add(EMAIL_IN_USE); break; }
    }

    private void checkUsername(String name, User self, List<Integer> errors) {
        name = name.trim();
        if (name.isEmpty()) errors.add(USERNAME_INVALID);
        else if (name.length() < 3) errors.add(USERNAME_TOO_SHORT);
        else if (name.length() > 20) errors.add(USERNAME_TOO_LONG);
        else if (!name.matches("[\\p{L}\\p{N}_.\\- ]+")) errors.add(USERNAME_INVALID_CHAR);
        else for (User x : s.users.values()) if (x != self && x.name.equalsIgnoreCase(name)) { errors.add(USERNAME_IN_USE); break; }
    }

    private static void checkBirthday(String birthday, List<Integer> errors) {
        try {
            LocalDate date = LocalDate.parse(birthday);
            int age = Store.age(birthday);
            if (date.isAfter(LocalDate.now()) || age > 120) errors.add(BIRTHDAY_INVALID);
            else if (age < 18) errors.add(BIRTHDAY_TOO_YOUNG);
        } catch (Exception e) {
            errors.add(BIRTHDAY_INVALID);
        }
    }

    // ---- user -----------------------------------------------------------------------------------------

    private JsonElement foreignProfile(Req r) {
        User u = s.users.get(r.str("foreignUserId"));
        if (u == null || (u != r.user && s.has(u.id, r.user.id, "block"))) return JsonNull.INSTANCE;
        return s.userJson(u, r.user, null);
    }

    private JsonElement saveProfile(Req r) {
        User u = r.user;
        List<Integer> errors = new ArrayList<>();
        if (r.has("email")) checkEmail(r.str("email"), u, errors);
        if (r.has("username")) checkUsername(r.str("username"), u, errors);
        if (r.has("birthday")) checkBirthday(r.str("birthday"), errors);
        if (r.has("newPassword") && u.passwordMd5 != null && !u.passwordMd5.equalsIgnoreCase(r.str("password"))) errors.add(PASSWORD_INVALID);
        if (!errors.isEmpty()) throw new ApiError(errors);
        if (r.has("email") && !r.str("email").trim().equalsIgnoreCase(u.email)) {
            u.email = r.str("email").trim();
            u.confirmed = false;
        }
        if (r.has("username")) u.name = r.str("username").trim();
        if (r.has("birthday")) u.birthday = r.str("birthday");
        if (r.has("newPassword")) u.passwordMd5 = r.str("newPassword").toLowerCase(Locale.ROOT);
        if (r.has("aboutMe")) u.profile.addProperty("aboutMe", r.str("aboutMe"));
        for (String k : new String[]{"gender", "relationship", "smoker", "height", "childs", "figure", "alcoholic", "qualification", "occupation"})
            if (r.has(k)) u.profile.addProperty(k, r.num(k, 0));
        for (String k : new String[]{"interests", "language"}) {
            if (!r.has(k)) continue;
            try { u.profile.add(k, JsonParser.parseString(r.str(k)).getAsJsonArray()); } catch (RuntimeException e) { throw new ApiError(INVALID); }
        }
        return s.userJson(u, u, null);
    }

    private JsonElement saveImages(Req r) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String key = "file" + i;
            if (r.files.containsKey(key)) {
                String id = "img" + s.nextId();
                s.images.put(id, r.files.get(key));
                urls.add(baseUrl.get() + "/images/" + id + ".jpg");
            } else if (r.has(key)) {
                urls.add(r.str(key));
            }
        }
        r.user.images = urls;
        JsonArray a = new JsonArray();
        urls.forEach(a::add);
        return a;
    }

    private JsonElement setRating(Req r) {
        int rating = r.num("rating", 0);
        if (rating < 1 || rating > 5) return fail();
        r.user.rating = rating;
        return ok();
    }

    private JsonElement resendConfirmMail(Req r) {
        if (r.user.email.isEmpty() || r.user.confirmed) return fail();
        r.user.mailsSent++;
        return ok();
    }

    private JsonElement clearCounter(Req r) {
        User u = r.user;
        long now = s.tick();
        switch (r.str("type")) {
            case "profileVisitors": case "visitors": case "visitor": case "visits": case "profile":
                u.visitorsSeen = now; return ok();
            case "matchMe": case "likes": case "like": case "matchMeCount":
                u.likesSeen = now; return ok();
            case "notifications": case "all":
                u.visitorsSeen = now; u.likesSeen = now; return ok();
            case "newChatMessage": case "newMessageCount": case "messages": case "chat": case "chats":
                for (Chat c : s.chats.values()) {
                    boolean mine = c.a.equals(u.id) || c.b.equals(u.id);
                    if (mine && (!r.has("id") || r.str("id").equals(Store.partner(c, u.id)) || r.str("id").equals(String.valueOf(c.id))))
                        for (Message m : s.messages) if (m.chatId == c.id && m.to.equals(u.id)) m.unread = false;
                }
                return ok();
            default: return fail();
        }
    }

    // ---- streams --------------------------------------------------------------------------------------

    private static final Comparator<User> DEFAULT_ORDER = Comparator.comparing((User u) -> !u.boosted())
            .thenComparing(u -> !u.isOnline()).thenComparing(u -> -u.registered);

    /** Everyone the viewer may see: not the viewer, not blocked either way. */
    private List<User> others(User v) {
        return s.users.values().stream().filter(u -> u != v && (v == null || !s.blocked(v, u))).collect(Collectors.toList());
    }

    private JsonArray usersJson(List<User> list, User viewer, double[] origin) {
        JsonArray a = new JsonArray();
        for (User u : list) a.add(s.userJson(u, viewer, origin));
        return a;
    }

    private Comparator<User> byDistance(double[] origin) {
        return Comparator.comparingDouble(u -> { double[] p = s.position(u); return p == null || origin == null ? Double.MAX_VALUE : Store.km(origin, p); });
    }

    private JsonElement filteredStream(Req r) {
        User v = r.user;
        int gender = r.num("gender", 3), from = r.num("fromAge", 18), to = r.num("toAge", 99);
        boolean myPos = r.bool("isMyPosition");
        String city = r.str("city"), country = r.str("country");
        double lat = r.dbl("latitude"), lng = r.dbl("longitude");
        double[] origin = !Double.isNaN(lat) && !Double.isNaN(lng) ? new double[]{lat, lng} : s.position(v);
        List<User> list = others(v).stream().filter(u -> {
            int age = Store.age(u.birthday);
            if (gender != 3 && u.gender != gender) return false;
            if (age < from || age > to) return false;
            if (!myPos && !city.isEmpty() && !(u.city.equalsIgnoreCase(city) && (country.isEmpty() || u.country.equalsIgnoreCase(country)))) return false;
            return !r.bool("removeRelations") || !(s.has(v.id, u.id, "like") || s.has(v.id, u.id, "dislike") || s.has(v.id, u.id, "fav"));
        }).sorted(myPos ? Comparator.comparing((User u) -> !u.boosted()).thenComparing(byDistance(origin)) : DEFAULT_ORDER)
                .collect(Collectors.toList());
        return usersJson(Store.page(list, r.num("offset", 0), r.num("limit", 20)), v, origin);
    }

    private static int limit(Req r) { int l = r.num("limit", 20); return l > 0 ? l : 20; }

    private JsonElement cityStream(Req r) {
        String city = r.str("city"), country = r.str("country");
        List<User> list = others(r.user).stream()
                .filter(u -> u.city.equalsIgnoreCase(city) && (country.isEmpty() || u.country.equalsIgnoreCase(country)))
                .filter(u -> !r.bool("online") || u.isOnline()).sorted(DEFAULT_ORDER).collect(Collectors.toList());
        return usersJson(Store.page(list, r.num("offset", 0), limit(r)), r.user, null);
    }

    private JsonElement radiusStream(Req r) {
        double[] origin = s.position(r.user);
        List<User> list = others(r.user).stream()
                .filter(u -> { double[] p = s.position(u); return origin != null && p != null && Store.km(origin, p) <= 200; })
                .filter(u -> !r.bool("online") || u.isOnline()).sorted(byDistance(origin)).collect(Collectors.toList());
        return usersJson(Store.page(list, r.num("offset", 0), limit(r)), r.user, origin);
    }

    /** Relation lists: who liked / visited the viewer, the viewer's favorites (and received ones), own dislikes/blocks, matches. */
    private JsonElement relations(Req r) {
        User v = r.user;
        String type = r.str("type");
        long max = r.lng("maxTimestamp", 0);
        Map<String, Long> found = new LinkedHashMap<>();
        for (Relation rel : s.relations.values()) {
            if (!rel.type.equals(type.equals("matched") ? "like" : type)) continue;
            String other = null;
            if ((type.equals("like") || type.equals("profile")) && rel.to.equals(v.id)) other = rel.from;
            else if ((type.equals("fav") || type.equals("dislike") || type.equals("block")) && rel.from.equals(v.id)) other = rel.to;
            else if (type.equals("fav") && r.bool("showReceivedFavs") && rel.to.equals(v.id)) other = rel.from;
            else if (type.equals("matched") && rel.from.equals(v.id) && s.has(rel.to, v.id, "like"))
                other = rel.to;
            if (other == null) continue;
            long time = type.equals("matched") ? Math.max(rel.time, s.rel(rel.to, v.id, "like").time) : rel.time;
            found.merge(other, time, Math::max);
        }
        List<Map.Entry<String, Long>> list = found.entrySet().stream()
                .filter(e -> s.users.containsKey(e.getKey()) && (max <= 0 || e.getValue() < max))
                .filter(e -> type.equals("block") || !s.blocked(v, s.users.get(e.getKey())))
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed()).limit(limit(r)).collect(Collectors.toList());
        if (max <= 0 && type.equals("like")) v.likesSeen = s.tick();
        if (max <= 0 && type.equals("profile")) v.visitorsSeen = s.tick();
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Long> e : list) {
            JsonObject o = s.userJson(s.users.get(e.getKey()), v, null);
            o.addProperty("timestamp", e.getValue());
            a.add(o);
        }
        return a;
    }

    private JsonElement newUsers(Req r) {
        List<User> list = others(r.user).stream().sorted(Comparator.comparingLong((User u) -> -u.registered)).collect(Collectors.toList());
        return usersJson(Store.page(list, r.num("offset", 0), limit(r)), r.user, null);
    }

    /** Cities with the most users, each with the picture of one of them. */
    private JsonElement hotspots(Req r) {
        Map<String, List<User>> byCity = new LinkedHashMap<>();
        for (User u : others(r.user)) if (!u.city.isEmpty()) byCity.computeIfAbsent(u.city + "|" + u.country, k -> new ArrayList<>()).add(u);
        JsonArray a = new JsonArray();
        byCity.values().stream().sorted(Comparator.comparingInt(l -> -l.size())).limit(limit(r)).forEach(l -> {
            JsonObject o = new JsonObject();
            o.addProperty("country", l.get(0).country);
            o.addProperty("name", l.get(0).city);
            o.addProperty("image", l.stream().filter(u -> !u.images.isEmpty()).map(u -> u.images.get(0)).findFirst().orElse(""));
            a.add(o);
        });
        return a;
    }

    /** Most liked users first (no login needed: the splash shows them). */
    private JsonElement topUsers(Req r) {
        List<User> list = others(r.user).stream().filter(u -> !u.support && !u.images.isEmpty())
                .sorted(Comparator.comparingInt((User u) -> -s.countReceived(u, "like", 0)).thenComparing(DEFAULT_ORDER))
                .collect(Collectors.toList());
        return usersJson(Store.page(list, r.num("offset", 0), limit(r)), r.user, null);
    }

    /** The seeded ticker lines plus one for each user who joined in the last day. */
    private JsonElement tickers(Req r) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (JsonElement e : s.tickers) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            if (t.has("userName")) {
                User u = s.users.values().stream().filter(x -> x.name.equals(t.get("userName").getAsString())).findFirst().orElse(null);
                if (u == null || u == r.user || s.blocked(r.user, u)) continue;
                o.addProperty("target", u.id);
                o.addProperty("imageURL", u.images.isEmpty() ? "" : u.images.get(0));
            } else {
                JsonObject place = new JsonObject();
                City c = s.city(t.get("city").getAsString());
                place.addProperty("city", c.name);
                place.addProperty("country", c.country);
                o.addProperty("target", place.toString());
                o.addProperty("imageURL", "");
            }
            o.addProperty("text", t.get("text").getAsString());
            o.addProperty("duration", t.get("duration").getAsLong());
            o.addProperty("trackingKey", "ticker_" + n++);
            o.addProperty("type", t.get("type").getAsString());
            a.add(o);
        }
        for (User u : others(r.user)) {
            if (System.currentTimeMillis() - u.registered > Store.DAY || u.images.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("target", u.id);
            o.addProperty("text", "<b>" + u.name + "</b> ist neu dabei" + (u.city.isEmpty() ? "" : " in " + u.city));
            o.addProperty("duration", 5000);
            o.addProperty("imageURL", u.images.get(0));
            o.addProperty("trackingKey", "ticker_new_" + u.id);
            o.addProperty("type", "foreignProfile");
            a.add(o);
        }
        return a;
    }

    /** Everything that changed for the viewer since "timestamp". */
    private JsonElement updateData(Req r) {
        User v = r.user;
        long since = r.lng("timestamp", 0);
        JsonArray chats = new JsonArray(), msgs = new JsonArray();
        for (Chat c : myChats(v)) {
            if (c.lastTime > since) chats.add(s.chatJson(c, v));
            for (Message m : s.visibleMessages(c, v.id)) if (m.time > since) msgs.add(s.messageJson(m, v));
        }
        JsonObject o = new JsonObject();
        o.add("chats", chats);
        o.add("messages", msgs);
        o.add("likes", received(v, "like", since));
        o.add("visitors", received(v, "profile", since));
        o.add("favs", received(v, "fav", since));
        piggyback(v).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.addProperty("coinsCount", v.coins);
        o.addProperty("timezone", v.timezone);
        o.addProperty("hasPassword", v.passwordMd5 != null);
        o.addProperty("active", true);
        o.addProperty("timestamp", s.tick());
        return o;
    }

    private JsonArray received(User v, String type, long since) {
        JsonArray a = new JsonArray();
        for (Relation rel : s.relations.values()) {
            User u = s.users.get(rel.from);
            if (!rel.to.equals(v.id) || !rel.type.equals(type) || rel.time <= since || u == null || s.blocked(v, u)) continue;
            JsonObject o = s.userJson(u, v, null);
            o.addProperty("timestamp", rel.time);
            a.add(o);
        }
        return a;
    }

    // ---- chats ----------------------------------------------------------------------------------------

    /** The viewer's chats that still show a message, newest first. */
    private List<Chat> myChats(User v) {
        return s.chats.values().stream().filter(c -> (c.a.equals(v.id) || c.b.equals(v.id)) && !s.visibleMessages(c, v.id).isEmpty())
                .filter(c -> s.users.containsKey(Store.partner(c, v.id)))
                .sorted(Comparator.comparingLong((Chat c) -> -c.lastTime)).collect(Collectors.toList());
    }

    private JsonElement chatList(Req r, boolean activeOnly) {
        long max = r.lng("maxTimestamp", 0), now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        myChats(r.user).stream().filter(c -> max <= 0 || c.lastTime < max).filter(c -> !activeOnly || c.lastTime + Store.DAY >= now)
                .limit(limit(r)).forEach(c -> a.add(s.chatJson(c, r.user)));
        return a;
    }

    private JsonElement chatMessages(Req r) {
        User other = s.users.get(r.str("foreignUserId"));
        Chat c = other == null ? null : s.chat(r.user.id, other.id, false);
        JsonArray a = new JsonArray();
        if (c == null) return a;
        long max = r.lng("maxTimestamp", 0);
        List<Message> visible = s.visibleMessages(c, r.user.id);
        visible.sort(Comparator.comparingLong((Message m) -> -m.time));
        List<Message> page = visible.stream().filter(m -> max <= 0 || m.time < max).limit(limit(r)).collect(Collectors.toList());
        for (int i = page.size() - 1; i >= 0; i--) a.add(s.messageJson(page.get(i), r.user));   // the newest page, oldest first
        for (Message m : visible) if (m.to.equals(r.user.id)) m.unread = false;
        return a;
    }

    /** Sends each message in order; each costs a free item or its shop item's price (1112 when coins are short). */
    private JsonElement sendMessages(Req r) {
        User v = r.user;
        JsonArray in;
        try { in = JsonParser.parseString(r.str("messages")).getAsJsonArray(); } catch (RuntimeException e) { throw new ApiError(INVALID); }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject m = e.getAsJsonObject(), res = new JsonObject();
            String clientId = m.has("clientMessageId") ? m.get("clientMessageId").getAsString() : null;
            Message dup = clientId == null ? null : s.messages.stream().filter(x -> x.from.equals(v.id) && clientId.equals(x.clientId)).findFirst().orElse(null);
            User to = m.has("foreignUserId") ? s.users.get(m.get("foreignUserId").getAsString()) : null;
            int itemId = !m.has("shopItemId") ? 0 : m.get("shopItemId").getAsString().matches("\\d+") ? m.get("shopItemId").getAsInt() : -1;
            JsonObject item = itemId > 0 ? s.shopItem(itemId) : itemId == 0 ? s.shopItemOfType("messages") : null;
            String type = item == null ? "" : item.get("type").getAsString();
            List<Integer> errors = new ArrayList<>();
            if (dup != null) {
                res.addProperty("messageId", dup.id); res.addProperty("chatId", dup.chatId); res.addProperty("timestamp", dup.time);
            } else if (to == null || to == v || s.blocked(v, to) || !Set.of("messages", "kisses", "presents", "gif").contains(type)) {
                errors.add(INVALID);
            } else if (!s.charge(v, item)) {
                errors.add(NOT_ENOUGH_COINS);
            } else {
                String image = null;
                if (type.equals("gif") && m.has("gif")) image = "https://media.giphy.com/media/" + m.getAsJsonObject("gif").get("id").getAsString() + "/giphy.gif";
                String text = m.has("message") && !m.get("message").isJsonNull() ? m.get("message").getAsString() : "";
                Message sent = s.send(v, to, text, item, clientId, image);
                res.addProperty("messageId", sent.id); res.addProperty("chatId", sent.chatId); res.addProperty("timestamp", sent.time);
            }
            JsonArray codes = new JsonArray();
            errors.forEach(codes::add);
            res.add("e", codes);
            out.add(res);
        }
        JsonObject o = new JsonObject();
        o.add("messages", out);
        o.add("freeItems", s.freeItemsJson(v));
        o.addProperty("coins", v.coins);
        return o;
    }

    private JsonElement deleteChat(Req r) {
        User other = s.users.get(r.str("foreignUserId"));
        Chat c = other == null ? null : s.chat(r.user.id, other.id, false);
        if (c == null) return fail();
        for (Message m : s.visibleMessages(c, r.user.id)) if (m.to.equals(r.user.id)) m.unread = false;
        c.clearedAt.put(r.user.id, s.tick());
        return ok();
    }

    // ---- relations ------------------------------------------------------------------------------------

    private JsonElement setRelation(Req r) {
        User v = r.user;
        JsonArray in;
        try { in = JsonParser.parseString(r.str("relations")).getAsJsonArray(); } catch (RuntimeException e) { return fail(); }
        for (JsonElement e : in) {
            JsonObject o = e.getAsJsonObject();
            User u = o.has("userId") ? s.users.get(o.get("userId").getAsString()) : null;
            if (u == null || u == v || !o.has("type")) continue;
            relate(v, u, o.get("type").getAsString(), !o.has("removeRelations") || o.get("removeRelations").getAsBoolean());
        }
        return ok();
    }

    /** Applies one relation of v to u: profile (visit), like, dislike, block, fav, none (reset); a mutual like is a match. */
    void relate(User v, User u, String type, boolean removeOthers) {
        switch (type) {
            case "profile":
                if (v.ghost <= System.currentTimeMillis()) s.setRel(v.id, u.id, "profile");   // ghosts visit unseen
                break;
            case "like": case "matched":
                if (removeOthers) s.removeRel(v.id, u.id, "dislike");
                s.setRel(v.id, u.id, "like");
                break;
            case "dislike":
                if (removeOthers) s.removeRel(v.id, u.id, "like");
                s.setRel(v.id, u.id, "dislike");
                break;
            case "block":
                if (removeOthers) for (String t : new String[]{"like", "fav"}) s.removeRel(v.id, u.id, t);
                s.setRel(v.id, u.id, "block");
                break;
            case "fav":
                s.setRel(v.id, u.id, "fav");
                break;
            case "none":
                for (String t : new String[]{"like", "dislike", "block", "fav"}) s.removeRel(v.id, u.id, t);
                break;
            default:
        }
    }

    private JsonElement setRelationship(Req r) {
        JsonArray ids;
        try { ids = JsonParser.parseString(r.str("favorite")).getAsJsonArray(); } catch (RuntimeException e) { return fail(); }
        for (JsonElement id : ids) {
            User u = s.users.get(id.getAsString());
            if (u == null || u == r.user) continue;
            if (r.bool("remove")) s.removeRel(r.user.id, u.id, "fav");
            else s.setRel(r.user.id, u.id, "fav");
        }
        return ok();
    }

    // ---- shop -----------------------------------------------------------------------------------------

    private JsonElement activate(Req r) {
        User u = r.user;
        String type = r.str("type");
        JsonObject item = s.shopItemOfType(type);
        if (item == null || intOf(item, "activatedMins") <= 0) throw new ApiError(INVALID);
        if (!s.charge(u, item)) throw new ApiError(NOT_ENOUGH_COINS);
        long now = System.currentTimeMillis(), add = intOf(item, "activatedMins") * 60_000L;
        long end;
        switch (type) {
            case "ghost": end = u.ghost = Math.max(now, u.ghost) + add; break;
            case "icebreaker": end = u.icebreaker = Math.max(now, u.icebreaker) + add; break;
            default: end = u.boosterEnd = Math.max(now, u.boosterEnd) + add;
        }
        JsonObject o = new JsonObject();
        o.addProperty("coinCount", u.coins);
        o.addProperty("end", end);
        o.addProperty("type", type);
        return o;
    }

    private JsonObject pack(String sku) {
        for (JsonElement e : s.coinPacks) if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject method(String type) {
        for (JsonElement e : s.paymentMethods) if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject();
        return null;
    }

    private JsonElement paymentInfo(Req r) {
        JsonArray packs = new JsonArray(), methods = new JsonArray();
        for (JsonElement e : s.coinPacks) if (!r.has("sku") || e.getAsJsonObject().get("sku").getAsString().equals(r.str("sku"))) packs.add(e.deepCopy());
        for (JsonElement e : s.paymentMethods) {
            JsonObject m = new JsonObject(), src = e.getAsJsonObject();
            for (String k : new String[]{"type", "name", "image"}) m.add(k, src.get(k));
            methods.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("paymentPackages", packs);
        o.add("allowedmethods", methods);
        o.addProperty("image", "https://images.example/shop/coins.png");
        o.addProperty("text", "Mehr Coins, mehr Flirts!");
        o.addProperty("textColor", "#66bb6a");
        return o;
    }

    /** Opens a web payment; it stays unpaid until BackendServer.completePayment is called for it. */
    private JsonElement paymentUrl(Req r) {
        JsonObject method = method(r.str("provider")), pack = pack(r.str("sku"));
        if (method == null || !method.get("web").getAsBoolean() || pack == null) throw new ApiError(INVALID);
        Payment p = new Payment();
        p.id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        p.userId = r.user.id;
        p.sku = r.str("sku");
        p.provider = r.str("provider");
        p.coins = intOf(pack, "numCoins");
        s.payments.put(p.id, p);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("url", baseUrl.get() + "/pay/" + p.id);
        return o;
    }

    /** Play purchases can't be verified here: coins come only for a token a test accepted (once). */
    private JsonElement purchaseCoins(Req r, boolean error) {
        JsonObject rec = new JsonObject();
        r.p.forEach(rec::addProperty);
        rec.addProperty("error", error);
        s.playPurchases.add(rec);
        if (!error) {
            String token = s.acceptedPlayTokens.stream().filter(t -> t.equals(r.str("sku")) || t.equals(r.str("transactionId"))
                    || t.equals(r.str("purchaseData"))).findFirst().orElse(null);
            if (token != null) {
                if (s.creditedPlayTokens.contains(token)) throw new ApiError(PURCHASE_ALREADY_EXISTS);
                JsonObject pack = pack(r.str("transactionId")) != null ? pack(r.str("transactionId")) : pack(r.str("sku"));
                if (pack != null) {
                    r.user.coins += intOf(pack, "numCoins");
                    s.creditedPlayTokens.add(token);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("coinCount", r.user.coins);
        return o;
    }

    // ---- games ----------------------------------------------------------------------------------------

    private static JsonObject win(String type, int amount, List<Integer> slots) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("amount", amount);
        JsonArray a = new JsonArray();
        slots.forEach(a::add);
        o.add("slots", a);
        return o;
    }

    private JsonElement wheel() {
        JsonArray fields = new JsonArray();
        for (int i = 0; i < WHEEL.length; i++) fields.add(win((String) WHEEL[i][0], (Integer) WHEEL[i][1], List.of(i)));
        JsonObject o = new JsonObject();
        o.add("fields", fields);
        return o;
    }

    /** One play: costs a free game or the game's price, draws the result, pays the win. */
    private JsonElement play(Req r, String gameType) {
        User u = r.user;
        JsonObject item = s.shopItemOfType(gameType);
        int reels = r.num("slots", 3);
        if (item == null || (gameType.equals("slotMachine") && reels != 3 && reels != 5)) throw new ApiError(INVALID);
        if (!s.charge(u, item)) throw new ApiError(NOT_ENOUGH_COINS);
        int id = intOf(item, "id"), coinsBefore = u.coins, freeBefore = u.freeItems.getOrDefault(id, 0);
        JsonObject result;
        if (gameType.equals("wheel")) {
            int total = 0, i = 0;
            for (Object[] f : WHEEL) total += (Integer) f[2];
            int pick = s.random.nextInt(total);
            while (pick >= (Integer) WHEEL[i][2]) pick -= (Integer) WHEEL[i++][2];
            result = win((String) WHEEL[i][0], (Integer) WHEEL[i][1], List.of(i));
        } else {
            // slot reels show symbols 0..5 (3 reels) or 0..6 (5 reels); a scratch card has 9 fields of symbols 0..5
            int cells = gameType.equals("slotMachine") ? reels : 9, symbols = reels == 5 && cells == 5 ? 7 : 6;
            List<Integer> slots = new ArrayList<>();
            Map<Integer, Integer> counts = new HashMap<>();
            for (int i = 0; i < cells; i++) { int sym = s.random.nextInt(symbols); slots.add(sym); counts.merge(sym, 1, Integer::sum); }
            int best = -1, bestCount = 0;
            for (Map.Entry<Integer, Integer> e : counts.entrySet())
                if (e.getValue() > bestCount || (e.getValue() == bestCount && e.getKey() > best)) { best = e.getKey(); bestCount = e.getValue(); }
            String type = WIN_COINS;
            int amount = 0;
            if (cells == 9) { if (bestCount >= 3) amount = (best + 1) * 5; }                 // three alike on the card
            else if (bestCount == cells) amount = (best + 1) * (cells == 3 ? 10 : 25);          // all reels alike
            else if (cells == 5 && bestCount == 4) amount = (best + 1) * 8;
            else if (bestCount == cells - (cells == 3 ? 1 : 2)) { type = WIN_FREE_GAME; amount = 1; } // 2 of 3, 3 of 5
            result = win(type, amount, slots);
        }
        int amount = result.get("amount").getAsInt();
        if (result.get("type").getAsString().equals(WIN_COINS)) u.coins += amount;
        else u.freeItems.merge(id, amount, Integer::sum);
        result.addProperty("coinsCountBeforeWin", coinsBefore);
        result.addProperty("coinsCount", u.coins);
        result.addProperty("freeItemsBeforeWin", freeBefore);
        result.addProperty("freeItems", u.freeItems.getOrDefault(id, 0));
        return result;
    }

    // ---- tracking, location ---------------------------------------------------------------------------

    /** The welcome bonus runs for the first day after registration; afterwards there is no offer. */
    private JsonElement adInfo(Req r) {
        User u = r.user;
        long age = System.currentTimeMillis() - u.registered;
        boolean welcome = age < Store.DAY;
        JsonObject o = new JsonObject();
        o.addProperty("iscoinbonusstatus", welcome ? "welcome" : "unknown");
        o.addProperty("bonusPercent", welcome ? 50 : 0);
        o.addProperty("bonusSecsLeft", welcome ? (int) ((Store.DAY - age) / 1000) : 0);
        o.addProperty("registeredTime", age / 1000);
        o.addProperty("image", "");
        JsonArray skus = new JsonArray();
        if (welcome) for (JsonElement e : s.coinPacks) skus.add(e.getAsJsonObject().get("sku"));
        o.add("skus", skus);
        o.addProperty("isDoi", u.confirmed);
        o.addProperty("hasEmail", !u.email.isEmpty());
        return o;
    }

    private JsonElement trackingValues(Req r) {
        try {
            for (JsonElement e : JsonParser.parseString(r.str("actions")).getAsJsonArray()) {
                JsonObject ev = e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
                if (r.device != null) ev.addProperty("clientHash", r.device.hash);
                s.trackingEvents.add(ev);
            }
            return ok();
        } catch (RuntimeException e) {
            return fail();
        }
    }

    private JsonElement trackInstall(Req r) {
        Device d = r.device;
        if (d == null) d = s.devices.values().stream().filter(x -> r.has("deviceId") && r.str("deviceId").equals(x.deviceId)).findFirst().orElse(null);
        if (d == null) return fail();
        deviceParams(d, r);
        d.installTs = r.lng("localTsp", System.currentTimeMillis());
        return ok();
    }

    private JsonElement searchLocation(Req r) {
        String q = Store.norm(r.str("search").trim());
        JsonArray a = new JsonArray();
        if (q.length() < 3) return a;
        s.cities.stream().filter(c -> Store.norm(c.name).contains(q))
                .sorted(Comparator.comparing((City c) -> !Store.norm(c.name).startsWith(q)).thenComparing(c -> c.name))
                .limit(r.num("limit", 5)).forEach(c -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("latitude", c.lat);
                    o.addProperty("longitude", c.lng);
                    o.addProperty("city", c.name);
                    o.addProperty("country", c.country);
                    o.addProperty("countryName", new Locale("", c.country).getDisplayCountry(Locale.GERMAN));
                    a.add(o);
                });
        return a;
    }
}
