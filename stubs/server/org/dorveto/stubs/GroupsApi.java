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
 * Groups: a group, its members (type group_member: member_type, approved, accepted, banned and the
 * member's notification settings; links sgl and group), photos (group_photo), events linked to it
 * (group_event), discussions, their posts (discussion_post) and each user's mail choice for a
 * discussion (discussion_member). A member is in the group when approved and accepted; an invited
 * one waits (approved, not accepted) and one who asked to join a moderated group is not approved.
 * A new group takes the creator's latest photo upload (the "avatar" part) not yet used by a group.
 */
class GroupsApi implements ApiServer.Area {
    private static final Pattern PATH = Pattern.compile("(\\w+) ([a-z_]+)(?:/(\\d+))?(?:/([a-z_]+))?\\.json");

    @Override
    public MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        Matcher m = PATH.matcher(route);
        if (!m.matches()) {
            return null;
        }
        String method = m.group(1), what = m.group(2), id = m.group(3), sub = m.group(4);
        String key = method + " " + what + (id != null ? "/{id}" : "") + (sub != null ? "/" + sub : "");
        String groupId = url.queryParameter("group_id") != null ? url.queryParameter("group_id") : form.get("group_id");
        JsonObject group = api.get("group", id != null && what.equals("groups") ? id : groupId);
        JsonObject member = id != null && what.equals("group_members") ? api.get("group_member", id) : null;
        switch (key) {
            case "GET groups/{id}":
                return group == null ? missing("group") : groupAnswer(api, group);
            case "POST groups":
            case "PUT groups/{id}":
                return id != null && group == null ? missing("group") : saveGroup(api, me, group, form);
            case "DELETE groups/{id}/close":
            case "PUT groups/{id}/reopen":
                if (group == null || !moderates(api, me, group)) {
                    return forbidden();
                }
                attrs(group).addProperty("deleted", sub.equals("close"));
                return groupAnswer(api, group);
            case "POST group_avatars":
            case "PUT group_avatars/{id}":
                if (!form.containsKey("avatar")) {
                    return error(422, "invalid", "No photo", field("avatar", "can't be blank"));
                }
                JsonObject photo = id == null ? api.put("group_photo", null, new JsonObject()) : api.get("group_photo", id);
                if (photo == null) {
                    return missing("group_photo");
                }
                String path = "/uploads/groups/" + id(photo) + "/" + System.nanoTime();
                attrs(photo).addProperty("original_url", path + "/original.jpg");
                attrs(photo).addProperty("profile_url", path + "/profile.jpg");
                attrs(photo).addProperty("thumb_url", path + "/thumb.jpg");
                link(photo, "sgl", ref("sgl:" + id(me)));
                return api.answer(id == null ? 201 : 200, photo, new ArrayList<JsonObject>());
            case "GET group_members":
                return members(api, group, "members", "1".equals(String.valueOf(url.queryParameter("pagination[page]")).replace("null", "1")));
            case "GET group_members/waiting":
            case "GET group_members/banned":
                return group == null || !moderates(api, me, group) ? forbidden() : members(api, group, sub, true);
            case "POST group_members":
                if (group == null) {
                    return missing("group");
                }
                if (membership(api, me, group) != null) {
                    return error(422, "invalid", "Already a member", field("group_id", "You already belong to this group"));
                }
                JsonObject joined = newMember(api, me, group, "member", !str(group, "access_type").contains("moderated"), true);
                settings(joined, form, "notification_setting[", "]");
                syncUsers(api, group);
                return api.answer(201, joined, new ArrayList<JsonObject>());
            case "DELETE group_members":
                JsonObject mine = group == null ? null : membership(api, me, group);
                if (mine == null) {
                    return missing("group_member");
                }
                remove(api, mine);
                syncUsers(api, group);
                return api.answer(200, mine, new ArrayList<JsonObject>());
            case "GET groups/{id}/notification_settings":
            case "PUT groups/{id}/notification_settings":
                JsonObject settings = group == null ? null : membership(api, me, group);
                if (settings == null) {
                    return missing("group_member");
                }
                settings(settings, form, "", "");
                return api.answer(200, settings, new ArrayList<JsonObject>());
            case "PUT group_members/{id}/ban":
            case "DELETE group_members/{id}/ban":
                if (member == null) {
                    return missing("group_member");
                }
                if (!moderates(api, me, api.one(member, "group")) || ApiServer.id(api.one(member, "sgl")).equals(id(me))) {
                    return forbidden();
                }
                attrs(member).addProperty("banned", !method.equals("DELETE"));
                syncUsers(api, api.one(member, "group"));
                return api.answer(200, member, new ArrayList<JsonObject>());
            case "GET group_events":
            case "GET group_events/not_connected":
                return group == null ? missing("group") : events(api, me, group, sub == null);
            case "POST group_events":
                JsonObject event = api.get("event", form.get("event_id"));
                if (group == null || event == null) {
                    return missing(group == null ? "group" : "event");
                }
                if (linked(api, group, event)) {
                    return error(422, "invalid", "Already assigned", field("event_id", "This event is already in the group"));
                }
                JsonObject link = api.put("group_event", null, new JsonObject());
                link(link, "group", ref("group:" + id(group)));
                link(link, "event", ref("event:" + id(event)));
                return api.answer(201, link, new ArrayList<JsonObject>());
            case "GET group_invitations/not_connected":
                return group == null ? missing("group") : api.list(invitable(api, me, group));
            case "POST group_invitations":
                if (group == null || membership(api, me, group) == null) {
                    return forbidden();
                }
                List<JsonObject> invited = new ArrayList<>();
                for (JsonObject friend : invitable(api, me, group)) {
                    if (ApiServer.values(form, "sgl_ids[]").contains(id(friend))) {
                        invited.add(newMember(api, friend, group, "member", true, false));
                    }
                }
                return api.list(invited);
            case "GET discussions":
                List<JsonObject> discussions = new ArrayList<>();
                for (JsonObject d : api.all("discussion")) {
                    if (group != null && api.points(d, "group", id(group))) {
                        discussions.add(discussion(api, d));
                    }
                }
                return withUsers(api, discussions, new ArrayList<JsonObject>());
            case "POST discussions":
                if (group == null || membership(api, me, group) == null) {
                    return forbidden();
                }
                JsonObject details = new JsonObject();
                for (String name : new String[]{"name", "content"}) {
                    if (form.get(name) == null || form.get(name).trim().isEmpty()) {
                        details.add(name, field(null, name + " can't be blank"));
                    }
                }
                if (details.size() > 0) {
                    return error(422, "invalid", "The discussion could not be saved", details);
                }
                JsonObject created = new JsonObject();
                created.addProperty("name", form.get("name"));
                created.addProperty("created_at", now());
                JsonObject discussion = api.put("discussion", null, created);
                link(discussion, "group", ref("group:" + id(group)));
                link(discussion, "sgl", ref("sgl:" + id(me)));
                post(api, me, discussion, form.get("content"));
                attrs(discussionMember(api, me, discussion)).add("send_mail", value(String.valueOf(form.get("send_mail"))));
                return api.answer(201, discussion(api, discussion), new ArrayList<JsonObject>());
            case "GET discussions/{id}/member":
            case "PUT discussions/{id}/member":
                JsonObject topic = api.get("discussion", id);
                if (topic == null || membership(api, me, api.one(topic, "group")) == null) {
                    return forbidden();
                }
                JsonObject choice = discussionMember(api, me, topic);
                if (form.get("send_mail") != null) {
                    attrs(choice).add("send_mail", value(form.get("send_mail")));
                }
                return api.answer(200, choice, new ArrayList<JsonObject>());
            case "GET discussion_posts":
                JsonObject shown = api.get("discussion", url.queryParameter("discussion_id"));
                if (shown == null) {
                    return missing("discussion");
                }
                List<JsonObject> posts = new ArrayList<>();
                for (JsonObject p : api.all("discussion_post")) {
                    if (api.points(p, "discussion", id(shown))) {
                        posts.add(p);
                    }
                }
                List<JsonObject> head = new ArrayList<>();
                head.add(api.out(shown));
                return withUsers(api, posts, head);
            case "POST discussion_posts":
                JsonObject into = api.get("discussion", form.get("discussion_id"));
                if (into == null || membership(api, me, api.one(into, "group")) == null) {
                    return forbidden();
                }
                if (form.get("content") == null || form.get("content").trim().isEmpty()) {
                    return error(422, "invalid", "The post could not be saved", field("content", "can't be blank"));
                }
                return api.answer(201, post(api, me, into, form.get("content")), new ArrayList<JsonObject>());
            case "PUT discussion_posts/{id}":
            case "DELETE discussion_posts/{id}":
                JsonObject post = api.get("discussion_post", id);
                if (post == null) {
                    return missing("discussion_post");
                }
                if (!api.points(post, "sgl", id(me))) {
                    return forbidden();
                }
                if (method.equals("PUT")) {
                    attrs(post).addProperty("content", form.get("content"));
                    attrs(post).addProperty("updated_at", now());
                    return api.answer(200, post, new ArrayList<JsonObject>());
                }
                remove(api, post);
                JsonObject doc = new JsonObject();
                doc.add("data", api.out(post));
                JsonObject meta = new JsonObject();
                meta.addProperty("deleted", true);
                doc.add("meta", meta);
                return json(200, doc);
        }
        return null;
    }

    // ***** GROUPS *****

    private MockResponse saveGroup(ApiServer api, JsonObject me, JsonObject group, Map<String, String> form) {
        if (group != null && !moderates(api, me, group)) {
            return forbidden();
        }
        JsonObject details = new JsonObject();
        if (form.get("name") == null || form.get("name").trim().isEmpty()) {
            details.add("name", field(null, "name can't be blank"));
        }
        if (!String.valueOf(form.get("access_type")).matches("open|moderated|hidden|hidden_moderated")) {
            details.add("access_type", field(null, "access type is invalid"));
        }
        if (form.get("place_id") != null && api.get("place", form.get("place_id")) == null) {
            details.add("place_id", field(null, "city is invalid"));
        }
        JsonObject photo = null;
        for (JsonObject p : api.all("group_photo")) {
            if (api.points(p, "sgl", id(me)) && !attached(api, p)) {
                photo = p;
            }
        }
        if (group == null && photo == null) {
            details.add("photo", field(null, "photo can't be blank"));
        }
        if (details.size() > 0) {
            return error(422, "invalid", "The group could not be saved", details);
        }
        if (group == null) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("created_at", now());
            attributes.addProperty("deleted", false);
            group = api.put("group", null, attributes);
            link(group, "owner", ref("sgl:" + id(me)));
            link(group, "photo", ref("group_photo:" + id(photo)));
            newMember(api, me, group, "moderator", true, true);
        }
        for (String name : new String[]{"name", "access_type", "description"}) {
            if (form.get(name) != null) {
                attrs(group).addProperty(name, form.get(name));
            }
        }
        attrs(group).addProperty("updated_at", now());
        if (form.get("place_id") != null) {
            link(group, "place", ref("place:" + form.get("place_id")));
        }
        for (JsonObject friend : invitable(api, me, group)) {
            if (ApiServer.values(form, "invite_members[]").contains(id(friend))) {
                newMember(api, friend, group, "member", true, false);
            }
        }
        return groupAnswer(api, group);
    }

    /** The group with its counts and city worked out; its photo and member records included. */
    private MockResponse groupAnswer(ApiServer api, JsonObject group) {
        syncUsers(api, group);
        JsonObject data = api.out(group);
        JsonObject a = attrs(data);
        counts(api, group, a);
        JsonObject place = api.one(group, "place");
        if (place != null) {
            a.addProperty("city", attrs(place).getAsJsonObject("labels").get("normal").getAsString());
        }
        if (!a.has("deleted")) {
            a.addProperty("deleted", false);
        }
        List<JsonObject> included = new ArrayList<>();
        if (api.one(group, "photo") != null) {
            included.add(api.out(api.one(group, "photo")));
        }
        for (JsonObject m : api.all("group_member")) {
            if (api.points(m, "group", id(group))) {
                included.add(api.out(m));
            }
        }
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        doc.add("included", ApiServer.array(included));
        return json(200, doc);
    }

    /** The counts a group shows (members, discussions, posts), worked out into its attributes a. */
    static void counts(ApiServer api, JsonObject group, JsonObject a) {
        a.addProperty("members_count", members(api, group, "members").size());
        int discussions = 0, posts = 0;
        for (JsonObject d : api.all("discussion")) {
            if (api.points(d, "group", id(group))) {
                discussions++;
                posts += attrs(discussion(api, d)).get("posts_count").getAsInt();
            }
        }
        a.addProperty("discussions_count", discussions);
        a.addProperty("discussion_posts_count", posts);
    }

    private static boolean attached(ApiServer api, JsonObject photo) {
        for (JsonObject g : api.all("group")) {
            if (api.points(g, "photo", id(photo))) {
                return true;
            }
        }
        return false;
    }

    // ***** MEMBERS *****

    private JsonObject newMember(ApiServer api, JsonObject user, JsonObject group, String type, boolean approved, boolean accepted) {
        JsonObject a = new JsonObject();
        a.addProperty("member_type", type);
        a.addProperty("approved", approved);
        a.addProperty("accepted", accepted);
        a.addProperty("banned", false);
        a.addProperty("email_frequency", "immediately");
        a.addProperty("new_users", false);
        a.addProperty("new_topicts", true);
        JsonObject member = api.put("group_member", null, a);
        link(member, "sgl", ref("sgl:" + id(user)));
        link(member, "group", ref("group:" + id(group)));
        return member;
    }

    /** Keeps the group's users relationship (read by other lists) to its members. */
    private static void syncUsers(ApiServer api, JsonObject group) {
        JsonArray users = new JsonArray();
        for (JsonObject m : members(api, group, "members")) {
            users.add(ref("sgl:" + id(api.one(m, "sgl"))));
        }
        link(group, "users", users);
    }

    private static void settings(JsonObject member, Map<String, String> form, String before, String after) {
        for (String name : new String[]{"email_frequency", "new_users", "new_topicts"}) {
            String v = form.get(before + name + after);
            if (v != null) {
                attrs(member).add(name, value(v));
            }
        }
    }

    /** The user's own record in the group, whatever its state. */
    private static JsonObject membership(ApiServer api, JsonObject user, JsonObject group) {
        for (JsonObject m : api.all("group_member")) {
            if (group != null && api.points(m, "group", id(group)) && api.points(m, "sgl", id(user))) {
                return m;
            }
        }
        return null;
    }

    private static boolean moderates(ApiServer api, JsonObject user, JsonObject group) {
        JsonObject m = membership(api, user, group);
        return m != null && str(m, "member_type").equals("moderator") && !attrs(m).get("banned").getAsBoolean();
    }

    /** Records of a kind: members (approved, accepted, not banned), waiting (invited) or banned. */
    private static List<JsonObject> members(ApiServer api, JsonObject group, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : api.all("group_member")) {
            JsonObject a = attrs(m);
            boolean banned = a.get("banned").getAsBoolean(), in = a.get("approved").getAsBoolean() && a.get("accepted").getAsBoolean();
            boolean waiting = a.get("approved").getAsBoolean() && !a.get("accepted").getAsBoolean();
            if (api.points(m, "group", id(group)) && (kind.equals("banned") ? banned : !banned && (kind.equals("waiting") ? waiting : in))) {
                list.add(m);
            }
        }
        return list;
    }

    /** A page of records (the first page holds them all) with their users included. */
    private MockResponse members(ApiServer api, JsonObject group, String kind, boolean firstPage) {
        if (group == null) {
            return missing("group");
        }
        return withUsers(api, firstPage ? members(api, group, kind) : new ArrayList<JsonObject>(), new ArrayList<JsonObject>());
    }

    /** The user's accepted friends who have no record in the group yet. */
    private static List<JsonObject> invitable(ApiServer api, JsonObject me, JsonObject group) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : api.all("friend")) {
            if (attrs(f).has("accepted") && attrs(f).get("accepted").getAsBoolean() && mentions(api, f, id(me))) {
                for (JsonObject other : api.related(f)) {
                    JsonObject user = api.get("sgl", id(other));
                    if (other.get("type").getAsString().equals("sgl") && !id(other).equals(id(me))
                            && membership(api, user, group) == null && !list.contains(user)) {
                        list.add(user);
                    }
                }
            }
        }
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : list) {
            users.add(user(api, u));
        }
        return users;
    }

    private static boolean mentions(ApiServer api, JsonObject res, String userId) {
        for (Map.Entry<String, JsonElement> rel : res.getAsJsonObject("relationships").entrySet()) {
            if (api.points(res, rel.getKey(), userId)) {
                return true;
            }
        }
        return false;
    }

    /** A user as the lists show them: with photo urls and gender from their profile. */
    private static JsonObject user(ApiServer api, JsonObject sgl) {
        JsonObject u = api.out(sgl);
        JsonObject photo = api.one(sgl, "main_photo");
        attrs(u).add("photo", photo != null ? attrs(api.out(photo)) : new JsonObject());
        JsonObject mandatory = api.one(sgl, "profile_mandatory");
        if (mandatory != null) {
            attrs(u).add("gender", attrs(mandatory).get("gender"));
        }
        return u;
    }

    /** Items as data, after the given records, with the users they link to (as user()) included. */
    private static MockResponse withUsers(ApiServer api, List<JsonObject> items, List<JsonObject> included) {
        JsonArray data = new JsonArray();
        Map<String, JsonObject> users = new LinkedHashMap<>();
        for (JsonObject item : items) {
            data.add(item.has("attributes") && item == api.get(item.get("type").getAsString(), id(item)) ? api.out(item) : item);
            JsonObject sgl = api.one(item, "sgl");
            if (sgl != null) {
                users.put(id(sgl), user(api, sgl));
            }
        }
        included.addAll(users.values());
        JsonObject doc = ApiServer.list(data);
        doc.add("included", ApiServer.array(included));
        return json(200, doc);
    }

    private static void remove(ApiServer api, JsonObject res) {
        api.all(res.get("type").getAsString()).remove(res);
    }

    // ***** EVENTS *****

    private static boolean linked(ApiServer api, JsonObject group, JsonObject event) {
        for (JsonObject l : api.all("group_event")) {
            if (api.points(l, "group", id(group)) && api.points(l, "event", id(event))) {
                return true;
            }
        }
        return api.points(event, "groups", id(group));
    }

    /** The group's events, or the user's own and attended events not yet in it. */
    private MockResponse events(ApiServer api, JsonObject me, JsonObject group, boolean connected) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : api.all("event")) {
            boolean mine = goes(api, me, e) || api.points(e, "created_by", id(me));
            if (connected ? linked(api, group, e) : mine && !linked(api, group, e)) {
                JsonObject out = api.out(e);
                if (!attrs(out).has("photo")) {
                    attrs(out).add("photo", new JsonObject());
                }
                JsonObject place = api.one(e, "place");
                if (place != null && !attrs(out).has("city")) {
                    attrs(out).addProperty("city", attrs(place).getAsJsonObject("labels").get("short").getAsString());
                }
                if (goes(api, me, e)) {
                    attrs(out).addProperty("participate", "attend");
                }
                list.add(out);
            }
        }
        return withUsers(api, list, new ArrayList<JsonObject>());
    }

    private static boolean goes(ApiServer api, JsonObject me, JsonObject event) {
        for (JsonObject p : api.all("event_participation")) {
            if (api.points(p, "event", id(event)) && api.points(p, "sgl", id(me)) && str(p, "state").equals("attend")) {
                return true;
            }
        }
        return api.points(event, "users", id(me));
    }

    // ***** DISCUSSIONS *****

    /** A discussion as listed: posts count, last post and time of the last activity. */
    private static JsonObject discussion(ApiServer api, JsonObject d) {
        JsonObject out = api.out(d);
        int count = 0;
        JsonObject last = null;
        for (JsonObject p : api.all("discussion_post")) {
            if (api.points(p, "discussion", id(d))) {
                count++;
                last = p;
            }
        }
        attrs(out).addProperty("posts_count", count);
        attrs(out).addProperty("updated_at", last != null ? str(last, "updated_at") : str(d, "created_at"));
        if (last != null) {
            link(out, "last_post", ref("discussion_post:" + id(last)));
        }
        return out;
    }

    private static JsonObject post(ApiServer api, JsonObject me, JsonObject discussion, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("content", content);
        a.addProperty("created_at", now());
        a.add("updated_at", a.get("created_at"));
        a.addProperty("deleted", false);
        JsonObject post = api.put("discussion_post", null, a);
        link(post, "discussion", ref("discussion:" + id(discussion)));
        link(post, "sgl", ref("sgl:" + id(me)));
        return post;
    }

    private static JsonObject discussionMember(ApiServer api, JsonObject me, JsonObject discussion) {
        for (JsonObject m : api.all("discussion_member")) {
            if (api.points(m, "discussion", id(discussion)) && api.points(m, "sgl", id(me))) {
                return m;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("send_mail", false);
        JsonObject m = api.put("discussion_member", null, a);
        link(m, "discussion", ref("discussion:" + id(discussion)));
        link(m, "sgl", ref("sgl:" + id(me)));
        return m;
    }

    // ***** HELPERS *****

    static String now() {
        return EventApi.iso(new Date());
    }

    private static MockResponse missing(String type) {
        return error(404, "not_found", "Not found", field(type, "was not found"));
    }

    private static MockResponse forbidden() {
        return error(403, "forbidden", "Not allowed", field("user", "You are not allowed to do this"));
    }
}
