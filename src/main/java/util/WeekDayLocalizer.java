/*
 * Finds each English name's index in a fixed Sunday-first list and sets a calendar to that
 * weekday. The calendar's date is then formatted with pattern EEE in the configuration's first
 * locale. shortName is shared with DateTextFormatter, so both produce the same form.
 */
package util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes English short weekday names in the device's language.
 */
public class WeekDayLocalizer {

    private static final List<String> ENGLISH_NAMES = Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat");

    /**
     * Gives the names in their order, each as the device's language writes it.
     */
    public static ArrayList<String> localize(Context context, String[] names) {

        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        Calendar calendar = Calendar.getInstance();
        ArrayList<String> localized = new ArrayList<>();
        for (String name : names) {
            // SUNDAY is 1 and the list starts at Sun, so Mon (index 1) sets day 2; a name not in
            // the list has index -1, which sets the field to 0.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + ENGLISH_NAMES.indexOf(name));
            localized.add(shortName(calendar.getTime(), locale));
        }
        return localized;
    }

    static String shortName(Date date, Locale locale) {
        return new SimpleDateFormat("EEE", locale).format(date);
    }
}
