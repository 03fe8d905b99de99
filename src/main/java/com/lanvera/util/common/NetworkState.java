/*
 * Holds a connection type code and a connected flag; only the flag has a getter.
 */
package com.lanvera.util.common;

public class NetworkState {
    private int type;
    private boolean connected;

    public NetworkState(int type, boolean connected) {
        this.type = type;
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
