/*
 * Names the SharedPreferences keys used with PreferenceStore, plus the three values the search
 * option key may hold: mesh, global and local.
 */
package com.lanvera.util.common;

public class PrefKeys {
    public static String searchOption = "pref_search_option";
    public static String searchOptionMesh = "mesh";
    public static String searchOptionGlobal = "global";
    public static String searchOptionLocal = "local";
    public static String lastConnectedWifi = "last_connected_wifi";
    public static String lastConnectedWifiNetId = "last_connected_wifi_net_id";
    public static String deviceName = "device_name";
    public static String defaultDirectory = "default_directory";

    /**
     * StoragePaths reads this key once, when that interface initializes.
     */
    public static String defaultDownloadDirectory = "default_download_directory";
    public static String sdcardRootDirectory = "sdcard_root_directory";
    public static String autoShareOnMeshDownloadedWebpage = "auto_share_on_mesh_downloaded_webpage";
}
