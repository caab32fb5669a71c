/*
 * Text span that draws and measures text with a given Typeface object instead of a family name.
 * Both the draw path and the measure path apply the same typeface, so layout widths match the
 * rendered glyphs. Styles the current paint asked for but the new font lacks are simulated on the
 * paint.
 */
package com.dorrorix.simpleradio.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    /**
     * Creates a {@link TypefaceSpan} based on an existing {@code family}
     * and the new {@code typeface}.
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }


    private static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as style 0 (normal).
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Style bits set on the current paint but missing from tf must be faked. For example, old
        // BOLD_ITALIC (3) with tf NORMAL (0) gives fake 3, so both fake bold and a skew are set.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to imitate italics.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

}
