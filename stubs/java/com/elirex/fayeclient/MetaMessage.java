// Stand-in for the com.elirex Faye client: builds the Bayeux meta messages of one client.
package com.elirex.fayeclient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MetaMessage {
    private String clientId;
    private int nextId;

    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    String handshake() {
        JsonObject message = message("/meta/handshake");
        message.addProperty("version", "1.0");
        message.addProperty("minimumVersion", "1.0");
        JsonArray types = new JsonArray();
        types.add("websocket");
        message.add("supportedConnectionTypes", types);
        return message.toString();
    }

    String connect() {
        JsonObject message = message("/meta/connect");
        message.addProperty("connectionType", "websocket");
        return message.toString();
    }

    String subscribe(String channel) {
        JsonObject message = message("/meta/subscribe");
        message.addProperty("subscription", channel);
        return message.toString();
    }

    String disconnect() {
        return message("/meta/disconnect").toString();
    }

    private synchronized JsonObject message(String channel) {
        JsonObject message = new JsonObject();
        message.addProperty("channel", channel);
        message.addProperty("id", String.valueOf(++nextId));
        if (clientId != null) {
            message.addProperty("clientId", clientId);
        }
        return message;
    }
}
