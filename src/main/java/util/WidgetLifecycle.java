/*
 * All starting and stopping of ClockUpdateService goes through here. enable starts the service
 * each time it is called. disable stops it only once AppWidgetManager reports no ids for either
 * provider. isPlaced is the same check the service uses to skip kinds with no widgets.
 */
package util;

import app.theme.junior.guita.memory.us.weather.ClockUpdateService;
import app.theme.junior.guita.memory.us.weather.ClockWidgetProvider;
import app.theme.junior.guita.memory.us.weather.WeekClockWidgetProvider;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the update service while a widget of either kind is placed.
 */
public class WidgetLifecycle {

    public static void enable(Context context) {
        // Starting a service that is already running only calls onStartCommand again, so repeated
        // enables still leave one receiver.
        ClockUpdateService.start(context);
    }

    /**
     * Stops the service only once no widget of either kind is left.
     */
    public static void disable(Context context) {

        if (!isPlaced(context, ClockWidgetProvider.class) && !isPlaced(context, WeekClockWidgetProvider.class)) {
            context.stopService(new Intent(context, ClockUpdateService.class));
        }
    }

    /**
     * Placed means the manager holds at least one widget id for that provider class.
     */
    public static boolean isPlaced(Context context, Class<?> provider) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider)).length > 0;
    }
}
