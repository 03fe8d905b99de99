/*
 * Builds and shows a styled dialog with a title, a grey HTML message and up to two optional
 * buttons whose clicks go to an AlertActions callback. One overload gets the callback by casting
 * the passed Context, so that context must implement AlertActions; the other takes the callback as
 * an argument. Both catch any exception thrown while building or showing and only print its stack
 * trace.
 */
package com.lanvera.util.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.lanvera.banglabrowser.R;

public class AlertDialogs {
    public static void showAlert(final Context context, String header, String body, String positive, String negative) {

        try {

            // If the context does not implement AlertActions, this cast throws ClassCastException,
            // the catch below prints it, and no dialog appears.
            final AlertActions actions = (AlertActions) context;

            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);

            dialog.setTitle(header);
            // The body is parsed as HTML inside a grey font tag, so any markup in body is rendered
            // rather than shown as text.
            dialog.setMessage(Html.fromHtml("<font color='#757575'>" + body + "</font>"));

            // A null label leaves that button out; with both labels null the dialog can only be
            // cancelled.
            if (positive != null) {

                dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.onPositive();
                    }
                });
            }

            if (negative != null) {
                dialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.onNegative();
                    }
                });
            }

            // Cancelling with back or an outside tap calls neither onPositive nor onNegative.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });


            // A context that cannot host a window makes create or show throw, and the catch below
            // absorbs it.
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same dialog as above, but the callback is passed in, so the context need not implement
     * AlertActions.
     */
    public static void showAlert(final Context context, String header, String body, String positive, String negative, final AlertActions actions) {

        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);

            dialog.setTitle(header);
            dialog.setMessage(Html.fromHtml("<font color='#757575'>" + body + "</font>"));

            if (positive != null) {

                dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.onPositive();
                    }
                });
            }

            if (negative != null) {
                dialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.onNegative();
                    }
                });
            }

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks run when the positive or negative button is clicked.
     */
    public interface AlertActions {
        void onPositive();

        void onNegative();
    }
}
