/*
 * Stand-in for the rating dialog library (not served here): a dialog with a title, a star bar and
 * two buttons. Submitting at or above the threshold opens the app's store page; below it, and on
 * the other button, the dialog just closes. Names as the app calls them.
 */
package com.b.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class b_2 extends AppCompatDialog {

    final RatingBar ratingBar;
    final Button positiveButton;
    final Button negativeButton;

    b_2(final a_2 builder) {
        super(builder.context);
        final Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(builder.title);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setText(builder.negativeText);
        positiveButton = new Button(context);
        positiveButton.setText(builder.positiveText);
        if (builder.positiveColor != 0) {
            positiveButton.setTextColor(ContextCompat.getColor(context, builder.positiveColor));
        }
        if (builder.negativeColor != 0) {
            negativeButton.setTextColor(ContextCompat.getColor(context, builder.negativeColor));
        }
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        layout.addView(title);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(buttons);
        setContentView(layout);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingBar.getRating() >= builder.threshold) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException ignored) {
                        // No store on this device.
                    }
                }
                dismiss();
            }
        });
    }

    /** The builder. */
    public static class a_2 {
        final Context context;
        String negativeText;
        String positiveText;
        String title;
        int positiveColor;
        int negativeColor;
        int threshold = 1;

        public a_2(Context context) {
            this.context = context;
        }

        /** The negative button's text. */
        public a_2 c(String text) {
            negativeText = text;
            return this;
        }

        /** The positive button's text. */
        public a_2 b(String text) {
            positiveText = text;
            return this;
        }

        /** The title. */
        public a_2 a(String text) {
            title = text;
            return this;
        }

        /** The positive button's colour resource. */
        public a_2 b(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        /** The negative button's colour resource. */
        public a_2 c(int colorRes) {
            negativeColor = colorRes;
            return this;
        }

        /** The stars from which submitting opens the store. */
        public a_2 a(int stars) {
            threshold = stars;
            return this;
        }

        /** Builds the dialog. */
        public b_2 a() {
            return new b_2(this);
        }
    }
}
