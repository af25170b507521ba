/*
 * Holds one snapshot of the time and formats it with replaceable SimpleDateFormat patterns for the
 * clock widget. Callers set patterns, call update to take the current time, then read the hour,
 * minute, date and AM/PM strings. Until update is first called, the snapshot is the moment the
 * instance was built.
 */
package app.selravio.launcher.theme.lib.clock;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time the clock widget shows, taken by update() and read back through the patterns set.
 */
public class ClockUpdater {
    private static ClockUpdater instance;

    private String hourFormat = "HH";
    private String minuteFormat = "mm";
    private String monthFormat = "MMM";
    private String dayOfMonthFormat = "d";
    private String yearFormat = "yyyy";
    private String dayFormat = "EEE";
    private Date time = new Date();

    public static synchronized ClockUpdater getInstance() {
        if (instance == null) {
            instance = new ClockUpdater();
        }
        return instance;
    }

    public void setTimeFormat(String hour, String minute) {
        hourFormat = hour;
        minuteFormat = minute;
    }

    public void setDateFormat(String month, String day, String year) {
        monthFormat = month;
        dayOfMonthFormat = day;
        yearFormat = year;
    }

    public void setDayFormat(String day) {
        dayFormat = day;
    }

    public void update(Context context) {
        // The context is not used and only the stored time changes, so every getter reports the
        // same moment until the next call.
        time = new Date(System.currentTimeMillis());
    }

    private String format(String pattern) {
        // A new formatter is built on each call, using the default locale.
        return new SimpleDateFormat(pattern).format(time);
    }

    public String getHour() {
        return format(hourFormat);
    }

    public String getMinute() {
        return format(minuteFormat);
    }

    /** The day name, a space, the month and the day of the month, e.g. "Wed Dec 16". */
    public String getDate() {
        return format(dayFormat) + " " + format(monthFormat) + " " + format(dayOfMonthFormat);
    }

    public String getAmPm() {
        return format("a");
    }
}
