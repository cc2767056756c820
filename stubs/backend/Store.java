// Stand-in for the app's backend server: the in-memory accounts, sessions, wait list and place data.
package backend;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Accounts, sessions, invite codes, the wait list and the zip code table. Callers hold the server
 * lock, so nothing here is synchronized.
 */
final class Store {

    /** Server profile number; a heartbeat reporting another number gets the profile settings. */
    static final int PROFILE_NO = 1;

    private static final Set<String> US_STATES = new java.util.HashSet<>(Arrays.asList((
            "al ak az ar ca co ct de dc fl ga hi id il in ia ks ky la me md ma mi mn ms mo mt ne nv nh nj nm "
            + "ny nc nd oh ok or pa ri sc sd tn tx ut vt va wa wv wi wy").split(" ")));

    static final class User {
        final int id;
        String email;
        String password;
        final long createdAt = System.currentTimeMillis();
        String zipCode;
        int paymentOptionId;
        final List<Integer> partnershipOptions = new ArrayList<>();
        double latitude;
        double longitude;
        int privateZoneRadius = 200;
        boolean hasInviteCode;
        boolean optStatus;
        /** Raised when password or email change: older sessions then answer credentials_changed. */
        int credentialsVersion;
        /** Raised when settings change: sessions issued before answer settings_changed. */
        int settingsVersion;
        /** GPS points by fix timestamp, so a re-sent batch stores nothing twice. */
        final TreeMap<Long, JsonObject> points = new TreeMap<>();
        int heartbeats;
        final Map<String, String> lastHeartbeat = new LinkedHashMap<>();

        User(int id) {
            this.id = id;
        }
    }

    static final class Session {
        final String token;
        final int userId;
        final int credentialsVersion;
        int settingsVersion;

        Session(String token, User user) {
            this.token = token;
            this.userId = user.id;
            this.credentialsVersion = user.credentialsVersion;
            this.settingsVersion = user.settingsVersion;
        }
    }

    /** One row of zipcodes.csv. */
    static final class Place {
        final String zip;
        final String city;
        final String state;
        final double lat;
        final double lng;

        Place(String[] row) {
            zip = row[0].trim();
            city = row[1].trim();
            state = row[2].trim();
            lat = Double.parseDouble(row[3].trim());
            lng = Double.parseDouble(row[4].trim());
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Set<String> inviteCodes = new LinkedHashSet<>(Arrays.asList("00000", "12345", "PLUS1", "WSU2014"));
    /** Wait list: email (lower case) to zip code. */
    final Map<String, String> waitList = new LinkedHashMap<>();
    final List<Place> places;
    private int nextUserId = 1;

    Store() throws IOException {
        places = readPlaces();
    }

    User user(int id) {
        return users.get(id);
    }

    User userByEmail(String email) {
        return email == null ? null : usersByEmail.get(email.trim().toLowerCase(Locale.US));
    }

    User addUser(String email, String password) {
        User user = new User(nextUserId++);
        user.email = email.trim();
        user.password = password;
        users.put(user.id, user);
        usersByEmail.put(user.email.toLowerCase(Locale.US), user);
        return user;
    }

    void changeEmail(User user, String email) {
        usersByEmail.remove(user.email.toLowerCase(Locale.US));
        user.email = email.trim();
        usersByEmail.put(user.email.toLowerCase(Locale.US), user);
        user.credentialsVersion++;
    }

    void changePassword(User user, String password) {
        user.password = password;
        user.credentialsVersion++;
    }

    Session newSession(User user) {
        Session session = new Session(hex(16), user);
        sessions.put(session.token, session);
        return session;
    }

    Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    void endSession(String token) {
        sessions.remove(token);
    }

    /** Drops every session of the user, as a server-side expiry would. */
    void endSessions(User user) {
        sessions.values().removeIf(s -> s.userId == user.id);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    Place placeByZip(String zip) {
        if (zip == null) {
            return null;
        }
        for (Place p : places) {
            if (p.zip.equals(zip.trim())) {
                return p;
            }
        }
        return null;
    }

    /**
     * Finds an address: a 5-digit zip code in it, else the longest city name it contains (with a
     * matching state if it names one).
     */
    Place geocode(String address) {
        if (address == null) {
            return null;
        }
        String a = address.toLowerCase(Locale.US);
        java.util.regex.Matcher zip = java.util.regex.Pattern.compile("\\b(\\d{5})\\b").matcher(a);
        if (zip.find()) {
            return placeByZip(zip.group(1));
        }
        Place best = null;
        for (Place p : places) {
            String city = p.city.toLowerCase(Locale.US);
            if (!a.contains(city) || (best != null && best.city.length() >= city.length())) {
                continue;
            }
            // A known state code elsewhere in the address must be this place's state.
            String state = null;
            for (String word : a.replace(city, " ").split("[^a-z]+")) {
                if (word.length() == 2 && US_STATES.contains(word)) {
                    state = word;
                }
            }
            if (state == null || state.equalsIgnoreCase(p.state)) {
                best = p;
            }
        }
        return best;
    }

    /**
     * Reads zipcodes.csv (zip,city,state,lat,lng): from the file named by the system property
     * backend.zipcodes, else from the class path (backend/zipcodes.csv), else from
     * stubs/backend/zipcodes.csv under the working directory.
     */
    private static List<Place> readPlaces() throws IOException {
        InputStream in = null;
        String property = System.getProperty("backend.zipcodes");
        if (property != null) {
            in = Files.newInputStream(Paths.get(property));
        }
        if (in == null) {
            in = Store.class.getResourceAsStream("zipcodes.csv");
        }
        if (in == null) {
            Path file = Paths.get("stubs", "backend", "zipcodes.csv");
            if (!Files.exists(file)) {
                throw new IOException("zipcodes.csv not found: set -Dbackend.zipcodes=<path>");
            }
            in = Files.newInputStream(file);
        }
        List<Place> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && Character.isDigit(line.charAt(0))) {
                    places.add(new Place(line.split(",")));
                }
            }
        }
        return places;
    }
}
