/*
 * Turns each connectivity broadcast into a NetworkState read through NetworkHelper and posts it to
 * the default EventBus, where any subscriber registered for that type receives it.
 */
package com.lanvera.banglabrowser.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvera.util.common.NetworkHelper;
import com.lanvera.util.common.NetworkState;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the NetworkState on the EventBus on each connectivity change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read fresh from the context on every broadcast; the intent's extras are not
        // used.
        NetworkState networkState = NetworkHelper.getNetworkState(context);
        // getNetworkState gives null for a connection that is neither wifi nor mobile.
        if (networkState != null) {
            EventBus.getDefault().post(networkState);
        }
    }
}
