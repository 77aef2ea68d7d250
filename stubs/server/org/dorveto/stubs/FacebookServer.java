// Stand-in for Facebook's sign-in dialog and Graph API (m.facebook.com, graph.facebook.com), a sign-in service: a plain stand-in that lets the app's own Facebook code run.
package org.dorveto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Served by ApiServer on its loopback server for requests to Facebook's hosts, which Host sends
 * there like a hosts entry (path kept, the Host header naming the Facebook host). Its people are
 * the "facebook_user" records of api-data.json, friends named by their Facebook id; the phone's
 * Facebook account is the first of them. The oauth dialog signs that account in at once and
 * redirects with an access token it issues, the scopes asked and a signed_request naming the
 * user; the Graph API answers a node with the fields asked, posts photos, and answers the SDK's
 * own app settings and activities calls with the least it accepts.
 */
public class FacebookServer {
    static final List<String> HOSTS = Arrays.asList("graph.facebook.com", "m.facebook.com");

    private final Map<String, String> tokens = new HashMap<>();

    MockResponse answer(ApiServer api, String method, HttpUrl url, Map<String, String> form) {
        Map<String, String> params = new LinkedHashMap<>(form);
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        // Graph paths may carry the API version first (/v2.9/me); repeated slashes count as one.
        String[] path = url.encodedPath().replaceAll("/+", "/").replaceFirst("^/v[0-9.]+/", "/").substring(1).split("/");
        // A token issued here never expires, whatever expires_in says, whereas Facebook's tokens
        // do.
        JsonObject me = api.get("facebook_user", tokens.get(params.get("access_token")));
        if (String.join("/", path).equals("dialog/oauth")) {
            return signIn(api, params);
        }
        String node = path[0];
        if (node.equals("me")) {
            if (me == null) {
                return error("An active access token must be used to query information about the current user.", 2500);
            }
            node = ApiServer.id(me);
        }
        JsonObject user = api.get("facebook_user", node);
        String edge = method + " " + (path.length > 1 ? path[1] : "");
        if (user != null && edge.equals("GET picture")) {
            return MainApi.picture();
        }
        if (user != null && edge.equals("POST photos")) {
            if (user != me) {
                return error("Only the signed-in user may post photos.", 200);
            }
            JsonObject attributes = new JsonObject();
            attributes.addProperty("url", params.get("url"));
            JsonObject photo = api.put("facebook_photo", null, attributes);
            ApiServer.link(photo, "from", ApiServer.ref("facebook_user:" + node));
            JsonObject post = api.put("facebook_post", null, new JsonObject());
            ApiServer.link(post, "photo", ApiServer.ref("facebook_photo:" + ApiServer.id(photo)));
            JsonObject posted = new JsonObject();
            posted.addProperty("id", ApiServer.id(photo));
            posted.addProperty("post_id", node + "_" + ApiServer.id(post));
            return ApiServer.json(200, posted);
        }
        if (user != null && edge.equals("GET ")) {
            return ApiServer.json(200, fields(api, user, params.get("fields")));
        }
        // Any other node is taken as the app: no settings, and its activities are taken as logged.
        JsonObject answer = new JsonObject();
        if (edge.equals("POST activities")) {
            answer.addProperty("success", true);
        } else if (edge.equals("GET ")) {
            answer.addProperty("id", node);
        } else {
            return error("Unsupported " + method + " request: " + url.encodedPath(), 100);
        }
        return ApiServer.json(200, answer);
    }

    /** The dialog's answer once the phone's account has signed in: the redirect the SDK waits for. */
    private MockResponse signIn(ApiServer api, Map<String, String> params) {
        // The first stored account is signed in with no login or consent screen, whereas Facebook
        // shows its dialog to the person.
        JsonObject user = api.all("facebook_user").iterator().next();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, ApiServer.id(user));
        String payload = Base64.getEncoder().encodeToString(("{\"user_id\":\"" + ApiServer.id(user) + "\"}").getBytes(UTF_8));
        String signature;
        try { // signed with the app id, the stand-in knowing no app secret; the SDK reads only the payload
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(params.get("client_id")).getBytes(UTF_8), "HmacSHA256"));
            signature = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Every scope asked is reported as granted and none as denied, whereas Facebook reports
        // only those the person accepted.
        HttpUrl.Builder values = new HttpUrl.Builder().scheme("http").host("fragment")
                .addQueryParameter("access_token", token)
                .addQueryParameter("expires_in", "5184000")
                .addQueryParameter("granted_scopes", String.valueOf(params.get("scope")))
                .addQueryParameter("denied_scopes", "")
                .addQueryParameter("signed_request", signature + "." + payload);
        if (params.containsKey("state")) {
            values.addQueryParameter("state", params.get("state"));
        }
        return new MockResponse().setResponseCode(302).setHeader("Location", params.get("redirect_uri") + "#" + values.build().encodedQuery());
    }

    /** The fields asked of a user: the record's own, name, and friends as {data: [{id, name}]}. */
    private JsonObject fields(ApiServer api, JsonObject user, String asked) {
        JsonObject answer = new JsonObject();
        for (String field : (asked == null ? "id,name" : asked).split(",")) {
            if (field.equals("id")) {
                answer.addProperty("id", ApiServer.id(user));
            } else if (field.equals("name")) {
                answer.addProperty("name", ApiServer.str(user, "first_name") + " " + ApiServer.str(user, "last_name"));
            } else if (field.equals("friends")) {
                JsonArray data = new JsonArray();
                if (ApiServer.attrs(user).has("friends")) {
                    for (JsonElement id : ApiServer.attrs(user).getAsJsonArray("friends")) {
                        data.add(fields(api, api.get("facebook_user", id.getAsString()), "id,name"));
                    }
                }
                JsonObject summary = new JsonObject();
                summary.addProperty("total_count", data.size());
                JsonObject friends = new JsonObject();
                friends.add("data", data);
                friends.add("summary", summary);
                answer.add("friends", friends);
            } else if (ApiServer.attrs(user).has(field)) {
                answer.add(field, ApiServer.attrs(user).get(field));
            }
        }
        return answer;
    }

    /** A Graph API error as the SDK reads it. */
    private static MockResponse error(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return ApiServer.json(400, body);
    }
}
