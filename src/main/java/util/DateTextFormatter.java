/*
 * One shared instance holds five patterns plus a time and locale snapshot that refresh takes. Each
 * getter builds a SimpleDateFormat when it is called, so the setters and refresh may come in any
 * order before the getters. Every caller shares the same patterns, so one caller's setter changes
 * another's later output.
 */
package util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the date patterns the widgets draw with and the time taken at the last refresh. Each
 * getter formats that time by its pattern when it is called, so a pattern set after refresh
 * applies at once.
 */
public class DateTextFormatter {

    private static final DateTextFormatter instance = new DateTextFormatter();

    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern = "MMM";
    private String dayPattern = "d";
    private String weekDayPattern = "EEE";

    /**
     * Until refresh is first called, this is the time the class was loaded, with the default
     * locale.
     */
    private Date now = new Date();
    private Locale locale = Locale.getDefault();

    private DateTextFormatter() {
    }

    public static DateTextFormatter getInstance() {
        return instance;
    }

    public void setTimeFormat(String hour, String minute) {
        hourPattern = hour;
        minutePattern = minute;
    }

    /**
     * The year pattern is taken for the callers' sake; no widget draws the year.
     */
    public void setDateFormat(String month, String day, String year) {
        monthPattern = month;
        dayPattern = day;
    }

    public void setWeekDayFormat(String weekDay) {
        weekDayPattern = weekDay;
    }

    /**
     * Takes the current time, in the device's language.
     */
    public void refresh(Context context) {
        now = new Date();
        // The configuration's first locale, which can differ from the Locale.getDefault value the
        // field started with.
        locale = context.getResources().getConfiguration().getLocales().get(0);
    }

    public String getHour() {
        return format(hourPattern);
    }

    public String getMinute() {
        return format(minutePattern);
    }

    public String getAmPm() {
        // Always pattern "a", whatever the hour pattern, so with "hh" at 15:00 the hour is 03 and
        // this gives the PM marker.
        return format("a");
    }

    public String getMonth() {
        return format(monthPattern);
    }

    public String getDate() {
        return format(dayPattern);
    }

    public String getWeekDay() {
        return format(weekDayPattern);
    }

    /**
     * Today's short weekday name, in the form WeekDayLocalizer gives the week's names.
     */
    public String getCurrentDay() {
        return WeekDayLocalizer.shortName(now, locale);
    }

    private String format(String pattern) {
        // A new formatter on every call, so calls share no formatter state; it uses the default
        // time zone.
        return new SimpleDateFormat(pattern, locale).format(now);
    }
}
