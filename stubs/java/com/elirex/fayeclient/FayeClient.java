// Stand-in for the com.elirex Faye client: Bayeux over an OkHttp WebSocket (handshake, connect,
// subscribe, disconnect). The system property dorveto.faye.url, when set, replaces
// the server URL the app passes.
package com.elirex.fayeclient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class FayeClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    static {
        // Each open socket holds one of the dispatcher's calls (5 per host by default) until it closes.
        HTTP.dispatcher().setMaxRequestsPerHost(Integer.MAX_VALUE);
        HTTP.dispatcher().setMaxRequests(Integer.MAX_VALUE);
    }

    private final String url;
    private final MetaMessage meta;
    private FayeClientListener listener;
    private WebSocket socket;
    private volatile boolean connected;
    // Whether onConnectedServer was called and onDisconnectedServer not yet.
    private boolean announced;

    public FayeClient(String url, MetaMessage meta) {
        this.url = System.getProperty("dorveto.faye.url", url);
        this.meta = meta;
    }

    public void setListener(FayeClientListener listener) {
        this.listener = listener;
    }

    public boolean isConnectedServer() {
        return connected;
    }

    public void connectServer() {
        socket = HTTP.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(meta.handshake());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonElement parsed = new JsonParser().parse(text);
                JsonArray messages = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
                if (parsed.isJsonObject()) {
                    messages.add(parsed);
                }
                for (JsonElement element : messages) {
                    handle(webSocket, element.getAsJsonObject());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                t.printStackTrace();
                closed();
            }
        });
    }

    private void handle(WebSocket webSocket, JsonObject message) {
        String channel = message.get("channel").getAsString();
        boolean successful = message.has("successful") && message.get("successful").getAsBoolean();
        if (channel.equals("/meta/handshake")) {
            if (successful) {
                meta.setClientId(message.get("clientId").getAsString());
                webSocket.send(meta.connect());
            } else {
                webSocket.close(1000, null);
            }
        } else if (channel.equals("/meta/connect")) {
            if (successful && !announced) {
                connected = true;
                announced = true;
                if (listener != null) {
                    listener.onConnectedServer(this);
                }
            }
        } else if (!channel.startsWith("/meta/") && message.has("data") && listener != null) {
            listener.onReceivedMessage(this, message.get("data").toString());
        }
    }

    private synchronized void closed() {
        connected = false;
        if (announced && listener != null) {
            listener.onDisconnectedServer(this);
        }
        announced = false;
    }

    public void subscribeChannel(String channel) {
        socket.send(meta.subscribe(channel));
    }

    /** Sends /meta/disconnect and closes the socket; the listener hears of it once it is closed. */
    public void disconnectServer() {
        connected = false;
        socket.send(meta.disconnect());
        socket.close(1000, null);
    }
}
