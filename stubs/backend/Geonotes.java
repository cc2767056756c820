// Stand-in for the app's backend server: geonotes (props), their people and images, sharing by url_hash.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.Store.Session;
import backend.Store.User;

/**
 * The geonotes routes. A note is seen by its owner and, while shared, by the users who added it by
 * its url_hash; the owner, or anyone who sees it while can_edit is set, may change it. Updates
 * that carry lock_version must carry the current one (else 417) and raise it.
 */
final class Geonotes {

    static final class Note {
        int id;
        int ownerId;
        String name;
        double lat;
        double lon;
        String openText = "";
        String urlHash;
        boolean canEdit;
        boolean shared = true;
        int lockVersion;
        long updatedAt;
        boolean deleted;
        final List<Image> images = new ArrayList<>();
        final List<Person> people = new ArrayList<>();
        final Set<Integer> members = new LinkedHashSet<>();
    }

    static final class Image {
        int id;
        int noteId;
        String fileName;
        String extension;
        byte[] data;
        int position;
        long createdAt;
        long updatedAt;
        int lockVersion;
        final Map<String, byte[]> variants = new HashMap<>();
    }

    static final class Person {
        int id;
        int noteId;
        String name = "";
        String job = "";
        String hometown = "";
        String birthday = "";
        String note = "";
        int lockVersion;
    }

    private final BackendServer server;
    private final Map<Integer, Note> notes = new LinkedHashMap<>();
    private final Map<Integer, Image> images = new HashMap<>();
    private final Map<Integer, Person> people = new HashMap<>();
    /** Per user: ids of notes the user lost (deleted, unshared, left) and when. */
    private final Map<Integer, Map<Integer, Long>> removed = new HashMap<>();
    private int nextNoteId = 1;
    private int nextImageId = 1;
    private int nextPersonId = 1;

    Geonotes(BackendServer server) {
        this.server = server;
    }

    /** geonotes, geonotes/{id} and geonotes/associate. */
    Reply geonotes(Request r, Session s, User u, String rest) throws Fail {
        if (rest.isEmpty()) {
            if (r.method.equals("GET")) {
                return list(r, s, u);
            }
            if (r.method.equals("POST")) {
                return create(r, s, u);
            }
        } else if (rest.equals("associate") && r.method.equals("POST")) {
            return associate(r, s, u);
        } else if (rest.matches("\\d+")) {
            Note n = visible(Integer.parseInt(rest), u);
            switch (r.method) {
                case "GET": return details(s, u, n);
                case "PUT": return r.has("unshare") ? unshare(r, s, u, n) : update(r, s, u, n);
                case "DELETE": return delete(s, u, n);
                default: break;
            }
        }
        throw new Fail(405, "method not allowed");
    }

    /** attr_people and attr_people/{id}. */
    Reply people(Request r, Session s, User u, String rest) throws Fail {
        if (rest.isEmpty() && r.method.equals("POST")) {
            Note n = editable(visible(parseInt(r.get("geonote_id")), u), u);
            Person p = newPerson(n);
            setPerson(p, r.get("name"), r.get("job"), r.get("hometown"), r.get("birthday"), r.get("note"));
            n.updatedAt = System.currentTimeMillis();
            return personReply(s, p.id);
        }
        if (rest.matches("\\d+")) {
            Person p = people.get(Integer.parseInt(rest));
            if (r.method.equals("PUT")) {
                if (p == null) {
                    throw new Fail(417, "the person was removed");
                }
                editable(visible(p.noteId, u), u);
                setPerson(p, r.get("name"), r.get("job"), r.get("hometown"), r.get("birthday"), r.get("note"));
                p.lockVersion++;
                notes.get(p.noteId).updatedAt = System.currentTimeMillis();
                return personReply(s, p.id);
            }
            if (r.method.equals("DELETE")) {
                if (p == null) {
                    throw new Fail(400, "unknown person");
                }
                Note n = editable(visible(p.noteId, u), u);
                n.people.remove(p);
                people.remove(p.id);
                n.updatedAt = System.currentTimeMillis();
                JsonObject body = server.ok(s);
                body.addProperty("person", String.valueOf(p.id));
                return Reply.json(200, body);
            }
        }
        throw new Fail(405, "method not allowed");
    }

    Image image(int id) {
        Image image = images.get(id);
        return image == null || notes.get(image.noteId).deleted ? null : image;
    }

