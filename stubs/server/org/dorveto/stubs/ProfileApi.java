/*
 * Answers the mock server's profile routes from its in-memory record store. answer first tries the
 * fixed routes, then reads the record kind and id from the ID pattern, and gives null for any
 * route it does not handle. Each action reads and writes JSON:API-style records through the
 * ApiServer helpers, linking them by "type:id" references. profile and view build a user's
 * attributes, counts and relationships for the viewing user, and included turns those
 * relationships into the records sent alongside. Friend updates, accepts and removals act on the
 * request's record and on the matching record of the other side, found through other.
 */
package org.dorveto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static org.dorveto.stubs.ApiServer.attrs;
import static org.dorveto.stubs.ApiServer.error;
import static org.dorveto.stubs.ApiServer.field;
import static org.dorveto.stubs.ApiServer.id;
import static org.dorveto.stubs.ApiServer.json;
import static org.dorveto.stubs.ApiServer.link;
import static org.dorveto.stubs.ApiServer.ref;
import static org.dorveto.stubs.ApiServer.str;
import static org.dorveto.stubs.ApiServer.value;

/**
 * Profile endpoints (area E): a user's profile as seen by the logged-in user, its tabs (references,
 * friends, photos, events, groups), friendships, smiles, vouches, meeting declarations and the
 * avatar logo (embedded_photos.json, with the two Twitter calls the Twitter Kit stand-in makes at
 * the server's root).
 * A friendship is two "friend" records, one per side: "friend" points at the side's owner, "sgl"
 * at the other user, and invited_by_me tells whether the owner sent the request.
 * Each time another user opens a profile, a "profile_view" of it is recorded (its views counts).
 */
class ProfileApi implements ApiServer.Area {
    private static final Pattern ID = Pattern.compile("(GET|PUT|DELETE) (sgls|friends|smiles|references)/(\\d+)(/[a-z]+)?\\.json");

