/*
 * Answers chat and verification requests with JSON documents built from records held in ApiServer,
 * which every handler reads and changes in place. answer tries the fixed routes first, then the
 * three id-bearing routes through their patterns, and returns null for any route it does not
 * match. Conversation routes go through conversation(), which gives only conversations the caller
 * belongs to. The phone steps depend on order: addNumber refuses until the payment is finished,
 * and verifyNumber accepts only the code of the last sms recorded for the stored number.
 */
package org.dorveto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Chat and verification.
 * A "conversation" has users, created_by and last_message, and attributes multi, accepted and
 * updated_at; its messages are "conversation_message" (body, created_at; sgl, conversation). One
 * that someone else started and nobody accepted waits for the user (pending) until they reply.
 * A conversation asked for by the id of an accepted smile of the user is opened on first use.
 * Sending a message notifies the other users ("chats" notification, /notifications-{id}) and
 * publishes on /conversation-{id}. People to invite are those the user chats with elsewhere;
 * inviting to a one-to-one chat starts a group chat.
 * Verification: the fee to pay is the "verification_fee"; a "payment_verification" of the user
 * is finished once paid (PayPal tells the server). The phone step opens after payment
 * (phone_number "" until one is given); giving a number "sends" a code by SMS (an "sms" resource),
 * and the right code verifies the phone and raises the user's verification_level to 2.
 */
public class ChatApi implements ApiServer.Area {
    private static final Pattern MESSAGES = Pattern.compile("GET conversations/(\\w+)\\.json");
    private static final Pattern TO_INVITE = Pattern.compile("GET conversations/(\\w+)/sgls_to_invite\\.json");
    private static final Pattern INVITE = Pattern.compile("PUT conversations/(\\w+)/invite\\.json");
    private static final int PAGE = 20;
    private final Random random = new Random();

    /** The code last texted to that number, or null: what the user reads on their phone. */
    public static String sentCode(ApiServer api, String number) {
        String code = null;
        for (JsonObject sms : api.all("sms")) {
            if (ApiServer.str(sms, "to").equals(number)) {
                code = ApiServer.str(sms, "code");
            }
        }
        return code;
    }

    @Override
    public MockResponse answer(ApiServer api, String route, HttpUrl url, Map<String, String> form, JsonObject me) {
        Matcher m;
        switch (route) {
            case "GET conversations.json":
            case "GET conversations/pending.json":
                return conversations(api, me, route.contains("pending"), url.queryParameter("query"));
            case "POST conversation_messages.json":
                return send(api, me, form);
            case "GET verification/payment.json":
                return payment(api, me);
            case "GET verification/phone.json":
                JsonObject phone = mine(api, me, "phone_verification");
                JsonObject data = api.out(phone);
                ApiServer.attrs(data).add("phone_number", paid(api, me) ? new JsonPrimitive(ApiServer.str(phone, "phone_number")) : JsonNull.INSTANCE);
                return ApiServer.json(200, doc(data, new ArrayList<JsonObject>()));
            case "PUT verification/phone.json":
                return addNumber(api, me, String.valueOf(form.get("phone_number")));
            case "PUT verification/phone/verify.json":
                return verifyNumber(api, me, form.get("token"));
            case "GET verification/address.json":
                return api.answer(200, mine(api, me, "address_verification"), new ArrayList<JsonObject>());
        }
        if ((m = MESSAGES.matcher(route)).matches()) {
            JsonObject c = conversation(api, me, m.group(1));
            return c == null ? notFound(route) : messages(api, c, url.queryParameter("next"));
        }
        if ((m = TO_INVITE.matcher(route)).matches()) {
            JsonObject c = conversation(api, me, m.group(1));
            return c == null ? notFound(route) : toInvite(api, me, c);
        }
        if ((m = INVITE.matcher(route)).matches()) {
            JsonObject c = conversation(api, me, m.group(1));
            return c == null ? notFound(route) : invite(api, me, c, ApiServer.values(form, "sgl_ids[]"));
        }
        return null;
    }

    // ***** CHAT *****

