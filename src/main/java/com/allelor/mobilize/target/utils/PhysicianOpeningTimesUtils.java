/*
 * Builds display-ready opening-hour entries. createMultiDayOpeningTimes merges per-weekday holders
 * that share opening and closing strings into one MultiDayOpeningTimes. Each entry keeps the
 * weekday indices it covers, a label of localized day names and ranges, and the hours and minutes
 * parsed from the strings. Entries give zero-padded and device-format time strings, test a time
 * against their open and close bounds, and sort by weekdays, then opening time.
 */
package com.allelor.mobilize.target.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;

import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PhysicianOpeningTimesUtils {
    /**
     * Empties the given list. Each pass takes the first holder, gathers every holder with equal
     * opening and closing strings, and removes them all. Weekdays 0 and 1 at 09:00-17:00 and
     * weekday 2 at 10:00-18:00 give two entries, in order of first appearance. Times are matched
     * as strings, so 9:00 and 09:00 form separate groups.
     */
    public static List<MultiDayOpeningTimes> createMultiDayOpeningTimes(Context context, List<OpeningTimesHolder> items) {
        List<MultiDayOpeningTimes> result = new ArrayList<>();
        while(!items.isEmpty()) {
            OpeningTimesHolder item = items.get(0);
            MultiDayOpeningTimes newItem = new MultiDayOpeningTimes(context);
            SparseBooleanArray days = new SparseBooleanArray(7);
            List<OpeningTimesHolder> toRemove = new ArrayList<>();

            toRemove.add(item);
            // The first holder is always in toRemove, so every pass shrinks the list and the loop
            // ends; a repeated weekday collapses into one flag.
            days.put(item.getWeekday(), true);

            for(OpeningTimesHolder toCompare : items) {
                if(toCompare != item
                        && toCompare.getOpeningTime().equals(item.getOpeningTime())
                        && toCompare.getClosingTime().equals(item.getClosingTime())) {
                    days.put(toCompare.getWeekday(), true);
                    toRemove.add(toCompare);
                }
            }

            newItem.setDisplayedWeekdays(days);
            newItem.setOpeningTime(item.getOpeningTime());
            newItem.setClosingTime(item.getClosingTime());

            result.add(newItem);

            items.removeAll(toRemove);
        }
        return result;
    }

    public static class MultiDayOpeningTimes implements Comparable<MultiDayOpeningTimes> {
        /**
         * Supplies the day names and the device's 24-hour setting.
         */
        private Context context;
        private String displayedWeekdays;
        /**
         * Filled only by the SparseBooleanArray setter or setWeekdays; the String setter leaves it
         * unchanged.
         */
        private List<Integer> weekdays = new ArrayList<>();
        private boolean openingTimeSet = false;
        private int openingHour, openingMinute;
        private boolean closingTimeSet = false;
        private int closingHour, closingMinute;

        public MultiDayOpeningTimes(Context context) {
            this.context = context;
        }

        public String getOpeningTimeString() {
            return getTimeString(openingHour, openingMinute);
        }

        public String getClosingTimeString() {
            return getTimeString(closingHour, closingMinute);
        }

        /**
         * 24-hour form with both parts padded to two digits, so 9 and 5 give 09:05.
         */
        private String getTimeString(int hour, int minute) {
            return timeIntToString(hour) + ":" + timeIntToString(minute);
        }

        public String getOpeningTimeLocalString() {
            return getTimeLocalString(openingHour, openingMinute);
        }

        public String getClosingTimeLocalString() {
            return getTimeLocalString(closingHour, closingMinute);
        }

        private String getTimeLocalString(int hour, int minute) {
            // Uses today's date with the given hour and minute and formats only the time, as HH:mm
            // or hh:mma by device setting; 14 and 30 give 02:30PM in an English locale.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            java.text.DateFormat dateFormat = new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mma", Locale.getDefault());
            return dateFormat.format(calendar.getTime());
        }

        public String timeIntToString(int timeInt) {
            return timeInt < 10 ? "0" + String.valueOf(timeInt) : String.valueOf(timeInt);
        }

        public String getDisplayedWeekdays() {
            return displayedWeekdays;
        }

        public void setDisplayedWeekdays(String displayedWeekdays) {
            this.displayedWeekdays = displayedWeekdays;
        }

        public void setDisplayedWeekdays(SparseBooleanArray positions) {
            weekdays.clear();

            String newWeekday = "";
            // Starts at 0 because a run that begins at index 0 takes the first branch below, which
            // never sets firstCheckedIndex.
            int firstCheckedIndex = 0;
            int lastCheckedIndex = -1;

            // Walks indices 0 to 6 and closes a run at each unchecked index that follows a checked
            // one. Checked 0, 1, 2 and 4 give the names for 0-2, then 4, joined by a comma and
            // space. Indices 6 and 0 never join into one run.
            for(int i = 0; i < 7; i++) {
                if(positions.get(i)) {
                    weekdays.add(i);
                    if(lastCheckedIndex == i - 1) {
                        lastCheckedIndex = i;
                        if(i == 0)
                            lastCheckedIndex = 0;
                    } else {
                        lastCheckedIndex = firstCheckedIndex = i;
                    }
                } else if(lastCheckedIndex != -1) {
                    if(lastCheckedIndex - firstCheckedIndex == 0) {
                        newWeekday += context.getString(Enums.DAY_STRINGS.get(lastCheckedIndex)) + ", ";
                    } else {
                        newWeekday += context.getString(Enums.DAY_STRINGS.get(firstCheckedIndex)) + "-" + context.getString(Enums.DAY_STRINGS.get(lastCheckedIndex)) + ", ";
                    }
                    lastCheckedIndex = -1;
                }
            }

            // A run still open at index 6 is added here with no trailing separator.
            if(lastCheckedIndex != -1) {
                if(lastCheckedIndex - firstCheckedIndex == 0) {
                    newWeekday += context.getString(Enums.DAY_STRINGS.get(lastCheckedIndex));
                } else {
                    newWeekday += context.getString(Enums.DAY_STRINGS.get(firstCheckedIndex)) + "-" + context.getString(Enums.DAY_STRINGS.get(lastCheckedIndex));
                }
            }

            // Drops the separator left when the last run ended before index 6. An empty array
            // gives an empty label, which isComplete still counts as set.
            if(newWeekday.lastIndexOf(", ") == newWeekday.length() - 2) {
                newWeekday = newWeekday.substring(0, newWeekday.lastIndexOf(", "));
            }

            setDisplayedWeekdays(newWeekday);
        }

        public List<Integer> getWeekdays() {
            return weekdays;
        }

        public void setWeekdays(List<Integer> weekdays) {
            this.weekdays = weekdays;
        }

        /**
         * Needs a label and both times set through either setter form; the weekdays list is not
         * checked.
         */
        public boolean isComplete() {
            return displayedWeekdays != null && openingTimeSet && closingTimeSet;
        }

        /**
         * Both setter forms set the flag that isComplete reads; this one parses the string with
         * parseTime.
         */
        public void setOpeningTime(String openingTimeString) {
            Integer[] openingTime = parseTime(openingTimeString);
            this.openingHour = openingTime[0];
            this.openingMinute = openingTime[1];
            openingTimeSet = true;
        }

        public void setClosingTime(String closingTimeString) {
            Integer[] closingTime = parseTime(closingTimeString);
            this.closingHour = closingTime[0];
            this.closingMinute = closingTime[1];
            closingTimeSet = true;
        }

        public Integer[] parseTime(String strTime) {
            // Accepts HH:mm, or h:mm with am or pm in any case and with spaces; 07:15 pm gives 19
            // and 15. A missing colon or non-numeric parts throw.
            String[] strTimeSplit = strTime.toLowerCase().replace("am", "").replace("pm", "").replace(" ", "").split(":");
            int hour = Integer.valueOf(strTimeSplit[0]);
            int minute = Integer.valueOf(strTimeSplit[1]);
            // 12-hour input: 12pm stays 12, 12am becomes 0
            if(strTime.toLowerCase().contains("pm") && hour < 12) {
                hour += 12;
            } else if(strTime.toLowerCase().contains("am") && hour == 12) {
                hour = 0;
            }

            return new Integer[]{hour, minute};
        }

        public boolean isOpeningTimeSet() {
            return openingTimeSet;
        }

        public boolean isClosingTimeSet() {
            return closingTimeSet;
        }

        /**
         * Strict comparison: with opening at 9:00, the time 9:00 gives false and 9:01 gives true.
         */
        public boolean isAfterOpeningTime(int hour, int minute) {
            return hour > this.openingHour || (hour == this.openingHour && minute > this.openingMinute);
        }

        /**
         * Also strict, so the closing minute itself counts as outside.
         */
        public boolean isBeforeClosingTime(int hour, int minute) {
            return hour < this.closingHour || (hour == this.closingHour && minute < this.closingMinute);
        }

        public void setClosingTime(int closingHour, int closingMinute) {
            this.closingHour = closingHour;
            this.closingMinute = closingMinute;
            closingTimeSet = true;
        }

        public void setOpeningTime(int openingHour, int openingMinute) {
            this.openingHour = openingHour;
            this.openingMinute = openingMinute;
            openingTimeSet = true;
        }

        @Override
        public int compareTo(MultiDayOpeningTimes opposite) {
            int difference;

            // Sorted copies are compared, so neither entry's own list is reordered. Weekdays 0 and
            // 2 against 0 and 3 return -1 at the second element.
            List<Integer> thisWeekdaysOrdered = new ArrayList<>();
            thisWeekdaysOrdered.addAll(this.weekdays);
            Collections.sort(thisWeekdaysOrdered);

            List<Integer> otherWeekdaysOrdered = new ArrayList<>();
            otherWeekdaysOrdered.addAll(opposite.getWeekdays());
            Collections.sort(otherWeekdaysOrdered);

            // Only the shorter list's length is compared. When that prefix matches, for example 0
            // against 0 and 1, the order falls to opening time in minutes of the day. Closing
            // times are never compared, so entries that differ only there compare as 0.
            int minSize = Math.min(thisWeekdaysOrdered.size(), otherWeekdaysOrdered.size());
            for(int i = 0; i < minSize; i++) {
                difference = thisWeekdaysOrdered.get(i) - otherWeekdaysOrdered.get(i);
                if(difference != 0)
                    return difference;
            }

            // at this point, we've compared all same weekdays and found them equal.
            // try to compare opening times
            difference = (this.getOpeningHour()*60 + this.getOpeningMinute()) - (opposite.getOpeningHour()*60 + opposite.getOpeningMinute());
            return difference;
        }

        public int getOpeningHour() {
            return openingHour;
        }

        public int getOpeningMinute() {
            return openingMinute;
        }

        public int getClosingHour() {
            return closingHour;
        }

        public int getClosingMinute() {
            return closingMinute;
        }
    }
}
