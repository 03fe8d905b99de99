/*
 * Builds the browser's overflow menu and runs its actions against the activity and the tab held by
 * ActiveWebViewHolder. The constructor inflates the layout once and routes every button to
 * onClick, while the desktop-site and no-image switches act on the current tab directly. show
 * syncs forward, home, bookmark, share and both switches with the tab, then opens the dialog in
 * the top-end corner. Saving a page passes a storage-permission check and then checkAndDownload,
 * which insists on a stored download directory. The downloads entry likewise opens the file
 * explorer at that directory or asks for one.
 */
package com.lanvera.banglabrowser.ui.browser;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.lanvera.banglabrowser.R;
import com.lanvera.banglabrowser.data.bookmark.Bookmark;
import com.lanvera.banglabrowser.data.bookmark.BookmarkRepository;
import com.lanvera.banglabrowser.data.helper.PageSaveUtil;
import com.lanvera.banglabrowser.ui.bookmarks.EditBookmarkDialog;
import com.lanvera.banglabrowser.ui.bookmarks.BookmarksActivity;
import com.lanvera.banglabrowser.ui.history.HistoryActivity;
import com.lanvera.banglabrowser.ui.settings.SettingsActivity;
import com.lanvera.util.common.AlertDialogs;
import com.lanvera.util.common.FaviconStorage;
import com.lanvera.util.common.PrefKeys;
import com.lanvera.util.common.PreferenceStore;
import com.lanvera.util.common.ShareUtils;
import com.lanvera.util.common.ToastUtil;
import com.lanvera.util.lib.behe.utils.DownloadUtils;
import com.lanvera.util.lib.behe.holder.ActiveWebViewHolder;
import com.lanvera.util.lib.file_explorer.activities.ExplorerActivity;

import java.util.List;

/**
 * Top-right overflow menu for the browser; button states are refreshed from the active web view
 * each time show runs.
 */
public class OptionMenuDialog implements View.OnClickListener {

    /**
     * Created once in the constructor and reused for every show.
     */
    private Dialog dialog;
    /**
     * Kept as fields because show restyles or rechecks them on each opening.
     */
    private ImageView goHomeButton;
    private ImageView forwardButton;
    private ImageView bookmarkButton;
    private LinearLayout shareLinkLayout;
    private TextView shareLinkText;
    private SwitchCompat desktopSiteSwitch;
    private SwitchCompat noImageSwitch;
    private BrowserActivity activity;


