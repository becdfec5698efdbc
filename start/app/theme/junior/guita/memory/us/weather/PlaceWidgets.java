/*
 * Runs under Robolectric with native graphics so the providers draw real bitmaps. Each widget is
 * placed through the shadow manager, and the bitmap its provider pushed is read back with
 * WidgetPixels. Each bitmap is then saved as a PNG.
 */
package app.theme.junior.guita.memory.us.weather;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: does a launcher's part under Robolectric. Places one widget of each kind, which runs
 * the providers' own onEnabled and onUpdate, and writes the images they pushed to target/.
 * Run it with: mvn test -Dtest=PlaceWidgets
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceWidgets {

    @Test
    public void placeBothWidgets() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));

        // createWidget returns the new widget's id, which getViewFor needs to fetch the view the
        // provider pushed.
        int clock = launcher.createWidget(ClockWidgetProvider.class, R.layout.widget_main);
        int week = launcher.createWidget(WeekClockWidgetProvider.class, R.layout.widget_main_2);

        write(WidgetPixels.shown(launcher.getViewFor(clock), R.id.widget), "target/clock_widget.png");
        write(WidgetPixels.shown(launcher.getViewFor(week), R.id.widget_2), "target/week_clock_widget.png");
    }

    /**
     * target/ must already exist, because FileOutputStream creates no directories and throws
     * otherwise.
     */
    private static void write(Bitmap image, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
