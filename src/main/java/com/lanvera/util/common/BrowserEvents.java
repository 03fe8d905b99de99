/*
 * Defines string keys for browser events: toolbar and address bar visibility, page loading, search
 * engine changes, file selection, mesh data exchange and WebView scrolling. The fields are static
 * but not final, so they are not compile-time constants and cannot serve as switch case labels.
 */
package com.lanvera.util.common;

public class BrowserEvents {
    public static String showAddressBar = "show_address_bar";
    public static String showVoiceSearch = "show_voice_search";
    public static String hideToolbar = "hide_toolbar";
    public static String hideAddressBar = "hide_address_bar";
    public static String pageLoaded = "page_loaded";
    public static String pageLoading = "page_loading";
    public static String searchEngineChanged = "search_engine_changed";

    public static String fileSelectedInBrowser = "file_selected_in_browser";

    public static String meshDataResponseReceived = "mesh_data_response_received";
    public static String meshDataRequestReceived = "mesh_data_request_received";
    public static String fileReceivedViaMesh = "file_received_via_mesh";
    public static String webviewScrollUp = "webview_scroll_up";
    public static String webviewScrollDown = "webview_scroll_down";
}
