/*
 * Keeps one receiver for the minute tick, time changes and time-zone changes, registered for
 * exactly as long as the service lives. Each of those broadcasts goes through requestUpdate, which
 * redraws only the provider kinds that have placed widgets. start is how callers bring the service
 * up, and onDestroy must undo what onCreate registered.
 */
package app.theme.junior.guita.memory.us.weather;

import util.WidgetLifecycle;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Redraws the placed widgets each minute and whenever the time or the time zone changes. The
 * minute tick reaches only receivers registered at run time, so the service holds one while it
 * runs.
 */
public class ClockUpdateService extends Service {

    /**
     * Every action in the filter leads to the same redraw, so the receiver does not look at the
     * intent's action.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestUpdate(context);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, ClockUpdateService.class));
    }

    /**
     * Redraws each widget kind that has placed instances. A kind with none is left alone, so its
     * freed bitmap is not made again.
     */
    public static void requestUpdate(Context context) {

        if (WidgetLifecycle.isPlaced(context, ClockWidgetProvider.class)) {
            ClockWidgetProvider.updateWidgets(context);
        }
        if (WidgetLifecycle.isPlaced(context, WeekClockWidgetProvider.class)) {
            WeekClockWidgetProvider.updateWidgets(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after its process is killed, and
        // onCreate then registers the receiver again; the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same receiver onCreate registered, before the service goes away, so no
        // registration outlives it.
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null because nothing binds to this service; it only runs while started.
        return null;
    }
}
