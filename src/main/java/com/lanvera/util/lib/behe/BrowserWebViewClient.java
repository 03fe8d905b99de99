/*
 * Runs the page lifecycle of one browser tab's WebView. When a page starts or finishes it sets the
 * address field, and the field is only written for the active tab. Each finished page is saved to
 * history, and JavaScript calls refresh the home-page tiles and search mode. Every request is
 * screened against the ad blocker, and other schemes are handed to an app chooser. Load errors
 * follow a fixed path. onReceivedError stores the description and failing URL on the controller
 * and loads error_index.html. The later page callbacks then recognise that asset and show the
 * stored values. Load start, load finish and scroll direction are posted on the EventBus.
 */
package com.lanvera.util.lib.behe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import androidx.test.internal.runner.junit4.statement.UiThreadStatement;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.history.HistoryEntry;
import com.lanvera.banglabrowser.data.history.HistoryRepository;
import com.lanvera.banglabrowser.ui.bookmarks.BookmarksActivity;
import com.lanvera.banglabrowser.ui.browser.BrowserActivity;
import com.lanvera.util.common.AssetUrls;
import com.lanvera.util.common.BrowserEvents;
import com.lanvera.util.common.FaviconStorage;
import com.lanvera.util.common.ImageUtils;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.ShareUtils;
import com.lanvera.util.common.ToastUtil;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.behe.utils.AdBlocker;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserWebViewClient extends WebViewClient {

    private EditText urlField;
    /**
     * Holds the block decision for each request URL, so AdBlocker.isBlocked runs once per distinct
     * URL string. It is a concurrent map because WebView calls shouldInterceptRequest off the UI
     * thread. Entries are kept for as long as this client lives.
     */
    private Map<String, Boolean> adBlockCache = new ConcurrentHashMap<>();
    AppCompatActivity activity;
    BrowserController controller;
    boolean saveHistory;

    public BrowserWebViewClient(EditText urlField, AppCompatActivity activity, boolean saveHistory, BrowserController controller) {
        this.urlField = urlField;
        this.activity = activity;
        this.saveHistory = saveHistory;
        this.controller = controller;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // pageLoading is posted before any other work, so listeners hear about the new load even
        // when this tab is not active.
        EventBus.getDefault().post(BrowserEvents.pageLoading);

        BrowserActivity.blurMaskView.setVisibility(View.GONE);

        if (this.controller.isNoImage()) {
            if(!controller.getUrl().contains("file://")){
                this.controller.getSettings().setLoadsImagesAutomatically(false);
            }else{
                this.controller.getSettings().setLoadsImagesAutomatically(true);
            }

        }
        else {
            this.controller.getSettings().setLoadsImagesAutomatically(true);
        }

        // Only the active tab writes the shared address field, so a background tab that is loading
        // cannot overwrite what the user sees.
        if (this.controller.isActive()) {
            ToastUtil.logDebug("Page loading started");
            if(url!=null){
                if (url.contains("https://")) {
                    String newUrl = url.replace("https://", "<font color='#228B22'>https://</font>");
                    urlField.setText(Html.fromHtml(newUrl), TextView.BufferType.SPANNABLE);
                    urlField.clearFocus();
                }
                else if(url.contains("file:///android_asset/error_index.html")) {
                    urlField.setText(controller.getErrorUrl());
                }
                else if(!url.contains("file")){
                    urlField.setText(url);
                }
                else {
                    urlField.setText(R.string.txt_home);
                }
            }
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        if (this.controller.isActive()) {
            // Both branches clear the tab's cache. Incognito also wipes WebStorage, which holds
            // web storage for the whole app and not just this tab.
            if (this.controller.isIncognito()) {
                this.controller.clearCache(true);
                WebStorage.getInstance().deleteAllData();
            } else {
                this.controller.clearCache(true);
                Log.e("HistoryTest", "Item title: " + view.getTitle());
                // History is skipped for the page titled "Home" (case-insensitive). It is also
                // skipped while BookmarksActivity's static fields show a bookmark edit in
                // progress.
                if (!view.getTitle().equalsIgnoreCase("Home") && !BookmarksActivity.bookmarkEdited && BookmarksActivity.editedBookmark==null) {
                    try {
                        UiThreadStatement.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // History holds at most one row per URL per day, with the date
                                // formatted as MM-dd-yyyy. Before a revisit is inserted as a new
                                // row, the earlier row for that day is deleted along with its
                                // saved favicon file.
                                String date = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(new Date());
                                if (HistoryRepository.countVisits(view.getUrl(), date) > 0) {
                                    long id = HistoryRepository.findIdByUrlAndDate(view.getUrl(), date);
                                    FaviconStorage.deleteFavicon(activity, HistoryRepository.getIconById(id));
                                    HistoryRepository.deleteById(id);
                                }
                                Log.d("HistoryTest", "History item call");
                                HistoryEntry item = new HistoryEntry();
                                item.setTitle(view.getTitle());
                                item.setUrl(view.getUrl());
                                item.setHost(ShareUtils.extractHost(view.getUrl()));
                                // The history icon is a letter icon drawn from the first character
                                // of the title, or of the address for an empty title, and saved as
                                // a favicon file.
                                item.setIcon(FaviconStorage.saveFavicon(activity, ImageUtils.toBitmap(ImageUtils.createLetterIcon((view.getTitle().isEmpty() ? view.getUrl() : view.getTitle()).substring(0, 1)))));
                                item.setDate(date);
                                HistoryRepository.insert(item);
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Log.e("HistoryTest", "Error: " + throwable.getMessage());
                    }
                } else {
                    Log.e("HistoryTest", "History item not call");
                }
            }
            // This repeats the address-field logic of onPageStarted, because redirects and in-page
            // changes can leave the finished URL different from the started one.
            if (url.contains("https://")) {
                String newUrl = url.replace("https://", "<font color='#228B22'>https://</font>");
                urlField.setText(Html.fromHtml(newUrl), TextView.BufferType.SPANNABLE);
                urlField.clearFocus();
            }
            else if(url.contains("file:///android_asset/error_index.html")){
                urlField.setText(controller.getErrorUrl());
                // The error text and URL are injected once the asset has loaded. clearHistory then
                // empties the WebView's back/forward list.
                WebViewScripts.setErrorText(view,controller.getErrorText(),controller.getErrorUrl());
                view.clearHistory();
            }
            else if(!url.contains("file")){
                urlField.setText(url);
            }
            else {
                // On local pages, setSearch pushes the stored search option into the page. The
                // value is placed unescaped inside a single-quoted literal.
                urlField.setText(R.string.txt_home);
                try {

                    UiThreadStatement.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (Long item : HistoryRepository.getLatestIdPerHost()) {
                                Log.d("quickaccess", "Item Id: " + item);
                                HistoryEntry history = HistoryRepository.findById(item);
                                if (history.getIcon().equals("www.google.com") && !history.getUrl().contains("https://www.google.com/gmail/")) {
                                    continue;
                                }
                                history.getTitle();
                                history.getUrl();
                            }
                        }
                    });
                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                view.loadUrl(String.format("javascript:setSearch('%s')",PreferenceStore.getString(PrefKeys.searchOption)));

                // showPeerNumber is called only on the main index page, and only when the search
                // option is anything other than the mesh option.
                if (url.equals("file:///android_asset/index.html") && !PreferenceStore.getString(PrefKeys.searchOption).equals(PrefKeys.searchOptionMesh)){
                    ActiveWebViewHolder.getCurrentTab().loadUrl(String.format("javascript:showPeerNumber('%s','%d')","",null));
                }

            }

            // Only the first eight default bookmarks become tiles.
            List<HistoryEntry> bookmarks = loadDefaultBookmarks();
            int count = bookmarks.size();
            Log.d("HistoryItem", count + "");
            // The tile list is cleared first, so repeated page finishes do not stack duplicate
            // tiles. This block runs for every finished page of the active tab, not just the home
            // page.
            view.loadUrl("javascript:emptyList()");
            for(int i=0;i<bookmarks.size();i++){
                if(i==8){
                    break;
                }
                // Each tile gets the title's first character, the title's first word and the URL.
                // For example, title "News Today" gives addHomeItemLetter('N','News',url).
                view.loadUrl(String.format("javascript:addHomeItemLetter('%s','%s','%s')", bookmarks.get(i).getTitle().toCharArray()[0], bookmarks.get(i).getTitle().split(" ", 2)[0], bookmarks.get(i).getUrl()));
            }

        }
        // The cache is cleared again here, whether or not the tab is active.
        view.clearCache(true);
        // The scroll callbacks are replaced on every page finish. Only a finished gesture in the
        // UP or DOWN state posts a scroll event; other states and moves post nothing.
        controller.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {


            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (scrollState == ScrollState.UP) {
                    EventBus.getDefault().post(BrowserEvents.webviewScrollUp);
                } else if (scrollState == ScrollState.DOWN) {
                    EventBus.getDefault().post(BrowserEvents.webviewScrollDown);
                }
            }
        });
        boolean isAutoSignInTicked = PreferenceStore.getBoolean("auto_sign_in");
        Log.e("SharedPref","auto_sign_in: "+isAutoSignInTicked);
        if(isAutoSignInTicked && !view.getUrl().equals(AssetUrls.indexUrl)){
            new ArrayList<>();
        }

        // The home items are shown only when the search option equals the global option. This call
        // is sent for every finished page, active tab or not.
        if (PreferenceStore.getString(PrefKeys.searchOption).equals(PrefKeys.searchOptionGlobal)){
            view.loadUrl(String.format("javascript:showHomeItems()"));
        }
        else{
            view.loadUrl(String.format("javascript:hideHomeItems()"));
        }
        // pageLoaded is posted after the home-page JavaScript calls have been queued, but before
        // the login-form script is injected.
        EventBus.getDefault().post(BrowserEvents.pageLoaded);
        boolean isChecked = PreferenceStore.getBoolean("save_password_key");
        Log.e("SharedPref","save_password_key: "+isChecked);
        // The login-form script is injected once each page has finished and holds its forms, only
        // while the save_password_key preference is on.
        if(isChecked){
            injectLoginFormScript(view);
        }


    }

    /**
     * Schemes other than http, https and file, such as mailto: or tel:, go to an app chooser.
     * Returning true stops the WebView from loading them; false lets it load the page itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (!url.startsWith("http") && !url.startsWith("file")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            controller.getActivity().startActivity(Intent.createChooser(intent, controller.getActivity().getResources().getString(R.string.share)));
            return true;

        } else {
            return false;
        }

    }

    /**
     * The dialog shows the realm as its title and the host in its message.
     */
    @Override
    public void onReceivedHttpAuthRequest(final WebView view,
                                          final HttpAuthHandler handler, final String host,
                                          final String realm) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.webview_auth_dialog, null);
        final EditText usernameField = layout.findViewById(R.id.et_username);
        final EditText passwordField = layout.findViewById(R.id.et_pass);
        final android.support.v7.app.AlertDialog.Builder authDialog = new android.support.v7.app.AlertDialog.Builder(activity);
        authDialog.setTitle(realm).setMessage(host + " requires authentication").setView(layout);
        // The dialog cannot be dismissed by back or by touching outside it, so the handler is
        // always resolved by one of the two buttons. Cancel falls back to WebViewClient's default,
        // which cancels the request.
        authDialog.setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BrowserWebViewClient.super.onReceivedHttpAuthRequest(view,
                                handler, host, realm);
                    }
                }).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = usernameField.getText().toString();
                        String password = passwordField.getText().toString();
                        // Empty fields are passed on as empty strings. They are not treated as a
                        // cancel.
                        handler.proceed(username, password);

                    }
                });
        authDialog.create().show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The description and failing URL are stored on the controller before the error asset
        // loads. The page callbacks that run for that asset read them back.
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d("WebViewError","Description: "+description+" error code: "+errorCode);
        if(view!=null){
            try {
                // A failure to stop the current load is only logged. The error page still loads
                // after it.
                view.stopLoading();
            }catch (Exception e){
                e.printStackTrace();
            }
            controller.setErrorText(description);
            controller.setErrorUrl(failingUrl);
            view.loadUrl("file:///android_asset/error_index.html");
        }

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Every sub-resource load rewrites the address field with the page URL as plain text. This
        // replaces the coloured https span set earlier. Unlike the page callbacks, it does this
        // for inactive tabs too, and it skips local pages.
        if(!view.getUrl().contains("file://")){
            urlField.setText(view.getUrl());
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Keeps WebViewClient's default, which cancels the client certificate request.
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // This message is kept for primary error codes the switch does not list, such as
        // SSL_INVALID.
        String message = "Security Certificate of the website comes from an unknown authorization center.";
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_DATE_INVALID:
                message = "This certificate isn`t from a trusted authority";
                break;

        }
        // Whether to proceed is left to the user through the dialog. The handler stays pending
        // until a button is pressed.
        showSslErrorDialog(handler,message);

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // Runs on every request, even when ad blocking is turned off.
        AdBlocker.init(activity);

        // Filtering runs when the "ad_block" preference is true. When it is false, every request
        // passes through untouched.
        if(PreferenceStore.getBoolean("ad_block")) {

            boolean ad;
            // Keyed by the full URL string. A repeat request for the same URL reuses the stored
            // decision.
            if (!adBlockCache.containsKey(String.valueOf(request.getUrl()))) {
                ad = AdBlocker.isBlocked(String.valueOf(request.getUrl()));
                adBlockCache.put(String.valueOf(request.getUrl()), ad);
            } else {
                ad = adBlockCache.get(String.valueOf(request.getUrl()));
            }
            // A blocked request gets AdBlocker's empty response. Otherwise the super call returns
            // null, and WebView fetches the resource as usual.
            return ad ? AdBlocker.emptyResponse() : super.shouldInterceptRequest(view, request);
        }else{
            return super.shouldInterceptRequest(view, request);
        }
    }


    //Methods
    public void injectLoginFormScript(WebView view) {
        // A form counts as a login form when all three hold. It has at most 10 inputs left after
        // dropping non-credential types like hidden, button, checkbox and date. Exactly one of
        // those is a password field. At least one is a text or email field. Only the first such
        // form is read. The last password value and last text/email value are sent to
        // Android.insertSavedPassword with the page URL and the form's name, id and class. That
        // call reaches Java only if an object is exposed to the page under the name Android.
        view.loadUrl("javascript:(function (){\n" +"\n" +
                "\tvar allForm = document.forms;\n" +"\n" +
                "\tvar assumedLoginForm = new Array();\n" +"\n" +
                "\tconsole.log(\"all form\"+allForm.length);\n" +"\n" +
                "\tfor(r=0;r<allForm.length;r++){\n" +
                "  \t\tif(checkIfLoginForm(allForm[r])){\n" +
                "  \t\t\tconsole.log(\"Yes it is a login form\");\n" +
                "  \t\t\tassumedLoginForm.push(allForm[r]);\n" +
                "  \t\t}else{\n" +
                "  \t\t\tconsole.log(\"No it is not a login form\");\n" +
                "  \t\t}\n" +
                "\t}" +"\n" +
                "\n" +
                "\tif(assumedLoginForm.length > 0){\n" +
                "\t\tconsole.log(\"Page has login form\");\n" +
                "\t\tgetFormFieldValues(assumedLoginForm[0]);\t\t\n" +
                "\t}" +"\n" +
                "\n" +"\n" +
                "\tfunction getFormFieldValues(form){\n" +
                "\n" +
                "\t\tvar formName = form.name;\n" +
                "\t\tvar formId = form.id;\n" +
                "\t\tvar formClass = form.className;\n" +
                "\n" +
                "\t\tvar password;\n" +
                "\t\tvar emailOruserName;\n" +
                "\n" +"\n" +
                "\t\tvar elements = form.elements;\n" +"\n" +
                "\t\tfor (var i = 0; i<elements.length; i++) {\n" +
                "\t\t   \tif(elements[i].type == 'password'){\n" +
                "\t\t\t\tpassword = elements[i].value\n" +
                "\t\t\t}\n" +"\n" +
                "\t\t\tif(elements[i].type == 'email' || elements[i].type =='text'){\n" +
                "\t\t\t\temailOruserName = elements[i].value;\n" +
                "\t\t\t}\n" +
                "\t\t}\n" +"\n" +
                "\t\tAndroid.insertSavedPassword(window.location.href,emailOruserName,password,formName,formId,formClass);\n" +
                "\t}\n" +"\n" +
                "\tfunction checkIfLoginForm(form) {\n" +"\n" +
                "\t\tvar hassPasswordField = false;\n" +
                "\t\tvar hasEmailOrUserNameField = false;\n" +"\n" +
                "\t\tvar elements  = form.getElementsByTagName(\"input\");\n" +"\n" +
                "\t\tvar numberOfPassWordField = 0; \n" +"\n" +
                "\t\tvar numberOfemailOrUserNameField = 0;" +"\n" +"\n" +
                "\t\tconsole.log(\"No of input\"+elements.length);" +"\n" +"\n" +
                "\t\tvar numberOfFormMarkerField = 0;" +"\n" +"\n" +
                "\t\tvar assumedLoginInput = new Array();" +"\n" +"\n" +"\n" +
                "\t\tvar assumedNonLoginInput = new Array();\n"+
                "\n"+
                "\t\tfor(var i=0;i<elements.length;i++){\n" +
                "\t\t\tif(elements[i].type == 'hidden' || elements[i].type == 'button' || elements[i].type == 'checkbox' \n" +
                "\t\t\t || elements[i].type == 'color' || elements[i].type == 'color' || elements[i].type == 'date'\n" +
                "\t\t\t || elements[i].type == 'datetime-local' || elements[i].type == 'file' ||  elements[i].type == 'image'\n" +
                "\t\t\t ||  elements[i].type == 'month' ||  elements[i].type == 'number' ||  elements[i].type == 'radio'\n" +
                "\t\t\t ||  elements[i].type == 'range' ||  elements[i].type == 'reset' ||  elements[i].type == 'search'\n" +
                "\t\t\t ||  elements[i].type == 'tel' ||  elements[i].type == 'time' ||  elements[i].type == 'url'\n" +
                "\t\t\t ||  elements[i].type == 'url'){\n" +"\n" +
                "\t\t\t\tassumedNonLoginInput.push(elements[i]);\n" +
                "\t\t\t\t\n" +
                "\t\t\t}else{\n" +
                "\t\t\t\tassumedLoginInput.push(elements[i]);\n" +
                "\t\t\t}\n" +
                "\t\t}" +"\n" +
                "\t\tif(assumedLoginInput.length <= 10 ){\n"+"\n"+
                "\t\t\tfor (var i = 0; i<assumedLoginInput.length; i++) {\n"+"\n" +
                "\t\t\t   \tif(assumedLoginInput[i].type == 'password'){\n" +
                "\t\t\t\t\thassPasswordField = true;\n" +
                "\t\t\t\t\tnumberOfPassWordField++;\n" +
                "\t\t\t\t}\n" +"\n" +
                "\t\t\t\tif(assumedLoginInput[i].type == 'email' || assumedLoginInput[i].type =='text'){\n" +
                "\t\t\t\t\thasEmailOrUserNameField = true;\n" +
                "\t\t\t\t\tnumberOfemailOrUserNameField++;\n" +
                "\t\t\t\t}\n" +
                "\t\t\t}\n" +"\n" +
                "\t\t\treturn (hassPasswordField && hasEmailOrUserNameField \n" +
                "\t\t\t\t&& (numberOfPassWordField==1));\n" +
                "\t\t}else{\n" +
                "\t\t\treturn false;\n" +
                "\t\t}\n" +
                "\t}\n" +
                "})();");

    }



    /**
     * Each line of the raw resource must be one JSON object with the keys title, url, folder and
     * order. A line that is malformed or missing a key is logged and skipped. If reading fails
     * partway, the entries parsed so far are returned.
     */
    public List<HistoryEntry> loadDefaultBookmarks() {
        String line;
        List<HistoryEntry> bookmarks = new ArrayList<>();
        try {
            InputStream is = activity.getApplicationContext().getResources().openRawResource(R.raw.default_bookmarks);
            BufferedReader rdr = new BufferedReader(new InputStreamReader(is));
            while ((line = rdr.readLine()) != null) {
                try {
                    JSONObject json = new JSONObject(line);
                    HistoryEntry bookmark = new HistoryEntry();
                    bookmark.setTitle(json.getString("title"));
                    bookmark.setUrl(json.getString("url"));
                    // The folder goes into the extra field, the order into status, and the
                    // bookmark drawable id into hits.
                    bookmark.setExtra(json.getString("folder"));
                    bookmark.setStatus(json.getInt("order"));
                    bookmark.setHits(R.drawable.ic_bookmark);
                    bookmarks.add(bookmark);
                } catch (JSONException e) {
                    Log.e("BeHeWebClient", "Can't parse line " + line, e);
                }
            }
            rdr.close();
        } catch (IOException e) {
            Log.e("BeHeWebClient", "Error reading the bookmarks file", e);
        }
        return bookmarks;
    }

    private void showSslErrorDialog(SslErrorHandler handler, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        LayoutInflater li = activity.getLayoutInflater();
        // No parent exists for a dialog's content view, so the layout is inflated with null.
        @SuppressLint("InflateParams") View view = li.inflate(R.layout.dialog_ssl_error,null);
        dialog.setView(view);
        AlertDialog ad = dialog.create();
        if(ad.getWindow() != null) {
            // The transparent background and animation are set before show(), so they apply to the
            // first appearance.
            ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ad.getWindow().setWindowAnimations(R.style.DialogAnimation);
        }
        Button btnContinue = view.findViewById(R.id.button_continue);
        Button btnCancel = view.findViewById(R.id.button_cancel);
        TextView tvError = view.findViewById(R.id.text_view_error);
        tvError.setText(message);
        // Each button resolves the SSL handler before dismissing, so the pending load either
        // continues or is cancelled.
        btnContinue.setOnClickListener(view1 -> {
            handler.proceed();
            ad.dismiss();
        });
        btnCancel.setOnClickListener(view2 -> {
            handler.cancel();
            ad.dismiss();
        });
        ad.show();
        // The full-width, bottom-aligned window placement is applied after show().
        WindowManager.LayoutParams params = null;
        if(ad.getWindow() != null) {
            params = ad.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        }
        if(ad.getWindow()!=null && params!=null)
            ad.getWindow().setAttributes(params);
    }



}
