/*
 * Dialog helpers: a ProgressDialog factory, and a dialog that sends the user to this app's system
 * settings page to grant permissions.
 */
package com.lanvera.util.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public final class PermissionDialogs {

    /**
     * Only creates the dialog and sets its message; the caller must show and dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        final ProgressDialog ringProgressDialog = new ProgressDialog(context);
        ringProgressDialog.setMessage(message);

        return ringProgressDialog;
    }

    /**
     * The positive button opens the app details settings screen for result with request code 101,
     * so the activity's onActivityResult receives that code when the user returns.
     */
    public static void showPermissionDialog(final AppCompatActivity activity) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle("Need Permissions");
        alertDialogBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        alertDialogBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before leaving, so it is gone when the user comes back.
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package scheme URI with this app's name selects its entry in settings.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, 101);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Cancel only closes the dialog; nothing reports that the user declined.
                dialog.cancel();

            }


        });
        alertDialogBuilder.show();
    }
}
