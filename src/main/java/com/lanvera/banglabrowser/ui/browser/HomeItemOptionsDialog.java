/*
 * Offers actions for one home-page item: open its URL in a normal or incognito tab, save that
 * page, or delete the item. The constructor wires all four buttons to onClick, which closes the
 * dialog before acting. show only opens the dialog if it is not already visible.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.app.Dialog;
import android.view.View;

import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.homeitem.HomeItemRepository;
import com.lanvera.banglabrowser.data.helper.PageSaveUtil;
import com.lanvera.util.lib.behe.BrowserController;

public class HomeItemOptionsDialog implements View.OnClickListener {
    private BrowserActivity activity;
    private BrowserController webView;
    private String url;
    private long itemId;
    private Dialog dialog;

    public HomeItemOptionsDialog( BrowserActivity activity, BrowserController webView, String url, int type, long itemId ) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.itemId = itemId;
        dialog = new Dialog( activity, R.style.SearchDialogTheme );
        dialog.setContentView( R.layout.home_item_option_dialog );

        dialog.findViewById( R.id.openInNewTab ).setOnClickListener( this );
        dialog.findViewById( R.id.openInIncognito ).setOnClickListener( this );
        dialog.findViewById( R.id.downloadLink ).setOnClickListener( this );
        dialog.findViewById( R.id.removeItem ).setOnClickListener( this );


    }

    public void show() {
        if ( !dialog.isShowing() ) {
            dialog.show();
        }

    }

    @Override
    public void onClick( View view ) {
        dialog.dismiss();
        if ( view.getId() == R.id.openInNewTab ) {
            // onClick already runs on the UI thread, so runOnUiThread executes these tasks
            // immediately.
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    activity.openNewTab( false, url );
                }
            } );
        } else if ( view.getId() == R.id.openInIncognito ) {

            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    activity.openNewTab( true, url );
                }
            } );
        } else if ( view.getId() == R.id.downloadLink ) {

            // Saves the item's URL but uses the web view's current page title.
            PageSaveUtil.savePage( activity, url, webView.getTitle() );

        } else if ( view.getId() == R.id.removeItem ) {

            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {

                    // The item leaves storage first. Then the page runs its removeHomeItems script
                    // and reloads, so the deleted item no longer shows.
                    HomeItemRepository.deleteById( activity, itemId );

                    webView.loadUrl( "javascript:removeHomeItems()" );
                    webView.reload();
                }
            } );
        }
    }
}
