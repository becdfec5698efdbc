/*
 * Returns an immutable PendingIntent only when some activity resolves the show-alarms action;
 * callers must handle null.
 */
package util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/**
 * Builds what a tap on a widget does: open the device's alarm clock.
 */
public class WidgetIntentFactory {

    /**
     * Null when no installed app shows the alarms.
     */
    public static PendingIntent createClickIntent(Context context) {

        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        // Needed because the activity is started from outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same request code and intent give the same PendingIntent each time.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
