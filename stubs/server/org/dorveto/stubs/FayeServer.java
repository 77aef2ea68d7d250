// Stand-in for the app's Faye server: a minimal Bayeux server over WebSocket, for tests.
package org.dorveto.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One instance serves
 * every socket upgraded with {@code new MockResponse().withWebSocketUpgrade(fayeServer)}; it answers
 * the /meta channels and {@link #publish} sends a message to each socket subscribed to a channel.
 */
public class FayeServer extends WebSocketListener {
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        subscriptions.put(webSocket, ConcurrentHashMap.<String>newKeySet());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonElement parsed = new JsonParser().parse(text);
        JsonArray messages = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        if (parsed.isJsonObject()) {
            messages.add(parsed);
        }
        JsonArray replies = new JsonArray();
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            String channel = message.get("channel").getAsString();
            JsonObject reply = new JsonObject();
            reply.addProperty("channel", channel);
            if (message.has("id")) {
                reply.add("id", message.get("id"));
            }
            reply.addProperty("successful", true);
            Set<String> channels = subscriptions.get(webSocket);
            if (channel.equals("/meta/handshake")) {
                reply.addProperty("version", "1.0");
                reply.addProperty("clientId", UUID.randomUUID().toString());
                JsonArray types = new JsonArray();
                types.add("websocket");
                reply.add("supportedConnectionTypes", types);
            } else if (channel.equals("/meta/connect")) {
                // The clientId is echoed unchecked; Faye answers an unknown client with a 401
                // error instead.
                reply.add("clientId", message.get("clientId"));
            } else if (channel.equals("/meta/subscribe") || channel.equals("/meta/unsubscribe")) {
                String subscription = message.get("subscription").getAsString();
                if (channel.equals("/meta/subscribe")) {
                    channels.add(subscription);
                } else {
                    channels.remove(subscription);
                }
                reply.add("clientId", message.get("clientId"));
                reply.addProperty("subscription", subscription);
            } else if (channel.equals("/meta/disconnect")) {
                channels.clear();
                reply.add("clientId", message.get("clientId"));
            } else {
                // Other channels, client publishes included, are refused; a default Faye server
                // accepts a client's publish and relays it to subscribers.
                reply.addProperty("successful", false);
                reply.addProperty("error", "403::Publishing is not allowed");
            }
            replies.add(reply);
        }
        webSocket.send(replies.toString());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        subscriptions.remove(webSocket);
        webSocket.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        subscriptions.remove(webSocket);
    }

    /** Sends {@code data} (a JSON text) on {@code channel} to every socket subscribed to it. */
    public void publish(String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("channel", channel);
        message.add("data", new JsonParser().parse(data));
        JsonArray messages = new JsonArray();
        messages.add(message);
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
            if (entry.getValue().contains(channel)) {
                entry.getKey().send(messages.toString());
            }
        }
    }

    /** Whether some socket is subscribed to {@code channel}. */
    public boolean hasSubscriber(String channel) {
        for (Set<String> channels : subscriptions.values()) {
            if (channels.contains(channel)) {
                return true;
            }
        }
        return false;
    }
}
