/*
 * Dialog fragment that shows a multi-choice list built from its arguments, which must hold the
 * keys positive_text, negative_text and items. Pressing the positive button hands the checked
 * positions to the registered listener.
 */
package com.allelor.mobilize.target.customviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseBooleanArray;

import com.allelor.mobilize.target.utils.AlertPositiveListenerMulti;

public class AlertDialogRadioMulti extends DialogFragment {

    AlertPositiveListenerMulti alertPositiveListener;

    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            AlertDialog alert = (AlertDialog) dialog;
            SparseBooleanArray positions = alert.getListView().getCheckedItemPositions();
            // The listener is used without a null check, so setAlertPositiveListener must be
            // called before the positive button is pressed.
            alertPositiveListener.onPositiveClick(positions);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String positiveButtonText = bundle.getString("positive_text");
        String negativeButtonText = bundle.getString("negative_text");
        String[] items = bundle.getStringArray("items");
        
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // Every item starts unchecked. The null click listener leaves the list view to track the
        // choices, and the positive listener reads them back from it.
        b.setMultiChoiceItems(items, new boolean[items.length], null);
        b.setPositiveButton(positiveButtonText, positiveListener);
        b.setNegativeButton(negativeButtonText, null);
        return b.create();
    }

    public void setAlertPositiveListener(AlertPositiveListenerMulti positiveListener) {
        this.alertPositiveListener = positiveListener;
    }
}
