package org.dorveto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static org.dorveto.stubs.ApiServer.attrs;
import static org.dorveto.stubs.ApiServer.error;
import static org.dorveto.stubs.ApiServer.field;
import static org.dorveto.stubs.ApiServer.id;
import static org.dorveto.stubs.ApiServer.link;
import static org.dorveto.stubs.ApiServer.ref;
import static org.dorveto.stubs.ApiServer.str;

/**
 * Area G, events: an event (owner, place, photo, optional cycle) with its participations
 * (event_participation: state attend|maybe, role; the event's "users" and participants_count follow
 * them), comments and avatar (event_photo, attached to the next event its uploader creates); and the
 * geocoder the app asks by absolute URL (through the http proxy), answered from the stored places.
 */
class EventApi implements ApiServer.Area {
    private static final String[] STATES = {"attend", "maybe"};

    @Override
    public MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        if (route.equals("POST /maps/api/geocode/json")) {
            return geocode(api, String.valueOf(url.queryParameter("address")));
        }
        String[] p = route.split("[ /]|\\.json$");
        String method = p[0], path = route.substring(method.length() + 1);
        if (route.equals("POST events.json")) {
            return create(api, form, me);
        }
        if (path.matches("events/[^/]+(/participate)?\\.json")) {
            JsonObject event = api.get("event", p[2]);
            if (event == null) {
                return error(404, "not_found", "Not found", field("id", "No such event"));
            }
            if (p.length > 3) {
                for (JsonObject e : cycle(api, event, "true".equals(form.get("to_all")))) {
                    participate(api, e, me, Integer.parseInt(form.get("option")), null);
                }
                return event(api, 200, event, me);
            }
            if (method.equals("GET")) {
                return event(api, 200, event, me);
            }
            if (!api.points(event, "owner", id(me))) {
                return error(403, "forbidden", "Forbidden", field("event", "Only its organizer can change this event"));
            }
            if (method.equals("DELETE")) {
                api.all("event").remove(event);
                api.all("event_participation").removeIf(r -> api.points(r, "event", id(event)));
                api.all("event_comment").removeIf(r -> api.points(r, "event", id(event)));
                return api.answer(200, event, new ArrayList<JsonObject>());
            }
            if (method.equals("PUT")) {
                for (JsonObject e : cycle(api, event, "true".equals(form.get("commit_all")))) {
                    MockResponse invalid = fill(api, e, form);
                    if (invalid != null) {
                        return invalid;
                    }
                }
                attachPhoto(api, event, me);
                return event(api, 200, event, me);
            }
        }
        if (route.equals("GET event_participations.json")) {
            List<JsonObject> rows = new ArrayList<>();
            Map<String, JsonObject> users = new LinkedHashMap<>();
            for (JsonObject r : api.all("event_participation")) {
                if (api.points(r, "event", url.queryParameter("event_id"))) {
                    rows.add(r);
                    JsonObject sgl = api.one(r, "sgl");
                    users.put(id(sgl), person(api, sgl));
                }
            }
            return page(api, rows, users.values());
        }
        if (path.matches("event_participations/[^/]+\\.json") && method.equals("PUT")) {
            JsonObject r = api.get("event_participation", p[2]);
            if (r == null || !api.points(api.one(r, "event"), "owner", id(me))) {
                return error(404, "not_found", "Not found", field("id", "No such participation of your event"));
            }
            attrs(r).addProperty("role", form.get("role"));
            return api.answer(200, r, new ArrayList<JsonObject>());
        }
        if (route.equals("GET event_comments.json")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : api.all("event_comment")) {
                if (api.points(c, "event", url.queryParameter("event_id"))) {
                    rows.add(c);
                }
            }
            return page(api, rows, new ArrayList<JsonObject>());
        }
        if (route.equals("POST event_comments.json")) {
            JsonObject event = api.get("event", form.get("event_id"));
            if (event == null || mine(api, event, me) == null) {
                return error(422, "invalid", "The comment could not be saved", field("event", "Only participants can comment"));
            }
            if (form.get("body") == null || form.get("body").trim().isEmpty()) {
                return error(422, "invalid", "The comment could not be saved", field("body", "can't be blank"));
            }
            JsonObject attributes = new JsonObject();
            attributes.addProperty("body", form.get("body"));
            attributes.addProperty("updated_at", iso(new Date()));
            JsonObject comment = api.put("event_comment", null, attributes);
            link(comment, "event", ref("event:" + id(event)));
            link(comment, "sgl", ref("sgl:" + id(me)));
            return api.answer(201, comment, api.related(comment));
        }
        if (path.startsWith("event_avatars")) {
            JsonObject photo = p.length > 2 ? api.get("event_photo", p[2]) : null;
            if (p.length > 2 && (photo == null || !api.points(photo, "sgl", id(me)))) {
                return error(404, "not_found", "Not found", field("id", "No such photo of yours"));
            }
            if (method.equals("DELETE")) {
                api.all("event_photo").remove(photo);
                for (JsonObject e : api.all("event")) {
                    if (api.points(e, "photo", id(photo))) {
                        e.getAsJsonObject("relationships").remove("photo");
                    }
                }
                return api.answer(200, photo, new ArrayList<JsonObject>());
            }
            if (p.length > 3) {
                attrs(photo).addProperty("rotation", (attrs(photo).get("rotation").getAsInt() + 90) % 360);
            } else {
                if (form.get("avatar") == null) {
                    return error(422, "invalid", "The photo could not be saved", field("avatar", "can't be blank"));
                }
                if (photo == null) {
                    photo = api.put("event_photo", null, new JsonObject());
                    link(photo, "sgl", ref("sgl:" + id(me)));
                }
                attrs(photo).addProperty("file_name", form.get("avatar"));
                attrs(photo).addProperty("rotation", 0);
            }
            String base = "https://socialapp.example/uploads/event_photos/" + id(photo) + "/";
            String version = "?v=" + attrs(photo).get("rotation").getAsInt();
            attrs(photo).addProperty("thumb_url", base + "thumb.jpg" + version);
            attrs(photo).addProperty("original_url", base + "original.jpg" + version);
            return api.answer(method.equals("POST") ? 201 : 200, photo, new ArrayList<JsonObject>());
        }
        return null;
    }

    /** A new event (and, with event_cycle_attributes, its further cycles), organised by the user. */
    private MockResponse create(ApiServer api, Map<String, String> form, JsonObject me) {
        JsonObject event = api.put("event", null, new JsonObject());
        MockResponse invalid = fill(api, event, form);
        if (invalid != null) {
            api.all("event").remove(event);
            return invalid;
        }
        link(event, "owner", ref("sgl:" + id(me)));
        attachPhoto(api, event, me);
        participate(api, event, me, 0, "organizer");
        String amount = form.get("event_cycle_attributes[cycles_amount]");
        if (amount != null) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("cycles_amount", Integer.parseInt(amount));
            attributes.addProperty("cycle_type", form.get("event_cycle_attributes[cycle_type]"));
            JsonObject cycle = api.put("event_cycle", null, attributes);
            link(event, "event_cycle", ref("event_cycle:" + id(cycle)));
            for (int i = 1; i < Integer.parseInt(amount); i++) {
                JsonObject next = api.put("event", null, copy(attrs(event)));
                for (String time : new String[]{"from", "to"}) {
                    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    c.setTime(parse(str(event, time)));
                    c.add("monthly".equals(str(cycle, "cycle_type")) ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, i);
                    attrs(next).addProperty(time, iso(c.getTime()));
                }
                for (String rel : new String[]{"owner", "place", "event_cycle"}) {
                    next.getAsJsonObject("relationships").add(rel, copy(event.getAsJsonObject("relationships").getAsJsonObject(rel)));
                }
                participate(api, next, me, 0, "organizer");
            }
        }
        return event(api, 201, event, me);
    }

    /** The user's uploaded avatar that no event has yet becomes this event's photo. */
    private void attachPhoto(ApiServer api, JsonObject event, JsonObject me) {
        for (JsonObject photo : api.all("event_photo")) {
            if (api.points(photo, "sgl", id(me)) && !attrs(photo).has("event_id")) {
                attrs(photo).addProperty("event_id", id(event));
                link(event, "photo", ref("event_photo:" + id(photo)));
            }
        }
    }

    /** Sets the event's fields from the form (a blank name or times are refused, an unknown city too). */
    private MockResponse fill(ApiServer api, JsonObject event, Map<String, String> form) {
        JsonObject details = new JsonObject();
        for (String name : new String[]{"name", "from", "to", "place_id", "street_line_1"}) {
            if (form.get(name) != null && form.get(name).trim().isEmpty() || form.get(name) == null && !attrs(event).has(name) && !name.equals("place_id")) {
                details.add(name, field(null, name.replace('_', ' ') + " can't be blank"));
            }
        }
        for (String time : new String[]{"from", "to"}) {
            if (form.get(time) != null && parse(form.get(time)) == null) {
                details.add(time, field(null, time + " is invalid"));
            }
        }
        if (form.get("place_id") != null && api.get("place", form.get("place_id")) == null
                || form.get("place_id") == null && api.one(event, "place") == null) {
            details.add("place_id", field(null, "city is invalid"));
        }
        if (details.size() == 0 && parse(value(event, form, "to")).before(parse(value(event, form, "from")))) {
            details.add("to", field(null, "must be after the start"));
        }
        if (details.size() > 0) {
            return error(422, "invalid", "The event could not be saved", details);
        }
        for (String name : new String[]{"name", "description", "street_line_1", "street_line_2"}) {
            if (form.get(name) != null) {
                attrs(event).addProperty(name, form.get(name));
            }
        }
        for (String time : new String[]{"from", "to"}) {
            if (form.get(time) != null) {
                attrs(event).addProperty(time, iso(parse(form.get(time))));
            }
        }
        if (form.get("latitude") != null && form.get("longitude") != null) {
            JsonObject coordinates = new JsonObject();
            coordinates.addProperty("latitude", Double.parseDouble(form.get("latitude")));
            coordinates.addProperty("longitude", Double.parseDouble(form.get("longitude")));
            attrs(event).add("coordinates", coordinates);
        }
        if (form.get("place_id") != null) {
            link(event, "place", ref("place:" + form.get("place_id")));
        }
        return null;
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static String value(JsonObject event, Map<String, String> form, String name) {
        return form.get(name) != null ? form.get(name) : str(event, name);
    }

    /** The event, or with all set every event of its cycle. */
    private List<JsonObject> cycle(ApiServer api, JsonObject event, boolean all) {
        List<JsonObject> events = new ArrayList<>();
        JsonObject cycle = api.one(event, "event_cycle");
        for (JsonObject e : api.all("event")) {
            if (e == event || all && cycle != null && api.points(e, "event_cycle", id(cycle))) {
                events.add(e);
            }
        }
        return events;
    }

    /** Option 0 attend, 1 maybe, anything else no participation; the event's users and count follow. */
    private void participate(ApiServer api, JsonObject event, JsonObject me, int option, String role) {
        JsonObject row = mine(api, event, me);
        if (option == 0 || option == 1) {
            if (row == null) {
                row = api.put("event_participation", null, new JsonObject());
                attrs(row).addProperty("role", role != null ? role : "participant");
                link(row, "event", ref("event:" + id(event)));
                link(row, "sgl", ref("sgl:" + id(me)));
            }
            attrs(row).addProperty("state", STATES[option]);
        } else if (row != null) {
            api.all("event_participation").remove(row);
        }
        JsonArray users = new JsonArray();
        for (JsonObject r : api.all("event_participation")) {
            if (api.points(r, "event", id(event))) {
                users.add(ref("sgl:" + id(api.one(r, "sgl"))));
            }
        }
        link(event, "users", users);
        attrs(event).addProperty("participants_count", users.size());
    }

    private JsonObject mine(ApiServer api, JsonObject event, JsonObject me) {
        for (JsonObject r : api.all("event_participation")) {
            if (api.points(r, "event", id(event)) && api.points(r, "sgl", id(me))) {
                return r;
            }
        }
        return null;
    }

    /** The event as its screen reads it: address, the user's participation, organiser, place and photo included. */
    private MockResponse event(ApiServer api, int code, JsonObject event, JsonObject me) {
        JsonObject data = api.out(event);
        JsonObject address = new JsonObject();
        JsonObject place = api.one(event, "place");
        String street = str(event, "street_line_1") + (str(event, "street_line_2").isEmpty() ? "" : ", " + str(event, "street_line_2"));
        address.addProperty("label", street + (place == null ? "" : ", " + attrs(place).getAsJsonObject("labels").get("long").getAsString()));
        address.addProperty("street_line_1", str(event, "street_line_1"));
        address.addProperty("street_line_2", str(event, "street_line_2"));
        attrs(data).add("address", address);
        JsonObject row = mine(api, event, me);
        attrs(data).add("participate", row == null ? JsonNull.INSTANCE : attrs(row).get("state"));
        return api.answer(code, data, api.related(event));
    }

    /** A user as a participant row reads them: name, photo and where they live. */
    private JsonObject person(ApiServer api, JsonObject sgl) {
        JsonObject out = api.out(sgl);
        JsonObject photo = new JsonObject();
        JsonObject main = api.one(sgl, "main_photo");
        if (main != null) {
            photo.add("thumb_url", attrs(main).get("thumb_url"));
            photo.add("profile_url", attrs(main).get("profile_url"));
        }
        attrs(out).add("photo", photo);
        JsonObject location = new JsonObject();
        if (attrs(out).has("lives_in")) {
            location.add("name", attrs(out).getAsJsonObject("lives_in").get("name"));
            location.add("coordinates", attrs(out).getAsJsonObject("lives_in").get("coordinates"));
        }
        attrs(out).add("last_location", location);
        return out;
    }

    private MockResponse page(ApiServer api, List<JsonObject> rows, java.util.Collection<JsonObject> included) {
        JsonArray data = new JsonArray();
        for (JsonObject r : rows) {
            data.add(api.out(r));
        }
        JsonObject doc = ApiServer.list(data);
        doc.add("included", ApiServer.array(included));
        return ApiServer.json(200, doc);
    }

    /** The geocoder's answer: the stored city named in the address, or no results. */
    private MockResponse geocode(ApiServer api, String address) {
        JsonArray results = new JsonArray();
        for (JsonObject place : api.all("place")) {
            // Only the first matching place yields a result. That result holds just
            // formatted_address, echoed verbatim from the request, and geometry.location. The real
            // service may return several results, writes formatted_address in its own normalised
            // form, and adds fields such as address_components, place_id, types, and geometry's
            // location_type and viewport.
            if (results.size() == 0 && address.toLowerCase().startsWith(str(place, "name").toLowerCase() + ",")) {
                JsonObject location = new JsonObject();
                location.add("lat", attrs(place).getAsJsonObject("coordinates").get("latitude"));
                location.add("lng", attrs(place).getAsJsonObject("coordinates").get("longitude"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.addProperty("formatted_address", address);
                result.add("geometry", geometry);
                results.add(result);
            }
        }
        JsonObject doc = new JsonObject();
        doc.add("results", results);
        doc.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return ApiServer.json(200, doc);
    }

    /** An ISO time as the app sends it (minutes) or stores it (seconds), read as UTC; null when unreadable. */
    private static Date parse(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
