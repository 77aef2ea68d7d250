/*
 * Serves the app's main-screen routes from the shared ApiServer store: answer matches the
 * method-and-path string and returns null for any route it does not list. The write routes add
 * dashboard_hide or search records linked to the caller, or flip the seen flag of each listed
 * notification. A notification that is unknown or not the caller's gives 404 at once, and ids
 * before it stay changed. The read routes place each stored record through where(), which falls
 * back from its own coordinates to last_location, lives_in and then place. They drop the caller
 * and, for users, anyone without profile_mandatory, then build each row with card(). Markers keep
 * what lies in the box around map_center whose half-size reaches ne. The near lists use haversine
 * distance on a 6371 km sphere and are sorted nearest first. A missing query number reads as 0.
 */
package org.dorveto.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

/**
 * Main screen and map: dashboard hiding, notifications read state, the toolbar search and its
 * saved results, map markers of users and events, and the near users, events and groups lists.
 * Places are where the resource says: a user's last location or home city, an event's or group's
 * coordinates or place. Markers take what lies in the map's visible region (map_center and its
 * north-east corner); the near lists what lies within 100 km of user_position, nearest first.
 * Users count once set up (step one made their profile_mandatory).
 */
class MainApi implements ApiServer.Area {
    private static final double NEAR_KM = 100;
    // A 1x1 PNG, served for every picture under /uploads/.
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    static MockResponse picture() {
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
    }

