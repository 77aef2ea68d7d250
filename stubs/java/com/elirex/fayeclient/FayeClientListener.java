// Stand-in for the com.elirex Faye client: told of the connection and of each message published
// on a subscribed channel, on the socket's thread, not the main thread.
package com.elirex.fayeclient;

public interface FayeClientListener {
    void onConnectedServer(FayeClient fc);

    void onDisconnectedServer(FayeClient fc);

    void onReceivedMessage(FayeClient fc, String msg);
}
