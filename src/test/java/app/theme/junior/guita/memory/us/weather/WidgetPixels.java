/*
 * shown casts the image view's drawable to a BitmapDrawable to reach the pushed bitmap. hasColour
 * scans a rectangle for an exact colour match and stops at the first hit.
 */
package app.theme.junior.guita.memory.us.weather;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Reads what a placed widget shows.
 */
class WidgetPixels {

    static Bitmap shown(View widget, int imageId) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(imageId)).getDrawable()).getBitmap();
    }

    /**
     * Whether the colour stands in the part of the image between the given fractions of its width
     * and height.
     */
    static boolean hasColour(Bitmap image, int colour, float left, float top, float right, float bottom) {
        // Fractions are scaled and truncated, and the upper bounds are exclusive: 0 to 1 covers
        // every pixel, and 0 to 0.5 of a 101-row image covers rows 0 to 49.
        for (int y = (int) (top * image.getHeight()); y < (int) (bottom * image.getHeight()); y++) {
            for (int x = (int) (left * image.getWidth()); x < (int) (right * image.getWidth()); x++) {
                // An exact ARGB match, alpha included, so blended edge pixels do not count; one
                // matching pixel is enough.
                if (image.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
