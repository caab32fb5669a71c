/*
 * Loads typefaces from the assets "fonts/" folder, either directly or through a process-wide
 * cache. It can also replace one of Typeface's static default fonts with an asset font by using
 * reflection.
 */
package com.dorrorix.simpleradio.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FontLoader {

    /**
     * Keyed by font file name, filled by getTypeface and never cleared.
     */
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface loadFont(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    /**
     * Like loadFont, but each font is created once and then taken from fontCache.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        // Locking on the map keeps concurrent first calls from creating the same font twice and
        // guards the unsynchronized HashMap.
        synchronized (fontCache) {
            Typeface typeface = fontCache.get(fontName);
            if (typeface == null) {
                typeface = loadFont(context, fontName);
                fontCache.put(fontName, typeface);
            }
            return typeface;
        }
    }

    public static void overrideSystemFont(Context ctx, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            // This path is relative to the assets root, unlike loadFont, which adds the "fonts/"
            // prefix.
            final Typeface customFontTypeface = Typeface.createFromAsset(ctx.getAssets(), customFontFileNameInAssets);

            // The name must match a static field of Typeface, such as "DEFAULT"; setting it with a
            // null target writes the static field.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);

        } catch (Exception e) {
            // Any failure, such as an unknown field name or missing asset, is only logged and
            // leaves the system font unchanged.
            Log.e("asset:", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
