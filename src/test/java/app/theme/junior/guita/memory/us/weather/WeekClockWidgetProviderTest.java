/*
 * Places a week widget under a German configuration. It checks that only today's column in the
 * week row has the highlight colour. It also checks that localize gives the German short name.
 */
package app.theme.junior.guita.memory.us.weather;

import static app.theme.junior.guita.memory.us.weather.WidgetPixels.hasColour;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import util.WeekDayLocalizer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeekClockWidgetProviderTest {

    @Test
    @Config(qualifiers = "+de")
    public void placedWidgetHighlightsTodayInTheDevicesLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WeekClockWidgetProvider.class, R.layout.widget_main_2);
        Bitmap image = WidgetPixels.shown(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id), R.id.widget_2);

        // The week row: columns of 14% of the background from 5%, below 55% of its height.
        int background = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_2).getWidth();
        // The background can be narrower than the image; the difference is split equally on both
        // sides.
        float padding = (image.getWidth() - background) / 2f;
        // Sunday gives 0, so the columns are indexed Sunday first.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int index = 0; index < 7; index++) {
            // Column 2 starts at 5 + 28 = 33% of the background; adding the padding and dividing
            // by the image width turns that into a fraction.
            float left = (padding + background * (5 + 14 * index) / 100f) / image.getWidth();
            // Capped at 1 because the last column runs from 89% to 103% of the background.
            float right = Math.min(1, left + 0.14f * background / image.getWidth());
            boolean highlighted = hasColour(image, context.getColor(R.color.ampm_font_color), left, 0.55f, right, 0.75f);
            assertEquals("column " + index, index == today, highlighted);
        }
        // Under +de the configuration's first locale is German, so Mon is written Mo.
        assertEquals("Mo.", WeekDayLocalizer.localize(context, new String[]{"Mon"}).get(0));
    }
}
