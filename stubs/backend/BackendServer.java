// Stand-in for the app's backend server: a small working replacement on the JDK's HttpServer, state in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;

import backend.Store.Place;
import backend.Store.Session;
import backend.Store.User;

/**
 * Answers the client's requests (ENDPOINTS.md) at http://127.0.0.1:PORT/. Authenticated calls carry
 * session_id and id in the body (in the query for GETs); a bad session gives 401 with a JSON
 * body whose credentials_changed says whether the password or email changed since the session was
 * issued. Every 200/201/401 body is a JSON object. Requests are served one at a time.
 */
public final class BackendServer {

    /** A status with a body. */
    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(int status, JsonObject body) {
            return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply image(byte[] data) {
            return new Reply(200, data, Images.contentType(data));
        }
    }

    /** Ends a request with an error status and a JSON DefaultResponse body. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, String reason) {
            this(status, reason, false);
        }

        Fail(int status, String reason, boolean credentialsChanged) {
            super(reason);
            this.status = status;
            body = new JsonObject();
            body.addProperty("status", "error");
            body.addProperty("reason", reason);
            body.addProperty("settings_changed", false);
            body.addProperty("credentials_changed", credentialsChanged);
        }
    }

    private static final String[][] PAYMENT_OPTIONS = {
        // id, name, title, description, text, category, show_info_page
        {"1", "Amazon.com Gift Card", "Amazon.com Gift Cards", "An e-mailed gift card",
            "Your earnings are sent as an Amazon.com gift card code to your e-mail address.", "Gift cards", "true"},
        {"2", "PayPal", "PayPal", "Cash to your PayPal account",
            "Your earnings are sent to the PayPal account of your e-mail address.", "Cash", "false"},
        {"3", "Charity", "Donate to charity", "Give your earnings away",
            "Your earnings go to a charity of the month.", "Donations", "true"},
    };

    private final Object lock = new Object();
    final Store store;
    private final Geonotes geonotes;
    private HttpServer server;
    private ExecutorService executor;
    private final String baseUrl;

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store();
        geonotes = new Geonotes(this);
        listen(port);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Closes the port: connections are refused, as by a server that is down. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Serves again on the same port after stop(), with the state it had. */
    public void restart() throws IOException {
        listen(java.net.URI.create(baseUrl).getPort());
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
    }

    // Test accessors @{

    /** GPS points stored for the account, 0 for an unknown email. */
    public int getGpsPointCount(String email) {
        synchronized (lock) {
            User u = store.userByEmail(email);
            return u == null ? 0 : u.points.size();
        }
    }

    /** Sets a password server-side: the account's sessions then get 401 with credentials_changed. */
    public void changePassword(String email, String password) {
        synchronized (lock) {
            store.changePassword(store.userByEmail(email), password);
        }
    }

    /** Ends the account's sessions: its next call gets a plain 401. */
    public void expireSessions(String email) {
        synchronized (lock) {
            store.endSessions(store.userByEmail(email));
        }
    }
    // @}

    String url(String path) {
        return baseUrl + path;
    }