    @Override
    public MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        switch (route) {
            case "GET references.json":
                return references(api, me, api.get("sgl", url.queryParameter("sgl_id")));
            case "POST references.json":
                return writeReference(api, me, null, form);
            case "POST friends.json":
                return addFriend(api, me, form);
            case "POST smiles.json":
                return smile(api, me, api.get("sgl", form.get("sgl_id")));
            case "POST vouches.json":
                return vouch(api, me, api.get("sgl", form.get("sgl_id")));
            case "POST meetings.json":
            case "DELETE meetings.json":
                return meet(api, me, api.get("sgl", form.get("sgl_id")), route.startsWith("POST"));
            case "POST embedded_photos.json":
                return logo(api, me, form.get("remote_photo_url"), root(url));
            case "GET /1.1/account/verify_credentials.json":
                return twitterUser(api, me, root(url));
            case "POST /1.1/account/update_profile_image.json":
                attrs(me).addProperty("twitter_image", form.get("image"));
                return twitterUser(api, me, root(url));
        }
        Matcher m = ID.matcher(route);
        if (!m.matches()) {
            return null;
        }
        String kind = m.group(1) + " " + m.group(2) + (m.group(4) == null ? "" : m.group(4));
        JsonObject user = api.get("sgl", m.group(3));
        switch (kind) {
            case "GET sgls":
                if (user != null && user != me) {
                    JsonObject view = api.put("profile_view", null, new JsonObject());
                    attrs(view).addProperty("created_at", now());
                    link(view, "sgl", ref("sgl:" + id(user)));
                    link(view, "viewer", ref("sgl:" + id(me)));
                }
                return user == null ? notFound() : api.answer(200, profile(api, me, user), included(api, me, user));
            case "GET sgls/events":
                return user == null ? notFound() : api.list(shown(api, me, owned(api, "event", "users", user)));
            case "GET sgls/groups":
                return user == null ? notFound() : api.list(shown(api, me, groups(api, user)));
            case "GET sgls/friends":
                return user == null ? notFound() : friends(api, me, user);
            case "PUT references":
                return writeReference(api, me, api.get("reference", m.group(3)), form);
            case "PUT smiles":
                JsonObject smile = api.get("smile", m.group(3));
                if (smile == null || !api.points(smile, "recipient", id(me))) {
                    return notFound();
                }
                attrs(smile).addProperty("accepted", true);
                return api.answer(200, smile, api.related(smile));
        }
        if (!m.group(2).equals("friends")) {
            return null;
        }
        JsonObject friend = api.get("friend", m.group(3));
        if (friend == null || !api.points(friend, "sgl", id(me)) && !api.points(friend, "friend", id(me))) {
            return notFound();
        }
        JsonObject other = other(api, friend);
        switch (kind) {
            case "PUT friends/accept":
                if (!api.points(friend, "sgl", id(me)) || !(attrs(friend).has("invited_by_me") && attrs(friend).get("invited_by_me").getAsBoolean())) {
                    return error(422, "invalid", "Not invited", field("friend", "There is no request to accept"));
                }
                for (JsonObject side : new JsonObject[]{friend, other}) {
                    if (side != null) {
                        attrs(side).addProperty("accepted", true);
                    }
                }
                // fall through: the form describes the friendship like an update
            case "PUT friends":
                for (JsonObject side : new JsonObject[]{friend, other}) {
                    if (side != null) {
                        details(side, form);
                    }
                }
                return friendAnswer(api, friend);
            case "PUT friends/decline":
            case "DELETE friends":
                api.all("friend").remove(friend);
                api.all("friend").remove(other);
                return api.answer(200, friend, new ArrayList<JsonObject>());
        }
        return null;
    }

    // ***** PROFILE *****

    /** The user as the profile screen reads them, worked out for the viewer me. */
    private JsonObject profile(ApiServer api, JsonObject me, JsonObject user) {
        JsonObject data = view(api, me, user);
        JsonObject a = attrs(data);
        JsonObject mandatory = api.one(user, "profile_mandatory");
        if (mandatory != null) {
            copy(attrs(mandatory), a, "gender", "current_mission", "about");
            a.add("mission", attrs(mandatory).get("current_mission"));
            if (attrs(mandatory).has("show_my_birthday") && attrs(mandatory).get("show_my_birthday").getAsBoolean()) {
                a.add("birthday", attrs(mandatory).get("birthday"));
            }
        }
        JsonObject optional = api.one(user, "profile_optional");
        if (optional != null) {
            for (Map.Entry<String, JsonElement> e : attrs(optional).entrySet()) {
                a.add(e.getKey(), e.getValue());
            }
            a.add("work", attrs(optional).get("current_job"));
        }
        JsonObject verification = new JsonObject();
        verification.addProperty("level", a.has("verification_level") ? a.get("verification_level").getAsInt() : 0);
        a.add("verification", verification);
        JsonObject location = api.one(user, "last_location");
        JsonObject lives = api.one(user, "lives_in");
        if (location != null || lives != null) {
            JsonObject last = new JsonObject();
            last.addProperty("name", lives == null ? "" : str(lives, "name"));
            last.add("coordinates", attrs(location != null ? location : lives).get("coordinates"));
            a.add("last_location", last);
            JsonObject mine = api.one(me, "last_location") != null ? api.one(me, "last_location") : api.one(me, "lives_in");
            if (mine != null) {
                a.addProperty("distance", String.format(java.util.Locale.US, "%.1f km", SearchApi.km(mine, location != null ? location : lives)));
            }
        }
        a.addProperty("meeting", meeting(api, me, user) != null);
        int[] counts = new int[3];
        String[] types = {"positive", "neutral", "negative"};
        List<JsonObject> references = owned(api, "reference", "sgl", user);
        for (JsonObject r : references) {
            for (int i = 0; i < 3; i++) {
                counts[i] += types[i].equals(str(r, "ref_type")) ? 1 : 0;
            }
        }
        for (int i = 0; i < 3; i++) {
            a.addProperty(types[i] + "_references_count", counts[i]);
        }
        a.addProperty("references_count", references.size());
        a.addProperty("friends_count", accepted(api, user).size());
        a.addProperty("photos_count", EditApi.photos(api, id(user)).size());
        // Views by others: all of them, and those of the last day.
        List<JsonObject> views = owned(api, "profile_view", "sgl", user);
        int recent = 0;
        String dayAgo = EventApi.iso(new Date(System.currentTimeMillis() - 86400000L));
        for (JsonObject v : views) {
            recent += str(v, "created_at").compareTo(dayAgo) > 0 ? 1 : 0;
        }
        a.addProperty("profile_views_count", views.size());
        a.addProperty("actual_profile_views_count", recent);
        List<JsonObject> vouches = owned(api, "vouch", "sgl", user);
        a.addProperty("vouch_count", vouches.size());
        int smiles = 0;
        for (JsonObject s : api.all("smile")) {
            smiles += api.points(s, "recipient", id(user)) ? 1 : 0;
        }
        a.addProperty("smiles_count", smiles);
        if (lives != null) {
            link(data, "last_location_in", ref("place:" + id(lives)));
        }
        JsonObject friend = friendOf(api, user, me);
        if (friend != null) {
            link(data, "friend", ref("friend:" + id(friend)));
        }
        link(data, "vouches", refs(vouches));
        link(data, "badges", new JsonArray());
        link(data, "groups", refs(groups(api, user)));
        link(data, "events", refs(owned(api, "event", "users", user)));
        return data;
    }

    private List<JsonObject> included(ApiServer api, JsonObject me, JsonObject user) {
        Map<String, JsonObject> included = new LinkedHashMap<>();
        JsonObject data = profile(api, me, user);
        for (Map.Entry<String, JsonElement> rel : data.getAsJsonObject("relationships").entrySet()) {
            for (JsonElement r : api.refs(data, rel.getKey())) {
                JsonObject other = api.get(r.getAsJsonObject().get("type").getAsString(), r.getAsJsonObject().get("id").getAsString());
                if (other != null) {
                    boolean row = other.get("type").getAsString().matches("group|event");
                    included.put(other.get("type").getAsString() + ":" + id(other),
                            row ? shown(api, me, java.util.Collections.singletonList(other)).get(0) : api.out(other));
                    if (other.get("type").getAsString().equals("vouch")) {
                        JsonObject by = api.one(other, "vouted_by");
                        included.put("sgl:" + id(by), view(api, me, by));
                    }
                }
            }
        }
        return new ArrayList<>(included.values());
    }

    /** A user as lists show them to me: photo urls, and the friendship level and smile between us. */
    private JsonObject view(ApiServer api, JsonObject me, JsonObject user) {
        JsonObject data = api.out(user);
        JsonObject a = attrs(data);
        JsonObject photo = api.one(user, "main_photo");
        JsonObject urls = new JsonObject();
        urls.addProperty("thumb_url", photo == null ? "" : str(photo, "thumb_url"));
        urls.addProperty("profile_url", photo == null ? "" : str(photo, "profile_url"));
        a.add("photo", urls);
        JsonObject friend = friendOf(api, user, me);
        boolean accepted = friend != null && attrs(friend).get("accepted").getAsBoolean();
        a.addProperty("friendship_level", accepted && attrs(friend).has("friendship_level") ? attrs(friend).get("friendship_level").getAsInt() : 0);
        for (JsonObject s : api.all("smile")) {
            boolean sent = api.points(s, "sender", id(me)) && api.points(s, "recipient", id(user));
            if (sent || api.points(s, "sender", id(user)) && api.points(s, "recipient", id(me))) {
                JsonObject smile = new JsonObject();
                smile.addProperty("smile_id", id(s));
                smile.add("accepted", attrs(s).get("accepted"));
                smile.addProperty("requested", sent);
                a.add("smile", smile);
            }
        }
        return data;
    }

    // ***** TABS *****

    private MockResponse friends(ApiServer api, JsonObject me, JsonObject user) {
        List<JsonObject> records = accepted(api, user);
        JsonArray data = new JsonArray();
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject f : records) {
            data.add(api.out(f));
            users.add(view(api, me, api.one(f, "sgl")));
        }
        JsonObject doc = ApiServer.list(data);
        doc.add("included", ApiServer.array(users));
        return json(200, doc);
    }

    private MockResponse references(ApiServer api, JsonObject me, JsonObject user) {
        if (user == null) {
            return notFound();
        }
        JsonArray data = new JsonArray();
        Map<String, JsonObject> authors = new LinkedHashMap<>();
        for (JsonObject r : owned(api, "reference", "sgl", user)) {
            JsonObject out = api.out(r);
            JsonObject author = api.one(r, "created_by");
            JsonObject friend = friendOf(api, user, author);
            if (friend != null && attrs(friend).get("accepted").getAsBoolean()) {
                JsonObject friendship = new JsonObject();
                friendship.add("level", attrs(friend).get("friendship_level"));
                friendship.add("met_in_real", attrs(friend).get("met_in_real"));
                attrs(out).add("friendship", friendship);
            }
            boolean vouched = false;
            for (JsonObject v : owned(api, "vouch", "sgl", user)) {
                vouched |= api.points(v, "vouted_by", id(author));
            }
            attrs(out).addProperty("vouched", vouched);
            data.add(out);
            authors.put(id(author), view(api, me, author));
        }
        JsonObject doc = ApiServer.list(data);
        doc.add("included", ApiServer.array(authors.values()));
        return json(200, doc);
    }

    private MockResponse writeReference(ApiServer api, JsonObject me, JsonObject reference, Map<String, String> form) {
        JsonObject details = new JsonObject();
        if (!String.valueOf(form.get("ref_type")).matches("positive|neutral|negative")) {
            details.add("ref_type", field(null, "Type is invalid"));
        }
        if (form.get("content") == null || form.get("content").trim().isEmpty()) {
            details.add("content", field(null, "Content can't be blank"));
        }
        JsonObject user = reference != null ? api.one(reference, "sgl") : api.get("sgl", form.get("sgl_id"));
        if (user == null || reference != null && !api.points(reference, "created_by", id(me))) {
            return notFound();
        }
        if (reference == null) {
            for (JsonObject r : owned(api, "reference", "sgl", user)) {
                if (api.points(r, "created_by", id(me))) {
                    details.add("sgl_id", field(null, "You have already written a reference for this user"));
                }
            }
        }
        if (details.size() > 0) {
            return error(422, "invalid", "The reference could not be saved", details);
        }
        boolean created = reference == null;
        if (created) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("created_at", now());
            reference = api.put("reference", null, attributes);
            link(reference, "created_by", ref("sgl:" + id(me)));
            link(reference, "sgl", ref("sgl:" + id(user)));
        }
        attrs(reference).addProperty("ref_type", form.get("ref_type"));
        attrs(reference).addProperty("content", form.get("content"));
        attrs(reference).addProperty("updated_at", created ? str(reference, "created_at") : now());
        return api.answer(created ? 201 : 200, reference, api.related(reference));
    }

    // ***** ACTIONS *****

    private MockResponse addFriend(ApiServer api, JsonObject me, Map<String, String> form) {
        JsonObject user = api.get("sgl", form.get("sgl_id"));
        if (user == null || id(user).equals(id(me))) {
            return notFound();
        }
        if (friendOf(api, user, me) != null) {
            return error(422, "invalid", "Already friends", field("sgl_id", "There is already a friendship with this user"));
        }
        JsonObject theirs = side(api, user, me, false);
        details(theirs, form);
        details(side(api, me, user, true), form);
        return friendAnswer(api, theirs);
    }

    private JsonObject side(ApiServer api, JsonObject owner, JsonObject other, boolean invitedByOwner) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("accepted", false);
        attributes.addProperty("invited_by_me", invitedByOwner);
        attributes.addProperty("friendship_level", 0);
        attributes.addProperty("created_at", now());
        JsonObject friend = api.put("friend", null, attributes);
        link(friend, "friend", ref("sgl:" + id(owner)));
        link(friend, "sgl", ref("sgl:" + id(other)));
        return friend;
    }

    /** The profile_friend[...] fields of a form, as attributes. */
    private static void details(JsonObject friend, Map<String, String> form) {
        for (Map.Entry<String, String> f : form.entrySet()) {
            if (f.getKey().startsWith("profile_friend[")) {
                attrs(friend).add(f.getKey().substring(15, f.getKey().length() - 1), value(f.getValue()));
            }
        }
    }

    private MockResponse friendAnswer(ApiServer api, JsonObject friend) {
        List<JsonObject> list = new ArrayList<>();
        list.add(friend);
        return api.list(list);
    }

    private MockResponse smile(ApiServer api, JsonObject me, JsonObject user) {
        if (user == null || id(user).equals(id(me))) {
            return notFound();
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("accepted", false);
        attributes.addProperty("created_at", now());
        JsonObject smile = api.put("smile", null, attributes);
        link(smile, "sender", ref("sgl:" + id(me)));
        link(smile, "recipient", ref("sgl:" + id(user)));
        return api.answer(201, smile, api.related(smile));
    }

    private MockResponse vouch(ApiServer api, JsonObject me, JsonObject user) {
        if (user == null || id(user).equals(id(me))) {
            return notFound();
        }
        for (JsonObject v : owned(api, "vouch", "sgl", user)) {
            if (api.points(v, "vouted_by", id(me))) {
                return error(422, "invalid", "Already vouched", field("sgl_id", "You have already vouched for this user"));
            }
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("created_at", now());
        JsonObject vouch = api.put("vouch", null, attributes);
        link(vouch, "vouted_by", ref("sgl:" + id(me)));
        link(vouch, "sgl", ref("sgl:" + id(user)));
        return api.answer(201, vouch, api.related(vouch));
    }

    private MockResponse meet(ApiServer api, JsonObject me, JsonObject user, boolean want) {
        if (user == null) {
            return notFound();
        }
        JsonObject meeting = meeting(api, me, user);
        if (want && meeting == null) {
            meeting = api.put("meeting", null, new JsonObject());
            link(meeting, "created_by", ref("sgl:" + id(me)));
            link(meeting, "sgl", ref("sgl:" + id(user)));
        } else if (!want && meeting != null) {
            api.all("meeting").remove(meeting);
        }
        return api.answer(200, api.out(user), new ArrayList<JsonObject>());
    }

    /** The user's main photo with the app's logo on it, kept as an embedded photo of that url. */
    private MockResponse logo(ApiServer api, JsonObject me, String remote, String root) {
        if (remote == null || remote.isEmpty()) {
            return error(422, "invalid", "No photo", field("remote_photo_url", "can't be blank"));
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("remote_photo_url", remote);
        JsonObject photo = api.put("embedded_photo", null, attributes);
        attributes.addProperty("url", root + "/uploads/embedded_photos/" + id(photo) + "/logo.png");
        link(photo, "sgl", ref("sgl:" + id(me)));
        List<JsonObject> list = new ArrayList<>();
        list.add(photo);
        return api.list(list);
    }

    /**
     * Twitter's real verify_credentials answers with a full user object; this stub gives only id,
     * screen_name and profile_image_url, and builds that url from the user's main photo thumbnail
     * on this server, not from any image held by Twitter.
     */
    private MockResponse twitterUser(ApiServer api, JsonObject me, String root) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Long.valueOf(id(me)));
        user.addProperty("screen_name", str(me, "username"));
        JsonObject photo = api.one(me, "main_photo");
        user.addProperty("profile_image_url", photo == null ? "" : root + str(photo, "thumb_url").replace(".jpg", "_normal.jpg"));
        return json(200, user);
    }

    // ***** STORE *****

    /** The friend record on owner's side naming other, if any. */
    private static JsonObject friendOf(ApiServer api, JsonObject owner, JsonObject other) {
        for (JsonObject f : api.all("friend")) {
            if (api.points(f, "friend", id(owner)) && api.points(f, "sgl", id(other))) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject other(ApiServer api, JsonObject friend) {
        return friendOf(api, api.one(friend, "sgl"), api.one(friend, "friend"));
    }

    private static List<JsonObject> accepted(ApiServer api, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : api.all("friend")) {
            if (api.points(f, "friend", id(user)) && attrs(f).get("accepted").getAsBoolean()) {
                list.add(f);
            }
        }
        return list;
    }

    private static JsonObject meeting(ApiServer api, JsonObject me, JsonObject user) {
        for (JsonObject m : api.all("meeting")) {
            if (api.points(m, "created_by", id(me)) && api.points(m, "sgl", id(user))) {
                return m;
            }
        }
        return null;
    }

    /** Resources of a type whose relationship rel names the user. */
    private static List<JsonObject> owned(ApiServer api, String type, String rel, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : api.all(type)) {
            if (api.points(r, rel, id(user))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The groups the user is a member of (approved, accepted, not banned). */
    private static List<JsonObject> groups(ApiServer api, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : owned(api, "group_member", "sgl", user)) {
            JsonObject a = attrs(m);
            if (a.get("approved").getAsBoolean() && a.get("accepted").getAsBoolean() && !a.get("banned").getAsBoolean() && api.one(m, "group") != null) {
                list.add(api.one(m, "group"));
            }
        }
        return list;
    }

    /** Groups or events as their rows show them: photo urls, city, and whether I go. */
    private static List<JsonObject> shown(ApiServer api, JsonObject me, List<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            JsonObject out = api.out(item);
            JsonObject photo = api.one(item, "photo");
            attrs(out).add("photo", photo != null ? attrs(api.out(photo)) : new JsonObject());
            JsonObject place = api.one(item, "place");
            if (place != null && !attrs(out).has("city")) {
                attrs(out).add("city", attrs(place).getAsJsonObject("labels").get("short"));
            }
            if (api.points(item, "users", id(me)) && item.get("type").getAsString().equals("event")) {
                attrs(out).addProperty("participate", "attend");
            }
            if (item.get("type").getAsString().equals("group")) {
                GroupsApi.counts(api, item, attrs(out));
            }
            list.add(out);
        }
        return list;
    }

    private static JsonArray refs(List<JsonObject> items) {
        JsonArray refs = new JsonArray();
        for (JsonObject r : items) {
            refs.add(ref(r.get("type").getAsString() + ":" + id(r)));
        }
        return refs;
    }

    private static void copy(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            if (from.has(name)) {
                to.add(name, from.get(name));
            }
        }
    }

    private static String now() {
        return EventApi.iso(new Date());
    }

    /** The server's own address, for the absolute urls of its files. */
    private static String root(HttpUrl url) {
        return url.scheme() + "://" + url.host() + ":" + url.port();
    }

    private static MockResponse notFound() {
        return error(404, "not_found", "Not found", field("id", "No such record"));
    }
}
