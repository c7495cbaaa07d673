/*
 * Builds a one-button alert whose message and button label are kept in the fragment's arguments,
 * so they are still there when the framework recreates the fragment. Create it through
 * newInstance, because onCreateDialog reads its texts back from those arguments. A tap on the
 * button goes to the target fragment if that fragment implements OnTargetDialogListener, and
 * otherwise to the host activity if it does.
 */
package com.allelor.mobilize.target.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with one button. The tap goes to the host activity (or the target fragment) when it
 * implements OnTargetDialogListener.
 */
public class TargetDialog extends DialogFragment {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_BUTTON = "button";

    /**
     * The texts go into the arguments Bundle rather than into fields, because the framework keeps
     * a fragment's arguments across recreation and plain fields would come back empty.
     */
    public static TargetDialog newInstance(String message, String buttonText) {
        TargetDialog dialog = new TargetDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_BUTTON, buttonText);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; a fragment created any other way has no
        // arguments to read here.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(args.getString(KEY_BUTTON), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The target fragment is checked first. If neither it nor the activity
                        // implements the listener, the tap only closes the dialog, as an
                        // AlertDialog button does by default.
                        if (getTargetFragment() instanceof OnTargetDialogListener) {
                            ((OnTargetDialogListener) getTargetFragment()).onButtonClicked();
                        } else if (getActivity() instanceof OnTargetDialogListener) {
                            ((OnTargetDialogListener) getActivity()).onButtonClicked();
                        }
                    }
                })
                .create();
    }

    /**
     * Implemented by the fragment or activity that shows the dialog, to be told about the tap.
     */
    public interface OnTargetDialogListener {
        void onButtonClicked();
    }
}