    /** The user's conversation of that id, opened from their accepted smile of that id; or null. */
    private JsonObject conversation(ApiServer api, JsonObject me, String id) {
        JsonObject c = api.get("conversation", id);
        JsonObject smile = api.get("smile", id);
        if (c == null && smile != null && ApiServer.str(smile, "accepted").equals("true")
                && (api.points(smile, "sender", ApiServer.id(me)) || api.points(smile, "recipient", ApiServer.id(me)))) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("multi", false);
            attributes.addProperty("accepted", true);
            attributes.addProperty("updated_at", now());
            c = api.put("conversation", id, attributes);
            JsonArray users = new JsonArray();
            users.add(api.refs(smile, "sender").get(0));
            users.add(api.refs(smile, "recipient").get(0));
            ApiServer.link(c, "users", users);
            ApiServer.link(c, "created_by", api.refs(smile, "sender").get(0));
        }
        return c != null && api.points(c, "users", ApiServer.id(me)) ? c : null;
    }

    private static boolean pending(ApiServer api, JsonObject c, JsonObject me) {
        return !ApiServer.str(c, "accepted").equals("true") && !api.points(c, "created_by", ApiServer.id(me));
    }

    private MockResponse conversations(ApiServer api, JsonObject me, boolean pending, String query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : api.all("conversation")) {
            if (api.points(c, "users", ApiServer.id(me)) && pending(api, c, me) == pending && named(api, c, me, query)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> ApiServer.str(b, "updated_at").compareTo(ApiServer.str(a, "updated_at")));
        List<JsonObject> data = new ArrayList<>();
        Map<String, JsonObject> included = new LinkedHashMap<>();
        for (JsonObject c : list) {
            data.add(api.out(c));
            for (JsonObject u : users(api, c)) {
                included.put("sgl:" + ApiServer.id(u), user(api, u));
            }
            JsonObject last = api.one(c, "last_message");
            if (last != null) {
                included.put("conversation_message:" + ApiServer.id(last), api.out(last));
            }
        }
        return ApiServer.json(200, docs(data, included.values()));
    }

    /** Whether another user of the conversation has the query in their name (no query: yes). */
    private static boolean named(ApiServer api, JsonObject c, JsonObject me, String query) {
        for (JsonObject u : users(api, c)) {
            if (query == null || !u.equals(me) && ApiServer.str(u, "name").toLowerCase().contains(query.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Newest first, a page of PAGE from page "next" (0 first); with everyone who wrote them or takes part. */
    private MockResponse messages(ApiServer api, JsonObject c, String next) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject message : api.all("conversation_message")) {
            if (api.points(message, "conversation", ApiServer.id(c))) {
                all.add(0, message);
            }
        }
        int from = Math.min(all.size(), PAGE * (next == null ? 0 : Integer.parseInt(next)));
        List<JsonObject> data = new ArrayList<>();
        Map<String, JsonObject> included = new LinkedHashMap<>();
        for (JsonObject u : users(api, c)) {
            included.put(ApiServer.id(u), user(api, u));
        }
        for (JsonObject message : all.subList(from, Math.min(all.size(), from + PAGE))) {
            data.add(api.out(message));
            JsonObject sender = api.one(message, "sgl");
            if (sender != null) {
                included.put(ApiServer.id(sender), user(api, sender));
            }
        }
        return ApiServer.json(200, docs(data, included.values()));
    }

    private MockResponse send(ApiServer api, JsonObject me, Map<String, String> form) {
        JsonObject c = conversation(api, me, form.get("conversation_id"));
        if (c == null) {
            return notFound("conversation " + form.get("conversation_id"));
        }
        if (form.get("body") == null || form.get("body").trim().isEmpty()) {
            return ApiServer.error(422, "invalid", "The message could not be sent", ApiServer.field("body", "can't be blank"));
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("body", form.get("body"));
        attributes.addProperty("created_at", now());
        attributes.addProperty("updated_at", now());
        JsonObject message = api.put("conversation_message", null, attributes);
        ApiServer.link(message, "sgl", ApiServer.ref("sgl:" + ApiServer.id(me)));
        ApiServer.link(message, "conversation", ApiServer.ref("conversation:" + ApiServer.id(c)));
        ApiServer.link(c, "last_message", ApiServer.ref("conversation_message:" + ApiServer.id(message)));
        ApiServer.attrs(c).addProperty("updated_at", now());
        if (pending(api, c, me)) {
            ApiServer.attrs(c).addProperty("accepted", true);
        }
        String push = "{\"conversation_id\": \"" + ApiServer.id(c) + "\", \"message_id\": \"" + ApiServer.id(message) + "\"}";
        for (JsonObject u : users(api, c)) {
            if (!u.equals(me)) {
                JsonObject n = new JsonObject();
                n.addProperty("type", "chats");
                n.addProperty("message", ApiServer.str(me, "name") + ": " + form.get("body"));
                n.addProperty("seen", false);
                n.addProperty("updated_at", now());
                n = api.put("notification", null, n);
                ApiServer.link(n, "user", ApiServer.ref("sgl:" + ApiServer.id(u)));
                ApiServer.link(n, "sender", ApiServer.ref("sgl:" + ApiServer.id(me)));
                ApiServer.link(n, "conversation", ApiServer.ref("conversation:" + ApiServer.id(c)));
                api.faye().publish("/notifications-" + ApiServer.id(u), push);
            }
        }
        api.faye().publish("/conversation-" + ApiServer.id(c), push);
        List<JsonObject> included = new ArrayList<>();
        included.add(user(api, me));
        return ApiServer.json(201, doc(api.out(message), included));
    }

    /** The people the user chats with in their other conversations who are not in this one. */
    private MockResponse toInvite(ApiServer api, JsonObject me, JsonObject c) {
        Map<String, JsonObject> people = new LinkedHashMap<>();
        for (JsonObject other : api.all("conversation")) {
            if (other != c && api.points(other, "users", ApiServer.id(me))) {
                for (JsonObject u : users(api, other)) {
                    if (!api.points(c, "users", ApiServer.id(u))) {
                        people.put(ApiServer.id(u), user(api, u));
                    }
                }
            }
        }
        return ApiServer.json(200, docs(new ArrayList<>(people.values()), new ArrayList<JsonObject>()));
    }

    /** Adds the user to a group chat; a one-to-one chat stays as it is and a group chat is started. */
    private MockResponse invite(ApiServer api, JsonObject me, JsonObject c, List<String> sglIds) {
        if (sglIds.isEmpty()) {
            return ApiServer.error(422, "invalid", "Nobody to invite", ApiServer.field("sgl_ids", "is invalid"));
        }
        JsonArray users = new JsonArray();
        for (JsonElement ref : api.refs(c, "users")) {
            users.add(ref);
        }
        for (String sglId : sglIds) {
            JsonObject invited = api.get("sgl", sglId);
            if (invited == null || !ApiServer.str(invited, "ready_to_go").equals("true")) {
                return ApiServer.error(422, "invalid", "Nobody to invite", ApiServer.field("sgl_ids", "is invalid"));
            }
            if (!api.points(c, "users", sglId)) {
                users.add(ApiServer.ref("sgl:" + sglId));
            }
        }
        if (!ApiServer.str(c, "multi").equals("true")) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("multi", true);
            attributes.addProperty("accepted", true);
            c = api.put("conversation", null, attributes);
            ApiServer.link(c, "created_by", ApiServer.ref("sgl:" + ApiServer.id(me)));
        }
        ApiServer.attrs(c).addProperty("updated_at", now());
        ApiServer.link(c, "users", users);
        List<JsonObject> included = new ArrayList<>();
        for (JsonObject u : users(api, c)) {
            included.add(user(api, u));
        }
        return ApiServer.json(200, doc(api.out(c), included));
    }

    private static List<JsonObject> users(ApiServer api, JsonObject c) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement ref : api.refs(c, "users")) {
            JsonObject u = api.get("sgl", ref.getAsJsonObject().get("id").getAsString());
            if (u != null) {
                users.add(u);
            }
        }
        return users;
    }

    /** A user as the chat screens show them: with photo, gender and online state. */
    private static JsonObject user(ApiServer api, JsonObject u) {
        JsonObject out = api.out(u);
        JsonObject a = ApiServer.attrs(out);
        JsonObject main = api.one(u, "main_photo");
        JsonObject photo = new JsonObject();
        photo.addProperty("profile_url", api.url().replaceFirst("/api/.*", "")
                + (main != null ? ApiServer.str(main, "profile_url") : "/uploads/sgl/" + ApiServer.id(u) + ".png"));
        photo.addProperty("thumb_url", photo.get("profile_url").getAsString());
        a.add("photo", photo);
        JsonObject mandatory = api.one(u, "profile_mandatory");
        if (mandatory != null && ApiServer.attrs(mandatory).has("gender")) {
            a.add("gender", ApiServer.attrs(mandatory).get("gender"));
        }
        return out;
    }

    // ***** VERIFICATION *****

    /** The user's record of that type, made on first use. */
    private static JsonObject mine(ApiServer api, JsonObject me, String type) {
        for (JsonObject r : api.all(type)) {
            if (api.points(r, "sgl", ApiServer.id(me))) {
                return r;
            }
        }
        JsonObject r = api.put(type, null, new JsonObject());
        ApiServer.link(r, "sgl", ApiServer.ref("sgl:" + ApiServer.id(me)));
        return r;
    }

    private static boolean paid(ApiServer api, JsonObject me) {
        return ApiServer.str(mine(api, me, "payment_verification"), "finished").equals("true");
    }

    /** The user's payment, with what to pay by PayPal (the fee, under the payment's id) while unfinished. */
    private MockResponse payment(ApiServer api, JsonObject me) {
        JsonObject payment = mine(api, me, "payment_verification");
        List<JsonObject> included = new ArrayList<>();
        JsonObject fee = api.all("verification_fee").iterator().next();
        JsonObject payPal = new JsonObject();
        payPal.addProperty("id", ApiServer.id(payment));
        payPal.addProperty("type", "pay_pal");
        JsonObject a = ApiServer.attrs(api.out(fee));
        a.addProperty("item_number", ApiServer.id(payment));
        payPal.add("attributes", a);
        payPal.add("relationships", new JsonObject());
        included.add(payPal);
        return ApiServer.json(200, doc(api.out(payment), included));
    }

    private MockResponse addNumber(ApiServer api, JsonObject me, String number) {
        if (!paid(api, me)) {
            return ApiServer.error(422, "payment_required", "Verify by payment first", ApiServer.field("phone_number", "needs a finished payment"));
        }
        if (!number.matches("\\+?[0-9 ]{9,15}")) {
            return ApiServer.error(422, "invalid", "Wrong phone number", ApiServer.field("phone_number", "is invalid"));
        }
        JsonObject phone = mine(api, me, "phone_verification");
        ApiServer.attrs(phone).addProperty("phone_number", number);
        ApiServer.attrs(phone).addProperty("verified", false);
        JsonObject sms = new JsonObject();
        sms.addProperty("to", number);
        sms.addProperty("code", String.format("%04d", random.nextInt(10000)));
        ApiServer.link(api.put("sms", null, sms), "sgl", ApiServer.ref("sgl:" + ApiServer.id(me)));
        return api.answer(200, phone, new ArrayList<JsonObject>());
    }

    private MockResponse verifyNumber(ApiServer api, JsonObject me, String token) {
        JsonObject phone = mine(api, me, "phone_verification");
        String code = sentCode(api, ApiServer.str(phone, "phone_number"));
        if (code == null || !code.equals(token)) {
            return ApiServer.error(422, "invalid_token", "Wrong code", ApiServer.field("token", "is invalid"));
        }
        ApiServer.attrs(phone).addProperty("verified", true);
        JsonElement level = ApiServer.attrs(me).get("verification_level");
        ApiServer.attrs(me).addProperty("verification_level", Math.max(2, level == null ? 0 : level.getAsInt()));
        return api.answer(200, phone, new ArrayList<JsonObject>());
    }

    // ***** ANSWERS *****

    private static JsonObject doc(JsonObject data, List<JsonObject> included) {
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        doc.add("included", ApiServer.array(included));
        return doc;
    }

    private static JsonObject docs(List<JsonObject> data, java.util.Collection<JsonObject> included) {
        JsonObject doc = ApiServer.list(ApiServer.array(data));
        doc.add("included", ApiServer.array(included));
        return doc;
    }

    private static MockResponse notFound(String what) {
        return ApiServer.error(404, "not_found", "Not found", ApiServer.field("id", what + " is not yours or does not exist"));
    }

    private static String now() {
        return EventApi.iso(new Date());
    }
}
