package org.dorveto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app's web API: an in-memory JSON:API store on a loopback MockWebServer,
 * seeded from api-data.json beside this file (resources by type; a relationship is written there
 * as "type:id" or a list of them). Every answer is computed from the store and the requests; form
 * fields become attributes. Users are of type "sgl"; login issues a token that later requests send
 * as "Authorization: Bearer ...". The Faye stand-in is served from the same server on /faye, and
 * the Facebook stand-in for requests to Facebook's hosts (dorveto.facebook.url names the server).
 */
public class ApiServer {
    static final String BASE = "/api/v1.1/";
    static final String DATA = "stubs/server/org/dorveto/stubs/api-data.json";

    /** The endpoints of each area of the app, asked in turn; each answers null for a route it doesn't serve. */
    interface Area {
        MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me);
    }

    private final Area[] areas = {new SearchApi(), new EditApi(), new EventApi(), new MainApi(), new GroupsApi(), new ProfileApi(), new ChatApi()};
    private final MockWebServer server = new MockWebServer();
    private final FayeServer faye = new FayeServer();
    private final FacebookServer facebook = new FacebookServer();
    private final Map<String, Map<String, JsonObject>> store = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextId = 1000; // ids are unique across types; the seed's lie below
    /** Paths that a test has put behind a slow network: their answers come after so many ms. */
    public final Map<String, Long> slow = new ConcurrentHashMap<>();
    /** Pictures that a test has taken off the server: answered 404. */
    public final Set<String> missing = ConcurrentHashMap.newKeySet();

    public ApiServer() throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> type : seed.entrySet()) {
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                JsonObject res = put(type.getKey(), r.get("id").getAsString(), r.getAsJsonObject("attributes"));
                if (r.has("relationships")) {
                    for (Map.Entry<String, JsonElement> rel : r.getAsJsonObject("relationships").entrySet()) {
                        JsonElement refs = rel.getValue();
                        if (refs.isJsonArray()) {
                            JsonArray list = new JsonArray();
                            for (JsonElement ref : refs.getAsJsonArray()) {
                                list.add(ref(ref.getAsString()));
                            }
                            link(res, rel.getKey(), list);
                        } else {
                            link(res, rel.getKey(), ref(refs.getAsString()));
                        }
                    }
                }
            }
        }
    }

    /** Starts on loopback and points the app (dorveto.api.url) and its Faye client (dorveto.faye.url) here. */
    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request).setBodyDelay(slow.getOrDefault(request.getPath().replaceFirst("\\?.*", ""), 0L), TimeUnit.MILLISECONDS);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("dorveto.api.url", url());
        System.setProperty("dorveto.faye.url", fayeUrl());
        System.setProperty("dorveto.facebook.url", url().replaceFirst("/api/.*", ""));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + BASE;
    }

    public String fayeUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/faye";
    }

    public FayeServer faye() {
        return faye;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        // A request through the http proxy setting (the geocoder) names its absolute URL.
        HttpUrl url = request.getPath().startsWith("http:") ? HttpUrl.parse(request.getPath()) : request.getRequestUrl();
        if (url.encodedPath().equals("/faye")) {
            return new MockResponse().withWebSocketUpgrade(faye);
        }
        if (url.encodedPath().startsWith("/uploads/")) {
            return missing.contains(url.encodedPath()) ? new MockResponse().setResponseCode(404) : MainApi.picture();
        }
        Map<String, String> form = new LinkedHashMap<>();
        String text = request.getBody().readUtf8(), type = String.valueOf(request.getHeader("Content-Type"));
        HttpUrl body = HttpUrl.parse("http://form/?" + (type.startsWith("multipart/") ? "" : text));
        for (String name : body.queryParameterNames()) {
            // A repeated field (ids[]) comes as one value, its values joined by commas.
            form.put(name, String.join(",", body.queryParameterValues(name)));
        }
        form.putAll(parts(type, text));
        if (FacebookServer.HOSTS.contains(String.valueOf(request.getHeader("Host")).replaceFirst(":.*", ""))) {
            return facebook.answer(this, request.getMethod(), url, form);
        }
        String route = request.getMethod() + " " + url.encodedPath().replaceFirst("^" + BASE, "");
        switch (route) {
            case "POST auth.json":
                return login(form);
            case "POST user.json":
                return register(form);
            case "POST passwords.json":
                return mailUser(form, "password", false);
            case "POST confirmations.json":
                return mailUser(form, "confirmation", true);
            case "GET populated_places.json":
                return cities(url.queryParameter("query"));
        }
        String auth = request.getHeader("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
        JsonObject me = get("sgl", tokens.get(token));
        if (me == null) {
            return error(401, "unauthorized", "Unauthorized", field("token", "is invalid or expired"));
        }
        if (attrs(me).get("slept").getAsBoolean() && !route.matches("(GET user|DELETE auth|DELETE suspend)\\.json")) {
            // A slept account is hidden: it may only read itself, wake up or log out.
            return error(403, "slept", "Account is slept", field("account", "is slept"));
        }
        switch (route) {
            case "GET user.json":
                return answer(200, me, related(me));
            case "DELETE auth.json":
                tokens.remove(token);
                attrs(me).addProperty("online", false);
                return answer(200, me, new ArrayList<JsonObject>());
            case "POST steps/first.json":
                return firstStep(me, form);
            case "PUT profile_optional.json":
            case "PUT profile_mandatory.json":
                JsonObject part = part(me, route.substring(4, route.length() - 5));
                for (Map.Entry<String, String> f : form.entrySet()) {
                    attrs(part).add(f.getKey(), value(f.getValue()));
                }
                return answer(200, part, new ArrayList<JsonObject>());
            case "GET dashboard.json":
                return dashboard(me);
            case "GET notifications.json":
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject n : all("notification")) {
                    if (points(n, "user", id(me)) && str(n, "type").equals(url.queryParameter("type"))) {
                        list.add(n);
                    }
                }
                return list(list);
        }
        for (Area area : areas) {
            MockResponse response = area.answer(this, route, url, form, me);
            if (response != null) {
                return response;
            }
        }
        return error(404, "not_found", "Not found", field("path", route + " is not served"));
    }

    /** The parts of a multipart body by name: a field gives its text, a file part its file name. */
    static Map<String, String> parts(String type, String text) {
        Map<String, String> parts = new LinkedHashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                int start = part.indexOf("\r\n\r\n");
                if (name.find() && start >= 0) {
                    parts.put(name.group(1), name.group(2) != null ? name.group(3) : part.substring(start + 4).replaceFirst("\r\n$", ""));
                }
            }
        }
        return parts;
    }

    // ***** HANDLERS *****

    private MockResponse login(Map<String, String> form) {
        JsonObject user = null;
        for (JsonObject u : all("sgl")) {
            if (String.valueOf(form.get("login")).equalsIgnoreCase(str(u, "email")) || String.valueOf(form.get("login")).equals(str(u, "username"))) {
                user = u;
            }
        }
        if (user == null || str(user, "password").isEmpty() || !str(user, "password").equals(form.get("password"))) {
            return error(422, "invalid_credentials", "Login failed", field("login", "Invalid login or password"));
        }
        if (!attrs(user).get("confirmed").getAsBoolean()) {
            return error(401, "not_confirmed", "Account not confirmed", field("email", "Confirm your e-mail address first"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, id(user));
        if (form.get("device_id") != null) {
            attrs(user).addProperty("device_id", form.get("device_id"));
        }
        attrs(user).addProperty("last_login_at", GroupsApi.now());
        attrs(user).addProperty("last_active_at", GroupsApi.now());
        attrs(user).addProperty("online", true);
        JsonObject data = out(user);
        attrs(data).addProperty("access_token", token);
        return answer(201, data, related(user));
    }

    private MockResponse register(Map<String, String> form) {
        String email = String.valueOf(form.get("email"));
        JsonObject details = new JsonObject();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            details.add("email", field(null, "Email is invalid"));
        } else if (findByEmail(email) != null) {
            details.add("email", field(null, "Email has already been taken"));
        }
        if (!email.equals(form.get("email_confirmation"))) {
            details.add("email_confirmation", field(null, "Email confirmation doesn't match Email"));
        }
        if (!"true".equals(form.get("tos_acceptance"))) {
            details.add("tos_acceptance", field(null, "Terms of service must be accepted"));
        }
        if (details.size() > 0) {
            return error(422, "invalid", "Registration failed", details);
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("email", email);
        attributes.addProperty("confirmed", false);
        attributes.addProperty("has_normal_email", true);
        attributes.addProperty("ready_to_go", false);
        attributes.addProperty("slept", false);
        attributes.addProperty("banned", false);
        attributes.addProperty("online", false);
        attributes.addProperty("created_at", GroupsApi.now());
        JsonObject user = put("sgl", null, attributes);
        // Every account has its settings: kilometres, profile and birthday shown, every e-mail but the weekly one.
        JsonObject settings = attrs(part(user, "profile_setting"));
        for (String name : EditApi.SETTINGS) {
            settings.add(name, name.equals("unit") ? new JsonPrimitive("km") : new JsonPrimitive(!name.equals("weekly_events_mailer")));
        }
        return answer(201, user, new ArrayList<JsonObject>());
    }

    /** A password reset or a new activation link: recorded as a resource for the user of that e-mail. */
    private MockResponse mailUser(Map<String, String> form, String type, boolean unconfirmedOnly) {
        JsonObject user = findByEmail(String.valueOf(form.get("email")));
        if (user == null) {
            return error(422, "not_found", "Unknown e-mail", field("email", "No account uses this e-mail address"));
        }
        if (unconfirmedOnly && attrs(user).get("confirmed").getAsBoolean()) {
            return error(422, "already_confirmed", "Already confirmed", field("email", "This account is already confirmed, please log in"));
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("email", str(user, "email"));
        JsonObject sent = put(type, null, attributes);
        link(sent, "user", ref("sgl:" + id(user)));
        return answer(201, sent, new ArrayList<JsonObject>());
    }

    private MockResponse cities(String query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : all("place")) {
            if (str(p, "place_type").matches("main_city|populated_place") && query != null
                    && str(p, "name").toLowerCase().contains(query.toLowerCase())) {
                list.add(p);
            }
        }
        return list(list);
    }

    private MockResponse firstStep(JsonObject me, Map<String, String> form) {
        JsonObject details = new JsonObject();
        for (String name : new String[]{"first_name", "last_name", "username", "birthday", "place_id"}) {
            if (form.get(name) == null || form.get(name).trim().isEmpty()) {
                details.add(name, field(null, name.replace('_', ' ') + " can't be blank"));
            }
        }
        String birthday = String.valueOf(form.get("birthday")).replace('.', '-');
        if (!details.has("birthday") && age(birthday) < 0) {
            details.add("birthday", field(null, "birthday is invalid"));
        }
        if (!details.has("place_id") && get("place", form.get("place_id")) == null) {
            details.add("place_id", field(null, "city is invalid"));
        }
        if (details.size() > 0) {
            return error(422, "invalid", "The profile could not be saved", details);
        }
        JsonObject mandatory = attrs(part(me, "profile_mandatory"));
        mandatory.addProperty("first_name", form.get("first_name"));
        mandatory.addProperty("last_name", form.get("last_name"));
        mandatory.add("gender", value(form.get("gender")));
        mandatory.addProperty("birthday", birthday);
        JsonObject attributes = attrs(me);
        attributes.addProperty("name", form.get("first_name"));
        attributes.addProperty("username", form.get("username"));
        for (String name : new String[]{"email", "password"}) {
            if (form.get(name) != null) {
                attributes.addProperty(name, form.get(name));
            }
        }
        attributes.addProperty("ready_to_go", true);
        link(me, "lives_in", ref("place:" + form.get("place_id")));
        return answer(200, me, related(me));
    }

    /**
     * The rows of the landing page: smiles and friend requests waiting for the user, references
     * and vouches about them, events they go to, events in their city, the most attended other
     * events, and events they are invited to; with every record the rows name.
     */
    private MockResponse dashboard(JsonObject me) {
        Map<String, JsonObject> included = new LinkedHashMap<>();
        JsonObject rels = new JsonObject();
        rels.add("smiles", rows(me, "smile", "recipient", included));
        rels.add("friends", rows(me, "friend", "friend", included));
        rels.add("references", rows(me, "reference", "sgl", included));
        rels.add("vouches", rows(me, "vouch", "sgl", included));
        JsonObject lives = one(me, "lives_in");
        List<JsonObject> going = new ArrayList<>(), closest = new ArrayList<>(), popular = new ArrayList<>(), invited = new ArrayList<>();
        for (JsonObject e : all("event")) {
            if (MainApi.hidden(this, me, "event", id(e))) {
                continue;
            } else if (points(e, "invited", id(me))) {
                invited.add(e);
            } else if (points(e, "users", id(me))) {
                going.add(e);
            } else if (lives != null && points(e, "place", id(lives))) {
                closest.add(e);
            } else {
                popular.add(e);
            }
        }
        popular.sort((a, b) -> size(b, "users") - size(a, "users"));
        rels.add("going_events", eventRows(going, included));
        rels.add("closests_events", eventRows(closest, included));
        rels.add("popular_events", eventRows(popular.subList(0, Math.min(3, popular.size())), included));
        rels.add("event_invitations", eventRows(invited, included));
        JsonObject data = new JsonObject();
        data.addProperty("id", id(me));
        data.addProperty("type", "dashboard");
        data.add("attributes", new JsonObject());
        data.add("relationships", rels);
        return answer(200, data, included.values());
    }

    /** Unaccepted records of a type that point at the user through rel; each row's record and users go to included. */
    private JsonObject rows(JsonObject me, String type, String rel, Map<String, JsonObject> included) {
        JsonArray rows = new JsonArray();
        for (JsonObject r : all(type)) {
            if (points(r, rel, id(me)) && !(attrs(r).has("accepted") && attrs(r).get("accepted").getAsBoolean()) && !MainApi.hidden(this, me, type, id(r))) {
                rows.add(ref(type + ":" + id(r)));
                included.put(type + ":" + id(r), out(r));
                for (JsonObject other : related(r)) {
                    if (!other.get("id").getAsString().equals(id(me))) {
                        if (type.equals("smile")) {
                            // The smile row is labelled by its sender, found through attributes.smile.smile_id.
                            JsonObject smile = new JsonObject();
                            smile.addProperty("smile_id", id(r));
                            smile.add("accepted", attrs(r).get("accepted"));
                            attrs(other).add("smile", smile);
                        }
                        included.putIfAbsent(other.get("type").getAsString() + ":" + id(other), other);
                    }
                }
            }
        }
        return list(rows);
    }

    private JsonObject eventRows(List<JsonObject> events, Map<String, JsonObject> included) {
        JsonArray rows = new JsonArray();
        for (JsonObject e : events) {
            rows.add(ref("event:" + id(e)));
            included.put("event:" + id(e), out(e));
        }
        return list(rows);
    }

    // ***** STORE *****

    JsonObject put(String type, String id, JsonObject attributes) {
        JsonObject res = new JsonObject();
        res.addProperty("id", id != null ? id : String.valueOf(nextId++));
        res.addProperty("type", type);
        res.add("attributes", attributes);
        res.add("relationships", new JsonObject());
        if (!store.containsKey(type)) {
            store.put(type, new LinkedHashMap<String, JsonObject>());
        }
        store.get(type).put(res.get("id").getAsString(), res);
        return res;
    }

    JsonObject get(String type, String id) {
        return store.containsKey(type) && id != null ? store.get(type).get(id) : null;
    }

    Collection<JsonObject> all(String type) {
        return store.containsKey(type) ? store.get(type).values() : new ArrayList<JsonObject>();
    }

    JsonObject findByEmail(String email) {
        for (JsonObject u : all("sgl")) {
            if (email.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    /** The user's own profile part of that type, made and linked on first use. */
    JsonObject part(JsonObject me, String type) {
        JsonObject part = one(me, type);
        if (part == null) {
            part = put(type, null, new JsonObject());
            link(me, type, ref(type + ":" + id(part)));
        }
        return part;
    }

    static JsonObject ref(String typeAndId) {
        JsonObject ref = new JsonObject();
        ref.addProperty("type", typeAndId.substring(0, typeAndId.indexOf(':')));
        ref.addProperty("id", typeAndId.substring(typeAndId.indexOf(':') + 1));
        return ref;
    }

    static void link(JsonObject res, String rel, JsonElement data) {
        JsonObject link = new JsonObject();
        link.add("data", data);
        res.getAsJsonObject("relationships").add(rel, link);
    }

    List<JsonElement> refs(JsonObject res, String rel) {
        List<JsonElement> refs = new ArrayList<>();
        JsonObject link = res.getAsJsonObject("relationships").getAsJsonObject(rel);
        if (link != null) {
            JsonElement data = link.get("data");
            if (data.isJsonArray()) {
                for (JsonElement e : data.getAsJsonArray()) {
                    refs.add(e);
                }
            } else {
                refs.add(data);
            }
        }
        return refs;
    }

    JsonObject one(JsonObject res, String rel) {
        List<JsonElement> refs = refs(res, rel);
        return refs.isEmpty() ? null : get(refs.get(0).getAsJsonObject().get("type").getAsString(), refs.get(0).getAsJsonObject().get("id").getAsString());
    }

    boolean points(JsonObject res, String rel, String id) {
        for (JsonElement ref : refs(res, rel)) {
            if (ref.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    int size(JsonObject res, String rel) {
        return refs(res, rel).size();
    }

    /** Everything the resource's relationships name, as answered (for "included"). */
    List<JsonObject> related(JsonObject res) {
        List<JsonObject> related = new ArrayList<>();
        for (Map.Entry<String, JsonElement> rel : res.getAsJsonObject("relationships").entrySet()) {
            for (JsonElement ref : refs(res, rel.getKey())) {
                JsonObject other = get(ref.getAsJsonObject().get("type").getAsString(), ref.getAsJsonObject().get("id").getAsString());
                if (other != null) {
                    related.add(out(other));
                }
            }
        }
        return related;
    }

    /** A copy as answered: no password; a user gets age and lives_in worked out from their profile and place. */
    JsonObject out(JsonObject res) {
        JsonObject copy = new JsonParser().parse(res.toString()).getAsJsonObject();
        attrs(copy).remove("password");
        for (String pin : new String[]{"my_pin_url", "temp_pin_url"}) {
            if (attrs(copy).has(pin)) { // the app loads pins as they come: answered as absolute URLs
                attrs(copy).addProperty(pin, url().replaceFirst("/api/.*", "") + str(copy, pin));
            }
        }
        JsonObject mandatory = one(res, "profile_mandatory");
        if (mandatory != null && attrs(mandatory).has("birthday")) {
            attrs(copy).addProperty("age", age(str(mandatory, "birthday")));
        }
        JsonObject place = one(res, "lives_in");
        if (place != null) {
            JsonObject lives = new JsonObject();
            lives.addProperty("name", attrs(place).getAsJsonObject("labels").get("long").getAsString());
            lives.add("coordinates", attrs(place).get("coordinates"));
            lives.add("data", ref("place:" + id(place)));
            attrs(copy).add("lives_in", lives);
        }
        return copy;
    }

    /** The values of a repeated form field (ids[]); none when it is missing. */
    static List<String> values(Map<String, String> form, String name) {
        return form.get(name) == null ? new ArrayList<String>() : Arrays.asList(form.get(name).split(","));
    }

    static JsonObject attrs(JsonObject res) {
        return res.getAsJsonObject("attributes");
    }

    static String id(JsonObject res) {
        return res.get("id").getAsString();
    }

    static String str(JsonObject res, String attribute) {
        JsonElement value = attrs(res).get(attribute);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A form value as JSON: true/false and plain whole numbers are typed, the rest stay strings. */
    static JsonElement value(String text) {
        if (text.equals("true") || text.equals("false")) {
            return new JsonPrimitive(Boolean.valueOf(text));
        }
        return text.matches("0|-?[1-9][0-9]{0,8}") ? new JsonPrimitive(Integer.valueOf(text)) : new JsonPrimitive(text);
    }

    /** Full years since a dd-MM-yyyy birthday, or -1 when it is not a past date. */
    static int age(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        Calendar born = Calendar.getInstance(), now = Calendar.getInstance();
        try {
            born.setTime(format.parse(birthday));
        } catch (ParseException e) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    // ***** ANSWERS *****

    MockResponse answer(int code, JsonObject data, Collection<JsonObject> included) {
        JsonObject doc = new JsonObject();
        doc.add("data", out(data));
        doc.add("included", array(included));
        return json(code, doc);
    }

    MockResponse list(List<JsonObject> items) {
        JsonArray data = new JsonArray();
        Map<String, JsonObject> included = new LinkedHashMap<>();
        for (JsonObject item : items) {
            data.add(out(item));
            for (JsonObject other : related(item)) {
                included.put(other.get("type").getAsString() + ":" + id(other), other);
            }
        }
        JsonObject doc = list(data);
        doc.add("included", array(included.values()));
        return json(200, doc);
    }

    static JsonArray array(Collection<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    static JsonObject list(JsonArray data) {
        JsonObject list = new JsonObject();
        list.add("data", data);
        return list;
    }

    /** With a name, {name: [message]} for an error's details; without, just [message]. */
    static JsonElement field(String name, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        if (name == null) {
            return messages;
        }
        JsonObject details = new JsonObject();
        details.add(name, messages);
        return details;
    }

    /** The error body ErrorManager reads: message, name and details {field: [messages]}. */
    static MockResponse error(int code, String name, String message, JsonElement details) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.addProperty("name", name);
        body.add("details", details);
        return json(code, body);
    }

    static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }
}