    public OptionMenuDialog( BrowserActivity activity ) {

        this.activity = activity;
        dialog = new Dialog( activity, R.style.DialogTheme );
        dialog.setContentView( R.layout.custom_option_menu );

        goHomeButton = dialog.findViewById( R.id.goHome );
        forwardButton = dialog.findViewById( R.id.goForward );
        bookmarkButton = dialog.findViewById( R.id.bookmark );

        desktopSiteSwitch = dialog.findViewById( R.id.desktopSiteSwitch );
        // Each toggle applies to whichever tab is current at that moment and closes the menu.
        desktopSiteSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                ActiveWebViewHolder.getCurrentTab().setDesktopMode( isChecked );
                dialog.dismiss();
            }
        } );

        noImageSwitch = dialog.findViewById( R.id.noImgaeSwitch );
        noImageSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                ActiveWebViewHolder.getCurrentTab().setNoImage( isChecked );
                dialog.dismiss();
            }
        } );

        dialog.findViewById( R.id.newTab ).setOnClickListener( this );
        dialog.findViewById( R.id.incognitoTab ).setOnClickListener( this );
        dialog.findViewById( R.id.bookmarks ).setOnClickListener( this );
        dialog.findViewById( R.id.history ).setOnClickListener( this );
        dialog.findViewById( R.id.downloads ).setOnClickListener( this );
        dialog.findViewById( R.id.settings ).setOnClickListener( this );
        dialog.findViewById( R.id.reload ).setOnClickListener( this );
        dialog.findViewById( R.id.download ).setOnClickListener( this );
        // Row and label are both enabled or disabled by show, so the text dims with the row.
        shareLinkLayout = dialog.findViewById( R.id.share_link );
        shareLinkText = dialog.findViewById( R.id.text_view_share_link );

        goHomeButton.setOnClickListener( this );
        forwardButton.setOnClickListener( this );
        bookmarkButton.setOnClickListener( this );
        shareLinkLayout.setOnClickListener( this );

    }

    public boolean isBookmarked( String url ) {

        // True when the repository counts one or more bookmarks for this URL.
        return BookmarkRepository.countByUrl( url ) > 0;

    }

    public Bookmark findBookmark( String url ) {
        return BookmarkRepository.findByUrl( url );
    }

    public void show() {

        // Forward only changes its icon here; onClick checks canGoForward again before moving.
        if ( ActiveWebViewHolder.getCurrentTab().canGoForward() ) {
            forwardButton.setImageResource( R.drawable.ic_right_arrow );
        } else {
            forwardButton.setImageResource( R.drawable.ic_right_arrow_dark );
        }
        // A tab with no back history gets home, bookmark and share disabled and dimmed. Otherwise
        // the bookmark icon shows whether the activity's current web view URL is already saved.
        if ( ActiveWebViewHolder.getCurrentTab().canGoBack() ) {
            bookmarkButton.setEnabled( true );
            goHomeButton.setEnabled( true );
            goHomeButton.setImageResource( R.drawable.ic_home_white );
            if ( !isBookmarked( activity.currentWebView.getUrl() ) ) {
                bookmarkButton.setImageResource( R.drawable.ic_bookmark_dark );
            } else {
                bookmarkButton.setImageResource( R.drawable.ic_bookmark );
            }
            shareLinkLayout.setEnabled( true );
            shareLinkText.setEnabled( true );
        } else {
            goHomeButton.setEnabled( false );
            bookmarkButton.setEnabled( false );
            goHomeButton.setImageResource( R.drawable.ic_home_dark );
            bookmarkButton.setImageResource( R.drawable.ic_bookmark_dark );
            shareLinkLayout.setEnabled( false );
            shareLinkText.setEnabled( false );
        }

        // When a value differs from the switch's last state, setChecked fires the constructor's
        // listeners. They pass the tab's own value back to it and dismiss a dialog that is not
        // showing yet.
        desktopSiteSwitch.setChecked( ActiveWebViewHolder.getCurrentTab().isDesktopMode() );
        noImageSwitch.setChecked( ActiveWebViewHolder.getCurrentTab().isNoImage() );

        dialog.show();

        // Window attributes change only after show. The dialog sits in the top-end corner with
        // zero offsets and leaves the page behind undimmed.
        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setGravity( Gravity.TOP | Gravity.END );
        wlp.x = 0;
        wlp.y = 0;
        wlp.dimAmount = 0.0f;
        window.setAttributes( wlp );
    }

    @Override
    public void onClick( View view ) {

        // Most actions dismiss the menu first; forward and bookmark dismiss only when they
        // succeed.
        if ( view.getId() == R.id.newTab ) {
            dialog.dismiss();
            // A null URL opens a fresh tab; the incognito branch passes true.
            activity.openNewTab( false, null );
        } else if ( view.getId() == R.id.incognitoTab ) {
            dialog.dismiss();
            activity.openNewTab( true, null );
        } else if ( view.getId() == R.id.bookmarks ) {
            dialog.dismiss();
            activity.startActivity( new Intent( activity, BookmarksActivity.class ) );
        } else if ( view.getId() == R.id.history ) {
            dialog.dismiss();
            activity.startActivity( new Intent( activity, HistoryActivity.class ) );
        } else if ( view.getId() == R.id.reload ) {
            dialog.dismiss();
            activity.currentWebView.reload();
        } else if ( view.getId() == R.id.downloads ) {

            dialog.dismiss();

            // Read once here and captured for the permission callback below.
            final String downloadDir = PreferenceStore.readString( PrefKeys.defaultDownloadDirectory );
            // onPermissionsChecked runs whatever the report says, so the explorer or the directory
            // prompt follows even if storage access was refused.
            com.karumi.dexter.Dexter.withActivity( activity ).withPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE ).withListener( new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked( MultiplePermissionsReport report ) {
                    // With no stored directory the user must pick one. SELECT opens a tree picker
                    // on Lollipop and later, otherwise an openable content picker for any type.
                    if ( downloadDir.isEmpty() ) {
                        AlertDialogs.showAlert( activity, "Select a Download Directory", "Choose a Download Directory First!!!", "SELECT", "CANCEL", new AlertDialogs.AlertActions() {
                            @Override
                            public void onPositive() {
                                Intent intent;
                                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                                    intent = new Intent( Intent.ACTION_OPEN_DOCUMENT_TREE );
                                } else {
                                    intent = new Intent( Intent.ACTION_GET_CONTENT );
                                    intent.addCategory( Intent.CATEGORY_OPENABLE );
                                    intent.setType( "*/*" );
                                }
                                // The picked location returns to the activity's onActivityResult
                                // under request code 102.
                                activity.startActivityForResult( intent, 102 );
                            }

                            @Override
                            public void onNegative() {

                            }
                        } );
                    } else {
                        // A stored directory opens the file explorer there, passed through
                        // EXTRA_PATH.
                        Intent intent = new Intent( activity, ExplorerActivity.class );
                        intent.putExtra( ExplorerActivity.EXTRA_PATH, downloadDir );
                        activity.startActivity( intent );
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown( List<com.karumi.dexter.listener.PermissionRequest> permissions, PermissionToken token ) {
                    token.continuePermissionRequest();
                }
            } ).check();

        } else if ( view.getId() == R.id.goHome ) {
            dialog.dismiss();
            // Steps back one entry at a time until the tab reports no back history, then shows the
            // activity's home toolbar.
            while ( ActiveWebViewHolder.getCurrentTab().canGoBack() ) {
                ActiveWebViewHolder.getCurrentTab().goBack();
            }
            activity.showHomeToolbar();
        } else if ( view.getId() == R.id.goForward ) {
            // Without forward history the tap does nothing and the menu stays open.
            if ( ActiveWebViewHolder.getCurrentTab().canGoForward() ) {
                ActiveWebViewHolder.getCurrentTab().goForward();
                dialog.dismiss();
            }
        } else if ( view.getId() == R.id.bookmark ) {
            // Looks up the activity's current web view URL: a match opens the edit dialog,
            // otherwise a new bookmark is stored.
            Bookmark bookmark = findBookmark( activity.currentWebView.getUrl() );
            if ( bookmark != null ) {
                FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                EditBookmarkDialog editDialog = new EditBookmarkDialog();
                Bundle bundle = new Bundle();
                // The bookmark goes into the arguments under the dialog's class name, and the
                // fragment is added over the activity's content root.
                bundle.putParcelable( EditBookmarkDialog.class.getName(), bookmark );
                editDialog.setArguments( bundle );
                fragmentTransaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN );
                fragmentTransaction.add( android.R.id.content, editDialog ).commit();
                dialog.dismiss();
            } else {
                bookmark = new Bookmark();
                bookmark.setTitle( activity.currentWebView.getTitle() );
                bookmark.setUrl( activity.currentWebView.getUrl() );

                // The favicon is saved through FaviconStorage and only the returned name is kept;
                // a page without a favicon gets a null icon.
                if ( activity.currentWebView.getFavicon() != null ) {
                    String iconName = FaviconStorage.saveFavicon( activity, activity.currentWebView.getFavicon() );
                    bookmark.setIcon( iconName );
                } else {
                    bookmark.setIcon( null );
                }
                long id = BookmarkRepository.insert( bookmark );
                // An id above 0 counts as success; otherwise no toast appears and the menu stays
                // open.
                if ( id > 0 ) {
                    Toast.makeText( activity, "Bookmarked", Toast.LENGTH_SHORT ).show();
                    dialog.dismiss();
                }
            }
        } else if ( view.getId() == R.id.settings ) {
            dialog.dismiss();
            activity.startActivity( new Intent( activity, SettingsActivity.class ) );

        } else if ( view.getId() == R.id.download ) {

            boolean readDenied = android.support.v4.content.ContextCompat.checkSelfPermission( activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED;

            boolean writeDenied = android.support.v4.content.ContextCompat.checkSelfPermission( activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED;

            // Missing read or write permission leads to one request for both; only when both are
            // already granted does the save start at once.
            if ( readDenied ) {
                requestStoragePermission();
            } else if ( writeDenied ) {
                requestStoragePermission();
            } else {
                checkAndDownload();
            }

        } else if ( view.getId() == R.id.share_link ) {
            // Shares the current tab's URL and closes the menu.
            ShareUtils.shareLink( ActiveWebViewHolder.getCurrentTab().getUrl(), activity );
            dialog.dismiss();
        }
    }

    /**
     * Granting both permissions starts the save, and a permanent denial of either opens the
     * settings dialog. A plain denial does nothing further.
     */
    private void requestStoragePermission() {

        // onSameThread makes Dexter deliver these callbacks on the thread that called check.
        com.karumi.dexter.Dexter.withActivity( activity )
                .withPermissions( Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE )
                .withListener( new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked( MultiplePermissionsReport report ) {

                        if ( report.areAllPermissionsGranted() ) {
                            checkAndDownload();
                        }

                        // check for permanent denial of any permission
                        if ( report.isAnyPermissionPermanentlyDenied() ) {
                            // show alert dialog navigating to Settings
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown( List<com.karumi.dexter.listener.PermissionRequest> permissions,
                                   PermissionToken token ) {
                        token.continuePermissionRequest();
                    }
                } ).withErrorListener( new com.karumi.dexter.listener.PermissionRequestErrorListener() {
            // A Dexter request error only produces a short toast; nothing is retried.
            @Override
            public void onError( com.karumi.dexter.listener.DexterError error ) {
                Toast.makeText( activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT ).show();
            }
        } ).onSameThread().check();
    }

    /**
     * GOTO SETTINGS opens this app's settings page, while Cancel also backs out of the activity
     * through onBackPressed.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setTitle( "Need Permissions" );
        builder.setMessage( "This app needs permission to use this feature. You can grant them in app settings." );
        builder.setPositiveButton( "GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dialog.cancel();
                openAppSettings();
            }
        } );
        builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dialog.cancel();
                activity.onBackPressed();
            }
        } );
        builder.show();
    }

    // navigating user to app settings
    private void openAppSettings() {
        // The package-scheme Uri built from this app's package name selects its own details page,
        // and the result returns under request code 101.
        Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
        Uri uri = Uri.fromParts( "package", activity.getPackageName(), null );
        intent.setData( uri );
        activity.startActivityForResult( intent, 101 );
    }

    /**
     * Closes the menu, then reads the stored directory again instead of reusing an earlier value,
     * so a directory picked since the menu opened is seen.
     */
    private void checkAndDownload() {
        dialog.dismiss();
        // The same picker prompt as the downloads entry, returning under request code 102.
        if ( PreferenceStore.readString( PrefKeys.defaultDownloadDirectory ).isEmpty() ) {
            AlertDialogs.showAlert( activity, "Select a Download Directory", "Choose a Download Directory First!!!", "SELECT", "CANCEL", new AlertDialogs.AlertActions() {
                @Override
                public void onPositive() {
                    Intent intent;
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                        intent = new Intent( Intent.ACTION_OPEN_DOCUMENT_TREE );
                    } else {
                        intent = new Intent( Intent.ACTION_GET_CONTENT );
                        intent.addCategory( Intent.CATEGORY_OPENABLE );
                        intent.setType( "*/*" );
                    }
                    activity.startActivityForResult( intent, 102 );
                }

                @Override
                public void onNegative() {

                }
            } );
        } else {
            // Only a URL that DownloadUtils accepts is saved, with the current tab's title;
            // anything else is just logged.
            if ( DownloadUtils.isDownloadable( ActiveWebViewHolder.getCurrentTab().getUrl() ) ) {

                ToastUtil.logDebug( "Downloading triggered " );

                PageSaveUtil.savePage( activity, ActiveWebViewHolder.getCurrentTab().getUrl(), ActiveWebViewHolder.getCurrentTab().getTitle() );
            } else {
                ToastUtil.logDebug( "url is not downloadable " );
            }
        }
    }

    /**
     * The same save path as checkAndDownload for callers without a menu instance, using the given
     * context. It checks neither the download directory nor permissions.
     */
    public static void downloadCurrentPage( Context context ) {

        if ( DownloadUtils.isDownloadable( ActiveWebViewHolder.getCurrentTab().getUrl() ) ) {

            ToastUtil.logDebug( "Downloading triggered " );

            PageSaveUtil.savePage( context, ActiveWebViewHolder.getCurrentTab().getUrl(), ActiveWebViewHolder.getCurrentTab().getTitle() );
        } else {
            ToastUtil.logDebug( "url is not downloadable " );
        }
    }
}
