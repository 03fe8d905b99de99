package com.lanvera.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkHelper {


    private static NetworkHelper instance;

    Context context;

    WifiManager wifiManager;

    private NetworkHelper(Context context){

        this.context = context;

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /*
    Singleton
    */
    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper(context);
        }

        return instance;
    }


    /**
     * Checking that device is connected to any internet connecting and internet connected or internet connecting
     * @return either "false" or "true" as internet connection status
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }


    /**
     * Checking Internet connection and find which connection is active now
     * @return state of the active connection (1 for wifi, 2 for mobile, 0 when not connected),
     * or null for any other connection type
     */
    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }



        // Wifi gives type 1, mobile 2, and no connection 0. Any other active type (e.g. ethernet)
        // returns null, so callers must handle null even while online.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return new NetworkState(1, true);
                case ConnectivityManager.TYPE_MOBILE:
                    return new NetworkState(2, true);
                default:
                    return null;
            }
        } else {
            /// there is no active connection
            return new NetworkState(0, false);
        }

    }

    /**
     * Uses the WifiManager taken from the Context given to the first getInstance call.
     */
    public void setWifiEnabled(boolean enabled){
        wifiManager.setWifiEnabled(enabled);
    }


}
