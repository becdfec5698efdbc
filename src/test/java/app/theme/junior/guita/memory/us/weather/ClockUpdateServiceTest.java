/*
 * Robolectric tests of the service's life. Placing a clock widget must request the service, and
 * each of the three time broadcasts must redraw that widget. Disabling one kind must stop the
 * service only when no widget of either kind remains. Images are read back through WidgetPixels.
 */
package app.theme.junior.guita.memory.us.weather;

import static app.theme.junior.guita.memory.us.weather.WidgetPixels.hasColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void serviceStartedByThePlacedWidgetRedrawsItOnEachTimeBroadcast() {
        int id = launcher.createWidget(ClockWidgetProvider.class, R.layout.widget_main);
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(ClockUpdateService.class.getName(), asked.getComponent().getClassName());
        // Robolectric records the start request but does not run the service, so the test creates
        // it from that intent; onCreate registers the receiver.
        Robolectric.buildService(ClockUpdateService.class, asked).create().startCommand(0, 1);

        for (String action : new String[]{Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // Erasing the shown bitmap to transparent first means the colour found afterwards can
            // only come from the redraw this broadcast causes.
            WidgetPixels.shown(launcher.getViewFor(id), R.id.widget).eraseColor(0);
            app.sendBroadcast(new Intent(action));
            // Broadcast delivery is queued on the main looper, so the looper is idled before the
            // image is read.
            shadowOf(Looper.getMainLooper()).idle();

            Bitmap image = WidgetPixels.shown(launcher.getViewFor(id), R.id.widget);
            // Fractions 0 to 1 search the whole image for the time colour.
            assertTrue(action, hasColour(image, app.getColor(R.color.time_font_color), 0, 0, 1, 1));
        }
    }

    @Test
    public void disablingOneKindKeepsTheServiceWhileTheOtherIsPlaced() {
        launcher.createWidget(WeekClockWidgetProvider.class, R.layout.widget_main_2);

        // A week widget is still placed, so disabling the clock kind must leave the service
        // running.
        new ClockWidgetProvider().onDisabled(app);

        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void disablingTheLastWidgetStopsTheService() {
        // Nothing is placed in this test, so disabling the week kind leaves no widget and must
        // stop the service.
        new WeekClockWidgetProvider().onDisabled(app);

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ClockUpdateService.class.getName(), stopped.getComponent().getClassName());
    }
}
