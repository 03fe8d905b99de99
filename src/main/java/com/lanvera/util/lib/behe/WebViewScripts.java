/*
 * Runs named JavaScript functions in a page by loading javascript: URLs. setErrorText escapes both
 * arguments first.
 */
package com.lanvera.util.lib.behe;

import android.webkit.WebView;

public class WebViewScripts {

    public WebViewScripts() {
    }

    public static void hideAddressBar(BrowserController controller){
        controller.loadUrl("javascript:hideAddressBar()");
    }

    public static void expandAddressBar(BrowserController controller){
        controller.loadUrl("javascript:expandAddressBar()");
    }

    public static void setErrorText(WebView view, String errorText, String errorUrl){
        view.loadUrl(String.format("javascript:setErrorText('%s','%s')",escapeJs(errorText),escapeJs(errorUrl)));
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String escapeJs(String value){
        if(value == null){
            return null;
        }
        // Backslashes are escaped first, so backslashes added by the later replacements are not
        // doubled. For example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
