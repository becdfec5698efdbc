/*
 * Places a clock widget under each 12/24-hour system setting. It checks where the time, AM/PM,
 * date and weekday are drawn by finding colours in regions of the pushed bitmap. It also checks
 * the hour pattern left in the shared DateTextFormatter. A last test checks that patterns apply
 * when the getter runs, not at refresh.
 */
package app.theme.junior.guita.memory.us.weather;

import static app.theme.junior.guita.memory.us.weather.WidgetPixels.hasColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateTextFormatter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final int white = context.getColor(R.color.time_font_color);
    private final int highlight = context.getColor(R.color.ampm_font_color);

    private Bitmap placeWithHourSetting(String setting) {
        // Written before the widget is placed, because placing it runs the provider's draw.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, setting);
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(ClockWidgetProvider.class, R.layout.widget_main);
        return WidgetPixels.shown(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id), R.id.widget);
    }

    @Test
    public void placedWidgetShowsTimeAmPmDateAndWeekday() {
        Bitmap image = placeWithHourSetting("12");

        // Regions are fractions of width and height: the time lies in the right 70% of the top
        // half and AM/PM in its left 30%; the date is bottom-left and the weekday bottom-right.
        assertTrue("time", hasColour(image, white, 0.3f, 0, 1, 0.5f));
        assertTrue("AM/PM", hasColour(image, highlight, 0, 0, 0.3f, 0.5f));
        assertTrue("date", hasColour(image, white, 0, 0.5f, 0.5f, 1));
        assertTrue("weekday", hasColour(image, highlight, 0.5f, 0.5f, 1, 1));
        // Under the 12-hour setting the shared formatter's hour pattern is hh, so at 15:00 both
        // sides give 03.
        assertEquals(new SimpleDateFormat("hh").format(new Date()), DateTextFormatter.getInstance().getHour());
    }

    @Test
    public void twentyFourHourSettingDrawsNoAmPm() {
        Bitmap image = placeWithHourSetting("24");

        // No highlight colour anywhere in the top half means no AM/PM was drawn.
        assertFalse(hasColour(image, highlight, 0, 0, 1, 0.5f));
        assertEquals(new SimpleDateFormat("HH").format(new Date()), DateTextFormatter.getInstance().getHour());
    }

    @Test
    public void weekDaySetAfterRefreshAppliesToTheSameDraw() {
        DateTextFormatter formatter = DateTextFormatter.getInstance();
        // EEEE is set before refresh and EEE after it; the getter formats on call, so the later
        // EEE applies, giving Mon rather than Monday.
        formatter.setWeekDayFormat("EEEE");
        formatter.refresh(context);
        formatter.setWeekDayFormat("EEE");

        assertEquals(new SimpleDateFormat("EEE").format(new Date()), formatter.getWeekDay());
    }
}