    private Reply list(Request r, Session s, User u) {
        long since = parseLong(r.get("timestamp"));
        JsonObject geonotes = new JsonObject();
        JsonArray shared = new JsonArray();
        for (Note n : notes.values()) {
            if (!sees(n, u)) {
                continue;
            }
            if (n.updatedAt > since) {
                geonotes.add(String.valueOf(n.id), noteJson(n, u));
            }
            if (n.ownerId != u.id) {
                shared.add(n.id);
            }
        }
        JsonObject deleted = new JsonObject();
        int k = 0;
        for (Map.Entry<Integer, Long> e : removed.getOrDefault(u.id, new HashMap<>()).entrySet()) {
            if (e.getValue() > since) {
                deleted.addProperty(String.valueOf(k++), e.getKey());
            }
        }
        JsonObject body = server.ok(s);
        body.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        body.add("geonotes", geonotes);
        body.add("shared_list", shared);
        body.add("recently_deleted_geonotes", deleted);
        return Reply.json(200, body);
    }

    private Reply create(Request r, Session s, User u) throws Fail {
        String name = r.get("name");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "name is required");
        }
        Note n = new Note();
        n.name = name;
        n.lat = parseDouble(r.get("lat"));
        n.lon = parseDouble(r.get("lon"));
        n.openText = r.get("open_text") == null ? "" : r.get("open_text");
        n.id = nextNoteId++;
        n.ownerId = u.id;
        n.urlHash = server.store.hex(3);
        for (Map<String, Request.Field> group : r.groups("attr_people[]")) {
            Person p = newPerson(n);
            setPerson(p, text(group, "name"), text(group, "job"), text(group, "hometown"), text(group, "birthday"), text(group, "note"));
        }
        int position = 1;
        for (Request.Field f : r.fields) {
            if (f.isFile() && f.name.equals("images[]")) {
                addImage(n, f, position++);
            }
        }
        n.updatedAt = System.currentTimeMillis();
        notes.put(n.id, n);
        return noteReply(s, u, n);
    }

    private Reply details(Session s, User u, Note n) {
        JsonObject peopleJson = new JsonObject();
        for (Person p : n.people) {
            peopleJson.add(String.valueOf(p.id), personJson(p));
        }
        JsonObject imagesJson = new JsonObject();
        for (Image i : n.images) {
            imagesJson.add(String.valueOf(i.id), imageJson(i, n));
        }
        JsonObject body = server.ok(s);
        body.add("geonote", noteJson(n, u));
        body.add("people", peopleJson);
        body.add("images", imagesJson);
        return Reply.json(200, body);
    }

    /** Every PUT geonotes/{id} variant but unshare: the keys sent say what changes. */
    private Reply update(Request r, Session s, User u, Note n) throws Fail {
        editable(n, u);
        // Conflicts first, so a rejected request changes nothing.
        if (r.has("lock_version") && parseInt(r.get("lock_version")) != n.lockVersion) {
            throw new Fail(417, "stale lock_version, current is " + n.lockVersion);
        }
        List<Image> toDelete = new ArrayList<>();
        for (String id : r.all("images_for_deletion[]")) {
            toDelete.add(imageOf(n, parseInt(id)));
        }
        List<Map<String, Request.Field>> order = r.groups("images_order[]");
        for (Map<String, Request.Field> group : order) {
            imageOf(n, parseInt(text(group, "id")));
        }
        List<Map<String, Request.Field>> persons = r.groups("attr_people[]");
        for (Map<String, Request.Field> group : persons) {
            int id = group.containsKey("id") ? parseInt(text(group, "id")) : 0;
            if (id > 0 && (people.get(id) == null || people.get(id).noteId != n.id)) {
                throw new Fail(417, "person " + id + " was removed");
            }
        }
        if (r.has("name")) {
            n.name = r.get("name");
        }
        if (r.has("lat") && r.has("lon")) {
            n.lat = parseDouble(r.get("lat"));
            n.lon = parseDouble(r.get("lon"));
        }
        if (r.has("open_text")) {
            n.openText = r.get("open_text");
        }
        if (r.has("can_edit") && n.ownerId == u.id) {
            n.canEdit = Boolean.parseBoolean(r.get("can_edit"));
        }
        if ("1".equals(r.get("delete_image")) && !n.images.isEmpty()) {
            toDelete.add(n.images.get(0));
        }
        for (Image i : toDelete) {
            n.images.remove(i);
            images.remove(i.id);
        }
        for (Map<String, Request.Field> group : persons) {
            int id = group.containsKey("id") ? parseInt(text(group, "id")) : 0;
            Person p = id > 0 ? people.get(id) : newPerson(n);
            setPerson(p, text(group, "name"), text(group, "job"), text(group, "hometown"), text(group, "birthday"), text(group, "note"));
            if (id > 0) {
                p.lockVersion++;
            }
        }
        for (Map<String, Request.Field> group : order) {
            if (group.containsKey("position")) {
                Image i = imageOf(n, parseInt(text(group, "id")));
                i.position = parseInt(text(group, "position"));
                i.lockVersion++;
            }
        }
        for (Map<String, Request.Field> group : r.groups("images[]")) {
            Request.Field file = group.get("image");
            if (file != null && file.isFile()) {
                int position = group.containsKey("position") ? parseInt(text(group, "position")) : nextPosition(n);
                addImage(n, file, position);
            }
        }
        n.images.sort(Comparator.comparingInt((Image i) -> i.position).thenComparingInt(i -> i.id));
        if (r.has("lock_version")) {
            n.lockVersion++;
        }
        n.updatedAt = System.currentTimeMillis();
        return noteReply(s, u, n);
    }

    /** unshare=true: the owner stops sharing, anyone else leaves; false undoes it. */
    private Reply unshare(Request r, Session s, User u, Note n) throws Fail {
        boolean unshare = Boolean.parseBoolean(r.get("unshare"));
        long now = System.currentTimeMillis();
        if (n.ownerId == u.id) {
            n.shared = !unshare;
            for (int member : n.members) {
                if (unshare) {
                    removed.computeIfAbsent(member, k -> new HashMap<>()).put(n.id, now);
                } else {
                    removed.getOrDefault(member, new HashMap<>()).remove(n.id);
                }
            }
        } else if (unshare) {
            n.members.remove(u.id);
            removed.computeIfAbsent(u.id, k -> new HashMap<>()).put(n.id, now);
        }
        n.updatedAt = now;
        return noteReply(s, u, n);
    }

    /** The owner deletes the note for everyone; anyone else only drops it from their list. */
    private Reply delete(Session s, User u, Note n) {
        long now = System.currentTimeMillis();
        if (n.ownerId == u.id) {
            n.deleted = true;
            for (int member : n.members) {
                removed.computeIfAbsent(member, k -> new HashMap<>()).put(n.id, now);
            }
        } else {
            n.members.remove(u.id);
        }
        removed.computeIfAbsent(u.id, k -> new HashMap<>()).put(n.id, now);
        n.updatedAt = now;
        return Reply.json(200, server.ok(s));
    }

    /** 200 when the note is added to the user's list, 201 when it was there already. */
    private Reply associate(Request r, Session s, User u) throws Fail {
        String hash = r.get("url_hash") == null ? "" : r.get("url_hash").trim();
        Note n = null;
        for (Note candidate : notes.values()) {
            if (!candidate.deleted && candidate.shared && candidate.urlHash.equalsIgnoreCase(hash)) {
                n = candidate;
            }
        }
        if (n == null) {
            throw new Fail(404, "no shared prop with id " + hash);
        }
        int status = n.ownerId == u.id || n.members.contains(u.id) ? 201 : 200;
        if (n.ownerId != u.id) {
            n.members.add(u.id);
        }
        removed.getOrDefault(u.id, new HashMap<>()).remove(n.id);
        JsonObject peopleJson = new JsonObject();
        for (Person p : n.people) {
            peopleJson.add(String.valueOf(p.id), personJson(p));
        }
        JsonObject body = server.ok(s);
        body.add("geonote", noteJson(n, u));
        body.add("people", peopleJson);
        return Reply.json(status, body);
    }

    private boolean sees(Note n, User u) {
        return !n.deleted && (n.ownerId == u.id || (n.shared && n.members.contains(u.id)));
    }

    private Note visible(int id, User u) throws Fail {
        Note n = notes.get(id);
        if (n == null || !sees(n, u)) {
            throw new Fail(400, "unknown geonote " + id);
        }
        return n;
    }

    private static Note editable(Note n, User u) throws Fail {
        if (n.ownerId != u.id && !n.canEdit) {
            throw new Fail(400, "geonote " + n.id + " may not be edited");
        }
        return n;
    }

    private static Image imageOf(Note n, int id) throws Fail {
        for (Image i : n.images) {
            if (i.id == id) {
                return i;
            }
        }
        throw new Fail(417, "image " + id + " was removed");
    }

    private Person newPerson(Note n) {
        Person p = new Person();
        p.id = nextPersonId++;
        p.noteId = n.id;
        n.people.add(p);
        people.put(p.id, p);
        return p;
    }

    private static void setPerson(Person p, String name, String job, String hometown, String birthday, String note) {
        p.name = name == null ? p.name : name;
        p.job = job == null ? p.job : job;
        p.hometown = hometown == null ? p.hometown : hometown;
        p.birthday = birthday == null ? p.birthday : birthday;
        p.note = note == null ? p.note : note;
    }

    private void addImage(Note n, Request.Field file, int position) {
        Image i = new Image();
        i.id = nextImageId++;
        i.noteId = n.id;
        i.fileName = file.fileName;
        i.data = file.data;
        i.position = position;
        i.createdAt = System.currentTimeMillis();
        i.updatedAt = i.createdAt;
        String type = Images.contentType(file.data);
        int dot = file.fileName.lastIndexOf('.');
        i.extension = type.startsWith("image/") ? type.substring(6).replace("jpeg", "jpg")
                : dot >= 0 ? file.fileName.substring(dot + 1) : "bin";
        n.images.add(i);
        images.put(i.id, i);
    }

    private static int nextPosition(Note n) {
        int max = 0;
        for (Image i : n.images) {
            max = Math.max(max, i.position);
        }
        return max + 1;
    }

    private Reply noteReply(Session s, User u, Note n) {
        JsonObject body = server.ok(s);
        body.add("geonote", noteJson(n, u));
        return Reply.json(200, body);
    }

    private Reply personReply(Session s, int id) {
        JsonObject person = new JsonObject();
        person.addProperty("id", String.valueOf(id));
        JsonObject body = server.ok(s);
        body.add("person", person);
        return Reply.json(200, body);
    }

    private JsonObject noteJson(Note n, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("name", n.name);
        o.addProperty("lock_version", n.lockVersion);
        o.addProperty("lat", n.lat);
        o.addProperty("lon", n.lon);
        Image preview = n.images.isEmpty() ? null : n.images.get(0);
        o.addProperty("original_image_url", preview == null ? server.url("images/original/missing.png") : imageUrl(preview, "original"));
        o.addProperty("thumb_image_url", preview == null ? server.url("images/thumb/missing.png") : imageUrl(preview, "thumb"));
        o.addProperty("open_text", n.openText);
        o.addProperty("url_hash", n.urlHash);
        o.addProperty("can_edit", n.canEdit);
        o.addProperty("owner", n.ownerId == viewer.id);
        o.addProperty("shared_count", n.shared ? n.members.size() : 0);
        return o;
    }

    private JsonObject imageJson(Image i, Note n) {
        JsonObject thumbs = new JsonObject();
        for (String density : Images.DENSITIES) {
            thumbs.addProperty(density + "_image_url", imageUrl(i, density));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("geonote_id", i.noteId);
        o.addProperty("image_file_name", i.fileName);
        o.addProperty("original_image_url", imageUrl(i, "original"));
        o.addProperty("thumb_image_url", imageUrl(i, "thumb"));
        o.addProperty("preview_image", n.images.indexOf(i) == 0);
        o.addProperty("created_at", i.createdAt);
        o.addProperty("updated_at", i.updatedAt);
        o.addProperty("lock_version", i.lockVersion);
        o.add("gallery_thumb_images", thumbs);
        return o;
    }

    private static JsonObject personJson(Person p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("geonote_id", p.noteId);
        o.addProperty("name", p.name);
        o.addProperty("job", p.job);
        o.addProperty("hometown", p.hometown);
        o.addProperty("birthday", p.birthday);
        o.addProperty("note", p.note);
        o.addProperty("lock_version", p.lockVersion);
        return o;
    }

    /** images/{imageId}_{variant}.{ext}; variant is original, thumb or a density. */
    private String imageUrl(Image i, String variant) {
        return server.url("images/" + i.id + "_" + variant + "." + i.extension);
    }

    private static String text(Map<String, Request.Field> group, String key) {
        Request.Field f = group.get(key);
        return f == null || f.isFile() ? null : f.value;
    }

    static int parseInt(String s) throws Fail {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "not a number: " + s);
        }
    }

    static double parseDouble(String s) throws Fail {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "not a number: " + s);
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
