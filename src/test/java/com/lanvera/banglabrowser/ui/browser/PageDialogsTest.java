/*
 * Feeds a tab's WebViewClient HTTP authentication requests and certificate errors with recording
 * handlers, answers the dialogs that appear, and checks which handler method each answer called
 * and with what. Each handler appends one string per call, so a list's toString, such as
 * "[cancel]", shows both what was called and how often.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvera.banglabrowser.AppTestBase;
import com.lanvera.banglabrowser.R;
import com.lanvera.util.lib.behe.BrowserController;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The dialogs a page raises: HTTP authentication and certificate errors.
 */
public class PageDialogsTest extends AppTestBase {

    /** Records what the dialog hands to the WebView's handler. */
    static class AuthHandler extends HttpAuthHandler {
        /**
         * Calls are appended in order; a Done answer with a login reads "[proceed <username>
         * <password>]".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void proceed(String username, String password) {
            calls.add("proceed " + username + " " + password);
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    }

    /**
     * Same recording pattern for certificate errors, whose proceed and cancel take no arguments.
     */
    static class SslHandler extends SslErrorHandler {
        final List<String> calls = new ArrayList<>();

        @Override
        public void proceed() {
            calls.add("proceed");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    }

    /**
     * Starts a fresh browser on each call, so a test calls it once, before reading the current
     * tab.
     */
    private WebViewClient client() {
        startBrowser(null);
        return ActiveWebViewHolder.getCurrentTab().getWebViewClient();
    }

    @Test
    public void authDialogDoneHandsOverTheLoginAndCancelCancels() {
        WebViewClient client = client();
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();

        AuthHandler done = new AuthHandler();
        client.onReceivedHttpAuthRequest(tab, done, "example.org", "Staff");
        // Cast to the support AlertDialog to reach its buttons and the login fields.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_username)).setText("rahim");
        ((EditText) dialog.findViewById(R.id.et_pass)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        AuthHandler cancel = new AuthHandler();
        client.onReceivedHttpAuthRequest(tab, cancel, "example.org", "Staff");
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Checked after both dialogs, so each handler is shown to have received only its own
        // dialog's answer.
        assertEquals("[proceed rahim secret]", done.calls.toString());
        assertEquals("[cancel]", cancel.calls.toString());
    }

    @Test
    public void sslErrorDialogNamesTheErrorAndContinueOrCancelAnswers() {
        WebViewClient client = client();
        BrowserController tab = ActiveWebViewHolder.getCurrentTab();
        // The certificate runs from the epoch to now; the error kind, not the dates, chooses the
        // message.
        SslCertificate certificate = new SslCertificate("example.org", "Test CA", new Date(0), new Date());
        // kinds and messages pair up by index.
        int[] kinds = {SslError.SSL_NOTYETVALID, SslError.SSL_EXPIRED, SslError.SSL_IDMISMATCH,
                SslError.SSL_UNTRUSTED, SslError.SSL_DATE_INVALID, SslError.SSL_INVALID};
        String[] messages = {"The certificate is not yet valid.", "The certificate has expired.",
                "The certificate Hostname mismatch.", "The certificate authority is not trusted.",
                "This certificate isn`t from a trusted authority",
                "Security Certificate of the website comes from an unknown authorization center."};
        for (int i = 0; i < kinds.length; i++) {
            SslHandler handler = new SslHandler();
            client.onReceivedSslError(tab, handler, new SslError(kinds[i], certificate));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(messages[i], ((TextView) dialog.findViewById(R.id.text_view_error)).getText().toString());
            // Even indexes continue and odd ones cancel: for example, i = 1 is SSL_EXPIRED,
            // answered with cancel, giving "[cancel]"; a fresh handler each time means exactly one
            // call is expected.
            dialog.findViewById(i % 2 == 0 ? R.id.button_continue : R.id.button_cancel).performClick();
            assertEquals(i % 2 == 0 ? "[proceed]" : "[cancel]", handler.calls.toString());
        }
    }
}
