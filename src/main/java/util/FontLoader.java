/*
 * Passes name to Typeface.createFromAsset, so name is a path inside the app's assets.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads typefaces from the app's assets.
 */
public class FontLoader {

    public static Typeface loadTypeface(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), name);
    }
}