    /** Whether the user hid that dashboard row. */
    static boolean hidden(ApiServer api, JsonObject me, String type, String id) {
        for (JsonObject h : api.all("dashboard_hide")) {
            if (api.points(h, "user", ApiServer.id(me)) && ApiServer.str(h, "element_type").equals(type) && ApiServer.str(h, "element_id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        switch (route) {
            case "POST dashboard/hide.json":
                JsonObject hide = api.put("dashboard_hide", null, new JsonObject());
                ApiServer.attrs(hide).addProperty("element_type", form.get("element_type"));
                ApiServer.attrs(hide).addProperty("element_id", form.get("element_id"));
                ApiServer.link(hide, "user", ApiServer.ref("sgl:" + ApiServer.id(me)));
                return api.answer(201, hide, new ArrayList<JsonObject>());
            case "PUT notifications/mark_as_read.json":
            case "PUT notifications/mark_as_unread.json":
                List<JsonObject> marked = new ArrayList<>();
                for (String id : ApiServer.values(form, "notification_ids[]")) {
                    JsonObject n = api.get("notification", id);
                    if (n == null || !api.points(n, "user", ApiServer.id(me))) {
                        return ApiServer.error(404, "not_found", "Not found", ApiServer.field("notification_ids", "is invalid"));
                    }
                    ApiServer.attrs(n).addProperty("seen", route.contains("as_read"));
                    marked.add(n);
                }
                // The user's screens reload their counters on any push.
                api.faye().publish("/notifications-" + ApiServer.id(me), "{\"notification_ids\": \"" + form.get("notification_ids[]") + "\"}");
                return api.list(marked);
            case "POST search.json":
                JsonObject saved = api.put("search", null, new JsonObject());
                ApiServer.attrs(saved).addProperty("key", form.get("key"));
                ApiServer.attrs(saved).addProperty("value", form.get("value"));
                ApiServer.link(saved, "user", ApiServer.ref("sgl:" + ApiServer.id(me)));
                return api.answer(201, saved, new ArrayList<JsonObject>());
            case "GET search.json":
                return search(api, me, url.queryParameter("q"), url.queryParameter("searchtype"));
            case "GET nearby_sgls/markers.json":
            case "GET nearby_events/markers.json":
                return markers(api, me, url, route.contains("events") ? "event" : "sgl");
            case "GET nearby_sgls.json":
                return near(api, me, url, "sgl");
            case "GET nearby_events.json":
                return near(api, me, url, "event");
            case "GET nearby_groups.json":
                return near(api, me, url, "group");
        }
        return null;
    }

    /** Names containing the query, of the type asked (all types without one); no query: the user's saved results, newest first. */
    private MockResponse search(ApiServer api, JsonObject me, String q, String type) {
        List<JsonObject> found = new ArrayList<>();
        String[][] kinds = {{"sgls", "sgl"}, {"events", "event"}, {"cities", "place"}, {"groups", "group"}};
        if (q == null || q.isEmpty()) {
            List<JsonObject> saved = new ArrayList<>(api.all("search"));
            for (int i = saved.size() - 1; i >= 0; i--) {
                JsonObject s = saved.get(i);
                // Users are stored as "sgl"; the app saves an opened one as "user_token".
                String kind = ApiServer.str(s, "key").replaceFirst("^user_", "sgl_").replaceFirst("_(token|id)$", "");
                JsonObject r = api.get(kind, ApiServer.str(s, "value"));
                if (api.points(s, "user", ApiServer.id(me)) && r != null && !found.contains(r)) {
                    found.add(r);
                }
            }
            return api.list(found);
        }
        for (String[] kind : kinds) {
            if (type == null || type.equals(kind[0])) {
                for (JsonObject r : api.all(kind[1])) {
                    if (ApiServer.str(r, "name").toLowerCase().contains(q.toLowerCase()) && !r.equals(me)) {
                        found.add(r);
                    }
                }
            }
        }
        return api.list(found);
    }

    private MockResponse markers(ApiServer api, JsonObject me, HttpUrl url, String type) {
        double lat = num(url, "map_center[lat]"), lng = num(url, "map_center[lng]");
        double neLat = num(url, "ne[lat]"), neLng = num(url, "ne[lng]");
        double[] from = {num(url, "user_position[lat]"), num(url, "user_position[lng]")};
        List<JsonObject> data = new ArrayList<>();
        List<JsonObject> included = new ArrayList<>();
        for (JsonObject r : api.all(type)) {
            double[] at = where(api, r);
            if (at == null || r.equals(me) || type.equals("sgl") && api.one(r, "profile_mandatory") == null || Math.abs(at[0] - lat) > Math.abs(neLat - lat) || Math.abs(at[1] - lng) > Math.abs(neLng - lng)) {
                continue;
            }
            JsonObject marker = new JsonObject();
            marker.addProperty("id", ApiServer.id(r));
            marker.addProperty("type", type);
            JsonObject attributes = new JsonObject();
            attributes.add("coordinates", coordinates(at));
            JsonObject pin = new JsonObject();
            pin.addProperty("png_url", api.url().replaceFirst("/api/.*", "/uploads/pins/" + type + "-" + ApiServer.id(r) + ".png"));
            attributes.add("pin", pin);
            marker.add("attributes", attributes);
            marker.add("relationships", new JsonObject());
            data.add(marker);
            included.add(card(api, me, r, at, from));
        }
        return answer(api, data, included);
    }

    private MockResponse near(ApiServer api, JsonObject me, HttpUrl url, String type) {
        final double[] from = {num(url, "user_position[lat]"), num(url, "user_position[lng]")};
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject r : api.all(type)) {
            double[] at = where(api, r);
            if (at != null && !r.equals(me) && km(from, at) <= NEAR_KM && (!type.equals("sgl") || api.one(r, "profile_mandatory") != null)) {
                data.add(card(api, me, r, at, from));
            }
        }
        data.sort((a, b) -> Double.compare(km(from, where(api, a)), km(from, where(api, b))));
        return answer(api, data, new ArrayList<JsonObject>());
    }

    /** The resource as a list row or window shows it: name, picture, distance, and what it is to the user. */
    private JsonObject card(ApiServer api, JsonObject me, JsonObject r, double[] at, double[] from) {
        JsonObject card = api.out(r);
        JsonObject a = ApiServer.attrs(card);
        String type = r.get("type").getAsString();
        JsonObject photo = new JsonObject();
        JsonObject main = api.one(r, "main_photo");
        String root = api.url().replaceFirst("/api/.*", "");
        photo.addProperty("profile_url", root + (main != null ? ApiServer.str(main, "profile_url") : "/uploads/" + type + "/" + ApiServer.id(r) + ".png"));
        photo.addProperty("thumb_url", photo.get("profile_url").getAsString());
        a.add("photo", photo);
        a.add("coordinates", coordinates(at));
        a.addProperty("distance", String.format(java.util.Locale.US, "%.1f km", km(from, at)));
        a.addProperty("compass_point", (at[0] >= from[0] ? "N" : "S") + (at[1] >= from[1] ? "E" : "W"));
        JsonObject place = api.one(r, "place");
        if (place != null) {
            a.addProperty("city", ApiServer.str(place, "name"));
        }
        if (type.equals("sgl")) {
            JsonObject mandatory = api.one(r, "profile_mandatory");
            if (mandatory != null) {
                a.add("gender", ApiServer.attrs(mandatory).get("gender"));
            }
            for (JsonObject s : api.all("smile")) {
                boolean sent = api.points(s, "sender", ApiServer.id(me)) && api.points(s, "recipient", ApiServer.id(r));
                if (sent || api.points(s, "sender", ApiServer.id(r)) && api.points(s, "recipient", ApiServer.id(me))) {
                    JsonObject smile = new JsonObject();
                    smile.addProperty("smile_id", ApiServer.id(s));
                    smile.addProperty("accepted", ApiServer.str(s, "accepted").equals("true"));
                    smile.addProperty("requested", sent);
                    a.add("smile", smile);
                }
            }
        } else if (type.equals("event")) {
            a.addProperty("participants_count", api.size(r, "users"));
            if (api.points(r, "users", ApiServer.id(me))) {
                a.addProperty("participate", "attend");
            }
        } else {
            GroupsApi.counts(api, r, a);
        }
        return card;
    }

    /** Where the resource is: its coordinates, a user's last location, or its (home) place. */
    private double[] where(ApiServer api, JsonObject r) {
        JsonElement c = ApiServer.attrs(r).get("coordinates");
        for (String rel : new String[]{"last_location", "lives_in", "place"}) {
            if (c == null && api.one(r, rel) != null) {
                c = ApiServer.attrs(api.one(r, rel)).get("coordinates");
            }
        }
        return c == null ? null : new double[]{c.getAsJsonObject().get("latitude").getAsDouble(), c.getAsJsonObject().get("longitude").getAsDouble()};
    }

    private static JsonObject coordinates(double[] at) {
        JsonObject c = new JsonObject();
        c.addProperty("latitude", at[0]);
        c.addProperty("longitude", at[1]);
        return c;
    }

    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static double num(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        return value == null ? 0 : Double.parseDouble(value);
    }

    private static MockResponse answer(ApiServer api, List<JsonObject> data, List<JsonObject> included) {
        JsonObject doc = ApiServer.list(ApiServer.array(data));
        doc.add("included", ApiServer.array(included));
        return ApiServer.json(200, doc);
    }
}
