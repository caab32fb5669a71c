/*
 * Stand-in for the NumberPicker library (not served here): shows its value, and a tap steps it up
 * by one, wrapping from android:max to android:min, telling the listener.
 */
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NumberPicker extends TextView {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final int minValue;
    private final int maxValue;
    private int value;
    private OnValueChangeListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID, "min", 0);
        maxValue = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID, "max", 100);
        setGravity(Gravity.CENTER);
        setTextSize(32);
        setValue(minValue);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldValue = value;
                setValue(value >= maxValue ? minValue : value + 1);
                if (listener != null) {
                    listener.onValueChange(NumberPicker.this, oldValue, value);
                }
            }
        });
    }

    public int getValue() {
        return value;
    }

    /** Values outside min and max are brought inside. */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        setText(String.valueOf(this.value));
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