    /** The DefaultResponse fields for a call made with this session. */
    JsonObject ok(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("reason", "");
        o.addProperty("settings_changed", s != null && s.settingsVersion != store.user(s.userId).settingsVersion);
        o.addProperty("credentials_changed", false);
        o.addProperty("session_id", s == null ? "" : s.token);
        return o;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Request request = new Request(exchange, path);
            synchronized (lock) {
                reply = route(request);
            }
        } catch (Fail f) {
            reply = Reply.json(f.status, f.body);
        } catch (RuntimeException e) {
            Fail f = new Fail(500, String.valueOf(e));
            reply = Reply.json(500, f.body);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Request r) throws Fail {
        String p = r.path;
        switch (r.method + " " + p) {
            case "POST signup": return signup(r);
            case "POST signin": return signin(r);
            case "POST signout": store.endSession(r.get("session_id")); return Reply.json(200, ok(null));
            case "POST validate_email": return validateEmail(r);
            case "POST change_password": return changePassword(r);
            case "POST change_email": return changeEmail(r);
            case "POST reset_password": return resetPassword(r);
            case "POST validate_zip_and_email": return validateZipAndEmail(r);
            case "POST invitations": return invitations(r);
            case "GET invite_codes/validate": return validateInviteCode(r);
            case "PUT invite_codes/opt_in": return optIn(r);
            case "PUT invite_codes/opt_out": return optOut(r);
            case "POST account": return account(r);
            case "POST payments_partnerships": return payments(auth(r, true));
            case "GET payments": return payments(null);
            case "POST settings": return settings(r);
            case "POST heartbeats": return heartbeat(r);
            case "POST gps_points": return gpsPoints(r);
            case "GET map_images/heatmap": return heatmap(r);
            default: break;
        }
        if (p.equals("geonotes") || p.startsWith("geonotes/")) {
            Session s = auth(r, true);
            return geonotes.geonotes(r, s, store.user(s.userId), p.substring("geonotes".length()).replaceFirst("^/", ""));
        }
        if (p.equals("attr_people") || p.startsWith("attr_people/")) {
            Session s = auth(r, true);
            return geonotes.people(r, s, store.user(s.userId), p.substring("attr_people".length()).replaceFirst("^/", ""));
        }
        if (r.method.equals("GET") && p.startsWith("images/")) {
            return image(p.substring("images/".length()));
        }
        if (r.method.equals("GET") && p.startsWith("tour/")) {
            return Reply.image(Images.solid(320, 480, new Color(0x3F7FBF)));
        }
        if (r.method.equals("GET") && p.endsWith("geocode/json")) {
            return geocode(r);
        }
        throw new Fail(404, "no route " + r.method + " " + p);
    }

    /** The session of session_id; with checkId, the id field must be its user's id. */
    private Session auth(Request r, boolean checkId) throws Fail {
        Session s = store.session(r.get("session_id"));
        User u = s == null ? null : store.user(s.userId);
        if (u == null) {
            throw new Fail(401, "invalid session");
        }
        if (s.credentialsVersion != u.credentialsVersion) {
            throw new Fail(401, "credentials changed", true);
        }
        if (checkId && !String.valueOf(u.id).equals(r.get("id"))) {
            throw new Fail(401, "session does not belong to user " + r.get("id"));
        }
        return s;
    }

    private Reply signup(Request r) throws Fail {
        String email = value(r.get("email_address"));
        String password = value(r.get("password"));
        if (!email.contains("@") || password.isEmpty()) {
            throw new Fail(400, "email address and password are required");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail(400, "email address already registered");
        }
        String code = value(r.get("invite_code"));
        if (!code.isEmpty() && !store.inviteCodes.contains(code)) {
            throw new Fail(400, "invalid invite code");
        }
        User u = store.addUser(email, password);
        u.zipCode = value(r.get("zip_code"));
        u.paymentOptionId = intValue(r.get("payment_option_id"));
        Place place = store.placeByZip(u.zipCode);
        if (place != null) {
            u.latitude = place.lat;
            u.longitude = place.lng;
        }
        u.hasInviteCode = !code.isEmpty();
        u.optStatus = u.hasInviteCode;
        if (code.isEmpty()) {
            // Registered without the invite code: the client stores nothing and signs in later.
            JsonObject body = ok(null);
            body.addProperty("reason", "registered without invite code");
            return Reply.json(206, body);
        }
        JsonObject body = ok(store.newSession(u));
        body.addProperty("id", u.id);
        body.addProperty("payment_option_id", u.paymentOptionId);
        return Reply.json(200, body);
    }

