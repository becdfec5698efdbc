/*
 * Registers an activity that handles the show-alarms action, taps a widget of each kind and checks
 * the action of the activity started. Without such an activity, the factory must return null.
 */
package app.theme.junior.guita.memory.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;

import util.WidgetIntentFactory;

@RunWith(RobolectricTestRunner.class)
public class WidgetIntentFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapOnEitherWidgetOpensTheInstalledAlarmClock() {
        // Any component name works; only its intent filter decides resolution.
        ComponentName alarms = new ComponentName("com.example.clock", "com.example.clock.Alarms");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(alarms);
        IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        // resolveActivity matches implicit intents only against filters with CATEGORY_DEFAULT, so
        // without it the factory would return null.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(alarms, filter);
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));

        // Clicking the shown view fires the pending intent the provider set, and Robolectric
        // records the activity start instead of running it.
        launcher.getViewFor(launcher.createWidget(ClockWidgetProvider.class, R.layout.widget_main)).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());

        launcher.getViewFor(launcher.createWidget(WeekClockWidgetProvider.class, R.layout.widget_main_2)).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void noIntentWithoutAnAlarmClock() {
        // A fresh test application has no activity for the show-alarms action, so resolution
        // fails.
        assertNull(WidgetIntentFactory.createClickIntent(app));
    }
}
