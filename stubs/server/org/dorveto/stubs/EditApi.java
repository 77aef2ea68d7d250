package org.dorveto.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static org.dorveto.stubs.ApiServer.attrs;
import static org.dorveto.stubs.ApiServer.error;
import static org.dorveto.stubs.ApiServer.field;
import static org.dorveto.stubs.ApiServer.id;
import static org.dorveto.stubs.ApiServer.link;
import static org.dorveto.stubs.ApiServer.ref;
import static org.dorveto.stubs.ApiServer.str;
import static org.dorveto.stubs.ApiServer.value;

/**
 * Area F, editing one's profile: photos (a multipart upload arrives as its part names, a file part
 * giving its file name), background, languages, visited countries, settings, password, e-mail,
 * suspending and removing the account, and the saved Facebook contacts.
 */
class EditApi implements ApiServer.Area {
    private static final List<String> LEVELS = Arrays.asList("basic", "good", "advanced", "native");
    static final List<String> SETTINGS = Arrays.asList("unit", "show_my_birthday", "show_profile", "show_profile_image",
            "smile_email_always", "chat_email_always", "event_invitation_email_always", "friendship_email_always",
            "smile_back_email", "reference_email", "weekly_events_mailer");

    @Override
    public MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        String[] p = route.split("[ /]|\\.json$");
        String method = p[0], path = route.substring(method.length() + 1);
        List<JsonObject> empty = new ArrayList<>();
        if (path.matches("sgls/[^/]+/photos\\.json") && method.equals("GET")) {
            return api.list(photos(api, p[2]));
        }
        if (path.startsWith("profile_photos")) {
            JsonObject photo = p.length > 2 ? mine(api, "user_photo", p[2], me) : null;
            if (p.length > 2 && photo == null) {
                return error(404, "not_found", "Not found", field("id", "No such photo of yours"));
            }
            if (route.equals("POST profile_photos.json") || (method.equals("PUT") && p.length == 3 && form.containsKey("photo"))) {
                if (form.get("photo") == null || form.get("photo").isEmpty()) {
                    return error(422, "invalid", "The photo could not be saved", field("photo", "can't be blank"));
                }
                if (photo == null) {
                    photo = api.put("user_photo", null, new JsonObject());
                    link(photo, "sgl", ref("sgl:" + id(me)));
                    if (api.one(me, "main_photo") == null) {
                        link(me, "main_photo", ref("user_photo:" + id(photo)));
                    }
                }
                attrs(photo).addProperty("original_url", "/uploads/photos/" + id(photo) + "/" + form.get("photo"));
                attrs(photo).addProperty("rotation", 0);
                return api.answer(method.equals("POST") ? 201 : 200, photo, empty);
            }
            if (method.equals("PUT") && p.length == 4 && p[3].equals("rotate")) {
                attrs(photo).addProperty("rotation", (attrs(photo).has("rotation") ? attrs(photo).get("rotation").getAsInt() + 90 : 90) % 360);
                return api.answer(200, photo, empty);
            }
            if (method.equals("PUT") && p.length == 3 && form.containsKey("description")) {
                attrs(photo).addProperty("description", form.get("description"));
                return api.answer(200, photo, empty);
            }
            if (method.equals("DELETE") && p.length == 3) {
                api.all("user_photo").remove(photo);
                for (String rel : new String[]{"main_photo", "background_photo"}) {
                    if (api.points(me, rel, id(photo))) {
                        me.getAsJsonObject("relationships").remove(rel);
                    }
                }
                return api.answer(200, photo, empty);
            }
            return null;
        }
        switch (route) {
            case "PUT profile_backgrounds.json":
                if (mine(api, "user_photo", form.get("photo_id"), me) == null) {
                    return error(422, "invalid", "Not your photo", field("photo_id", "is invalid"));
                }
                link(me, "background_photo", ref("user_photo:" + form.get("photo_id")));
                // The edit screen takes the last user_photo in user.json's included as the main one.
                JsonObject main = api.one(me, "main_photo");
                if (main != null) {
                    me.getAsJsonObject("relationships").remove("main_photo");
                    link(me, "main_photo", ref("user_photo:" + id(main)));
                }
                return api.answer(200, me, api.related(me));
            case "GET all_languages.json":
                return api.list(new ArrayList<>(api.all("language")));
            case "GET profile_languages.json":
                return api.list(mineAll(api, "profile_language", me));
            case "POST profile_languages.json": {
                JsonObject language = api.get("language", form.get("language"));
                JsonObject details = new JsonObject();
                if (language == null) {
                    details.add("language", field(null, "is invalid"));
                } else {
                    for (JsonObject known : mineAll(api, "profile_language", me)) {
                        if (api.points(known, "language", id(language))) {
                            details.add("language", field(null, "has already been taken"));
                        }
                    }
                }
                if (!LEVELS.contains(String.valueOf(form.get("knowledge_level")))) {
                    details.add("knowledge_level", field(null, "is not included in the list"));
                }
                if (details.size() > 0) {
                    return error(422, "invalid", "The language could not be saved", details);
                }
                JsonObject attributes = new JsonObject();
                attributes.addProperty("name", str(language, "name"));
                attributes.addProperty("knowledge_level", form.get("knowledge_level"));
                JsonObject known = api.put("profile_language", null, attributes);
                link(known, "sgl", ref("sgl:" + id(me)));
                link(known, "language", ref("language:" + id(language)));
                return api.answer(201, known, empty);
            }
            case "GET countries.json": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : api.all("country")) {
                    if (url.queryParameter("continent_code") == null || url.queryParameter("continent_code").equals(str(c, "continent_code"))) {
                        list.add(c);
                    }
                }
                return api.list(list);
            }
            case "GET profile_countries.json":
                return api.list(mineAll(api, "profile_country", me));
            case "POST profile_countries.json": {
                JsonObject country = api.get("country", form.get("country_code"));
                for (JsonObject visited : mineAll(api, "profile_country", me)) {
                    if (str(visited, "country_code").equals(form.get("country_code"))) {
                        country = null;
                    }
                }
                if (country == null) {
                    return error(422, "invalid", "The country could not be saved", field("country_code", "is invalid or already added"));
                }
                JsonObject visited = api.put("profile_country", null, attrs(api.out(country)));
                link(visited, "sgl", ref("sgl:" + id(me)));
                return api.answer(201, visited, empty);
            }
            case "PUT profile_setting.json": {
                JsonObject settings = api.part(me, "profile_setting");
                for (Map.Entry<String, String> f : form.entrySet()) {
                    if (SETTINGS.contains(f.getKey())) {
                        attrs(settings).add(f.getKey(), value(f.getValue()));
                    }
                }
                return api.answer(200, settings, empty);
            }
            case "PUT password_changes.json": {
                JsonObject details = new JsonObject();
                if (!str(me, "password").equals(form.get("current_password"))) {
                    details.add("current_password", field(null, "is invalid"));
                }
                if (String.valueOf(form.get("password")).length() < 6) {
                    details.add("password", field(null, "is too short (minimum is 6 characters)"));
                } else if (!form.get("password").equals(form.get("password_confirmation"))) {
                    details.add("password_confirmation", field(null, "doesn't match Password"));
                }
                if (details.size() > 0) {
                    return error(422, "invalid", "The password could not be changed", details);
                }
                attrs(me).addProperty("password", form.get("password"));
                return api.answer(200, me, empty);
            }
            case "PUT email_changes.json": {
                String email = String.valueOf(form.get("email"));
                JsonObject details = new JsonObject();
                if (!str(me, "password").equals(form.get("current_password"))) {
                    details.add("current_password", field(null, "is invalid"));
                }
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    details.add("email", field(null, "Email is invalid"));
                } else if (api.findByEmail(email) != null) {
                    details.add("email", field(null, "Email has already been taken"));
                }
                if (details.size() > 0) {
                    return error(422, "invalid", "The e-mail could not be changed", details);
                }
                attrs(me).addProperty("email", email);
                return api.answer(200, me, empty);
            }
            case "POST suspend.json":
            case "DELETE suspend.json":
                attrs(me).addProperty("slept", method.equals("POST"));
                return api.answer(200, me, empty);
            case "DELETE user.json":
                api.all("sgl").remove(me);
                return api.answer(200, me, empty);
            case "GET facebook/friends.json":
                return api.list(mineAll(api, "facebook_friend", me));
            case "POST facebook/friends.json": {
                JsonObject attributes = new JsonObject();
                attributes.addProperty("fb_id", form.get("friends[][id]"));
                attributes.addProperty("name", form.get("friends[][name]"));
                link(api.put("facebook_friend", null, attributes), "sgl", ref("sgl:" + id(me)));
                return api.list(mineAll(api, "facebook_friend", me));
            }
        }
        if (path.matches("profile_(languages|countries)/[^/]+\\.json")) {
            String type = path.startsWith("profile_languages") ? "profile_language" : "profile_country";
            JsonObject item = mine(api, type, p[2], me);
            if (item == null) {
                return error(404, "not_found", "Not found", field("id", "No such " + type.replace('_', ' ') + " of yours"));
            }
            if (method.equals("DELETE")) {
                api.all(type).remove(item);
                return api.answer(200, item, empty);
            }
            if (method.equals("PUT") && type.equals("profile_language")) {
                if (!LEVELS.contains(String.valueOf(form.get("knowledge_level")))) {
                    return error(422, "invalid", "The language could not be saved", field("knowledge_level", "is not included in the list"));
                }
                attrs(item).addProperty("knowledge_level", form.get("knowledge_level"));
                return api.answer(200, item, empty);
            }
        }
        return null;
    }

    /** The user's photos as their photos tab lists them: those pointing back at them, and their main photo. */
    static List<JsonObject> photos(ApiServer api, String userId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject owner = api.get("sgl", userId);
        for (JsonObject photo : api.all("user_photo")) {
            if (api.points(photo, "sgl", userId) || owner != null && api.points(owner, "main_photo", id(photo))) {
                list.add(photo);
            }
        }
        return list;
    }

    /** The resource of that type and id when it belongs to the user (its "sgl" relationship). */
    private static JsonObject mine(ApiServer api, String type, String id, JsonObject me) {
        JsonObject res = api.get(type, id);
        return res != null && (api.points(res, "sgl", id(me)) || api.points(me, "main_photo", id) && type.equals("user_photo")) ? res : null;
    }

    private static List<JsonObject> mineAll(ApiServer api, String type, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject res : api.all(type)) {
            if (api.points(res, "sgl", id(me))) {
                list.add(res);
            }
        }
        return list;
    }
}