    private Reply signin(Request r) throws Fail {
        User u = store.userByEmail(r.get("email_address"));
        if (u == null) {
            throw new Fail(404, "unknown email address");
        }
        if (!u.password.equals(r.get("password"))) {
            throw new Fail(400, "wrong password");
        }
        JsonObject body = ok(store.newSession(u));
        body.addProperty("id", u.id);
        body.addProperty("created_at", u.createdAt);
        body.addProperty("payment_option_id", u.paymentOptionId);
        body.add("partnership_options", ints(u.partnershipOptions));
        body.addProperty("payment_preference", paymentName(u.paymentOptionId));
        body.addProperty("internal_use", false);
        body.addProperty("latitude", u.latitude);
        body.addProperty("longitude", u.longitude);
        body.addProperty("private_zone_radius", u.privateZoneRadius);
        body.addProperty("invite_code", u.hasInviteCode);
        body.addProperty("opt_status", u.optStatus);
        return Reply.json(200, body);
    }

    /** 200 while the address is free, 401 once registered, 417 when it is no address. */
    private Reply validateEmail(Request r) throws Fail {
        String email = value(r.get("email_address"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(417, "not an email address");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail(401, "email address already registered");
        }
        return Reply.json(200, ok(null));
    }

    private Reply changePassword(Request r) throws Fail {
        Session s = auth(r, true);
        User u = store.user(s.userId);
        if (!u.password.equals(r.get("current_password"))) {
            throw new Fail(400, "wrong current password");
        }
        String password = value(r.get("new_password"));
        if (password.isEmpty() || !password.equals(r.get("confirm_password"))) {
            throw new Fail(417, "new password and confirmation differ");
        }
        store.changePassword(u, password);
        return Reply.json(200, ok(renew(s, u)));
    }

    private Reply changeEmail(Request r) throws Fail {
        Session s = auth(r, true);
        User u = store.user(s.userId);
        if (!u.password.equals(r.get("password"))) {
            throw new Fail(400, "wrong password");
        }
        String email = value(r.get("new_email_address"));
        if (!email.contains("@")) {
            throw new Fail(400, "not an email address");
        }
        User other = store.userByEmail(email);
        if (other != null && other != u) {
            throw new Fail(406, "email address already used");
        }
        store.changeEmail(u, email);
        return Reply.json(200, ok(renew(s, u)));
    }

    /** A new session for the current credentials, keeping the old one's pending settings notice. */
    private Session renew(Session old, User u) {
        Session s = store.newSession(u);
        s.settingsVersion = old.settingsVersion;
        return s;
    }

    private Reply resetPassword(Request r) throws Fail {
        User u = store.userByEmail(r.get("email_address"));
        if (u == null) {
            throw new Fail(404, "unknown email address");
        }
        JsonObject body = ok(null);
        body.addProperty("reason", "password reset instructions sent to " + u.email);
        return Reply.json(200, body);
    }

    /** Whether the zip code is in the served area and whether the address is on the wait list. */
    private Reply validateZipAndEmail(Request r) {
        JsonObject body = new JsonObject();
        body.addProperty("is_zip_permitted", store.placeByZip(r.get("zip_code")) != null);
        body.addProperty("is_email_waiting", store.waitList.containsKey(value(r.get("email_address")).toLowerCase(Locale.US)));
        return Reply.json(200, body);
    }

    private Reply invitations(Request r) throws Fail {
        String email = value(r.get("email_address"));
        String zip = value(r.get("zip_code"));
        if (!email.contains("@") || zip.isEmpty()) {
            throw new Fail(400, "email address and zip code are required");
        }
        store.waitList.put(email.toLowerCase(Locale.US), zip);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("reason", email + " is on the wait list (" + store.waitList.size() + " waiting)");
        return Reply.json(200, body);
    }

    private Reply validateInviteCode(Request r) throws Fail {
        String code = value(r.get("invite_code"));
        if (!store.inviteCodes.contains(code)) {
            throw new Fail(404, "invalid invite code");
        }
        JsonObject body = ok(null);
        // The default code of an empty field answers "0": no message to show.
        body.addProperty("message", "00000".equals(code) ? "0" : "Promo code " + code + " accepted");
        return Reply.json(200, body);
    }

    /** Opts in with a valid invite code (or again after an earlier one) and the password. */
    private Reply optIn(Request r) throws Fail {
        Session s = auth(r, false);
        User u = store.user(s.userId);
        String code = value(r.get("invite_code"));
        if (!u.password.equals(r.get("password"))) {
            throw new Fail(417, "wrong password");
        }
        if (code.isEmpty() ? !u.hasInviteCode : !store.inviteCodes.contains(code)) {
            throw new Fail(417, "invalid invite code");
        }
        u.hasInviteCode = true;
        u.optStatus = true;
        if (!value(r.get("zip_code")).isEmpty()) {
            u.zipCode = value(r.get("zip_code"));
        }
        if (!value(r.get("payment_option_id")).isEmpty()) {
            u.paymentOptionId = intValue(r.get("payment_option_id"));
        }
        settingsChanged(s, u);
        return Reply.json(200, ok(s));
    }

    private Reply optOut(Request r) throws Fail {
        Session s = auth(r, false);
        User u = store.user(s.userId);
        u.optStatus = false;
        settingsChanged(s, u);
        return Reply.json(200, ok(s));
    }

    /** The caller's own session is told nothing; the user's other sessions get settings_changed. */
    private static void settingsChanged(Session s, User u) {
        u.settingsVersion++;
        s.settingsVersion = u.settingsVersion;
    }

    /** Earnings: 0.50 for each calendar day (UTC) with uploaded GPS points. */
    private Reply account(Request r) throws Fail {
        Session s = auth(r, true);
        User u = store.user(s.userId);
        Set<Long> days = new HashSet<>();
        for (Long timestamp : u.points.keySet()) {
            days.add(timestamp / 86_400_000L);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar next = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        JsonObject data = new JsonObject();
        data.addProperty("joined", format.format(new Date(u.createdAt)));
        data.addProperty("next_payment_date", format.format(next.getTime()));
        data.addProperty("total_earned", String.format(Locale.US, "%.2f", days.size() * 0.5));
        JsonObject body = ok(s);
        body.add("data", data);
        return Reply.json(200, body);
    }

    /** The payment options keyed "0".."n-1", image URLs served by images/payment_*. */
    private Reply payments(Session s) {
        JsonObject payments = new JsonObject();
        for (int i = 0; i < PAYMENT_OPTIONS.length; i++) {
            String[] p = PAYMENT_OPTIONS[i];
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(p[0]));
            o.addProperty("name", p[1]);
            o.addProperty("title", p[2]);
            o.addProperty("description", p[3]);
            o.addProperty("text", p[4]);
            o.addProperty("show_info_page", Boolean.parseBoolean(p[6]));
            o.addProperty("payment_category_description", p[5]);
            o.addProperty("updated_at", "2014-01-01T00:00:00Z");
            for (String density : Images.DENSITIES) {
                o.addProperty(density + "_image_url", url("images/payment_" + p[0] + "_" + density + ".png"));
            }
            payments.add(String.valueOf(i), o);
        }
        JsonObject body = ok(s);
        body.add("payments", payments);
        return Reply.json(200, body);
    }

    private static String paymentName(int id) {
        for (String[] p : PAYMENT_OPTIONS) {
            if (p[0].equals(String.valueOf(id))) {
                return p[1];
            }
        }
        return "";
    }

    /** Stores payment_option_id and the private zone centre (lat, lon) when sent; answers them. */
    private Reply settings(Request r) throws Fail {
        Session s = auth(r, true);
        User u = store.user(s.userId);
        boolean changed = false;
        if (r.has("payment_option_id")) {
            u.paymentOptionId = Geonotes.parseInt(r.get("payment_option_id"));
            changed = true;
        }
        if (r.has("lat") && r.has("lon")) {
            u.latitude = Geonotes.parseDouble(r.get("lat"));
            u.longitude = Geonotes.parseDouble(r.get("lon"));
            changed = true;
        }
        if (changed) {
            settingsChanged(s, u);
        }
        JsonObject body = ok(s);
        body.addProperty("payment_option_id", u.paymentOptionId);
        body.add("partnership_options", ints(u.partnershipOptions));
        body.addProperty("latitude", String.valueOf(u.latitude));
        body.addProperty("longitude", String.valueOf(u.longitude));
        body.addProperty("private_zone_radius", String.valueOf(u.privateZoneRadius));
        return Reply.json(200, body);
    }

    /**
     * Records the heartbeat and hands out a new session. reason carries the profile settings when
     * the client reports another profile_no than the server's, else "OTZ".
     */
    private Reply heartbeat(Request r) throws Fail {
        Session s = auth(r, true);
        User u = store.user(s.userId);
        u.heartbeats++;
        u.lastHeartbeat.clear();
        for (Request.Field f : r.fields) {
            if (!f.name.equals("session_id")) {
                u.lastHeartbeat.put(f.name, f.value);
            }
        }
        JsonObject body = ok(renew(s, u));
        body.addProperty("reason", "OTZ");
        if (!String.valueOf(Store.PROFILE_NO).equals(value(r.get("profile_no")))) {
            body.add("reason", profileSettings());
        }
        return Reply.json(200, body);
    }

    private static JsonObject profileSettings() {
        JsonObject o = new JsonObject();
        o.addProperty("profile_no", Store.PROFILE_NO);
        o.addProperty("daily_gps_start_time", 25200);
        o.addProperty("daily_gps_stop_time", 79200);
        o.addProperty("gps_sampling_interval", 300);
        o.addProperty("gps_attempt_duration", 35);
        o.addProperty("upload_heartbeat_interval", 900);
        o.addProperty("upload_gps_data_by_heartbeat_times", 1);
        o.addProperty("battery_threshold_pct", 20);
        o.addProperty("battery_threshold_gps_sampling_interval", 600);
        o.addProperty("battery_threshold_gps_attempt_duration", 18);
        o.addProperty("upload_if_plugged", false);
        o.addProperty("upload_if_no_wifi", 0);
        o.addProperty("wifi_sampling_delay", true);
        o.addProperty("off_sampling_interval", 3600);
        o.addProperty("off_attempt_duration", 25);
        o.addProperty("increase_sampling_interval", true);
        o.addProperty("use_slc", true);
        o.addProperty("slc_range", 500);
        o.addProperty("slc_delay", 60);
        o.addProperty("max_requests_per_minute", 10);
        o.addProperty("max_requests_per_day", 2000);
        o.addProperty("block_time_interval", 60);
        o.addProperty("activity_recognition_sampling_interval", 60);
        o.addProperty("activity_recognition_hysteresis", 30);
        return o;
    }

    /**
     * gps_data_encoded: URL-safe Base64 (with line breaks) of a zlib-deflated JSON array of
     * points. Points are kept by fix timestamp, so a batch sent twice is stored once.
     */
    private Reply gpsPoints(Request r) throws Fail {
        Session s = auth(r, true);
        User u = store.user(s.userId);
        String respondent = r.get("respondent_id");
        String encoded = r.get("gps_data_encoded");
        if (respondent == null || encoded == null || encoded.isEmpty()) {
            throw new Fail(400, "respondent_id and gps_data_encoded are required");
        }
        if (!respondent.equalsIgnoreCase(u.email)) {
            throw new Fail(404, "unknown respondent " + respondent);
        }
        JsonArray points;
        try {
            byte[] compressed = Base64.getUrlDecoder().decode(encoded.replaceAll("\\s", ""));
            Inflater inflater = new Inflater();
            inflater.setInput(compressed);
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IllegalArgumentException("truncated zlib data");
                }
                json.write(buffer, 0, n);
            }
            inflater.end();
            points = new JsonParser().parse(json.toString("UTF-8")).getAsJsonArray();
        } catch (Exception e) {
            throw new Fail(400, "bad gps_data_encoded: " + e.getMessage());
        }
        int added = 0;
        for (JsonElement e : points) {
            JsonObject point = e.getAsJsonObject();
            JsonElement time = point.has("fix_timestamp") ? point.get("fix_timestamp") : point.get("timestamp");
            if (time != null && u.points.put(Long.parseLong(time.getAsString()), point) == null) {
                added++;
            }
        }
        JsonObject body = ok(s);
        body.addProperty("reason", added + " of " + points.size() + " points stored");
        return Reply.json(200, body);
    }

    /** URLs of the user's heat map at each density, drawn from the stored points when fetched. */
    private Reply heatmap(Request r) throws Fail {
        Session s = auth(r, true);
        User u = store.user(s.userId);
        // The point count in the name gives a new URL (and no stale client cache) as points arrive.
        String prefix = "images/heatmap_" + u.id + "_" + u.points.size() + "_";
        JsonObject body = ok(s);
        body.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        body.addProperty("url", url(prefix + "mdpi.png"));
        for (String density : Images.DENSITIES) {
            body.addProperty(density + "_square_image_url", url(prefix + density + ".png"));
        }
        return Reply.json(200, body);
    }

    /**
     * images/original/missing.png and images/thumb/missing.png (no image), payment_{id}_{density}.png,
     * heatmap_{user}_{count}_{density}.png and {imageId}_{variant}.{ext} for uploads.
     */
    private Reply image(String name) throws Fail {
        java.util.regex.Matcher m;
        if (name.equals("original/missing.png") || name.equals("thumb/missing.png")) {
            int size = name.startsWith("thumb") ? 150 : 600;
            return Reply.image(Images.solid(size, size, Color.LIGHT_GRAY));
        }
        if ((m = java.util.regex.Pattern.compile("payment_(\\d+)_(\\w+)\\.png").matcher(name)).matches()) {
            int size = Images.densitySize(m.group(2));
            Color[] colors = {new Color(0xFF9900), new Color(0x003087), new Color(0x2E8B57)};
            return Reply.image(Images.solid(size, size, colors[Integer.parseInt(m.group(1)) % colors.length]));
        }
        if ((m = java.util.regex.Pattern.compile("heatmap_(\\d+)_\\d+_(\\w+)\\.png").matcher(name)).matches()) {
            User u = store.user(Integer.parseInt(m.group(1)));
            if (u == null) {
                throw new Fail(404, "no such image");
            }
            return Reply.image(Images.heatmap(u.points.values(), 2 * Images.densitySize(m.group(2))));
        }
        if ((m = java.util.regex.Pattern.compile("(\\d+)_(\\w+)\\.\\w+").matcher(name)).matches()) {
            Geonotes.Image i = geonotes.image(Integer.parseInt(m.group(1)));
            if (i == null) {
                throw new Fail(404, "no such image");
            }
            String variant = m.group(2);
            if (variant.equals("original")) {
                return Reply.image(i.data);
            }
            int size = variant.equals("thumb") ? 150 : Images.densitySize(variant);
            return Reply.image(i.variants.computeIfAbsent(variant, v -> Images.scaled(i.data, size)));
        }
        throw new Fail(404, "no such image");
    }

    /** Google's Geocoding API shape: results[0].geometry.location {lat, lng}, or ZERO_RESULTS. */
    private Reply geocode(Request r) {
        // Only the address parameter is read, so any key or other parameter has no effect and an
        // address always gets OK or ZERO_RESULTS, unlike Google's Geocoding API, which answers
        // REQUEST_DENIED when the API key is missing or invalid.
        Place place = store.geocode(r.get("address"));
        JsonArray results = new JsonArray();
        if (place != null) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", place.lat);
            location.addProperty("lng", place.lng);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            // Each result holds only formatted_address and geometry.location, and at most one
            // result is returned, unlike Google's Geocoding API, whose results also carry
            // address_components, place_id, types and a geometry with location_type and viewport.
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", place.city + ", " + place.state + " " + place.zip + ", USA");
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject body = new JsonObject();
        body.add("results", results);
        body.addProperty("status", place == null ? "ZERO_RESULTS" : "OK");
        return Reply.json(200, body);
    }

    private static JsonArray ints(Iterable<Integer> values) {
        JsonArray array = new JsonArray();
        for (Integer v : values) {
            array.add(v);
        }
        return array;
    }

    /** The trimmed value; null and the client's literal "" placeholder give "". */
    private static String value(String s) {
        return s == null || s.trim().equals("\"\"") ? "" : s.trim();
    }

    private static int intValue(String s) {
        try {
            return Integer.parseInt(value(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
