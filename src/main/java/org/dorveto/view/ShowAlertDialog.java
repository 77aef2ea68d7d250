/*
 * Builds and immediately shows AppCompat alert dialogs through static helpers, returning each
 * shown AlertDialog so callers can keep it to dismiss later. Helpers cover an info dialog with OK,
 * an error dialog, a yes/no choice and a dialog wrapping a caller-supplied view; no state is
 * shared between calls.
 */
package org.dorveto.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.dorveto.R;

/**
 * USE FOR A SIMPLE AlertDialog with OK button
 * can use cancel button also
 */
public class ShowAlertDialog {

    public static AlertDialog showOKDialog(Context c, String t, String m, DialogInterface.OnClickListener okli) {

        return new AlertDialog.Builder(c)
                .setTitle(t)
                .setMessage(m)
                .setPositiveButton(R.string.ok, okli)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    public static AlertDialog showERRORDialog(Context c, String t, String m) {

        // A null title falls back to the localized error string; an empty title is kept as given.
        if (t == null)
            t = c.getString(R.string.error);

        // Only this builder applies the app's AppCompatAlertDialogStyle theme, and it sets no
        // icon.
        return new AlertDialog.Builder(c, R.style.AppCompatAlertDialogStyle)
                .setTitle(t)
                .setMessage(m)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // The empty handler leaves the OK button with only its default effect of
                    // closing the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing
                    }
                })
                .show();
    }

    public static AlertDialog showChooseDialog(Context c, String t, String m,
                                               DialogInterface.OnClickListener yesli,
                                               DialogInterface.OnClickListener noli) {

        return new AlertDialog.Builder(c)
                .setTitle(t)
                .setMessage(m)
                .setPositiveButton(R.string.yes, yesli)
                .setNegativeButton(R.string.no, noli)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    public static AlertDialog showCustomDialog(Context c, View v, String title) {


        // No buttons are set, so closing depends on controls inside the view or on cancelling the
        // dialog.
        return new AlertDialog.Builder(c)
                .setTitle(title)
                .setView(v)
                .show();
    }
}
