package org.dorveto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static org.dorveto.stubs.ApiServer.attrs;
import static org.dorveto.stubs.ApiServer.id;
import static org.dorveto.stubs.ApiServer.json;
import static org.dorveto.stubs.ApiServer.link;
import static org.dorveto.stubs.ApiServer.ref;
import static org.dorveto.stubs.ApiServer.str;

/**
 * Search area: SGL search (filters, paging, each first page recorded as an sgl_search_history the
 * map loads by and the history replays), its history, event and group search, the location lists
 * of the search form (continents, regions, region cities) and the place lookup of its city dialog.
 * Countries come from the edit area's countries.json.
 */
class SearchApi implements ApiServer.Area {
    static final int PAGE = 10;

    @Override
    public MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        switch (route) {
            case "GET search/sgls.json":
                return sgls(api, url, me);
            case "GET search/sgls/history.json": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject h : api.all("sgl_search_history")) {
                    if (api.points(h, "sgl", id(me))) {
                        list.add(0, h);
                    }
                }
                return api.list(list);
            }
            case "GET nearby_sgls/markers.json":
                return searchedOnMap(api, route, url, form, me);
            case "GET search/events.json":
                return events(api, url, me);
            case "GET search/groups.json":
                return groups(api, url);
            case "GET all_continents.json":
                return api.list(new ArrayList<>(api.all("continent")));
            case "GET regions.json": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : api.all("region")) {
                    if (str(r, "country_code").equals(url.queryParameter("country_code"))) {
                        list.add(plain(r));
                    }
                }
                return api.list(list);
            }
            case "GET region_cities.json": {
                JsonObject region = api.get("region", url.queryParameter("state_id"));
                List<JsonObject> list = new ArrayList<>();
                if (region != null && str(region, "country_code").equals(url.queryParameter("country_code"))) {
                    for (JsonElement city : api.refs(region, "cities")) {
                        list.add(api.get("place", city.getAsJsonObject().get("id").getAsString()));
                    }
                }
                return api.list(list);
            }
            case "GET places.json": {
                String q = String.valueOf(url.queryParameter("q")).toLowerCase();
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : api.all("place")) {
                    if (str(p, "name").toLowerCase().contains(q)
                            && (url.queryParameter("country") == null || url.queryParameter("country").equals(str(p, "country_code")))) {
                        list.add(p);
                    }
                }
                return api.list(list);
            }
        }
        return null;
    }

    /**
     * The map of a search (search_token names its history entry): the map area's markers, kept to
     * the users that search found. Without a token this area leaves the markers to the map.
     */
    private MockResponse searchedOnMap(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        JsonObject history = api.get("sgl_search_history", url.queryParameter("search_token"));
        if (history == null) {
            return null;
        }
        MockResponse markers = new MainApi().answer(api, route, url, form, me);
        JsonObject doc = new JsonParser().parse(markers.getBody().readUtf8()).getAsJsonObject();
        for (String part : new String[]{"data", "included"}) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : doc.getAsJsonArray(part)) {
                String type = e.getAsJsonObject().get("type").getAsString();
                if (!type.equals("sgl") || api.points(history, "sgls", id(e.getAsJsonObject()))) {
                    kept.add(e);
                }
            }
            doc.add(part, kept);
        }
        return json(200, doc);
    }

    private static JsonObject plain(JsonObject r) {
        JsonObject copy = new JsonParser().parse(r.toString()).getAsJsonObject();
        copy.add("relationships", new JsonObject());
        return copy;
    }

    // ***** SGLS *****

    private MockResponse sgls(ApiServer api, HttpUrl url, JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : api.all("sgl")) {
            if (!id(u).equals(id(me)) && attrs(u).has("ready_to_go") && attrs(u).get("ready_to_go").getAsBoolean()
                    && api.one(u, "profile_mandatory") != null && !str(u, "slept").equals("true") && !str(u, "banned").equals("true") && matches(api, u, url)) {
                found.add(u);
            }
        }
        String order = url.queryParameter("order");
        if (order != null) {
            Comparator<JsonObject> by;
            switch (order) {
                case "newest":
                    by = (a, b) -> Integer.parseInt(id(b)) - Integer.parseInt(id(a));
                    break;
                case "oldest":
                    by = (a, b) -> Integer.parseInt(id(a)) - Integer.parseInt(id(b));
                    break;
                case "first_name":
                case "last_name":
                    by = Comparator.comparing(u -> mandatory(api, u, order));
                    break;
                case "city":
                    by = Comparator.comparing(u -> api.one(u, "lives_in") == null ? "" : str(api.one(u, "lives_in"), "name"));
                    break;
                default:
                    by = Comparator.comparing(u -> str(u, "username"));
            }
            found.sort(by);
        }
        String asked = url.queryParameter("pagination[page]");
        int page = asked == null ? 1 : Math.max(1, Integer.parseInt(asked));
        List<JsonObject> shown = found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE));

        JsonArray data = new JsonArray();
        Map<String, JsonObject> included = new LinkedHashMap<>();
        if (page == 1) {
            JsonObject history = record(api, url, found, me);
            included.put("history", api.out(history));
        }
        for (JsonObject u : shown) {
            data.add(row(api, u, me));
            for (JsonObject other : api.related(u)) {
                included.put(other.get("type").getAsString() + ":" + id(other), other);
            }
        }
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        doc.add("included", ApiServer.array(included.values()));
        return json(200, doc);
    }

    private boolean matches(ApiServer api, JsonObject u, HttpUrl url) {
        JsonObject mandatory = api.one(u, "profile_mandatory");
        JsonObject optional = api.one(u, "profile_optional");
        JsonObject lives = api.one(u, "lives_in");
        String q = url.queryParameter("q");
        if (q != null && !(str(u, "name") + " " + str(u, "username") + " " + mandatory(api, u, "first_name") + " " + mandatory(api, u, "last_name"))
                .toLowerCase().contains(q.toLowerCase())) {
            return false;
        }
        if (!same(url, "gender", mandatory) || !same(url, "smoking", optional) || !same(url, "kids_have", "children", optional)
                || !same(url, "kids", "children_wants", optional)) {
            return false;
        }
        int age = mandatory == null ? -1 : ApiServer.age(str(mandatory, "birthday"));
        if ((url.queryParameter("age_from") != null && age < Integer.parseInt(url.queryParameter("age_from")))
                || (url.queryParameter("age_to") != null && age > Integer.parseInt(url.queryParameter("age_to")))) {
            return false;
        }
        String keywords = url.queryParameter("keywords");
        if (keywords != null) {
            String text = "";
            for (JsonObject part : new JsonObject[]{mandatory, optional}) {
                if (part != null) {
                    text += " " + str(part, "about") + " " + str(part, "current_mission") + " " + str(part, "interests") + " " + str(part, "current_job");
                }
            }
            if (!text.toLowerCase().contains(keywords.toLowerCase())) {
                return false;
            }
        }
        if (!anyOf(url, "readytomeet[]", str(u, "readytomeet"))) {
            return false;
        }
        if (!url.queryParameterValues("groups[]").isEmpty()) {
            boolean member = false;
            for (String group : url.queryParameterValues("groups[]")) {
                member |= api.get("group", group) != null && api.points(api.get("group", group), "users", id(u));
            }
            if (!member) {
                return false;
            }
        }
        if (!url.queryParameterValues("languages[]").isEmpty()) {
            boolean speaks = false;
            for (JsonObject known : api.all("profile_language")) {
                for (String language : url.queryParameterValues("languages[]")) {
                    speaks |= api.points(known, "sgl", id(u)) && api.points(known, "language", language);
                }
            }
            if (!speaks) {
                return false;
            }
        }
        String place = url.queryParameter("place");
        if ("browse".equals(place)) {
            JsonObject country = lives == null ? null : api.get("country", str(lives, "country_code"));
            JsonObject region = api.get("region", url.queryParameter("state"));
            if ((url.queryParameter("continent") != null && (country == null || !url.queryParameter("continent").equals(str(country, "continent_code"))))
                    || (url.queryParameter("country") != null && (lives == null || !url.queryParameter("country").equals(str(lives, "country_code"))))
                    || (url.queryParameter("state") != null && (lives == null || region == null || !api.points(region, "cities", id(lives))))
                    || (url.queryParameter("city") != null && (lives == null || !url.queryParameter("city").equals(id(lives))))) {
                return false;
            }
        }
        if ("place_text".equals(place) && url.queryParameter("place_id") != null) {
            JsonObject center = api.get("place", url.queryParameter("place_id"));
            int distance = url.queryParameter("distance") == null ? 0 : Integer.parseInt(url.queryParameter("distance"));
            if (center == null || lives == null || (distance == 0 ? !id(lives).equals(id(center)) : km(center, lives) > distance)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the user's profile part holds the parameter's value (or the parameter is absent). */
    private static boolean same(HttpUrl url, String name, JsonObject part) {
        return same(url, name, name, part);
    }

    private static boolean same(HttpUrl url, String name, String attribute, JsonObject part) {
        return url.queryParameter(name) == null || (part != null && url.queryParameter(name).equals(str(part, attribute)));
    }

    private static boolean anyOf(HttpUrl url, String name, String value) {
        return url.queryParameterValues(name).isEmpty() || url.queryParameterValues(name).contains(value);
    }

    private static String mandatory(ApiServer api, JsonObject u, String attribute) {
        JsonObject mandatory = api.one(u, "profile_mandatory");
        return mandatory == null ? "" : str(mandatory, attribute);
    }

    /** The first page's parameters, kept as the user's search history entry with its results. */
    private JsonObject record(ApiServer api, HttpUrl url, List<JsonObject> found, JsonObject me) {
        JsonObject attributes = new JsonObject();
        for (String name : url.queryParameterNames()) {
            if (name.startsWith("pagination")) {
                continue;
            }
            if (name.endsWith("[]")) {
                JsonArray values = new JsonArray();
                for (String v : url.queryParameterValues(name)) {
                    values.add(v);
                }
                attributes.add(name.substring(0, name.length() - 2), values);
            } else if (name.equals("distance")) {
                attributes.addProperty(name, url.queryParameter(name));
            } else {
                attributes.add(name, ApiServer.value(url.queryParameter(name)));
            }
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        attributes.addProperty("updated_at", iso.format(new Date()));
        JsonObject history = api.put("sgl_search_history", null, attributes);
        link(history, "sgl", ref("sgl:" + id(me)));
        JsonArray results = new JsonArray();
        for (JsonObject u : found) {
            results.add(ref("sgl:" + id(u)));
        }
        link(history, "sgls", results);
        return history;
    }

    /** A result row: the user with what the result list reads from their profile, photo and places. */
    private JsonObject row(ApiServer api, JsonObject u, JsonObject me) {
        JsonObject row = api.out(u);
        JsonObject a = attrs(row);
        JsonObject mandatory = api.one(u, "profile_mandatory");
        JsonObject optional = api.one(u, "profile_optional");
        if (mandatory != null) {
            a.add("gender", attrs(mandatory).get("gender"));
            a.add("about", attrs(mandatory).get("about"));
            a.add("mission", attrs(mandatory).get("current_mission"));
        }
        if (optional != null) {
            a.add("work", attrs(optional).get("current_job"));
            a.add("education", attrs(optional).get("education"));
        }
        JsonObject photo = new JsonObject();
        JsonObject main = api.one(u, "main_photo");
        if (main != null) {
            photo.add("thumb_url", attrs(main).get("thumb_url"));
            photo.add("profile_url", attrs(main).get("profile_url"));
        }
        a.add("photo", photo);
        // The last location is named after the nearest known place; without one it is where they live.
        JsonObject lives = api.one(u, "lives_in");
        JsonObject last = api.one(u, "last_location");
        JsonObject lastPlace = lives;
        if (last != null) {
            for (JsonObject p : api.all("place")) {
                if (lastPlace == null || km(last, p) < km(last, lastPlace)) {
                    lastPlace = p;
                }
            }
        }
        if (lastPlace != null) {
            JsonObject lastLocation = new JsonObject();
            lastLocation.add("name", attrs(lastPlace).getAsJsonObject("labels").get("long"));
            lastLocation.add("coordinates", attrs(lastPlace).get("coordinates"));
            a.add("last_location", lastLocation);
            link(row, "last_location_in", ref("place:" + id(lastPlace)));
        }
        JsonObject mine = api.one(me, "lives_in");
        if (mine != null && lives != null) {
            a.addProperty("distance", Math.round(km(mine, lives)) + " km");
        }
        return row;
    }

    static double km(JsonObject a, JsonObject b) {
        JsonObject p = attrs(a).getAsJsonObject("coordinates"), q = attrs(b).getAsJsonObject("coordinates");
        double lat1 = Math.toRadians(p.get("latitude").getAsDouble()), lat2 = Math.toRadians(q.get("latitude").getAsDouble());
        double dLng = Math.toRadians(q.get("longitude").getAsDouble() - p.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ***** EVENTS AND GROUPS *****

    private MockResponse events(ApiServer api, HttpUrl url, JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        String relation = url.queryParameter("relation_to_event");
        for (JsonObject e : api.all("event")) {
            if (named(e, url) && inCity(api, e, url)
                    && (url.queryParameter("from") == null || !day(str(e, "from")).before(day(url.queryParameter("from"))))
                    && (url.queryParameter("to") == null || !day(str(e, "from")).after(day(url.queryParameter("to"))))
                    && (relation == null || ("attending".equals(relation) && api.points(e, "users", id(me)))
                    || ("created".equals(relation) && api.points(e, "created_by", id(me))))) {
                found.add(e);
            }
        }
        sort(found, url.queryParameter("order"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : found) {
            JsonObject row = listed(api, e);
            attrs(row).addProperty("participants_count", api.size(e, "users"));
            if (api.points(e, "users", id(me))) {
                attrs(row).addProperty("participate", "attend");
            }
            rows.add(row);
        }
        return api.list(rows);
    }

    private MockResponse groups(ApiServer api, HttpUrl url) {
        List<JsonObject> found = new ArrayList<>();
        String days = url.queryParameter("updated_at");
        for (JsonObject g : api.all("group")) {
            boolean official = attrs(g).has("official") && attrs(g).get("official").getAsBoolean();
            if (named(g, url) && inCity(api, g, url)
                    && (url.queryParameter("official") == null || url.queryParameter("official").equals(official ? "1" : "0"))
                    && (days == null || !attrs(g).has("updated_at")
                    || day(str(g, "updated_at").substring(0, 10)).getTime() > System.currentTimeMillis() - Long.parseLong(days) * 86400000L)) {
                found.add(g);
            }
        }
        sort(found, url.queryParameter("order"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : found) {
            JsonObject row = listed(api, g);
            GroupsApi.counts(api, g, attrs(row));
            rows.add(row);
        }
        return api.list(rows);
    }

    private static boolean named(JsonObject res, HttpUrl url) {
        return url.queryParameter("q") == null || str(res, "name").toLowerCase().contains(url.queryParameter("q").toLowerCase());
    }

    private static boolean inCity(ApiServer api, JsonObject res, HttpUrl url) {
        return url.queryParameter("place_id") == null || api.points(res, "place", url.queryParameter("place_id"));
    }

    /** Sorts by "attribute,asc|desc"; a count attribute the store keeps as a relationship is counted. */
    private static void sort(List<JsonObject> list, String order) {
        if (order == null) {
            return;
        }
        String attribute = order.split(",")[0];
        Comparator<JsonObject> by = Comparator.comparing(r -> attrs(r).has(attribute) && attrs(r).get(attribute).isJsonPrimitive()
                && attrs(r).get(attribute).getAsJsonPrimitive().isNumber() ? String.format("%012d", attrs(r).get(attribute).getAsLong()) : str(r, attribute));
        list.sort(order.endsWith("desc") ? by.reversed() : by);
    }

    /** A copy for a result list: its photo object and the name of its city. */
    private static JsonObject listed(ApiServer api, JsonObject res) {
        JsonObject row = new JsonParser().parse(res.toString()).getAsJsonObject();
        if (!attrs(row).has("photo")) {
            JsonObject photo = api.one(res, "photo");
            attrs(row).add("photo", photo == null ? new JsonObject() : attrs(photo));
        }
        JsonObject place = api.one(res, "place");
        if (place != null) {
            attrs(row).add("city", new JsonPrimitive(str(place, "name")));
        }
        return row;
    }

    /** A yyyy-MM-dd (stored) or dd-MM-yyyy (asked) day. */
    private static Date day(String text) {
        try {
            return new SimpleDateFormat(text.matches("\\d{4}-.*") ? "yyyy-MM-dd" : "dd-MM-yyyy", Locale.US).parse(text);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
