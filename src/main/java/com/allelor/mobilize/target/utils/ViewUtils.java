/*
 * Builders for the dialogs and snackbars used across the app: list pickers, a confirm-style
 * multi-select, date and time pickers pre-filled from a given value, and long snackbars with an OK
 * action. Each method only builds and returns its dialog or snackbar, so the caller must show it.
 */
package com.allelor.mobilize.target.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.allelor.mobilize.target.R;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;

public class ViewUtils {
    /**
     * Single-choice list with a title; the listener receives the index of the tapped item.
     */
    public static Dialog getMultiChoice(Context context, String[] choices, String title, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(choices, listener)
                .create();
    }

    public static Dialog getTitlelessMultiChoice(Context context, String[] choices, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setItems(choices, listener)
                .create();
    }

    /**
     * All items start unchecked and no per-item listener is set, so selection state must be read
     * from the dialog when the positive button fires the listener; Cancel only dismisses.
     */
    public static AlertDialog getMultipleChoice(Context context, String[] choices, String title, DialogInterface.OnClickListener listener) {
        boolean[] checkedItems = new boolean[choices.length];
        return new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(title)
                .setMultiChoiceItems(choices, checkedItems, null)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.ok), listener)
                .create();
    }

    /**
     * @param max If true, this will inhibit all values after borderDate
     */
    public static DatePickerDialog getDateDialog(Context context, DatePickerDialog.OnDateSetListener listener, LocalDate date, Date borderDate, boolean max) {
        // Builds the basic dialog, then uses borderDate as the upper bound when max is true and as
        // the lower bound otherwise; borderDate must not be null.
        DatePickerDialog dialog = getDateDialog(context, listener, date);
        if (max)
            dialog.getDatePicker().setMaxDate(borderDate.getTime());
        else
            dialog.getDatePicker().setMinDate(borderDate.getTime());

        return dialog;
    }

    /**
     * Joda months run 1 to 12 while DatePickerDialog expects 0 to 11, so March (3) becomes 2.
     */
    public static DatePickerDialog getDateDialog(Context context, DatePickerDialog.OnDateSetListener listener, LocalDate date) {
        DatePickerDialog dialog = new DatePickerDialog(
                context,
                listener,
                date.getYear(),
                date.getMonthOfYear() - 1,
                date.getDayOfMonth()
        );

        dialog.setTitle(null);

        return dialog;
    }

    /**
     * The hour is read in 24-hour form from the Calendar, while DateUtils.is24 only decides how
     * the picker displays it.
     */
    public static AlertDialog getTimeDialog(Context context, TimePickerDialog.OnTimeSetListener listener, Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(
                context,
                listener,
                hour,
                minute,
                DateUtils.is24(context));

        dialog.setTitle(null);

        return dialog;
    }

    public static Snackbar makeSnackbar(View parent, @StringRes int textRes) {
        // Long snackbar whose OK action dismisses it early; it is returned unshown, so the caller
        // must call show().
        final Snackbar s = Snackbar.make(parent, textRes, Snackbar.LENGTH_LONG);
        s.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.dismiss();
            }
        });
        return s;
    }

    /**
     * Same as the resource overload, but for a message string that is already resolved.
     */
    public static Snackbar makeSnackbar(View parent, String message) {
        final Snackbar s = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        s.setAction(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.dismiss();
            }
        });
        return s;
    }
}
