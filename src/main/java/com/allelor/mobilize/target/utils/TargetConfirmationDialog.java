/*
 * newInstance packs the four strings into the arguments Bundle. onCreateDialog builds an
 * AlertDialog from them whenever the dialog is created, including after the fragment is recreated.
 * Each button looks up its listener through getListener at the moment it is clicked, not when the
 * dialog is built. That way the click goes to whichever fragment or activity is current at that
 * time.
 */
package com.allelor.mobilize.target.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A title, a message and two buttons. The answer goes to the target fragment when one is set and
 * listens, otherwise to the host activity when it listens. The dialog hands itself over, so a
 * listener showing several of them can tell which one was answered.
 */
public class TargetConfirmationDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    public static TargetConfirmationDialog newInstance(String title, String message, String positiveText, String negativeText) {
        TargetConfirmationDialog dialog = new TargetConfirmationDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positiveText);
        args.putString(KEY_NEGATIVE, negativeText);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This requires the arguments set by newInstance; the strings are read from them with no
        // fallback.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(args.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The listener is looked up at click time, so it is the current host even
                        // after the activity has been recreated.
                        OnTargetDialogListener listener = getListener();
                        if (listener != null) {
                            // The dialog passes itself, so a listener can tell dialogs apart, for
                            // example by their fragment tag.
                            listener.onPositiveButtonClicked(TargetConfirmationDialog.this);
                        }
                    }
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        OnTargetDialogListener listener = getListener();
                        if (listener != null) {
                            listener.onNegativeButtonClicked(TargetConfirmationDialog.this);
                        }
                    }
                })
                .create();
    }

    private OnTargetDialogListener getListener() {
        // The target fragment comes first. If it is set but does not implement the interface, the
        // activity is tried next.
        if (getTargetFragment() instanceof OnTargetDialogListener) {
            return (OnTargetDialogListener) getTargetFragment();
        }
        if (getActivity() instanceof OnTargetDialogListener) {
            return (OnTargetDialogListener) getActivity();
        }
        // With no listener, a click only closes the dialog.
        return null;
    }

    /**
     * Each callback receives the dialog that was answered, once per button click.
     */
    public interface OnTargetDialogListener {
        void onPositiveButtonClicked(TargetConfirmationDialog dialog);

        void onNegativeButtonClicked(TargetConfirmationDialog dialog);
    }
}
