/*
 * Backs a RecyclerView that edits a physician's opening hours as groups, each holding one opening
 * time, one closing time and a set of weekdays. Rows are the entries of displayedItems followed by
 * one trailing add row that appends an empty group. Each opening-times row edits its bound group
 * in place through time pickers and a weekday multi-choice dialog, and its delete icon removes the
 * group. Adding or deleting passes the live list to the ListUpdateListener. setOpeningTimes turns
 * per-day holders into groups, and getOpeningTimes expands the groups back into one holder per
 * weekday.
 */
package com.allelor.mobilize.target.signup;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.PhysicianOpeningTimesUtils;
import com.allelor.mobilize.target.utils.PhysicianOpeningTimesUtils.MultiDayOpeningTimes;
import com.allelor.mobilize.target.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhysicianOpeningTimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PhysicianOpeningTimesAd";

    /**
     * View types: TYPE_ADD_MORE is used only for the position just past the last group.
     */
    private static final int TYPE_ADD_MORE = 0;
    private static final int TYPE_OPENING_TIME = 1;

    /**
     * The adapter's only data store; both getters return this same list, so caller edits change
     * what the adapter shows.
     */
    private List<MultiDayOpeningTimes> displayedItems = new ArrayList<>();

    private final ListUpdateListener listener;

    public PhysicianOpeningTimesAdapter(ListUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_ADD_MORE
                ? new AddMoreViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.opening_times_add, parent, false))
                : new OpeningTimesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.opening_times_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type check already ensures position is less than the list size, so the add row is
        // never bound to data.
        if (getItemViewType(position) == TYPE_OPENING_TIME) {
            MultiDayOpeningTimes times = displayedItems.get(position);
            if (position < displayedItems.size()) {
                ((OpeningTimesViewHolder) holder).setTimes(times);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two groups, positions 0 and 1 are opening-times rows and position 2 is the add row.
        return position == displayedItems.size() ? TYPE_ADD_MORE : TYPE_OPENING_TIME;
    }

    @Override
    public int getItemCount() {
        return displayedItems.size() + 1; // always +1 for 'add more'
    }

    public void addOpeningTimesHolder(MultiDayOpeningTimes openingTimes) {
        // Appends at the end, just before the add row, then redraws every row and passes the list
        // to the listener.
        displayedItems.add(displayedItems.size(), openingTimes);
        notifyDataSetChanged();
        notifyListUpdated();
    }

    /**
     * Appends to whatever is already shown rather than replacing it, and the listener fires once
     * per group added.
     */
    public void setOpeningTimes(Context context, List<OpeningTimesHolder> items) {
        List<MultiDayOpeningTimes> multiDayOpeningTimes = PhysicianOpeningTimesUtils.createMultiDayOpeningTimes(context, items);
        for (MultiDayOpeningTimes mot : multiDayOpeningTimes) {
            addOpeningTimesHolder(mot);
        }
    }

    public List<MultiDayOpeningTimes> getMultiDayOpeningTimes() {
        return displayedItems;
    }

    private void notifyListUpdated() {
        listener.listUpdated(displayedItems);
    }

    /**
     * Returns the 1-based position of the group, matched by identity, e.g. the first group gives
     * 1. A group not in the list gives the list size, because the counter advances on every pass.
     */
    public int getTypeLocation(MultiDayOpeningTimes openingTimes) {
        int i = 0;
        for (MultiDayOpeningTimes item : displayedItems) {
            i++;
            if (item == openingTimes) {
                break;
            }
        }
        return i;
    }

    /**
     * Returns the index of the first group that is not complete, or -1 when all are complete or
     * the list is empty.
     */
    public int isComplete() {
        for (int i = 0; i < displayedItems.size(); i++) {
            if (!displayedItems.get(i).isComplete()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Expands each group into one holder per weekday, all sharing the group's times; a group with
     * three weekdays yields three holders.
     */
    public List<OpeningTimesHolder> getOpeningTimes() {
        List<OpeningTimesHolder> result = new ArrayList<>();
        for (int i = 0; i < displayedItems.size(); i++) {
            MultiDayOpeningTimes md = displayedItems.get(i);
            for (int day : md.getWeekdays()) {
                result.add(new OpeningTimesHolder(day, md.getOpeningTimeString(), md.getClosingTimeString()));
            }
        }
        return result;
    }

    public List<MultiDayOpeningTimes> getDisplayedItems() {
        return displayedItems;
    }

    public class AddMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddMoreViewHolder(View itemView) {
            super(itemView);

            LinearLayout llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
            llAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Starts a new group with no times or days set; its row shows the "please select"
            // hints until the user fills them in.
            addOpeningTimesHolder(new MultiDayOpeningTimes(view.getContext()));
        }
    }

    /**
     * Updates views for opening times and closing times
     */
    public class OpeningTimesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Reassigned on every bind because holders are recycled; the listeners below always act on
         * the group currently bound.
         */
        public MultiDayOpeningTimes openingTimes;

        public View rootLayout;
        public TextView tvTitle;
        public ImageView imgDelete;
        public LinearLayout llOpeningTime;
        public TextView tvOpeningTime;
        public LinearLayout llClosingTime;
        public TextView tvClosingTime;
        public LinearLayout llDays;
        public TextView tvDays;

        /**
         * Kept so daysListener can read the checked positions; it is assigned just before the
         * dialog is shown.
         */
        AlertDialog daysDialog;

        private TimePickerDialog.OnTimeSetListener openingTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Rejects an opening time that is not before an existing closing time and keeps
                // the old value. When no closing time is set yet, any time is accepted.
                if (openingTimes.isClosingTimeSet() && !openingTimes.isBeforeClosingTime(hourOfDay, minute)) {
                    ViewUtils.makeSnackbar(rootLayout, R.string.opening_time_after).show();
                } else {
                    openingTimes.setOpeningTime(hourOfDay, minute);
                    tvOpeningTime.setText(openingTimes.getOpeningTimeLocalString());
                }
            }
        };

        private TimePickerDialog.OnTimeSetListener closingTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Mirrors the opening-time check: a closing time must fall after any opening time
                // already set.
                if (openingTimes.isOpeningTimeSet() && !openingTimes.isAfterOpeningTime(hourOfDay, minute)) {
                    ViewUtils.makeSnackbar(rootLayout, R.string.closing_time_after).show();
                } else {
                    openingTimes.setClosingTime(hourOfDay, minute);
                    tvClosingTime.setText(openingTimes.getClosingTimeLocalString());
                }
            }
        };

        private DialogInterface.OnClickListener daysListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Checked positions run 0 to 6 in the order of Enums.DAY_STRINGS, since the dialog
                // items are built from that list.
                SparseBooleanArray positions = daysDialog.getListView().getCheckedItemPositions();
                openingTimes.setDisplayedWeekdays(positions);
                tvDays.setText(String.valueOf(openingTimes.getDisplayedWeekdays()));
            }
        };

        public OpeningTimesViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView;

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            llOpeningTime = (LinearLayout) itemView.findViewById(R.id.lyFrom);
            tvOpeningTime = (TextView) itemView.findViewById(R.id.tvFrom);
            llClosingTime = (LinearLayout) itemView.findViewById(R.id.lyTo);
            tvClosingTime = (TextView) itemView.findViewById(R.id.tvTo);
            llDays = (LinearLayout) itemView.findViewById(R.id.llFrequency);
            tvDays = (TextView) itemView.findViewById(R.id.tvDays);

            imgDelete.setOnClickListener(this);
            llOpeningTime.setOnClickListener(this);
            llClosingTime.setOnClickListener(this);
            llDays.setOnClickListener(this);
        }

        public void setTimes(MultiDayOpeningTimes openingTimes) {
            this.openingTimes = openingTimes;
            Context context = tvTitle.getContext();
            Resources resources = context.getResources();

            // The 1-based position is both the plural quantity and the format argument, so each
            // row title numbers its group. Deleting a group renumbers the rows that follow it.
            int openingTimesNumber = getTypeLocation(openingTimes);
            tvTitle.setText(resources.getQuantityString(R.plurals.opening_times_quantity, openingTimesNumber, openingTimesNumber).toUpperCase());

            if (openingTimes.isOpeningTimeSet()) {
                tvOpeningTime.setText(openingTimes.getOpeningTimeLocalString());
            } else {
                // Clearing the text is needed on recycled views so a previous group's value cannot
                // show behind the hint.
                tvOpeningTime.setText(null);
                tvOpeningTime.setHint(context.getString(R.string.please_select));
            }

            if (openingTimes.isClosingTimeSet()) {
                tvClosingTime.setText(openingTimes.getClosingTimeLocalString());
            } else {
                tvClosingTime.setText(null);
                tvClosingTime.setHint(context.getString(R.string.please_select));
            }

            if (openingTimes.getDisplayedWeekdays() != null) {
                tvDays.setText(openingTimes.getDisplayedWeekdays());
            } else {
                tvDays.setText(null);
                tvDays.setHint(context.getString(R.string.please_select));
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();

            if (v == imgDelete) {
                // Removes the bound group, then redraws all rows so titles renumber, and passes
                // the shortened list to the listener.
                displayedItems.remove(openingTimes);
                notifyDataSetChanged();
                notifyItemRangeChanged(0, displayedItems.size());
                notifyListUpdated();
            } else if (v == llOpeningTime) {
                // Both time dialogs are passed the current time rather than the group's stored
                // time.
                ViewUtils.getTimeDialog(context, openingTimeListener, Calendar.getInstance().getTime()).show();
            } else if (v == llClosingTime) {
                ViewUtils.getTimeDialog(context, closingTimeListener, Calendar.getInstance().getTime()).show();
            } else if (v == llDays) {
                // One label per weekday, in DAY_STRINGS order, so a dialog index maps directly to
                // a weekday index.
                String[] days = new String[7];
                for (int i = 0; i < days.length; i++) {
                    days[i] = context.getString(Enums.DAY_STRINGS.get(i));
                }
                daysDialog = ViewUtils.getMultipleChoice(context, days, context.getResources().getString(R.string.days_title), daysListener);
                daysDialog.show();
            }
        }
    }

    /**
     * Receives the adapter's live list after each add or delete, not a copy.
     */
    public interface ListUpdateListener {
        void listUpdated(List<MultiDayOpeningTimes> items);
    }
}
