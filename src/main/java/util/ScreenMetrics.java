/*
 * Both values come from the system display metrics, so they describe the whole screen, in pixels.
 */
package util;

import android.content.res.Resources;

/**
 * The screen's size, read without a context so that static initialisers can use it.
 */
public class ScreenMetrics {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        // Rounds half up: 10 dp at density 2.75 is 27.5 and gives 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
